/*
 * Static helpers for screen size, density and dp/sp conversion. Width and density are cached in
 * static fields after the first read. sp conversion, full screen size and content height are read
 * fresh on each call.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.brivetro.highstudent.utils.keyboard.DensityUtils;

/**
 * 屏幕信息工具类
 * 封装屏幕尺寸、密度等相关计算
 */
public class ScreenUtils {
    
    /**
     * Zero means not read yet. The first Context passed fills the cache, and later calls return
     * that value even if the display changes.
     */
    private static float density = 0;
    private static int screenWidth = 0;
    
    /**
     * 获取屏幕宽度（带缓存）
     */
    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
        }
        return screenWidth;
    }
    
    /**
     * 获取屏幕密度（带缓存）
     */
    public static float getDensity(Context context) {
        if (density <= 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }
    
    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 1.5 gives 22.5
        // + 0.5 = 23.
        return (int) (dp * getDensity(context) + 0.5f);
    }
    
    /**
     * sp转px
     */
    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font scale and is read again on every call.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
    
    /**
     * 获取屏幕尺寸
     */
    public static int[] getScreenSize(Activity mActivity) {
        // 获取显示指标
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 屏幕宽度（像素）
        int width = dm.widthPixels;
        // 屏幕高度（像素）
        int height = dm.heightPixels;
        return new int[]{width, height};
    }
    
    /**
     * 获取内容高度
     */
    public static int getContentHeight(final Activity activity) {
        return DensityUtils.getFullHeight(activity)
                - DensityUtils.getInsetHeight(activity);
    }
}
