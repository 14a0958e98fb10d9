/*
 * Carries one homework item as a flat set of mutable fields: strings for identifiers, times and
 * free text, ints for counts and times, and booleans for flags. Nothing is validated or derived.
 * Every setter stores its argument as given and every getter returns the stored value, so String
 * fields stay null and numeric and boolean fields stay 0 and false until set. toString lists every
 * field in a single line of text.
 */
package com.brivetro.highstudent.entity;

public class Homework {

    /**
     * No constructor is declared, so only the implicit no-argument one exists and every field
     * starts at its Java default.
     */
    private String id;

    private String sender_type;

    private String sender_id;

    private String work_type;

    private String practice_type;

    private String version_id;

    private String grade_id;

    private String title;

    private String status;

    private int practice_time;

    private String end_time;

    private String start_time;

    private int score;

    private String unit_ids;

    private String struct_id;

    private String struct_type;

    private String receiver_num;

    private int kind;

    private String temp1;

    private String temp2;

    private String temp3;

    private String config;

    /**
     * The accessors for this field are isVip and setVip, so under JavaBeans naming the property is
     * called vip while the field is called isVip. The same split applies to isSubmit and
     * isComment, whose property names are submit and comment.
     */
    private boolean isVip;


    /**
     * The int fields from here on have no range check; negative values are stored as given.
     */
    private int total;

    private int time;

    private boolean isSubmit;

    private boolean isComment;

    private boolean haveRecord;

    private boolean hasPoint;

    public String getConfig() {
        return config;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public String getId() {
        return id;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Widens the int field to long on return. The matching setter takes int, so a caller can read
     * back any stored value but can only write values within int range.
     */
    public long getPractice_time() {
        return practice_time;
    }

    public String getPractice_type() {
        return practice_type;
    }

    public String getReceiver_num() {
        return receiver_num;
    }

    public int getScore() {
        return score;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getSender_type() {
        return sender_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public String getStruct_id() {
        return struct_id;
    }

    public String getStruct_type() {
        return struct_type;
    }

    public String getTemp1() {
        return temp1;
    }

    public String getTemp2() {
        return temp2;
    }

    public String getTemp3() {
        return temp3;
    }

    /**
     * Same int-to-long widening as getPractice_time: setTime takes int while getTime returns long.
     */
    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public String getUnit_ids() {
        return unit_ids;
    }

    public String getVersion_id() {
        return version_id;
    }

    public String getWork_type() {
        return work_type;
    }

    public boolean isComment() {
        return isComment;
    }

    public boolean isHasPoint() {
        return hasPoint;
    }

    public boolean isHaveRecord() {
        return haveRecord;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * Writes the isComment field without this., which works because the parameter name comment
     * does not shadow the field name isComment.
     */
    public void setComment(boolean comment) {
        isComment = comment;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public void setHasPoint(boolean hasPoint) {
        this.hasPoint = hasPoint;
    }

    public void setHaveRecord(boolean haveRecord) {
        this.haveRecord = haveRecord;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Takes int to match the field, so a long obtained from getPractice_time has to be narrowed
     * explicitly before it can be passed back here.
     */
    public void setPractice_time(int practice_time) {
        this.practice_time = practice_time;
    }

    public void setPractice_type(String practice_type) {
        this.practice_type = practice_type;
    }

    public void setReceiver_num(String receiver_num) {
        this.receiver_num = receiver_num;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_type(String sender_type) {
        this.sender_type = sender_type;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStruct_id(String struct_id) {
        this.struct_id = struct_id;
    }

    public void setStruct_type(String struct_type) {
        this.struct_type = struct_type;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }

    public void setTemp2(String temp2) {
        this.temp2 = temp2;
    }

    public void setTemp3(String temp3) {
        this.temp3 = temp3;
    }

    /**
     * Like setPractice_time, this accepts only int, so a value read from getTime needs a cast to
     * round-trip.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUnit_ids(String unit_ids) {
        this.unit_ids = unit_ids;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void setWork_type(String work_type) {
        this.work_type = work_type;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numeric or boolean fields are not. An
        // unset title therefore prints as title='null', while an unset score prints as score=0.
        return "Homework{" +
                "id='" + id + '\'' +
                ", sender_type='" + sender_type + '\'' +
                ", sender_id='" + sender_id + '\'' +
                ", work_type='" + work_type + '\'' +
                ", practice_type='" + practice_type + '\'' +
                ", version_id='" + version_id + '\'' +
                ", grade_id='" + grade_id + '\'' +
                ", title='" + title + '\'' +
                ", status='" + status + '\'' +
                ", practice_time=" + practice_time +
                ", end_time='" + end_time + '\'' +
                ", start_time='" + start_time + '\'' +
                ", score=" + score +
                ", unit_ids='" + unit_ids + '\'' +
                ", struct_id='" + struct_id + '\'' +
                ", struct_type='" + struct_type + '\'' +
                ", receiver_num='" + receiver_num + '\'' +
                ", kind=" + kind +
                ", temp1='" + temp1 + '\'' +
                ", temp2='" + temp2 + '\'' +
                ", temp3='" + temp3 + '\'' +
                ", config='" + config + '\'' +
                ", isVip=" + isVip +
                ", total=" + total +
                ", time=" + time +
                ", isSubmit=" + isSubmit +
                ", isComment=" + isComment +
                ", haveRecord=" + haveRecord +
                ", hasPoint=" + hasPoint +
                '}';
    }
}
