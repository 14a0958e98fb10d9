package com.brivetro.highstudent.data.remote.base;

import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.AesCipherUtils;

/**
 * Opens a BaseResponseEntity. parseJson gives the decrypted payload text on status "1" and null
 * otherwise; after a null, getErrorMessage tells why. T names the bean the caller maps the text
 * to; the helper itself only hands back text.
 */
public class JsonParseHelper<T> {
    private String errorMessage;

    /**
     * @return the payload, decrypted and trimmed ("" when info is empty), or null for a missing
     * entity (ERROR_0x0106), a status other than "1" (its info, or ERROR_0x0103 when that is
     * empty) or a payload that cannot be decrypted (ERROR_0x0107)
     */
    public String parseJson(BaseResponseEntity entity) {
        errorMessage = null;
        if (entity == null) {
            errorMessage = ObservableManager.ERROR_0x0106;
            return null;
        }
        String info = entity.getInfo();
        if (!"1".equals(entity.getStatus())) {
            errorMessage = TextUtils.isEmpty(info) ? ObservableManager.ERROR_0x0103 : info;
            return null;
        }
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        try {
            // trim also drops the zero bytes that pad the plaintext to a whole block
            return AesCipherUtils.decrypt(MyApplication.appName, info).trim();
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = ObservableManager.ERROR_0x0107;
            return null;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
