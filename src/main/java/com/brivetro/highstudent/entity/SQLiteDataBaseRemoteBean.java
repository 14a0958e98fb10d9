/*
 * Describes database releases as nested lists: each DataBean has a releaseId and a list of
 * records. Each RecordBean names a tableName, a mainKey and a dbType, and carries its rows as maps
 * keyed by String.
 */
package com.brivetro.highstudent.entity;

import java.util.List;
import java.util.Map;

/**
 * Database releases to apply to the local SQLite files.
 */
public class SQLiteDataBaseRemoteBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String releaseId;
        private List<RecordBean> record;

        public String getReleaseId() {
            return releaseId;
        }

        public List<RecordBean> getRecord() {
            return record;
        }

        public static class RecordBean {
            private String mainKey;
            private String tableName;
            private String dbType;
            /**
             * Map values are typed Object, so their runtime types depend on whatever filled the
             * map; each value must be checked or converted before it is used as a specific Java
             * type.
             */
            private List<Map<String,Object>> data;

            public String getMainKey() {
                return mainKey;
            }

            public String getTableName() {
                return tableName;
            }

            public String getDbType() {
                return dbType;
            }

            public List<Map<String,Object>> getData() {
                return data;
            }
        }
    }
}
