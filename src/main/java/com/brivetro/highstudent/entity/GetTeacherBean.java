package com.brivetro.highstudent.entity;

/**
 * Answer of the teacher list request; nothing in it is read.
 */
public class GetTeacherBean {
}
