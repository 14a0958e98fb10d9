/*
 * Carries one page of knowledge points. The outer bean holds the page cursor and the list, each
 * KlGraspInfoBean holds one point with its level and display flags, and each Weike holds one
 * attached media file record. Nothing is computed here: callers fill the beans through setters or
 * a field-based mapper and read them back through getters. The nested types are inner classes, not
 * static ones, so a Weike exists only inside a KlGraspInfoBean, which exists only inside a
 * KlGraspBean.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class KlGraspBean {
    /**
     * Null until it is set or mapped, so callers must tell a missing list apart from an empty one
     * before looping.
     */
    private List<KlGraspInfoBean> knowledges;
    /**
     * page is kept as text while nowPage and totalPages are ints, and nothing here keeps the three
     * consistent with each other.
     */
    private String page;
    /**
     * Both ints default to 0 when never set, so a fresh bean reports page 0 of 0.
     */
    private int nowPage;
    private int totalPages;

    public List<KlGraspInfoBean> getKnowledges() {
        return knowledges;
    }

    public int getNowPage() {
        return nowPage;
    }

    public String getPage() {
        return page;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getKnowledges().
     */
    public void setKnowledges(List<KlGraspInfoBean> knowledges) {
        this.knowledges = knowledges;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * Prints knowledges through the list's own toString, which for a standard list prints each
     * point's full field dump; a null list prints as null through string concatenation.
     */
    @Override
    public String toString() {
        return "KlGraspBean{" +
                "knowledges=" + knowledges +
                ", page='" + page + '\'' +
                ", nowPage=" + nowPage +
                ", totalPages=" + totalPages +
                '}';
    }

    /**
     * Inner class: code outside KlGraspBean must write outer.new KlGraspInfoBean() to create one,
     * and each instance holds a hidden reference to its enclosing KlGraspBean.
     */
    public class KlGraspInfoBean {
        private String id;
        private String text;
        private String category;
        /**
         * The snake_case names double as JSON keys under a field-based mapper with default naming,
         * for example category_id, so renaming a field changes the key it matches.
         */
        private int category_id;
        private String meaning;
        private int count;
        private int level;
        /**
         * Both flags default to false. Their accessors follow the JavaBeans boolean form, isShow()
         * and setShow(), so bean-based tools see properties named show and levelUp, not isShow and
         * isLevelUp.
         */
        private boolean isShow;
        private boolean isLevelUp;
        private String version_id;
        private String grade_id;
        private String unit_id;

        /**
         * knowledge_type is an int while version_id, grade_id and unit_id are strings, so a mapper
         * must receive each value in the type its field declares.
         */
        private int knowledge_type;
        private String text_str;

        /**
         * Null when no media list was supplied, so iterating getWeikes() without a null check
         * throws NullPointerException.
         */
        private List<Weike> weikes;

        public String getCategory() {
            return category;
        }

        public int getCategory_id() {
            return category_id;
        }

        public int getCount() {
            return count;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public String getId() {
            return id;
        }

        public int getKnowledge_type() {
            return knowledge_type;
        }

        public int getLevel() {
            return level;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getText() {
            return text;
        }

        public String getText_str() {
            return text_str;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public String getVersion_id() {
            return version_id;
        }

        public List<Weike> getWeikes() {
            return weikes;
        }

        public boolean isLevelUp() {
            return isLevelUp;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setGrade_id(String grade_id) {
            this.grade_id = grade_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKnowledge_type(int knowledge_type) {
            this.knowledge_type = knowledge_type;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLevelUp(boolean levelUp) {
            isLevelUp = levelUp;
        }

        public void setMeaning(String meaning) {
            this.meaning = meaning;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setText_str(String text_str) {
            this.text_str = text_str;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public void setVersion_id(String version_id) {
            this.version_id = version_id;
        }

        public void setWeikes(List<Weike> weikes) {
            this.weikes = weikes;
        }

        /**
         * Prints every field, including weikes, whose entries print through Weike.toString; isShow
         * and isLevelUp come last although they are declared earlier.
         */
        @Override
        public String toString() {
            return "KlGraspBean{" +
                    "id='" + id + '\'' +
                    ", text='" + text + '\'' +
                    ", category_id=" + category_id +
                    ", meaning='" + meaning + '\'' +
                    ", category='" + category + '\'' +
                    ", count=" + count +
                    ", level=" + level +
                    ", version_id='" + version_id + '\'' +
                    ", grade_id='" + grade_id + '\'' +
                    ", unit_id='" + unit_id + '\'' +
                    ", knowledge_type=" + knowledge_type +
                    ", text_str='" + text_str + '\'' +
                    ", weikes=" + weikes +
                    ", isShow=" + isShow +
                    ", isLevelUp=" + isLevelUp +
                    '}';
        }

        /**
         * Inner class of an inner class: creating one needs a KlGraspInfoBean instance, as in
         * info.new Weike(), and that instance in turn needs its KlGraspBean.
         */
        public class Weike {
            private int id;
            private String file_name;
            private String ext;
            private String tags;
            private int type;
            private String md5;
            /**
             * mp4, ogg and webm and their _to_oss partners are plain ints; no code here reads
             * them, checks their range or relates them to ext.
             */
            private int mp4;
            private int ogg;
            private int webm;
            private int source_to_oss;
            private int mp4_to_oss;
            private int ogg_to_oss;
            private int webm_to_oss;
            /**
             * duration is a String, so summing or comparing durations needs parsing first, and a
             * non-numeric value would fail at that step.
             */
            private String duration;

            public String getDuration() {
                return duration;
            }

            public String getExt() {
                return ext;
            }

            public String getFile_name() {
                return file_name;
            }

            public int getId() {
                return id;
            }

            public String getMd5() {
                return md5;
            }

            public int getMp4() {
                return mp4;
            }

            public int getMp4_to_oss() {
                return mp4_to_oss;
            }

            public int getOgg() {
                return ogg;
            }

            public int getOgg_to_oss() {
                return ogg_to_oss;
            }

            public int getSource_to_oss() {
                return source_to_oss;
            }

            public String getTags() {
                return tags;
            }

            public int getType() {
                return type;
            }

            public int getWebm() {
                return webm;
            }

            public int getWebm_to_oss() {
                return webm_to_oss;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }

            public void setFile_name(String file_name) {
                this.file_name = file_name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public void setMp4(int mp4) {
                this.mp4 = mp4;
            }

            public void setMp4_to_oss(int mp4_to_oss) {
                this.mp4_to_oss = mp4_to_oss;
            }

            public void setOgg(int ogg) {
                this.ogg = ogg;
            }

            public void setOgg_to_oss(int ogg_to_oss) {
                this.ogg_to_oss = ogg_to_oss;
            }

            public void setSource_to_oss(int source_to_oss) {
                this.source_to_oss = source_to_oss;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setWebm(int webm) {
                this.webm = webm;
            }

            public void setWebm_to_oss(int webm_to_oss) {
                this.webm_to_oss = webm_to_oss;
            }

            /**
             * Lists all fourteen fields in declaration order, with string values quoted and
             * numbers unquoted.
             */
            @Override
            public String toString() {
                return "Weike{" +
                        "id=" + id +
                        ", file_name='" + file_name + '\'' +
                        ", ext='" + ext + '\'' +
                        ", tags='" + tags + '\'' +
                        ", type=" + type +
                        ", md5='" + md5 + '\'' +
                        ", mp4=" + mp4 +
                        ", ogg=" + ogg +
                        ", webm=" + webm +
                        ", source_to_oss=" + source_to_oss +
                        ", mp4_to_oss=" + mp4_to_oss +
                        ", ogg_to_oss=" + ogg_to_oss +
                        ", webm_to_oss=" + webm_to_oss +
                        ", duration='" + duration + '\'' +
                        '}';
            }
        }
    }

}
