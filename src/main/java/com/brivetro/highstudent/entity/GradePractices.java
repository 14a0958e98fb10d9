package com.brivetro.highstudent.entity;

/**
 * Grade averages per question type; the same keys as UserPractices.
 */
public class GradePractices extends UserPractices {
}
