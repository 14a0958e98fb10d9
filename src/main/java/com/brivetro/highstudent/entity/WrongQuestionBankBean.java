/*
 * Holds one reply for the wrong question bank: a list of QuestionsBean entries and a separate
 * totalNum. Both classes have getters only, so their values must be written into the fields
 * directly, for example by a reflection-based mapper.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Questions of the wrong question bank.
 */
public class WrongQuestionBankBean {
    private List<QuestionsBean> questions;
    /**
     * totalNum is a String kept apart from the list, and the class never compares it with
     * questions.size(), so the two are not guaranteed to agree.
     */
    private String totalNum;

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public String getTotalNum() {
        return totalNum;
    }

    /**
     * Field names match Ts_personal_question except userId, which that class calls user_id; level,
     * gradeName, unitName and mainTypeName have no counterpart there.
     */
    public static class QuestionsBean {
        private String testid;
        private String level;
        private String mainType;
        private String gradeName;
        private String unitName;
        private String mainTypeName;
        private String savetime;
        private String savereason;
        private String type;
        private String id;
        private String saveUnit;
        private String saveGrade;
        private String userId;
        private String practiceType;

        public String getTestid() {
            return testid;
        }

        public String getLevel() {
            return level;
        }

        public String getMainType() {
            return mainType;
        }

        public String getGradeName() {
            return gradeName;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getMainTypeName() {
            return mainTypeName;
        }

        public String getSavetime() {
            return savetime;
        }

        public String getSavereason() {
            return savereason;
        }

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getSaveUnit() {
            return saveUnit;
        }

        public String getSaveGrade() {
            return saveGrade;
        }

        public String getUserId() {
            return userId;
        }

        public String getPracticeType() {
            return practiceType;
        }
    }
}
