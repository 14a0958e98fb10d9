package com.brivetro.highstudent.entity;

/**
 * Notice message shown with the student menu.
 */
public class PresenterStudentMenUBean {
    private String noticeMsg;

    public String getNoticeMsg() {
        return noticeMsg;
    }
}
