package com.brivetro.highstudent.entity;

/**
 * Grade score of one question type of a paper; the same keys as UserTypeInfo.
 */
public class GradeTypeInfo extends UserTypeInfo {
}
