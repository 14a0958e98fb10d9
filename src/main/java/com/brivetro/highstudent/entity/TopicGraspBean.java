/*
 * Describes a user's results in one main type: counts of tests, right and wrong answers, two score
 * strings, a creation time and a display name, plus a level and a level-up flag. The accessors
 * store values unchanged and check nothing, so right_num plus wrong_num is not kept equal to
 * test_num. toString prints every field and quotes the string ones, which suits logging.
 */
package com.brivetro.highstudent.entity;

public class TopicGraspBean {

    private long id;
    private String main_type;
    /**
     * The counts are longs that default to 0 until set. A rate such as right_num / test_num needs
     * a zero check and a cast: 7 of 10 in long division gives 0, not 0.7.
     */
    private long test_num;
    private long right_num;
    private long wrong_num;
    /**
     * Scores are strings as received, so any arithmetic needs parsing first.
     */
    private String ascore;
    private String score;
    private String user_id;
    /**
     * create_time is stored as text, and no format is enforced here.
     */
    private String create_time;
    private String main_type_name;

    // 知识点等级
    private int level;
    // 是否升级
    private boolean isLevelUp;

    public String getAscore() {
        return ascore;
    }

    public String getCreate_time() {
        return create_time;
    }

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getMain_type() {
        return main_type;
    }

    public String getMain_type_name() {
        return main_type_name;
    }

    public long getRight_num() {
        return right_num;
    }

    public String getScore() {
        return score;
    }

    public long getTest_num() {
        return test_num;
    }

    public String getUser_id() {
        return user_id;
    }

    public long getWrong_num() {
        return wrong_num;
    }

    public boolean isLevelUp() {
        return isLevelUp;
    }

    public void setAscore(String ascore) {
        this.ascore = ascore;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelUp(boolean levelUp) {
        isLevelUp = levelUp;
    }

    public void setMain_type(String main_type) {
        this.main_type = main_type;
    }

    public void setMain_type_name(String main_type_name) {
        this.main_type_name = main_type_name;
    }

    public void setRight_num(long right_num) {
        this.right_num = right_num;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTest_num(long test_num) {
        this.test_num = test_num;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWrong_num(long wrong_num) {
        this.wrong_num = wrong_num;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset one prints as 'null'.
        return "TopicGraspBean{" +
                "id=" + id +
                ", main_type='" + main_type + '\'' +
                ", test_num=" + test_num +
                ", right_num=" + right_num +
                ", wrong_num=" + wrong_num +
                ", ascore='" + ascore + '\'' +
                ", score='" + score + '\'' +
                ", user_id='" + user_id + '\'' +
                ", create_time='" + create_time + '\'' +
                ", main_type_name='" + main_type_name + '\'' +
                ", level=" + level +
                ", isLevelUp=" + isLevelUp +
                '}';
    }
}
