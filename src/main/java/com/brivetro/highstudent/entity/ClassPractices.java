package com.brivetro.highstudent.entity;

/**
 * Class averages per question type; the same keys as UserPractices.
 */
public class ClassPractices extends UserPractices {
}
