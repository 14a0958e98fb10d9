package com.brivetro.highstudent.entity;

/**
 * Average score of the grade for one question type of a paper; the same keys as ClassMainTypes.
 */
public class GradeMainTypes extends ClassMainTypes {
}
