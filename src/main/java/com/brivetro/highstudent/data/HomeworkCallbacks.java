/*
 * Declares what a homework practice host provides: a readiness check and a completion notice for a
 * page position, submission of a practice record, an upload of test answers that reports back
 * through UploadListener on success or failure, and edit and view checks on an auth bean.
 */
package com.brivetro.highstudent.data;

import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.TestInfo;

import java.util.List;

public interface HomeworkCallbacks {
    void notifyDone(DoneCallback callback,int pagePosition);
    boolean isReady();

    interface DoneCallback {
        void done();
    }

    interface UploadListener {
        void onSuccess(String recordId, String subTime, int isBadRecord);
        void onFail(String errorMessage);
    }

    void submitRecord(String practiceType, int complationType, String beginTime, String duration, String viewId, int versionId, float score, float objectScore, boolean isOffLine);
    void uploadTests(String timestamp, List<TestInfo> totalTestInfos, String homeWorkType, float totalLevel, int recordID, String tname, String tid, UploadListener listener);
    boolean canEdit(PracticeTestsBean.InfoBean.AuthBean authBean);
    boolean canView(PracticeTestsBean.InfoBean.AuthBean authBean);
}
