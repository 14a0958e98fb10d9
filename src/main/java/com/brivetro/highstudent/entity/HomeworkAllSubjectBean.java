/*
 * Models a nested tree. The outer class holds two strings and a list of ListBean entries; each
 * ListBean holds scalar fields plus a list of PracticeBean and a list of ClassesBean; each
 * ClassesBean holds one StudentBean. Setters store references without copying and getters return
 * those same references, so a list obtained from a getter is the live list inside the object. No
 * class here validates, parses or computes anything, and none overrides toString, so printing one
 * shows only the default class name and hash.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class HomeworkAllSubjectBean {

    /**
     * The leading underscore is carried into the accessor names get_ip, get_server, set_ip and
     * set_server, so code that looks these up by name has to include it.
     */
    private String _ip;
    private String _server;
    /**
     * Null until setList is called, so callers iterating getList() have to handle null as well as
     * an empty list.
     */
    private List<ListBean> list;

    /**
     * Returns the stored reference, not a copy, so adding or removing entries through the returned
     * list changes this object.
     */
    public List<ListBean> getList() {
        return list;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up through getList.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    /**
     * Static nested class, so instances are created without an outer HomeworkAllSubjectBean and
     * hold no reference to one. The same holds for PracticeBean, ClassesBean and StudentBean.
     */
    public static class ListBean {

        private String id;
        private String type;
        private String title;
        /**
         * expect_time and expect_time_s are int and default to 0, while the other time fields are
         * String and default to null. An unset numeric time therefore cannot be told apart from an
         * explicit 0.
         */
        private int expect_time;
        /**
         * Score and most count-like fields here are String, so any arithmetic on them needs
         * parsing by the caller. String comparison also orders "10" before "9".
         */
        private String score;
        private String create_time;
        private String start_time;
        private String end_time;
        private String practice_time;
        private String work_type;
        private String subject_type;
        private String sender_type;
        /**
         * sender_type_name is int whereas subject_type_name is String, and their getters and
         * setters follow those types, so the two name fields are not interchangeable.
         */
        private int sender_type_name;
        private String subject_type_name;
        private String sender_id;
        private String all_testnum;
        private String status;
        /**
         * answer_sheet_id is a String like id and sender_id, so these identifiers are compared
         * with equals, not ==.
         */
        private String answer_sheet_id;
        private String test_num;
        private String update_time;
        /**
         * is_submit is a String and isVIP an int, so neither is a Java boolean; a caller testing
         * them must compare against the values the data actually carries.
         */
        private String is_submit;
        private int expect_time_s;
        /**
         * The accessor pair getIsVIP/setIsVIP keeps the uppercase VIP, while is_submit uses
         * getIs_submit/setIs_submit with an underscore.
         */
        private int isVIP;
        /**
         * homeworkType is an int separate from the String fields type and work_type; setting one
         * leaves the others untouched.
         */
        private int homeworkType;
        private String config;
        /**
         * Both lists start null and are replaced wholesale by setPractice and setClasses. There is
         * no add method, so building entries one at a time means creating the list first and
         * passing it in.
         */
        private List<PracticeBean> practice;
        private List<ClassesBean> classes;

        /**
         * getAll_testnum and getTest_num return two independent String values; neither is derived
         * from the other or from the size of any list.
         */
        public String getAll_testnum() {
            return all_testnum;
        }

        public String getAnswer_sheet_id() {
            return answer_sheet_id;
        }

        /**
         * Returns the live list of ClassesBean, so edits to it change this ListBean.
         */
        public List<ClassesBean> getClasses() {
            return classes;
        }

        public String getConfig() {
            return config;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getExpect_time() {
            return expect_time;
        }

        public int getExpect_time_s() {
            return expect_time_s;
        }

        public int getHomeworkType() {
            return homeworkType;
        }

        public String getId() {
            return id;
        }

        public int getIsVIP() {
            return isVIP;
        }

        public String getIs_submit() {
            return is_submit;
        }

        /**
         * Returns the stored list reference with no copy, so two ListBean objects given the same
         * list through setPractice share it.
         */
        public List<PracticeBean> getPractice() {
            return practice;
        }

        public String getPractice_time() {
            return practice_time;
        }

        public String getScore() {
            return score;
        }

        public String getSender_id() {
            return sender_id;
        }

        public String getSender_type() {
            return sender_type;
        }

        public int getSender_type_name() {
            return sender_type_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getStatus() {
            return status;
        }

        public String getSubject_type() {
            return subject_type;
        }

        public String getSubject_type_name() {
            return subject_type_name;
        }

        public String getTest_num() {
            return test_num;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getWork_type() {
            return work_type;
        }

        public void setAll_testnum(String all_testnum) {
            this.all_testnum = all_testnum;
        }

        public void setAnswer_sheet_id(String answer_sheet_id) {
            this.answer_sheet_id = answer_sheet_id;
        }

        public void setClasses(List<ClassesBean> classes) {
            this.classes = classes;
        }

        /**
         * config is a plain String, also present in PracticeBean and Homework, and is stored and
         * returned without parsing.
         */
        public void setConfig(String config) {
            this.config = config;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setExpect_time(int expect_time) {
            this.expect_time = expect_time;
        }

        public void setExpect_time_s(int expect_time_s) {
            this.expect_time_s = expect_time_s;
        }

        public void setHomeworkType(int homeworkType) {
            this.homeworkType = homeworkType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsVIP(int isVIP) {
            this.isVIP = isVIP;
        }

        public void setIs_submit(String is_submit) {
            this.is_submit = is_submit;
        }

        /**
         * Stores the reference as given, including null, in which case getPractice later returns
         * null.
         */
        public void setPractice(List<PracticeBean> practice) {
            this.practice = practice;
        }

        public void setPractice_time(String practice_time) {
            this.practice_time = practice_time;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setSender_id(String sender_id) {
            this.sender_id = sender_id;
        }

        public void setSender_type(String sender_type) {
            this.sender_type = sender_type;
        }

        public void setSender_type_name(int sender_type_name) {
            this.sender_type_name = sender_type_name;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubject_type(String subject_type) {
            this.subject_type = subject_type;
        }

        public void setSubject_type_name(String subject_type_name) {
            this.subject_type_name = subject_type_name;
        }

        public void setTest_num(String test_num) {
            this.test_num = test_num;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setWork_type(String work_type) {
            this.work_type = work_type;
        }

        /**
         * Holds one practice entry under a ListBean. Its values are mostly String, with minute and
         * second the only int fields.
         */
        public static class PracticeBean {

            private String config;
            private String duration_time;
            private String score;
            private String submit_time;
            /**
             * minute and second are separate ints with no link to duration_time, so setting one
             * does not update the others. No range is enforced, so a value such as second = 75 is
             * stored unchanged.
             */
            private int minute;
            private String total_score;
            /**
             * is_comment is a String here, unlike the boolean isComment in Homework and the int
             * is_comment in HomeworkRecord.
             */
            private String is_comment;
            private String complete_time;
            private String id;
            private String practice_id;
            private int second;
            private String user_id;
            /**
             * comment stays null until setComment runs and getComment returns it unchanged, so an
             * absent comment and an empty one remain distinct values.
             */
            private String comment;

            public String getComment() {
                return comment;
            }

            public String getComplete_time() {
                return complete_time;
            }

            public String getConfig() {
                return config;
            }

            public String getDuration_time() {
                return duration_time;
            }

            public String getId() {
                return id;
            }

            public String getIs_comment() {
                return is_comment;
            }

            /**
             * getMinute and getSecond return ints that default to 0, so a PracticeBean with no
             * timing set reads as 0 minutes 0 seconds.
             */
            public int getMinute() {
                return minute;
            }

            public String getPractice_id() {
                return practice_id;
            }

            public String getScore() {
                return score;
            }

            public int getSecond() {
                return second;
            }

            public String getSubmit_time() {
                return submit_time;
            }

            public String getTotal_score() {
                return total_score;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public void setComplete_time(String complete_time) {
                this.complete_time = complete_time;
            }

            public void setConfig(String config) {
                this.config = config;
            }

            public void setDuration_time(String duration_time) {
                this.duration_time = duration_time;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIs_comment(String is_comment) {
                this.is_comment = is_comment;
            }

            public void setMinute(int minute) {
                this.minute = minute;
            }

            public void setPractice_id(String practice_id) {
                this.practice_id = practice_id;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setSecond(int second) {
                this.second = second;
            }

            public void setSubmit_time(String submit_time) {
                this.submit_time = submit_time;
            }

            public void setTotal_score(String total_score) {
                this.total_score = total_score;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }
        }

        /**
         * Holds one class-level entry of a ListBean: many count and score values as String, a
         * single int pass, and one nested StudentBean rather than a list of them.
         */
        public static class ClassesBean {

            private String class_id;
            /**
             * average_score, weak_num, pass_num, medium_num, good_num and excellent_num are
             * independent Strings. Nothing here adds the counts up or checks them against
             * submit_num.
             */
            private String average_score;
            private String weak_num;
            private String pass_num;
            private String medium_num;
            private String id;
            private String good_num;
            private String lowest_score;
            private String score;
            private String excellent_num;
            /**
             * practice_times and practice_num are separate Strings. ClassesBean and StudentBean
             * each carry their own practice_times, and the two are not kept in step.
             */
            private String practice_times;
            private String start_time;
            /**
             * A single StudentBean reference, null until setStudent is called. getStudent returns
             * that same object, so changes to it are visible through every holder.
             */
            private StudentBean student;
            /**
             * pass is the only int field in ClassesBean and defaults to 0; pass_num beside it is a
             * separate String with no link between the two.
             */
            private int pass;
            private String practice_num;
            private String highest_num;
            private String class_category;
            private String class_type;
            private String lowest_num;
            private String practice_id;
            private String update_time;
            private String submit_num;
            /**
             * highest_score and lowest_score are Strings, so nothing here checks that the highest
             * is not below the lowest or that average_score falls between them.
             */
            private String highest_score;

            public String getAverage_score() {
                return average_score;
            }

            public String getClass_category() {
                return class_category;
            }

            public String getClass_id() {
                return class_id;
            }


            public String getClass_type() {
                return class_type;
            }

            public String getExcellent_num() {
                return excellent_num;
            }

            public String getGood_num() {
                return good_num;
            }

            public String getHighest_num() {
                return highest_num;
            }

            public String getHighest_score() {
                return highest_score;
            }

            public String getId() {
                return id;
            }

            public String getLowest_num() {
                return lowest_num;
            }

            public String getLowest_score() {
                return lowest_score;
            }

            public String getMedium_num() {
                return medium_num;
            }

            public int getPass() {
                return pass;
            }

            public String getPass_num() {
                return pass_num;
            }

            public String getPractice_id() {
                return practice_id;
            }

            public String getPractice_num() {
                return practice_num;
            }

            public String getPractice_times() {
                return practice_times;
            }

            public String getScore() {
                return score;
            }

            public String getStart_time() {
                return start_time;
            }

            /**
             * Returns the held StudentBean or null, so callers chaining getStudent().getScore()
             * need a null check first.
             */
            public StudentBean getStudent() {
                return student;
            }

            public String getSubmit_num() {
                return submit_num;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public String getWeak_num() {
                return weak_num;
            }

            public void setAverage_score(String average_score) {
                this.average_score = average_score;
            }

            public void setClass_category(String class_category) {
                this.class_category = class_category;
            }

            public void setClass_id(String class_id) {
                this.class_id = class_id;
            }


            public void setClass_type(String class_type) {
                this.class_type = class_type;
            }

            public void setExcellent_num(String excellent_num) {
                this.excellent_num = excellent_num;
            }

            public void setGood_num(String good_num) {
                this.good_num = good_num;
            }

            public void setHighest_num(String highest_num) {
                this.highest_num = highest_num;
            }

            public void setHighest_score(String highest_score) {
                this.highest_score = highest_score;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLowest_num(String lowest_num) {
                this.lowest_num = lowest_num;
            }

            public void setLowest_score(String lowest_score) {
                this.lowest_score = lowest_score;
            }

            public void setMedium_num(String medium_num) {
                this.medium_num = medium_num;
            }

            public void setPass(int pass) {
                this.pass = pass;
            }

            public void setPass_num(String pass_num) {
                this.pass_num = pass_num;
            }

            public void setPractice_id(String practice_id) {
                this.practice_id = practice_id;
            }

            public void setPractice_num(String practice_num) {
                this.practice_num = practice_num;
            }

            public void setPractice_times(String practice_times) {
                this.practice_times = practice_times;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setStudent(StudentBean student) {
                this.student = student;
            }

            public void setSubmit_num(String submit_num) {
                this.submit_num = submit_num;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public void setWeak_num(String weak_num) {
                this.weak_num = weak_num;
            }

            /**
             * Per-student values nested inside a ClassesBean. Every field is a String, so each
             * getter returns null until its setter has run.
             */
            public static class StudentBean {

                private String class_type;
                private String submit_time;
                private String average_score;
                private String highest_score;
                private String update_time;
                private String user_id;
                private String lowest_score;
                private String student_id;
                private String practice_times;
                private String id;
                private String class_id;
                /**
                 * rank is kept as String, and sorting by it with String ordering puts "10" ahead
                 * of "2", so numeric ranking requires parsing.
                 */
                private String rank;
                /**
                 * practice_record_id and practice_id are two separate Strings. PracticeBean has
                 * its own practice_id, and no code here links a StudentBean to a PracticeBean by
                 * either.
                 */
                private String practice_record_id;
                private String practice_id;
                private String score;
                /**
                 * ascore sits beside score as a separate String, while HomeworkRecord holds a
                 * field of the same name as float.
                 */
                private String ascore;
                private String submit_type;
                /**
                 * duration_time here is a String like PracticeBean's, and neither class converts
                 * it to a number.
                 */
                private String duration_time;

                public String getAscore() {
                    return ascore;
                }

                public String getAverage_score() {
                    return average_score;
                }

                public String getClass_id() {
                    return class_id;
                }

                public String getClass_type() {
                    return class_type;
                }

                public String getDuration_time() {
                    return duration_time;
                }

                public String getHighest_score() {
                    return highest_score;
                }

                public String getId() {
                    return id;
                }

                public String getLowest_score() {
                    return lowest_score;
                }

                public String getPractice_id() {
                    return practice_id;
                }

                public String getPractice_record_id() {
                    return practice_record_id;
                }

                public String getPractice_times() {
                    return practice_times;
                }

                public String getRank() {
                    return rank;
                }

                public String getScore() {
                    return score;
                }

                public String getStudent_id() {
                    return student_id;
                }

                public String getSubmit_time() {
                    return submit_time;
                }

                public String getSubmit_type() {
                    return submit_type;
                }

                public String getUpdate_time() {
                    return update_time;
                }

                public String getUser_id() {
                    return user_id;
                }

                public void setAscore(String ascore) {
                    this.ascore = ascore;
                }

                public void setAverage_score(String average_score) {
                    this.average_score = average_score;
                }

                public void setClass_id(String class_id) {
                    this.class_id = class_id;
                }

                public void setClass_type(String class_type) {
                    this.class_type = class_type;
                }

                public void setDuration_time(String duration_time) {
                    this.duration_time = duration_time;
                }

                public void setHighest_score(String highest_score) {
                    this.highest_score = highest_score;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setLowest_score(String lowest_score) {
                    this.lowest_score = lowest_score;
                }

                public void setPractice_id(String practice_id) {
                    this.practice_id = practice_id;
                }

                public void setPractice_record_id(String practice_record_id) {
                    this.practice_record_id = practice_record_id;
                }

                public void setPractice_times(String practice_times) {
                    this.practice_times = practice_times;
                }

                public void setRank(String rank) {
                    this.rank = rank;
                }

                public void setScore(String score) {
                    this.score = score;
                }

                public void setStudent_id(String student_id) {
                    this.student_id = student_id;
                }

                public void setSubmit_time(String submit_time) {
                    this.submit_time = submit_time;
                }

                public void setSubmit_type(String submit_type) {
                    this.submit_type = submit_type;
                }

                public void setUpdate_time(String update_time) {
                    this.update_time = update_time;
                }

                /**
                 * Like every other setter, this overwrites the previous value with no check, so
                 * passing null clears user_id.
                 */
                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }
            }
        }
    }
}
