package com.brivetro.highstudent.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.highstudent.R;

/**
 * Opens a WeChat mini program (ads of type "3", partner benefits) through the WeChat OpenSDK, with
 * the app id from R.string.wx_app_id.
 */
public class WxMiniProgramLauncher {

    private static IWXAPI createApi(Context context) {
        return WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_id));
    }

    /**
     * Whether the WeChat client is installed.
     */
    public static boolean isWeChatInstalled(Context context) {
        return createApi(context).isWXAppInstalled();
    }

    /**
     * Same check as isWeChatInstalled.
     */
    public static boolean isInstalled(Context context) {
        return isWeChatInstalled(context);
    }

    /**
     * Asks WeChat to open the released mini program userName (its original id, "gh_...") at
     * path. An empty path opens its home page.
     */
    public static void openMiniProgram(Context context, String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        createApi(context).sendReq(req);
    }

    /**
     * Same as openMiniProgram.
     */
    public static void launchMiniProgram(Context context, String userName, String path) {
        openMiniProgram(context, userName, path);
    }
}
