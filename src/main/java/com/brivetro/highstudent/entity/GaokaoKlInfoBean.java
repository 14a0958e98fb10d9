/*
 * Holds one knowledge-point record and its list of Weike entries as plain fields, with one getter
 * and one setter per field and no other logic. Nothing is validated or copied: each setter stores
 * the reference it is given and each getter returns it. Lists handed in or taken out therefore
 * stay shared with the caller. toString renders every field, and the nested Weike list prints
 * through each element's own toString.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class GaokaoKlInfoBean {
    private String id;
    private String text;
    private int category_id;
    private String meaning;
    private String category;
    private int count;
    /**
     * The field is named isShow but its accessors are isShow() and setShow(), so JavaBeans
     * introspection sees a property called show. It stays false until set.
     */
    private boolean isShow;
    private int level;
    private int knowledge_type;
    private String text_str;
    /**
     * Stays null until setWeikes is called. toString then prints weikes=null rather than failing,
     * because string concatenation turns a null reference into the text null.
     */
    private List<Weike> weikes;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public int getKnowledge_type() {
        return knowledge_type;
    }

    public String getText_str() {
        return text_str;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this bean.
     */
    public List<Weike> getWeikes() {
        return weikes;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setKnowledge_type(int knowledge_type) {
        this.knowledge_type = knowledge_type;
    }

    public void setText_str(String text_str) {
        this.text_str = text_str;
    }

    public void setWeikes(List<Weike> weikes) {
        this.weikes = weikes;
    }

    @Override
    public String toString() {
        // Example: with only id set to "7", the output begins KlGraspBean{id='7', text='null',
        // category_id=0 and ends weikes=null, isShow=false}. Unset objects print as null, and
        // unset numbers and booleans keep their defaults. isShow comes last here although it is
        // declared seventh.
        return "KlGraspBean{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", category_id=" + category_id +
                ", meaning='" + meaning + '\'' +
                ", category='" + category + '\'' +
                ", count=" + count +
                ", level=" + level +
                ", knowledge_type=" + knowledge_type +
                ", text_str='" + text_str + '\'' +
                ", weikes=" + weikes +
                ", isShow=" + isShow +
                '}';
    }

    /**
     * Declared without static, so each Weike belongs to an enclosing GaokaoKlInfoBean, and code
     * outside the class must create one as bean.new Weike(). Duration is kept as a string and type
     * as an int, with no parsing or range check.
     */
    public class Weike {
        private int id;
        private String file_name;
        private String ext;
        private String tags;
        private int type;
        private String md5;
        private String duration;

        public int getId() {
            return id;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getExt() {
            return ext;
        }

        public String getTags() {
            return tags;
        }

        public int getType() {
            return type;
        }

        public String getMd5() {
            return md5;
        }

        public String getDuration() {
            return duration;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        @Override
        public String toString() {
            return "Weike{" +
                    "id=" + id +
                    ", file_name='" + file_name + '\'' +
                    ", ext='" + ext + '\'' +
                    ", tags='" + tags + '\'' +
                    ", type=" + type +
                    ", md5='" + md5 + '\'' +
                    ", duration='" + duration + '\'' +
                    '}';
        }
    }
}
