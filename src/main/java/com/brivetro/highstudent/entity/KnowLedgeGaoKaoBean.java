/*
 * Serves as the Gson target for a paper and grammar listing that can also be written with Java
 * serialization. The root holds paging text and a total count, plus two paper lists, papers and
 * paperTotal, whose entry types overlap but differ. It also holds a flat grammars list, and
 * grammar as a list of lists of GrammarDTO. Nothing is derived here: Gson or the setters fill the
 * fields and the getters read them back, while the isShow flags on PapersDTO and GrammarsDTO carry
 * no @SerializedName and change through setShow.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no serialVersionUID, so the JVM computes one from the class shape; changing
 * the class makes earlier serialized copies fail to read with InvalidClassException. GrammarDTO is
 * Serializable like the other nested types, so an instance whose grammar holds GrammarDTO entries
 * can be written.
 */
public class KnowLedgeGaoKaoBean implements Serializable {

    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    /**
     * page is text while total is a boxed Integer, which stays null when the key is missing, so
     * unboxing it into an int throws NullPointerException.
     */
    @SerializedName("page")
    private String page;
    @SerializedName("total")
    private Integer total;
    /**
     * papers and paperTotal use different classes: PapersDTO adds expect_time_s, practice_id,
     * name_type and isShow, so an entry of one list can't be put into the other.
     */
    @SerializedName("papers")
    private List<PapersDTO> papers;
    @SerializedName("paperTotal")
    private List<PaperTotalDTO> paperTotal;
    @SerializedName("grammars")
    private List<GrammarsDTO> grammars;
    /**
     * grammars is a flat list of GrammarsDTO, while grammar nests lists: Gson reads the generic
     * type List<List<GrammarDTO>> from this field, so JSON shaped [[{…},{…}],[{…}]] yields one
     * group of two entries and one group of one.
     */
    @SerializedName("grammar")
    private List<List<GrammarDTO>> grammar;

    /**
     * Returns the outer list of groups; a missing grammar key leaves it null, and an inner group
     * can arrive as an empty list.
     */
    public List<List<GrammarDTO>> getGrammar() {
        return grammar;
    }

    public List<GrammarsDTO> getGrammars() {
        return grammars;
    }

    public String getIp() {
        return ip;
    }

    public String getPage() {
        return page;
    }

    public List<PaperTotalDTO> getPaperTotal() {
        return paperTotal;
    }

    public List<PapersDTO> getPapers() {
        return papers;
    }

    public String getServer() {
        return server;
    }

    public Integer getTotal() {
        return total;
    }

    /**
     * The setters store the given list itself, not a copy, so later changes to it show through the
     * getter.
     */
    public void setGrammar(List<List<GrammarDTO>> grammar) {
        this.grammar = grammar;
    }

