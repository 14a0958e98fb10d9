/*
 * Maps a Gson reply holding two lists, paper and homework, plus the _ip and _server strings. Each
 * homework entry nests a list of classes, where each class holds one student record, and a
 * separate list of practice records. Data therefore flows from the outer bean down through
 * HomeworkBean to ClassesBean, StudentBean and PracticeBean. All classes are plain holders bound
 * to snake_case JSON keys by @SerializedName, with no checks, copying or logic. Lists are stored
 * and returned by reference.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMingshiDataBean {

    /**
     * _ip and _server are bound by annotation because the Java field names here drop the leading
     * underscore.
     */
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    /**
     * Null when the reply has no paper key, and an empty list when it sends []. Callers iterating
     * it should expect both.
     */
    @SerializedName("paper")
    private List<PaperBean> paper;
    /**
     * Same rule as paper: null when absent, otherwise each element becomes a HomeworkBean.
     */
    @SerializedName("homework")
    private List<HomeworkBean> homework;

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public List<PaperBean> getPaper() {
        return paper;
    }

    public List<HomeworkBean> getHomework() {
        return homework;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPaper(List<PaperBean> paper) {
        this.paper = paper;
    }

    public void setHomework(List<HomeworkBean> homework) {
        this.homework = homework;
    }

    /**
     * One entry of the paper list. Apart from level and practiceNum, which are boxed Integer,
     * every value is kept as a String even where it looks numeric, such as paper_num or grade_id.
     * Comparisons are therefore textual unless the caller parses the values.
     */
    public static class PaperBean {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        /**
         * Boxed Integer: null when level is missing. A quoted "3" still reads as 3, but a value
         * Gson cannot read as an integer, such as "abc", makes the whole parse throw rather than
         * leaving this field null.
         */
        @SerializedName("level")
        private Integer level;
        @SerializedName("school_type")
        private String schoolType;
        @SerializedName("type")
        private String type;
        @SerializedName("kind")
        private String kind;
        @SerializedName("application")
        private String application;
        @SerializedName("paper_num")
        private String paperNum;
        /**
         * bshow is held as a raw String. The bean does not interpret it as a flag, so any meaning
         * is left to readers.
         */
        @SerializedName("bshow")
        private String bshow;
        @SerializedName("is_new_package")
        private String isNewPackage;
        @SerializedName("grade_id")
        private String gradeId;
        /**
         * Boxed like level, so a missing practice_num yields null rather than 0.
         */
        @SerializedName("practice_num")
        private Integer practiceNum;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("unit_id")
        private String unitId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Integer getLevel() {
            return level;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public String getType() {
            return type;
        }

        public String getKind() {
            return kind;
        }

        public String getApplication() {
            return application;
        }

        public String getPaperNum() {
            return paperNum;
        }

        public String getBshow() {
            return bshow;
        }

        public String getIsNewPackage() {
            return isNewPackage;
        }

        public String getGradeId() {
            return gradeId;
        }

        public Integer getPracticeNum() {
            return practiceNum;
        }

        public String getVersionId() {
            return versionId;
        }

        public String getUnitId() {
            return unitId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public void setSchoolType(String schoolType) {
            this.schoolType = schoolType;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setApplication(String application) {
            this.application = application;
        }

        public void setPaperNum(String paperNum) {
            this.paperNum = paperNum;
        }

        public void setBshow(String bshow) {
            this.bshow = bshow;
        }

        public void setIsNewPackage(String isNewPackage) {
            this.isNewPackage = isNewPackage;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public void setPracticeNum(Integer practiceNum) {
            this.practiceNum = practiceNum;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }
    }

    /**
     * One homework entry. Its class_id key is read here as a list of strings, while ClassesBean
     * and StudentBean read the same key name as a single String. Each class maps its own JSON
     * object, so the shapes do not clash. A reply that sends a single string under class_id at
     * this level would still fail to parse, because Gson expects an array for a List.
     */
    public static class HomeworkBean {
        @SerializedName("id")
        private String id;
        @SerializedName("type")
        private String type;
        @SerializedName("title")
        private String title;
        /**
         * score stays a String, so arithmetic on it requires parsing. A JSON number is still
         * accepted, because Gson reads numbers into String fields.
         */
        @SerializedName("score")
        private String score;
        /**
         * isVIP is a boxed Integer. Null means the key was absent, which is different from a 0
         * sent in the reply.
         */
        @SerializedName("isVIP")
        private Integer isVIP;
        /**
         * start_time and end_time are kept as the raw strings the reply sends. Nothing here parses
         * or orders them.
         */
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;
        @SerializedName("status")
        private String status;
        @SerializedName("test_num")
        private String testNum;
        @SerializedName("practice_time")
        private String practiceTime;
        /**
         * config must arrive as a JSON string, number or boolean. Gson cannot read an object or
         * array under this key into a String field, and it then fails the whole parse.
         */
        @SerializedName("config")
        private String config;
        /**
         * Per-class summaries, each nesting a single student object. Null when the key is absent.
         */
        @SerializedName("classes")
        private List<ClassesBean> classes;
        @SerializedName("create_time")
        private String createTime;
        /**
         * A separate list of PracticeBean records, not nested inside classes.
         */
        @SerializedName("practice")
        private List<PracticeBean> practice;
        /**
         * A list of class id strings for this homework. For example, "class_id":["3","5"] gives a
         * two-element list. The class note above describes the shape rule.
         */
        @SerializedName("class_id")
        private List<String> classId;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getScore() {
            return score;
        }

        public Integer getIsVIP() {
            return isVIP;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStatus() {
            return status;
        }

        public String getTestNum() {
            return testNum;
        }

        public String getPracticeTime() {
            return practiceTime;
        }

        public String getConfig() {
            return config;
        }

        public List<ClassesBean> getClasses() {
            return classes;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<PracticeBean> getPractice() {
            return practice;
        }

        public List<String> getClassId() {
            return classId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setIsVIP(Integer isVIP) {
            this.isVIP = isVIP;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTestNum(String testNum) {
            this.testNum = testNum;
        }

        public void setPracticeTime(String practiceTime) {
            this.practiceTime = practiceTime;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setClasses(List<ClassesBean> classes) {
            this.classes = classes;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setPractice(List<PracticeBean> practice) {
            this.practice = practice;
        }

        public void setClassId(List<String> classId) {
            this.classId = classId;
        }

        /**
         * Summary for one class. practice_times, average_score and pass are boxed Integer, so each
         * is null when absent. student is a single object, not a list, and holds one StudentBean.
         */
        public static class ClassesBean {
            @SerializedName("class_id")
            private String classId;
            @SerializedName("class_name")
            private String className;
            @SerializedName("practice_times")
            private Integer practiceTimes;
            /**
             * average_score is an Integer here but a String in StudentBean, so the same key is
             * typed differently at the two levels. A decimal such as 85.5 reads into StudentBean
             * but makes Gson throw here, since it is not a whole number.
             */
            @SerializedName("average_score")
            private Integer averageScore;
            /**
             * pass is a boxed Integer read as sent. The bean computes nothing from practice_times
             * or average_score.
             */
            @SerializedName("pass")
            private Integer pass;
            /**
             * A single nested object. If the reply sends an array here the parse fails, because
             * Gson expects an object for this type.
             */
            @SerializedName("student")
            private StudentBean student;

            public String getClassId() {
                return classId;
            }

            public String getClassName() {
                return className;
            }

            public Integer getPracticeTimes() {
                return practiceTimes;
            }

            public Integer getAverageScore() {
                return averageScore;
            }

            public Integer getPass() {
                return pass;
            }

            public StudentBean getStudent() {
                return student;
            }

            public void setClassId(String classId) {
                this.classId = classId;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public void setPracticeTimes(Integer practiceTimes) {
                this.practiceTimes = practiceTimes;
            }

            public void setAverageScore(Integer averageScore) {
                this.averageScore = averageScore;
            }

            public void setPass(Integer pass) {
                this.pass = pass;
            }

            public void setStudent(StudentBean student) {
                this.student = student;
            }

            /**
             * One student's record within a class. Every field, including ids, score,
             * practice_times and duration_time, is a String, so any counting or averaging needs
             * the caller to parse the values first.
             */
            public static class StudentBean {
                @SerializedName("id")
                private String id;
                @SerializedName("practice_id")
                private String practiceId;
                @SerializedName("practice_record_id")
                private String practiceRecordId;
                @SerializedName("user_id")
                private String userId;
                @SerializedName("class_id")
                private String classId;
                @SerializedName("score")
                private String score;
                @SerializedName("practice_times")
                private String practiceTimes;
                /**
                 * Kept as a String, like PracticeBean's own duration_time, which sits beside
                 * minute and second held as Integers.
                 */
                @SerializedName("duration_time")
                private String durationTime;
                @SerializedName("average_score")
                private String averageScore;
                /**
                 * ascore is kept beside score and average_score as its own raw String. The bean
                 * derives nothing from it.
                 */
                @SerializedName("ascore")
                private String ascore;

                public String getId() {
                    return id;
                }

                public String getPracticeId() {
                    return practiceId;
                }

                public String getPracticeRecordId() {
                    return practiceRecordId;
                }

                public String getUserId() {
                    return userId;
                }

                public String getClassId() {
                    return classId;
                }

                public String getScore() {
                    return score;
                }

                public String getPracticeTimes() {
                    return practiceTimes;
                }

                public String getDurationTime() {
                    return durationTime;
                }

                public String getAverageScore() {
                    return averageScore;
                }

                public String getAscore() {
                    return ascore;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setPracticeId(String practiceId) {
                    this.practiceId = practiceId;
                }

                public void setPracticeRecordId(String practiceRecordId) {
                    this.practiceRecordId = practiceRecordId;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public void setClassId(String classId) {
                    this.classId = classId;
                }

                public void setScore(String score) {
                    this.score = score;
                }

                public void setPracticeTimes(String practiceTimes) {
                    this.practiceTimes = practiceTimes;
                }

                public void setDurationTime(String durationTime) {
                    this.durationTime = durationTime;
                }

                public void setAverageScore(String averageScore) {
                    this.averageScore = averageScore;
                }

                public void setAscore(String ascore) {
                    this.ascore = ascore;
                }
            }
        }

        /**
         * One practice record. minute and second are boxed Integer and can be null, while
         * duration_time stays a String. The bean does not compute any of these from the others, so
         * a caller that needs all three must read each field.
         */
        public static class PracticeBean {
            @SerializedName("id")
            private String id;
            @SerializedName("user_id")
            private String userId;
            @SerializedName("practice_id")
            private String practiceId;
            @SerializedName("score")
            private String score;
            /**
             * score and total_score are both Strings, so a ratio needs both parsed first. For
             * example, Double.parseDouble("45") / Double.parseDouble("50") gives 0.9.
             */
            @SerializedName("total_score")
            private String totalScore;
            @SerializedName("comment")
            private String comment;
            @SerializedName("duration_time")
            private String durationTime;
            /**
             * Boxed Integer: null when minute is missing, and auto-unboxing such a value into an
             * int throws NullPointerException.
             */
            @SerializedName("minute")
            private Integer minute;
            @SerializedName("second")
            private Integer second;
            /**
             * Same String-only rule as HomeworkBean's config: an object or array under this key
             * fails the parse.
             */
            @SerializedName("config")
            private String config;

            public String getId() {
                return id;
            }

            public String getUserId() {
                return userId;
            }

            public String getPracticeId() {
                return practiceId;
            }

            public String getScore() {
                return score;
            }

            public String getTotalScore() {
                return totalScore;
            }

            public String getComment() {
                return comment;
            }

            public String getDurationTime() {
                return durationTime;
            }

            public Integer getMinute() {
                return minute;
            }

            public Integer getSecond() {
                return second;
            }

            public String getConfig() {
                return config;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setPracticeId(String practiceId) {
                this.practiceId = practiceId;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setTotalScore(String totalScore) {
                this.totalScore = totalScore;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public void setDurationTime(String durationTime) {
                this.durationTime = durationTime;
            }

            public void setMinute(Integer minute) {
                this.minute = minute;
            }

            public void setSecond(Integer second) {
                this.second = second;
            }

            public void setConfig(String config) {
                this.config = config;
            }
        }
    }
}
