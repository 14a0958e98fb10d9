/*
 * Called when the test resources for one attempt have finished downloading, and then opens the
 * result screen for that attempt using the detail activity's package-private fields. The position
 * indexes the activity's userHomeworkDetails, and the bean is passed on unchanged. For practice
 * type "8" it first fetches the composition status through HomeworkStatusCallback. Every other
 * type launches at once. A failed download shows its message as a toast.
 */
package com.brivetro.highstudent.activity;

import android.widget.Toast;

import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;

class HomeworkLaunchCallback implements DownloadCallback {
    final HomeworkPracticeDetailActivity homeworkActivity;
    final int position;
    final PracticeTestsBean bean;

    HomeworkLaunchCallback(HomeworkPracticeDetailActivity homeworkPracticeDetailActivity, int i, PracticeTestsBean bean) {
        this.homeworkActivity = homeworkPracticeDetailActivity;
        this.position = i;
        this.bean = bean;
    }

    @Override
    public void onSuccess() {
        // Nothing launches while StudyTimerManager reports a dialog showing. In that case the
        // finished download is dropped and not retried.
        if (!StudyTimerManager.dialogShowing) {
            final boolean isEvaluation = "4".equals(homeworkActivity.status);
            boolean isSubmit = "1".equals(homeworkActivity.submitStatus);
            if ("8".equals(homeworkActivity.practiceType)) {
                homeworkActivity.compositionHelper.getCompositionStatus(homeworkActivity.userHomeworkDetails.get(position).getPrid(), new HomeworkStatusCallback(this, isEvaluation, isSubmit));
            } else {

                // Only type "50" turns reading mode on. The flag is written to the activity and
                // then read back from it for the launch below.
                if ("50".equals(homeworkActivity.practiceType)) {
                    homeworkActivity.isReadingMode = true;
                } else {
                    homeworkActivity.isReadingMode = false;
                }

                // Both the homework score string and this attempt's score must parse as floats, or
                // the launch throws before the screen starts.
                ResultActivity.startActivityForHwForRecord(homeworkActivity, homeworkActivity.workId
                        , homeworkActivity.isReadingMode, homeworkActivity.isVipHomework, homeworkActivity.isCloudHomework, "" + homeworkActivity.userHomeworkDetails.get(position).getPrid()
                        , "", null, homeworkActivity.homeworkModel, homeworkActivity.canPracticeTimes, homeworkActivity.isScoreDisplay, homeworkActivity.limitMinutes, bean, isEvaluation, isSubmit, homeworkActivity.homeworkTitle, homeworkActivity.unitIds
                        , Float.parseFloat(homeworkActivity.score), homeworkActivity.config, Float.parseFloat(homeworkActivity.userHomeworkDetails.get(position).getScore())
                        , homeworkActivity.userHomeworkDetails.get(position).getDuration_time(), homeworkActivity.selfCorrectEnabled, homeworkActivity.compositionComplete);
            }
        }
    }

    @Override
    public void onFail(String message) {
        Toast.makeText(homeworkActivity, message, Toast.LENGTH_SHORT).show();
    }
}
