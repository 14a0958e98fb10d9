package com.brivetro.highstudent.entity;

/**
 * EventBus event: the user picked a grade and unit.
 */
public class SelectGradeAndUnitEvent {
    public Integer gradeId;
    public String unitId;
}
