package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Recommendations of the home page: homework to do and paper packages.
 */
public class GetRecommendBean {

    private List<HomeworkBean> homework;
    private List<PaperBean> paper;

    public List<HomeworkBean> getHomework() {
        return homework;
    }

    public List<PaperBean> getPaper() {
        return paper;
    }

    /**
     * One recommended homework. homeworkModel is the way it was set (2 shows the exam badge), isVIP
     * 1 marks a VIP homework and practiceType "101" an exam; practiceTime is in seconds.
     */
    public static class HomeworkBean {

        private String id;
        private String title;
        private String startTime;
        private String endTime;
        private String expectTime;
        private String practiceTime;
        private String practiceType;
        private String status;
        private String score;
        private String kind;
        private String config;
        private String unitIds;
        private String versionId;
        private int homeworkModel;
        private Integer isVIP;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getExpectTime() {
            return expectTime;
        }

        public String getPracticeTime() {
            return practiceTime;
        }

        public String getPracticeType() {
            return practiceType;
        }

        public String getStatus() {
            return status;
        }

        public String getScore() {
            return score;
        }

        public String getKind() {
            return kind;
        }

        public String getConfig() {
            return config;
        }

        public String getUnitIds() {
            return unitIds;
        }

        public String getVersionId() {
            return versionId;
        }

        public int getHomeworkModel() {
            return homeworkModel;
        }

        public Integer getIsVIP() {
            return isVIP;
        }
    }

    /**
     * One recommended paper package: how many papers it holds and how many the user practised. kind
     * "1" to "4" picks its subject background; is_new_package "1" marks a new package.
     */
    public static class PaperBean {

        private String id;
        private String name;
        private String type;
        private String kind;
        private String is_new_package;
        private String paperNum;
        private int practiceNum;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getKind() {
            return kind;
        }

        public String getIs_new_package() {
            return is_new_package;
        }

        public String getPaperNum() {
            return paperNum;
        }

        public int getPracticeNum() {
            return practiceNum;
        }
    }
}
