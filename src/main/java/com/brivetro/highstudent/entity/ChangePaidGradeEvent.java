package com.brivetro.highstudent.entity;

/**
 * Posted through EventBus when the paid grade has changed, so that the synchronized questions
 * reload.
 */
public class ChangePaidGradeEvent {
}
