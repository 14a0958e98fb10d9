/*
 * Keeps a process-wide stack of Activity instances in a static field, reached through a lazily
 * created singleton. Callers push an activity when it starts and pop it when it goes away. The
 * finish methods and getTopActivity then read that shared stack, treating the most recently pushed
 * entry as the top.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理类
 */
public class ActivityStackManager {
    private static ActivityStackManager instance;

    /**
     * 用来管理activity的堆栈结构
     */
    private static Stack<Activity> activities;

    /**
     * 对外获取该对象的入口
     */
    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }
    /**
     * 通过静态的方法来获得一个特定的该类的对象
     */
    private ActivityStackManager() {
    }

    //获取堆栈的大小
    public static int getStackSize() {
        // Gives 0 before any activity has been pushed.
        return null == activities ? 0 : activities.size();
    }
    /**
     * 用于添加当前的activity到堆栈数据结构中
     */
    public void pushActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        activities.add(activity);
    }
    /**
     * 从堆栈中移除指定的activity
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            // Removes the first equal entry only; finishing an activity elsewhere does not take it
            // off this stack.
            activities.remove(activity);
        }
    }

    /**
     * 结束除栈顶activity之外的所有activity
     */
    public void finishAllExceptTop() {
        if (activities != null && activities.size() > 0) {
            // For [A, B, C] the loop finishes A and B and returns when i reaches 2, leaving C, the
            // last one pushed. finish() leaves entries on the stack.
            for (int i = 0; i < activities.size(); ++i) {
                if (i + 1 == activities.size()) {
                    return;
                }
                if (activities.get(i) != null) {
                    activities.get(i).finish();
                }
            }
        } else {
            return;
        }
    }

    /**
     * 结束所有的 Activity
     */
    public void finishAll() {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
        // Cleared only after the loop, since removing inside it would shift the indices being
        // walked.
        activities.clear();

    }

    /**
     * 获取栈顶的activity
     */
    public Activity getTopActivity() {
        Activity activity = null;
        try {
            // lastElement is the most recently pushed activity.
            activity = activities.lastElement();
        } catch (Exception e) {
            // 堆栈为空或未初始化时返回null
        }
        return activity;
    }

}
