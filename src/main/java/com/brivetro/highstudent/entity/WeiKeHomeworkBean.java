/*
 * Holds a homework listing: a title, a submit value, the _server and _ip values and a list of
 * entries, each describing one media item with its status, duration, difficulty, format sources,
 * md5, tags, file name and an isStudyMicro flag. Both classes implement Serializable, so an
 * instance can go through Java serialization with its list and entries together. Accessors only
 * copy references and do no conversion.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;

public class WeiKeHomeworkBean implements Serializable{

    private String title;
    /**
     * submit is a String, so whatever state it holds is compared as text.
     */
    private String submit;
    private String _server;
    private String _ip;
    /**
     * Null until set; its element type is the inner class below, so every element belongs to some
     * outer WeiKeHomeworkBean.
     */
    private List<listBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubmit() {
        return submit;
    }

    public void setSubmit(String submit) {
        this.submit = submit;
    }

    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public String get_ip() {
        return _ip;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public List<listBean> getList() {
        return list;
    }

    public void setList(List<listBean> list) {
        this.list = list;
    }

    /**
     * Non-static inner class, so each entry keeps a hidden reference to the WeiKeHomeworkBean that
     * created it, is built with outer.new listBean(), and serializes that outer instance along
     * with itself.
     */
    public class listBean implements Serializable {

        private String id;
        private String type;
        /**
         * Finish state, duration and difficulty are text, not numbers or booleans; callers compare
         * or parse them.
         */
        private String is_finish;
        private String duration;
        private String difficult;
        private String free_weike;
        private String word_frequency;
        /**
         * One string per container format, mp4, webm and ogg, each independent and possibly null.
         */
        private String mp4;
        private String webm;
        private String ogg;
        private String ext;
        /**
         * md5 is kept as given; nothing here computes or compares it.
         */
        private String md5;
        /**
         * The *_to_oss fields pair with the format fields above and with source, each a separate
         * string with no link enforced between them.
         */
        private String mp4_to_oss;
        private String webm_to_oss;
        private String ogg_to_oss;
        private String source_to_oss;
        /**
         * core, tags and file_name are plain text; tags is a single string, so any splitting is
         * left to callers.
         */
        private String core;
        private String tags;
        private String file_name;
        /**
         * Only primitive field: it starts false, and its accessors use the boolean
         * isStudyMicro()/setStudyMicro() form, so bean tools name the property studyMicro.
         */
        private boolean isStudyMicro;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIs_finish() {
            return is_finish;
        }

        public void setIs_finish(String is_finish) {
            this.is_finish = is_finish;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getDifficult() {
            return difficult;
        }

        public void setDifficult(String difficult) {
            this.difficult = difficult;
        }

        public String getFree_weike() {
            return free_weike;
        }

        public void setFree_weike(String free_weike) {
            this.free_weike = free_weike;
        }

        public String getWord_frequency() {
            return word_frequency;
        }

        public void setWord_frequency(String word_frequency) {
            this.word_frequency = word_frequency;
        }

        public String getMp4() {
            return mp4;
        }

        public void setMp4(String mp4) {
            this.mp4 = mp4;
        }

        public String getWebm() {
            return webm;
        }

        public void setWebm(String webm) {
            this.webm = webm;
        }

        public String getOgg() {
            return ogg;
        }

        public void setOgg(String ogg) {
            this.ogg = ogg;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getMp4_to_oss() {
            return mp4_to_oss;
        }

        public void setMp4_to_oss(String mp4_to_oss) {
            this.mp4_to_oss = mp4_to_oss;
        }

        public String getWebm_to_oss() {
            return webm_to_oss;
        }

        public void setWebm_to_oss(String webm_to_oss) {
            this.webm_to_oss = webm_to_oss;
        }

        public String getOgg_to_oss() {
            return ogg_to_oss;
        }

        public void setOgg_to_oss(String ogg_to_oss) {
            this.ogg_to_oss = ogg_to_oss;
        }

        public String getSource_to_oss() {
            return source_to_oss;
        }

        public void setSource_to_oss(String source_to_oss) {
            this.source_to_oss = source_to_oss;
        }

        public String getCore() {
            return core;
        }

        public void setCore(String core) {
            this.core = core;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public boolean isStudyMicro() {
            return isStudyMicro;
        }

        public void setStudyMicro(boolean studyMicro) {
            isStudyMicro = studyMicro;
        }
    }
}
