/*
 * Serializable form of one live-class list entry with the same fields and JSON key mappings as
 * LiveClassBean, plus an is_apply value kept as a string. Equality and hashing look only at id, so
 * two entries with the same id count as one in sets, maps and list lookups even when their other
 * fields differ. The rest is accessors and a toString that prints every field, with isApply last.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * With no serialVersionUID declared, Java serialization derives one from the class shape, so
 * adding or removing fields changes it and copies serialized under the old shape fail to load.
 */
public class LiveListBean implements Serializable{
    private String id;
    private String title;
    private String summary;
    @SerializedName("total_number")
    private String totalNumber;
    @SerializedName("already_number")
    private String alreadyNumber;
    @SerializedName("start_notice")
    private String startNotice;
    /**
     * is_apply arrives as a string, so any test of it is a text comparison rather than a boolean
     * check.
     */
    @SerializedName("is_apply")
    private String isApply;
    @SerializedName("room_number")
    private String roomNumber;
    @SerializedName("room_code")
    private String roomCode;
    private String courseware;
    @SerializedName("courseware_type")
    private String coursewareType;
    @SerializedName("file_name")
    private String fileName;
    private String status;
    @SerializedName("create_time")
    private Date createTime;
    /**
     * The four Date fields depend on the Gson date settings in use, as in LiveClassBean.
     */
    @SerializedName("start_time")
    private Date startTime;
    @SerializedName("end_time")
    private Date endTime;
    @SerializedName("finish_time")
    private Date finishTime;
    @SerializedName("record_url")
    private String recordUrl;
    @SerializedName("status_result")
    private String statusResult;
    @SerializedName("status_str")
    private String statusStr;
    private int type;
    @SerializedName("code_url")
    private String codeUrl;
    @SerializedName("detail_url")
    private String detailUrl;
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Two entries are equal exactly when Objects.equals finds their ids equal, which also holds
     * when both ids are null. Example: two beans with id "7" but different titles are equal, so
     * list.contains or indexOf finds one when given the other.
     */
    @Override
    public boolean equals(  Object o) {
        if (this == o) return true;
        // Comparing exact classes rather than using instanceof keeps equals symmetric: an instance
        // of any subclass is never equal to a plain LiveListBean.
        if (o == null || LiveListBean.class != o.getClass()) return false;
        LiveListBean that = (LiveListBean) o;
        return Objects.equals(id, that.id);
    }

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

    public String getIsApply() {
        return isApply;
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
     * Hashes only id to match equals; if more fields were hashed, equal beans could land in
     * different buckets and a HashSet would keep both.
     */
    @Override
    public int hashCode() {

        // Objects.hash wraps id in a one-element array, so a null id hashes to 31 instead of
        // throwing.
        return Objects.hash(id);
    }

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

    /**
     * Changing id changes both equality and hash code, so set it before the bean goes into a
     * HashSet or becomes a HashMap key, or the bean is no longer found there.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String image_url) {
        this.imageUrl = image_url;
    }

    /**
     * The parameter keeps the JSON key's name; the value goes into isApply unchanged.
     */
    public void setIsApply(String is_apply) {
        this.isApply = is_apply;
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
     * isApply is printed after all the fields that LiveClassBean also prints, and null strings
     * show as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "LiveListBean{" +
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
                ", isApply='" + isApply + '\'' +
                '}';
    }
}
