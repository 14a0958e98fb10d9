package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * One page of the user's classroom records.
 */
public class ClassroomRecordBean {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * One classroom record: its title, start and end time and the state text shown.
     */
    public static class RecordsBean {

        private String id;
        private String title;
        private String createTime;
        private String endTime;
        private String timeStr;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getTimeStr() {
            return timeStr;
        }
    }
}
