/*
 * Holds one course record as a flat set of fields, each read and written through a plain getter
 * and setter with no checks or conversion. No field is linked to another, so setting status, for
 * example, never changes is_chosen or is_mark. Besides the record fields it carries one boolean
 * selection flag, and toString prints every field on one line.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can go through Java object serialization; every field is
 * a String or a primitive, so each one serializes without extra handling.
 */
public class CourseContentsBean implements Serializable {

    /**
     * id, group_id, status, charge_type and is_mark are ints that default to 0, while video_id,
     * teacher_id, is_chosen and course_order are Strings that default to null, so a freshly built
     * record mixes zeros and nulls.
     */
    private int id;
    private String video_id;
    private int group_id;
    private String title;
    private String summary;
    private String description;
    private String course_type;
    private String teacher_id;
    private int status;
    private String is_chosen;
    private String tags;
    private int charge_type;
    /**
     * Stored as a double exactly as set; the bean does no rounding or currency handling, so any
     * formatting for display is left to the caller.
     */
    private double price;
    private String course_order;
    private String create_time;
    private int is_mark;
    private String teacher_name;
    private String image_url;
    private String banner_url;

    /**
     * The only field outside the snake_case naming; its accessors isSelect() and
     * setSelect(boolean) follow the JavaBeans boolean pattern, so bean tools see a property named
     * select, not isSelect.
     */
    private boolean isSelect;

    public String getBanner_url() {
        return banner_url;
    }

    public int getCharge_type() {
        return charge_type;
    }

    public String getCourse_order() {
        return course_order;
    }

    public String getCourse_type() {
        return course_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDescription() {
        return description;
    }

    public int getGroup_id() {
        return group_id;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getIs_chosen() {
        return is_chosen;
    }

    public int getIs_mark() {
        return is_mark;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getTags() {
        return tags;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_id() {
        return video_id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public void setCharge_type(int charge_type) {
        this.charge_type = charge_type;
    }

    public void setCourse_order(String course_order) {
        this.course_order = course_order;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIs_chosen(String is_chosen) {
        this.is_chosen = is_chosen;
    }

    public void setIs_mark(int is_mark) {
        this.is_mark = is_mark;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    /**
     * Builds one line with every field. status and charge_type are ints but are wrapped in single
     * quotes like the String fields, so status 2 prints as status='2' while id 2 prints as id=2. A
     * null String prints as 'null'.
     */
    @Override
    public String toString() {
        return "CourseContentsBean{" +
                "id=" + id +
                ", video_id='" + video_id + '\'' +
                ", group_id=" + group_id +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", description='" + description + '\'' +
                ", course_type='" + course_type + '\'' +
                ", teacher_id='" + teacher_id + '\'' +
                ", status='" + status + '\'' +
                ", is_chosen='" + is_chosen + '\'' +
                ", tags='" + tags + '\'' +
                ", charge_type='" + charge_type + '\'' +
                ", price=" + price +
                ", course_order='" + course_order + '\'' +
                ", create_time='" + create_time + '\'' +
                ", is_mark=" + is_mark +
                ", teacher_name='" + teacher_name + '\'' +
                ", image_url='" + image_url + '\'' +
                ", banner_url='" + banner_url + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