    public void setGrammars(List<GrammarsDTO> grammars) {
        this.grammars = grammars;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPaperTotal(List<PaperTotalDTO> paperTotal) {
        this.paperTotal = paperTotal;
    }

    public void setPapers(List<PapersDTO> papers) {
        this.papers = papers;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    /**
     * Static nested and Serializable, so Gson can build it without an outer instance and Java
     * serialization can write it along with the root.
     */
    public static class PapersDTO implements Serializable {

        @SerializedName("application")
        private String application;
        @SerializedName("bshow")
        private String bshow;
        @SerializedName("config")
        private String config;
        @SerializedName("grade_id")
        private String gradeId;
        @SerializedName("id")
        private String id;
        @SerializedName("info")
        private String info;
        @SerializedName("kind")
        private String kind;
        @SerializedName("md5")
        private String md5;
        @SerializedName("name")
        private String name;
        @SerializedName("paper_type")
        private String paperType;
        @SerializedName("school_type")
        private String schoolType;
        /**
         * Numeric-looking values such as score and test_num are kept as strings; Gson still
         * accepts a JSON number for them and turns 12 into "12".
         */
        @SerializedName("score")
        private String score;
        @SerializedName("test_num")
        private String testNum;
        @SerializedName("type")
        private String type;
        @SerializedName("unit_id")
        private String unitId;
        /**
         * versionId, unitId and gradeId are strings too, so ids such as "07" and "7" stay
         * distinct.
         */
        @SerializedName("version_id")
        private String versionId;
        /**
         * expect_time_s is the only boxed Integer among the paper fields, so it is null rather
         * than 0 when absent.
         */
        @SerializedName("expect_time_s")
        private Integer expectTimeS;
        @SerializedName("practice_id")
        private String practiceId;
        @SerializedName("name_type")
        private String nameType;
        private boolean isShow;

        public String getApplication() {
            return application;
        }

        public String getBshow() {
            return bshow;
        }

        public String getConfig() {
            return config;
        }

        public String getGradeId() {
            return gradeId;
        }

        public String getId() {
            return id;
        }

        public String getInfo() {
            return info;
        }

        public String getKind() {
            return kind;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public String getPaperType() {
            return paperType;
        }

        public String getPracticeId() {
            return practiceId;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public String getScore() {
            return score;
        }

        public String getTestNum() {
            return testNum;
        }

        public String getType() {
            return type;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getVersionId() {
            return versionId;
        }

        /**
         * Bean tools derive a property named show from isShow(). Because setShow returns PapersDTO
         * instead of void, some bean tools may not treat it as that property's setter.
         */
        public boolean isShow() {
            return isShow;
        }

        public void setApplication(String application) {
            this.application = application;
        }

        public void setBshow(String bshow) {
            this.bshow = bshow;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPaperType(String paperType) {
            this.paperType = paperType;
        }

        public void setPracticeId(String practiceId) {
            this.practiceId = practiceId;
        }

        public void setSchoolType(String schoolType) {
            this.schoolType = schoolType;
        }

        public void setScore(String score) {
            this.score = score;
        }

        /**
         * Returns this, unlike the other setters, so a call can be chained, as in
         * paper.setShow(true).getId().
         */
        public PapersDTO setShow(boolean show) {
            isShow = show;
            return this;
        }

        public void setTestNum(String testNum) {
            this.testNum = testNum;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }
    }

    /**
     * Has the same sixteen keys as PapersDTO, without the extra paper fields or the isShow flag;
     * Gson ignores any of those extra keys that arrive in paperTotal entries.
     */
    public static class PaperTotalDTO implements Serializable {

        @SerializedName("application")
        private String application;
        @SerializedName("bshow")
        private String bshow;
        @SerializedName("config")
        private String config;
        @SerializedName("grade_id")
        private String gradeId;
        @SerializedName("id")
        private String id;
        @SerializedName("info")
        private String info;
        @SerializedName("kind")
        private String kind;
        @SerializedName("md5")
        private String md5;
        @SerializedName("name")
        private String name;
        @SerializedName("paper_type")
        private String paperType;
        @SerializedName("school_type")
        private String schoolType;
        @SerializedName("score")
        private String score;
        @SerializedName("test_num")
        private String testNum;
        @SerializedName("type")
        private String type;
        @SerializedName("unit_id")
        private String unitId;
        @SerializedName("version_id")
        private String versionId;

        public String getApplication() {
            return application;
        }

        public String getBshow() {
            return bshow;
        }

        public String getConfig() {
            return config;
        }

        public String getGradeId() {
            return gradeId;
        }

        public String getId() {
            return id;
        }

        public String getInfo() {
            return info;
        }

        public String getKind() {
            return kind;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public String getPaperType() {
            return paperType;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public String getScore() {
            return score;
        }

        public String getTestNum() {
            return testNum;
        }

        public String getType() {
            return type;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getVersionId() {
            return versionId;
        }

        public void setApplication(String application) {
            this.application = application;
        }

        public void setBshow(String bshow) {
            this.bshow = bshow;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPaperType(String paperType) {
            this.paperType = paperType;
        }

        public void setSchoolType(String schoolType) {
            this.schoolType = schoolType;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTestNum(String testNum) {
            this.testNum = testNum;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }
    }

    /**
     * A flat grammar entry whose level is an int, so Gson needs a JSON number or numeric string
     * for it and leaves 0 when the key is absent.
     */
    public static class GrammarsDTO implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("paper_id")
        private String paperId;
        /**
         * knowledge_type keeps its snake_case Java name and stays a String, unlike the int
         * knowledge_type in KlGraspBean.
         */
        @SerializedName("knowledge_type")
        private String knowledge_type;
        @SerializedName("item_name")
        private String itemName;
        @SerializedName("level")
        private int level;
        /**
         * The same unannotated flag as in PapersDTO, but setShow here returns void, so it can't be
         * chained.
         */
        private boolean isShow;

        public String getId() {
            return id;
        }

        public String getItemName() {
            return itemName;
        }

        public String getKnowledge_type() {
            return knowledge_type;
        }

        public int getLevel() {
            return level;
        }

        public String getPaperId() {
            return paperId;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setKnowledge_type(String knowledge_type) {
            this.knowledge_type = knowledge_type;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public void setShow(boolean show) {
            isShow = show;
        }
    }

    /**
     * Serializable, like its siblings; see the note on the outer class.
     */
    public static class GrammarDTO implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("paper_id")
        private String paperId;
        @SerializedName("item_name")
        private String itemName;
        /**
         * Typed Object, so Gson keeps whatever JSON value arrives: a number becomes a Double (3
         * becomes 3.0) and a string stays a String, so callers must check the type before use.
         */
        @SerializedName("level")
        private Object level;

        public String getId() {
            return id;
        }

        /**
         * Returns the raw Object, where GrammarsDTO.getLevel() gives an int.
         */
        public Object getLevel() {
            return level;
        }

        public String getPaperId() {
            return paperId;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Accepts any value; Java serialization of the bean then needs that value to be
         * Serializable itself, or writing fails with NotSerializableException.
         */
        public void setLevel(Object level) {
            this.level = level;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }
    }
}
