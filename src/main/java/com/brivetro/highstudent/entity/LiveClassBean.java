/*
 * Holds one live class as Gson maps it from JSON: text fields, two counts, room details,
 * courseware, status, four timestamps and several URLs. Snake_case JSON keys are tied to camelCase
 * fields with @SerializedName, while id, title, summary, courseware, status and type match their
 * keys by field name. totalNumber and alreadyNumber stay strings, so callers parse them before any
 * arithmetic. Besides accessors, the class has only a toString that prints every field.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Has no equals or hashCode of its own, so two instances compare by identity, unlike LiveListBean,
 * which repeats these fields plus isApply and compares by id.
 */
public class LiveClassBean {

    private String id;
    private String title;
    private String summary;
    /**
     * Gson reads the total_number key into this field; without the annotation it would look for a
     * key named totalNumber and leave the field null.
     */
    @SerializedName("total_number")
    private String totalNumber;
    @SerializedName("already_number")
    private String alreadyNumber;
    @SerializedName("start_notice")
    private String startNotice;
    @SerializedName("room_number")
    private String roomNumber;
    @SerializedName("room_code")
    private String roomCode;
    /**
     * No annotation here, so Gson expects the JSON key to be exactly courseware.
     */
    private String courseware;
    @SerializedName("courseware_type")
    private String coursewareType;
    @SerializedName("file_name")
    private String fileName;
    private String status;
    /**
     * Gson turns the create_time value into a Date using the date handling of the Gson instance in
     * use, so the server's time format and that setting must agree.
     */
    @SerializedName("create_time")
    private Date createTime;
    @SerializedName("start_time")
    private Date startTime;
    @SerializedName("end_time")
    private Date endTime;
    @SerializedName("finish_time")
    private Date finishTime;
    @SerializedName("record_url")
    private String recordUrl;
    /**
     * status, status_result and status_str arrive as three separate strings; this class keeps each
     * as given and derives none from another.
     */
    @SerializedName("status_result")
    private String statusResult;
    @SerializedName("status_str")
    private String statusStr;
    /**
     * type is the only primitive field, so a missing key leaves it at 0 rather than null, and that
     * 0 looks the same as an explicit zero.
     */
    private int type;
    @SerializedName("code_url")
    private String codeUrl;
    @SerializedName("detail_url")
    private String detailUrl;
    @SerializedName("image_url")
    private String imageUrl;

    public String getAlreadyNumber() {
        return alreadyNumber;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getCourseware() {
        return courseware;
    }

    public String getCoursewareType() {
        return coursewareType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getFileName() {
        return fileName;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getStartNotice() {
        return startNotice;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusResult() {
        return statusResult;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public int getType() {
        return type;
    }

    /**
     * Setter parameters keep the snake_case JSON key names but write to the camelCase fields.
     */
    public void setAlreadyNumber(String already_number) {
        this.alreadyNumber = already_number;
    }

    public void setCodeUrl(String code_url) {
        this.codeUrl = code_url;
    }

    public void setCourseware(String courseware) {
        this.courseware = courseware;
    }

    public void setCoursewareType(String coursewareType) {
        this.coursewareType = coursewareType;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDetailUrl(String detail_url) {
        this.detailUrl = detail_url;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setFileName(String file_name) {
        this.fileName = file_name;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String image_url) {
        this.imageUrl = image_url;
    }

    public void setRecordUrl(String record_url) {
        this.recordUrl = record_url;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setStartNotice(String start_notice) {
        this.startNotice = start_notice;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusResult(String statusResult) {
        this.statusResult = statusResult;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalNumber(String total_number) {
        this.totalNumber = total_number;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Dates print through Date.toString in the default time zone, and a null string prints as
     * 'null' inside quotes, the same as the text "null".
     */
    @Override
    public String toString() {
        return "LiveClassBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", totalNumber='" + totalNumber + '\'' +
                ", alreadyNumber='" + alreadyNumber + '\'' +
                ", startNotice='" + startNotice + '\'' +
                ", roomNumber='" + roomNumber + '\'' +
                ", roomCode='" + roomCode + '\'' +
                ", courseware='" + courseware + '\'' +
                ", coursewareType='" + coursewareType + '\'' +
                ", fileName='" + fileName + '\'' +
                ", status='" + status + '\'' +
                ", createTime=" + createTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", finishTime=" + finishTime +
                ", recordUrl='" + recordUrl + '\'' +
                ", statusResult='" + statusResult + '\'' +
                ", statusStr='" + statusStr + '\'' +
                ", type=" + type +
                ", codeUrl='" + codeUrl + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
