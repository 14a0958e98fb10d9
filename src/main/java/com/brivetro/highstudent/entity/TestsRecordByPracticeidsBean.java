/*
 * Serializable holder for ts_test_record, _ip and _server data, with each record kept as a raw
 * key-value map rather than a typed object.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TestsRecordByPracticeidsBean implements Serializable{

    /**
     * Field names match those keys directly, so a field-name-based mapper can bind them without
     * annotations.
     */
    private List<Map<String, Object>> ts_test_record;
    private String _ip;
    private String _server;


    public List<Map<String, Object>> getTs_test_record() {
        return ts_test_record;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setTs_test_record(List<Map<String, Object>> ts_test_record) {
        this.ts_test_record = ts_test_record;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }
}
