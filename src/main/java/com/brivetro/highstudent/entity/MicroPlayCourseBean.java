package com.brivetro.highstudent.entity;

/**
 * Whether the user may play a micro lecture: pay_status, play_status ("1" playable, "0" not), the
 * video path, the days left (end_day) and the version and grade that the lecture belongs to.
 */
public class MicroPlayCourseBean {

    private int pay_status;
    private String play_status;
    private String source_path;
    private int end_day;
    private AliasBean alias;

    public int getPay_status() {
        return pay_status;
    }

    public String getPlay_status() {
        return play_status;
    }

    public String getSource_path() {
        return source_path;
    }

    public int getEnd_day() {
        return end_day;
    }

    public AliasBean getAlias() {
        return alias;
    }

    /**
     * Names of the version and grade of the lecture.
     */
    public static class AliasBean {

        private String version_alias;
        private String grade_alias;

        public String getVersion_alias() {
            return version_alias;
        }

        public String getGrade_alias() {
            return grade_alias;
        }
    }
}
