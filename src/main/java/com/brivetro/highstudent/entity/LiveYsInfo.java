/*
 * Holds eight strings for a live session: _server, _ip, host, port, serial, nickname, userrole and
 * type. Each is stored and returned as given through its accessor, and toString prints all eight.
 */
package com.brivetro.highstudent.entity;

public class LiveYsInfo {
    private String _server;
    private String _ip;
    private String host;
    /**
     * port is kept as a string; any numeric check or conversion happens outside this class.
     */
    private String port;
    private String serial;
    private String nickname;
    private String userrole;
    private String type;

    public String getHost() {
        return host;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPort() {
        return port;
    }

    public String getSerial() {
        return serial;
    }

    public String getType() {
        return type;
    }

    public String getUserrole() {
        return userrole;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserrole(String userrole) {
        this.userrole = userrole;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    @Override
    public String toString() {
        return "LiveYsInfo{" +
                "_server='" + _server + '\'' +
                ", _ip='" + _ip + '\'' +
                ", host='" + host + '\'' +
                ", port='" + port + '\'' +
                ", serial='" + serial + '\'' +
                ", nickname='" + nickname + '\'' +
                ", userrole='" + userrole + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
