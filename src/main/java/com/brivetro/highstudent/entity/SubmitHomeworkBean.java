/*
 * Wraps the stored practice record, whose id and submit time arrive as Strings.
 */
package com.brivetro.highstudent.entity;

/**
 * Answer of submitting a homework: the stored practice record.
 */
public class SubmitHomeworkBean {
    /**
     * Snake case names are kept here, so they match underscore keys when the object is filled by
     * name. This field is null when absent.
     */
    private TsPracticeRecord ts_practice_record;

    public TsPracticeRecord getTs_practice_record() {
        return ts_practice_record;
    }

    public static class TsPracticeRecord {
        private String submit_time;
        private String id;

        public String getSubmit_time() {
            return submit_time;
        }

        public String getId() {
            return id;
        }
    }
}
