package com.brivetro.highstudent.entity;

/**
 * Answer of the composition-practice check; callers only need the call to succeed.
 */
public class PracticeTestsCompositionBean {
}
