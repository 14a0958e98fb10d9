/*
 * Mutable holder of seven String fields for one finished record: ascore, score, complete_time and
 * four ids, each null until set. The field names keep their underscores, and the getters and
 * setters follow them, as in getTest_record_id.
 */
package com.brivetro.highstudent.entity;

public class WriteCompositionRecordBean {
    /**
     * ascore, score and complete_time are text, so comparing them as strings orders them
     * lexically; for example "9" sorts after "10". Parse them to numbers first.
     */
    private String ascore;
    private String complete_time;
    private String localid;
    private String practice_record_id;
    private String score;
    private String test_id;
    private String test_record_id;

    public String getAscore() {
        return ascore;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public String getLocalid() {
        return localid;
    }

    public String getPractice_record_id() {
        return practice_record_id;
    }

    public String getScore() {
        return score;
    }

    public String getTest_id() {
        return test_id;
    }

    public String getTest_record_id() {
        return test_record_id;
    }

    public void setAscore(String ascore) {
        this.ascore = ascore;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public void setLocalid(String localid) {
        this.localid = localid;
    }

    public void setPractice_record_id(String practice_record_id) {
        this.practice_record_id = practice_record_id;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public void setTest_record_id(String test_record_id) {
        this.test_record_id = test_record_id;
    }
}
