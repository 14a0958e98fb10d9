package com.brivetro.highstudent.entity;

/**
 * Class score of one question type of a paper; the same keys as UserTypeInfo.
 */
public class ClassTypeInfo extends UserTypeInfo {
}
