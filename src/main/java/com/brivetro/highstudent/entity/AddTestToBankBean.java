/*
 * Groups the _ip and _server strings with a list of ts_personal_question records, each record a
 * flat set of ints and strings behind plain getters and setters. No annotation renames any field,
 * so a reflection-based mapper such as Gson matches keys to these exact spellings, including the
 * leading underscores and the capitalised MainType, PracticeType, SaveGrade, SaveUnit and
 * SaveVersion.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class AddTestToBankBean {

    private String _ip;
    private String _server;
    /**
     * Null until set, so callers iterating it should check for null first; the setter stores the
     * list reference as given rather than copying it.
     */
    private List<TsPersonalQuestionBean> ts_personal_question;

    public List<TsPersonalQuestionBean> getTs_personal_question() {
        return ts_personal_question;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setTs_personal_question(List<TsPersonalQuestionBean> ts_personal_question) {
        this.ts_personal_question = ts_personal_question;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    /**
     * A non-static inner class: each instance is tied to an AddTestToBankBean, so outside code
     * must create one as outer.new TsPersonalQuestionBean(), and the hidden outer reference stays
     * alive with it.
     */
    public class TsPersonalQuestionBean {

        /**
         * All int fields default to 0, so an unset type, user_id or testid cannot be told apart
         * from a real 0.
         */
        private int type;
        private int user_id;
        private int testid;
        private int MainType;
        private int PracticeType;
        private int SaveGrade;
        private String SaveUnit;
        private String SaveVersion;
        /**
         * temp2, temp3, savetime and savereason are plain strings that stay null until set;
         * savetime is never parsed as a time here.
         */
        private String temp2;
        private int id;
        private String temp3;
        private String savetime;
        private String savereason;

        public int getId() {
            return id;
        }

        public int getMainType() {
            return MainType;
        }

        public int getPracticeType() {
            return PracticeType;
        }

        public int getSaveGrade() {
            return SaveGrade;
        }

        public String getSaveUnit() {
            return SaveUnit;
        }

        public String getSaveVersion() {
            return SaveVersion;
        }

        public String getSavereason() {
            return savereason;
        }

        public String getSavetime() {
            return savetime;
        }

        public String getTemp2() {
            return temp2;
        }

        public String getTemp3() {
            return temp3;
        }

        public int getTestid() {
            return testid;
        }

        public int getType() {
            return type;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMainType(int MainType) {
            this.MainType = MainType;
        }

        public void setPracticeType(int PracticeType) {
            this.PracticeType = PracticeType;
        }

        public void setSaveGrade(int SaveGrade) {
            this.SaveGrade = SaveGrade;
        }

        public void setSaveUnit(String SaveUnit) {
            this.SaveUnit = SaveUnit;
        }

        public void setSaveVersion(String SaveVersion) {
            this.SaveVersion = SaveVersion;
        }

        public void setSavereason(String savereason) {
            this.savereason = savereason;
        }

        public void setSavetime(String savetime) {
            this.savetime = savetime;
        }

        public void setTemp2(String temp2) {
            this.temp2 = temp2;
        }

        public void setTemp3(String temp3) {
            this.temp3 = temp3;
        }

        public void setTestid(int testid) {
            this.testid = testid;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
