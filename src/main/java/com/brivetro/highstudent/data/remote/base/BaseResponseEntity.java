package com.brivetro.highstudent.data.remote.base;

/**
 * The envelope of every backend answer that ObservableAPI maps with the Gson converter:
 * {"status":"1","info":"..."}. On status "1" info is the payload, AES-encrypted with
 * MyApplication.appName (AesCipherUtils: hex of IV + ciphertext); on any other status info is
 * the message to show. JsonParseHelper opens it.
 */
public class BaseResponseEntity {
    private String status;
    private String info;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
