/*
 * Holds a page of DoubleCourseBean entries together with paging counters. The outer object carries
 * total, pageNumber, pageSize, pages, size, count and page_str, and items holds the entries. Each
 * entry describes one scheduled lesson with its times, teacher, class, room, recording link and a
 * list of CourseMaterialBean. Every value is stored as set, and nothing computes one counter from
 * another, so a caller filling the object has to keep them consistent itself.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class DoubleTeacherCourse {

    /**
     * The six int counters default to 0 and are independent of each other. With total 45 and
     * pageSize 10, getPages() still returns 0 until setPages(5) is called, because no method
     * divides one by the other.
     */
    private int total;
    private int pageNumber;
    private int pageSize;
    private int pages;
    private int size;
    private int count;
    /**
     * A String kept next to the numeric counters; nothing here relates it to pageNumber or pages.
     */
    private String page_str;
    private List<DoubleCourseBean> items;

    public int getCount() {
        return count;
    }

    public List<DoubleCourseBean> getItems() {
        return items;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPage_str() {
        return page_str;
    }

    public int getPages() {
        return pages;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<DoubleCourseBean> items) {
        this.items = items;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPage_str(String page_str) {
        this.page_str = page_str;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Prints items through the List's toString, which calls DoubleCourseBean.toString for each
     * entry, which in turn prints materialList through CourseMaterialBean.toString, so one call
     * renders all three levels. If items is null it prints items=null. Fields appear in a
     * different order than they are declared, with items second.
     */
    @Override
    public String toString() {
        return "DoubleTeacherCourse{" +
                "total=" + total +
                ", items=" + items +
                ", pageNumber=" + pageNumber +
                ", pageSize=" + pageSize +
                ", pages=" + pages +
                ", size=" + size +
                ", count=" + count +
                ", page_str='" + page_str + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so each entry is bound to an enclosing DoubleTeacherCourse and its
     * constructor implicitly takes that instance; plain code has to write outer.new
     * DoubleCourseBean().
     */
    public class DoubleCourseBean {

        private String scheduleId;
        private String lsonId;
        private String lsonSlot;
        private String lsonTitle;
        /**
         * beginTime and endTime sit next to beginTimeStr and endTimeStr, all as Strings. No code
         * here converts between the plain and the Str forms, so setting one pair leaves the other
         * unchanged.
         */
        private String beginTime;
        private String endTime;
        private String teacherNick;
        private String teacherAvatar;
        private String status;
        private String classId;
        private String roomNumber;
        private String recordUrl;
        /**
         * Stored as a String like every other field in this class, including the ids and status,
         * so no numeric check happens when it is set.
         */
        private String need_class;
        private String className;
        private String beginTimeStr;
        private String endTimeStr;
        /**
         * The list is stored and returned by reference, so changes a caller makes to the returned
         * list show up in this entry.
         */
        private List<CourseMaterialBean> materialList;

        public String getBeginTime() {
            return beginTime;
        }

        public String getBeginTimeStr() {
            return beginTimeStr;
        }

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public String getLsonId() {
            return lsonId;
        }

        public String getLsonSlot() {
            return lsonSlot;
        }

        public String getLsonTitle() {
            return lsonTitle;
        }

        public List<CourseMaterialBean> getMaterialList() {
            return materialList;
        }

        public String getNeed_class() {
            return need_class;
        }

        public String getRecordUrl() {
            return recordUrl;
        }

        public String getRoomNumber() {
            return roomNumber;
        }

        public String getScheduleId() {
            return scheduleId;
        }

        public String getStatus() {
            return status;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public String getTeacherNick() {
            return teacherNick;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setBeginTimeStr(String beginTimeStr) {
            this.beginTimeStr = beginTimeStr;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }

        public void setLsonId(String lsonId) {
            this.lsonId = lsonId;
        }

        public void setLsonSlot(String lsonSlot) {
            this.lsonSlot = lsonSlot;
        }

        public void setLsonTitle(String lsonTitle) {
            this.lsonTitle = lsonTitle;
        }

        public void setMaterialList(List<CourseMaterialBean> materialList) {
            this.materialList = materialList;
        }

        public void setNeed_class(String need_class) {
            this.need_class = need_class;
        }

        public void setRecordUrl(String recordUrl) {
            this.recordUrl = recordUrl;
        }

        public void setRoomNumber(String roomNumber) {
            this.roomNumber = roomNumber;
        }

        public void setScheduleId(String scheduleId) {
            this.scheduleId = scheduleId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTeacherAvatar(String teacherAvatar) {
            this.teacherAvatar = teacherAvatar;
        }

        public void setTeacherNick(String teacherNick) {
            this.teacherNick = teacherNick;
        }

        /**
         * Prints every field in single quotes except materialList, which is expanded through each
         * element's toString; a null list prints as materialList=null.
         */
        @Override
        public String toString() {
            return "DoubleCourseBean{" +
                    "scheduleId='" + scheduleId + '\'' +
                    ", lsonId='" + lsonId + '\'' +
                    ", lsonSlot='" + lsonSlot + '\'' +
                    ", lsonTitle='" + lsonTitle + '\'' +
                    ", beginTime='" + beginTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", teacherNick='" + teacherNick + '\'' +
                    ", teacherAvatar='" + teacherAvatar + '\'' +
                    ", status='" + status + '\'' +
                    ", classId='" + classId + '\'' +
                    ", roomNumber='" + roomNumber + '\'' +
                    ", recordUrl='" + recordUrl + '\'' +
                    ", materialList=" + materialList +
                    ", need_class='" + need_class + '\'' +
                    ", className='" + className + '\'' +
                    ", beginTimeStr='" + beginTimeStr + '\'' +
                    ", endTimeStr='" + endTimeStr + '\'' +
                    '}';
        }
    }
}
