/*
 * Receives the composition status for the type "8" path of HomeworkLaunchCallback. When the status
 * arrives, it clears reading mode and opens the result screen for the attempt at the launch
 * callback's position, passing the status bean where the direct launch passes null. Every other
 * argument is read from the launch callback's activity when the status arrives, not when the
 * download began. Errors show as a toast.
 */
package com.brivetro.highstudent.activity;

import android.widget.Toast;

import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.utils.CompositionHelper;

class HomeworkStatusCallback implements CompositionHelper.CompositionStatusCallback {
    final HomeworkLaunchCallback launchCallback;
    final boolean isStatusFour;
    final boolean isSubmitted;

    HomeworkStatusCallback(HomeworkLaunchCallback homeworkLaunchCallback, boolean isStatusFour, boolean isSubmitted) {
        this.launchCallback = homeworkLaunchCallback;
        this.isStatusFour = isStatusFour;
        this.isSubmitted = isSubmitted;
    }

    @Override
    public void onStatusLoaded(CompositionStatusBean compositionStatusBean) {
        // Reading mode is written to the activity just before the call below reads it back, so
        // this path always launches with it false.
        launchCallback.homeworkActivity.isReadingMode=false;
        ResultActivity.startActivityForHwForRecord(launchCallback.homeworkActivity, launchCallback.homeworkActivity.workId
                , launchCallback.homeworkActivity.isReadingMode, launchCallback.homeworkActivity.isVipHomework, launchCallback.homeworkActivity.isCloudHomework, "" + launchCallback.homeworkActivity.userHomeworkDetails.get(launchCallback.position).getPrid()
                , "", compositionStatusBean, launchCallback.homeworkActivity.homeworkModel, launchCallback.homeworkActivity.canPracticeTimes, launchCallback.homeworkActivity.isScoreDisplay, launchCallback.homeworkActivity.limitMinutes, launchCallback.bean, isStatusFour, isSubmitted, launchCallback.homeworkActivity.homeworkTitle, launchCallback.homeworkActivity.unitIds, Float.parseFloat(launchCallback.homeworkActivity.score), launchCallback.homeworkActivity.config
                , Float.parseFloat(launchCallback.homeworkActivity.userHomeworkDetails.get(launchCallback.position).getScore())
                , launchCallback.homeworkActivity.userHomeworkDetails.get(launchCallback.position).getDuration_time(), launchCallback.homeworkActivity.selfCorrectEnabled, launchCallback.homeworkActivity.compositionComplete);
    }

    @Override
    public void onError(String message) {
        Toast.makeText(launchCallback.homeworkActivity,message, Toast.LENGTH_SHORT).show();
    }
}
