/*
 * Continues opening a practice record after its paper resources have finished loading. For exam
 * type "2700" it first requests the student's composition status and lets
 * CompositionStatusObserver open the result page; for any other type it opens the result page at
 * once with no status bean. A loading failure is shown as a toast.
 */
package com.brivetro.highstudent.adapter;

import android.widget.Toast;

import com.brivetro.highstudent.request.params.ExerciseRequestParams;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.utils.CallbackHolder;

import java.util.ArrayList;

class RecordCheckCallback implements CallbackHolder.DownloadCallback {
    final PracticeRecordAdapter adapter;
    final ArrayList studentIds;
    final String practiceRecordId;
    final String answer;
    RecordCheckCallback(PracticeRecordAdapter adapter,
            ArrayList studentIds,
            String practiceRecordId,
            String answer) {
        super();
        this.adapter = adapter;
        this.studentIds = studentIds;
        this.practiceRecordId = practiceRecordId;
        this.answer = answer;
    }
    
    
    @Override
    public void onSuccess() {
        // The "2700" check is on the adapter's exam type, fixed when the adapter is built, so
        // every record in one list takes the same branch.
        if ("2700".equals(adapter.examType)) {
            adapter.showLoadingDialog();
            ExerciseRequestParams params = new ExerciseRequestParams();
            // Concatenating with "" makes a null studentId the string "null" rather than passing
            // null into the parameters.
            RetrofitHandler.init().getCompositionStatus(params.buildPracticeRecordParams(adapter.studentId + ""))
                    .compose(RxTransformerHelper.observableIO2Main(adapter.context))
                    .subscribe(new CompositionStatusObserver(this));
        } else {
            // Passes null for the status bean and the adapter's current practiceTests as the
            // paper.
            adapter.openResultPage(adapter.resultType,
                    studentIds,
                    practiceRecordId,
                    answer,
                    null,
                    adapter.practiceTests);
        }
    }

    @Override
    public void onFail(String errorMsg) {
        Toast.makeText(adapter.context, errorMsg, Toast.LENGTH_SHORT).show();
    }
    
}
