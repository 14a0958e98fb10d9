package com.brivetro.highstudent.entity;

/**
 * Answer of a request to leave a class; the same ts_class_apply rows as a join answer, so
 * LeaveClassBean.TsClassApplyBean is JoinClassBean.TsClassApplyBean.
 */
public class LeaveClassBean extends JoinClassBean {
}
