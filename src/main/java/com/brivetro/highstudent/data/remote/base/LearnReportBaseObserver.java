package com.brivetro.highstudent.data.remote.base;

/**
 * The learning-report requests' observer: the same envelope handling as BaseObserver.
 */
public abstract class LearnReportBaseObserver<T> extends BaseObserver<T> {
}
