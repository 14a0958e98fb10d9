/*
 * Shows one apply button for a composition's fine correction and sends the apply request, picking
 * the call by the composition type from the fragment arguments. The arguments are copied into
 * fields when the view is created, and correctStatus sets the label: "0" shows the apply text and
 * "1" the in-progress text. A click with status "0" calls selfCheckAndSubmit for "self"
 * compositions and checkAndSubmit for the rest. When checkAndSubmit reports a cancel, practice
 * types "105" and "8" load the composition status and open a result screen. While the view exists
 * the fragment is an EventBus subscriber, and a successful CompositionCoursePayEvent sends the
 * apply request directly.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.CompositionReviewActivity;
import com.brivetro.highstudent.activity.ResultActivity;
import com.brivetro.highstudent.entity.CompositionCoursePayEvent;
import com.brivetro.highstudent.entity.CompositionSelfSubmitEvent;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.PracticeTestsCompositionBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.CompositionRepository2;
import com.brivetro.highstudent.utils.CompositionRepository3;
import com.brivetro.highstudent.utils.TestResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentExpertsReviewFree extends Fragment implements View.OnClickListener {
    private CompositionHelper apiHelper;
    private FragmentActivity mActivity;
    private CompositionRepository3 applyRepository;
    private CompositionRepository2 practiceRepository;
    private TextView tv_apply;
    /**
     * Status string from the arguments. Only "0" and "1" change the label, and only "0" lets a
     * click submit. The submit callbacks change the label text but never this field.
     */
    private String correctStatus = null;
    private String practiceRecordId = null;
    private String testRecordId = null;
    /**
     * Sent as a decimal string to the check-and-submit calls and as an int to submitComposition.
     * It is 0 when the argument is absent, because Bundle.getInt defaults to 0.
     */
    private int correctMode = 0;
    private boolean isSelfCorrect = false;
    /**
     * Compared with "105" and "8" only when checkAndSubmit reports a cancel. Any other value, null
     * included, does nothing on that path.
     */
    private String practiceType;
    private int hwModel;
    private boolean isVipHw = false;
    private boolean isCloudHw = false;
    private int canPracticeTimes;
    private boolean isScoreDisplay = false;
    private String workId;
    private String practiceRecordLocalId;
    private int limitMin;
    private String compositionType;
    private String testId;
    /**
     * Created lazily by createLoadingDialog and used only on the practice type "8" path.
     */
    private ProgressDialog progressDialog;

    /**
     * getArguments() must return a Bundle, or the first read throws. A missing string key leaves
     * its field null, a missing int gives 0 and a missing boolean gives false.
     */
    private void initArguments() {
        // These helpers take mActivity, which onAttach has already set by the time onCreateView
        // calls this.
        this.apiHelper = new CompositionHelper(this.mActivity);
        this.applyRepository = new CompositionRepository3(this.mActivity);
        this.practiceRepository = new CompositionRepository2(this.mActivity);
        Bundle arguments = getArguments();
        this.testRecordId = arguments.getString("test_record_id");
        this.correctStatus = arguments.getString("correct_status");
        this.practiceRecordId = arguments.getString("practice_record_id");
        this.correctMode = arguments.getInt("correct_mode");
        this.isSelfCorrect = arguments.getBoolean("isSelfCorrect");
        this.practiceType = arguments.getString("practice_type");
        this.hwModel = arguments.getInt("hwModel");
        this.isVipHw = arguments.getBoolean("isVipHw");
        this.isCloudHw = arguments.getBoolean("isCloudHw");
        this.limitMin = arguments.getInt("limitMin");
        this.canPracticeTimes = arguments.getInt("canPracticeTimes");
        this.isScoreDisplay = arguments.getBoolean("isScoreDisplay");
        this.workId = arguments.getString("workId");
        this.practiceRecordLocalId = arguments.getString("practiceRecordLocalId");
        this.compositionType = arguments.getString("composition_type");
        // testId is read for every composition type; it is null when the key is absent.
        this.testId = arguments.getString("test_id");
        // Writes to tv_apply, so bindViews must already have run.
        updateStatusText();
    }

    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden, so both status
        // callbacks can call it without checks.
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            return;
        }
        this.progressDialog.dismiss();
    }

    private void updateStatusText() {
        // Any status other than "0" or "1", including null, leaves the text from the layout in
        // place.
        if ("0".equals(this.correctStatus)) {
            this.tv_apply.setText("申请精细批改");
        } else if ("1".equals(this.correctStatus)) {
            this.tv_apply.setText("精细批改中...");
        }
    }

    private void showLoadingDialog() {
        // Needs createLoadingDialog to have run first. With no dialog it does nothing, and a
        // dialog that is already showing is not shown again.
        if (this.progressDialog == null || this.progressDialog.isShowing()) {
            return;
        }
        this.progressDialog.show();
    }

    private void bindViews(View view) {
        this.tv_apply = view.findViewById(R.id.tv_review_apply);
    }

    /**
     * Built once per fragment instance.
     */
    private void createLoadingDialog() {
        // The dialog cannot be cancelled by the user, so it stays up until a status callback
        // dismisses it.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.mActivity);
            this.progressDialog.setTitle("数据加载");
            this.progressDialog.setMessage("数据加载中......");
            this.progressDialog.setCancelable(false);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void setListeners() {
        this.tv_apply.setOnClickListener(this);
    }

    private void submitCorrection() {
        // Only status "0" submits; a click with any other status does nothing. The "self" type
        // sends testId and the other types send testRecordId. correctMode goes as text, so 2
        // becomes "2".
        if ("0".equals(this.correctStatus)) {
            if ("self".equals(this.compositionType)) {
                // On success the label switches to the in-progress text, the callback's message is
                // shown, and a CompositionSelfSubmitEvent carrying "1" is posted to EventBus
                // subscribers.
                this.apiHelper.selfCheckAndSubmit(this.practiceRecordId, this.testId, this.correctMode + "", new CompositionHelper.TextResultCallback() {
                    @Override
                    public void onTextResult(String message) {
                        FragmentExpertsReviewFree.this.tv_apply.setText("精细批改中...");
                        if (FragmentExpertsReviewFree.this.mActivity != null) {
                            Toast.makeText(FragmentExpertsReviewFree.this.mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                        EventBus.getDefault().post(new CompositionSelfSubmitEvent("1"));
                    }

                    @Override
                    public void onError(String message) {
                        if (FragmentExpertsReviewFree.this.mActivity == null) {
                            return;
                        }
                        Toast.makeText(FragmentExpertsReviewFree.this.mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // checkAndSubmit ends in one of three callbacks. A success updates the label and
                // shows the message. A cancel may open a result screen for practice types "105"
                // and "8". An error shows the message.
                this.apiHelper.checkAndSubmit(this.practiceRecordId, this.testRecordId, this.correctMode + "", new CompositionHelper.SubmitCallback() {
                    @Override
                    public void onSubmitSucceeded(String message) {
                        FragmentExpertsReviewFree.this.tv_apply.setText("精细批改中...");
                        if (FragmentExpertsReviewFree.this.mActivity != null) {
                            Toast.makeText(FragmentExpertsReviewFree.this.mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled() {
                        // Type "105" loads the practice tests for workId first, passing 105 and 0.
                        // It then fetches the status for practiceRecordId and opens the ZZZW
                        // result screen. The tests object that comes back is not read; its arrival
                        // only starts the status fetch.
                        if ("105".equals(FragmentExpertsReviewFree.this.practiceType)) {
                            FragmentExpertsReviewFree.this.practiceRepository.getPracticeTests(FragmentExpertsReviewFree.this.workId, 105, 0, new CompositionRepository2.PracticeTestsCallback() {
                                @Override
                                public void onTestsLoaded(PracticeTestsCompositionBean tests) {
                                    FragmentExpertsReviewFree.this.apiHelper.getCompositionStatus(FragmentExpertsReviewFree.this.practiceRecordId, new CompositionHelper.CompositionStatusCallback() {
                                        @Override
                                        public void onStatusLoaded(CompositionStatusBean status) {
                                            if (FragmentExpertsReviewFree.this.mActivity == null) {
                                                return;
                                            }
                                            // The arguments are positional. The literal null,
                                            // false and true fill the parameters after
                                            // isSelfCorrect, and the practice type comes last, so
                                            // the order must match the ResultActivity signature.
                                            ResultActivity.startActivityForHwForRecordForZZZW(FragmentExpertsReviewFree.this.mActivity, FragmentExpertsReviewFree.this.workId, false, FragmentExpertsReviewFree.this.isVipHw, FragmentExpertsReviewFree.this.isCloudHw, FragmentExpertsReviewFree.this.practiceRecordId, FragmentExpertsReviewFree.this.practiceRecordLocalId, status, FragmentExpertsReviewFree.this.hwModel, FragmentExpertsReviewFree.this.canPracticeTimes, FragmentExpertsReviewFree.this.isScoreDisplay, FragmentExpertsReviewFree.this.limitMin, FragmentExpertsReviewFree.this.isSelfCorrect, null, false, true, FragmentExpertsReviewFree.this.practiceType);
                                        }

                                        @Override
                                        public void onError(String message) {
                                            if (FragmentExpertsReviewFree.this.mActivity == null) {
                                                return;
                                            }
                                            Toast.makeText(FragmentExpertsReviewFree.this.mActivity, message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        } else if ("8".equals(FragmentExpertsReviewFree.this.practiceType)) {
                            // The audio for testId is downloaded before the status fetch, so the
                            // result screen opens only after onSuccess. Without a testId nothing is
                            // downloaded and onSuccess follows at once.
                            TestResourceManager testResourceManager = new TestResourceManager(FragmentExpertsReviewFree.this.mActivity);
                            List<String> testIds = new ArrayList<>();
                            if (FragmentExpertsReviewFree.this.testId != null) {
                                testIds.add(FragmentExpertsReviewFree.this.testId);
                            }
                            testResourceManager.loadMp3List(testIds, new CallbackHolder.DownloadCallback() {
                                @Override
                                public void onSuccess() {
                                    if (FragmentExpertsReviewFree.this.mActivity == null) {
                                        return;
                                    }
                                    // The loading dialog appears only after the download has
                                    // finished. Each status callback dismisses it before the
                                    // mActivity check, so it is closed even if the fragment has
                                    // been detached in the meantime.
                                    FragmentExpertsReviewFree.this.createLoadingDialog();
                                    FragmentExpertsReviewFree.this.showLoadingDialog();
                                    FragmentExpertsReviewFree.this.apiHelper.getCompositionStatus(FragmentExpertsReviewFree.this.practiceRecordId, new CompositionHelper.CompositionStatusCallback() {
                                        @Override
                                        public void onStatusLoaded(CompositionStatusBean status) {
                                            FragmentExpertsReviewFree.this.dismissLoadingDialog();
                                            if (FragmentExpertsReviewFree.this.mActivity == null) {
                                                return;
                                            }
                                            // Unlike the "105" path, this calls
                                            // startActivityForHwForRecord, which takes no null
                                            // argument and no practice type.
                                            ResultActivity.startActivityForHwForRecord(FragmentExpertsReviewFree.this.mActivity, FragmentExpertsReviewFree.this.workId, false, FragmentExpertsReviewFree.this.isVipHw, FragmentExpertsReviewFree.this.isCloudHw, FragmentExpertsReviewFree.this.practiceRecordId, FragmentExpertsReviewFree.this.practiceRecordLocalId, status, FragmentExpertsReviewFree.this.hwModel, FragmentExpertsReviewFree.this.canPracticeTimes, FragmentExpertsReviewFree.this.isScoreDisplay, FragmentExpertsReviewFree.this.limitMin, FragmentExpertsReviewFree.this.isSelfCorrect, false, true);
                                        }

                                        @Override
                                        public void onError(String message) {
                                            FragmentExpertsReviewFree.this.dismissLoadingDialog();
                                            if (FragmentExpertsReviewFree.this.mActivity == null) {
                                                return;
                                            }
                                            Toast.makeText(FragmentExpertsReviewFree.this.mActivity, message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onFail(String message) {
                                    if (FragmentExpertsReviewFree.this.mActivity == null) {
                                        return;
                                    }
                                    Toast.makeText(FragmentExpertsReviewFree.this.mActivity, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (FragmentExpertsReviewFree.this.mActivity == null) {
                            return;
                        }
                        Toast.makeText(FragmentExpertsReviewFree.this.mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host is not a FragmentActivity. Callbacks check this field before
        // showing toasts or starting screens, because onDetach sets it back to null.
        this.mActivity = (FragmentActivity) context;
        // the host has to be a CompositionReviewActivity
        CompositionReviewActivity activity = (CompositionReviewActivity) context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_review_apply) {
            submitCorrection();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With a null parent, the layout_ attributes on the layout's root view are not applied.
        View view = layoutInflater.inflate(R.layout.fragment_experts_review_free, null);
        // Paired with the unregister in onDestroyView, so pay events reach this fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        bindViews(view);
        // Runs after bindViews because it sets the button label.
        initArguments();
        setListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mActivity = null;
    }

    /**
     * EventBus calls this for each posted CompositionCoursePayEvent while the fragment is
     * registered. With no thread mode given, EventBus delivers the event on the thread that posted
     * it.
     */
    @Subscribe
    public void onEventMainThread(CompositionCoursePayEvent compositionCoursePayEvent) {
        Log.e("msg 1", "pay_type = " + compositionCoursePayEvent.getPayType() + ", isSuccessPay = " + compositionCoursePayEvent.isSuccessPay());
        // Only a successful payment sends a request, and this path does not check correctStatus
        // the way the button path does.
        if (compositionCoursePayEvent.isSuccessPay()) {
            if ("self".equals(this.compositionType)) {
                // "self" compositions go through applyRepository with testId and the mode as a
                // string. Other types go through submitComposition with testRecordId and the int
                // mode. Both show a fixed success toast rather than the string the callback
                // receives, and only the "self" path posts CompositionSelfSubmitEvent.
                this.applyRepository.submitSelfApply(this.practiceRecordId, this.testId, this.correctMode + "", new CompositionRepository3.SubmitCallback() {
                    @Override
                    public void onError(String message) {
                        if (FragmentExpertsReviewFree.this.mActivity == null) {
                            return;
                        }
                        Toast.makeText(FragmentExpertsReviewFree.this.mActivity, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String message) {
                        FragmentExpertsReviewFree.this.tv_apply.setText("精细批改中...");
                        if (FragmentExpertsReviewFree.this.mActivity != null) {
                            Toast.makeText(FragmentExpertsReviewFree.this.mActivity, "申请成功", Toast.LENGTH_SHORT).show();
                        }
                        EventBus.getDefault().post(new CompositionSelfSubmitEvent("1"));
                    }
                });
            } else {
                this.apiHelper.submitComposition(this.practiceRecordId, this.testRecordId, this.correctMode, new CompositionHelper.SubmitResultCallback() {
                    @Override
                    public void onSuccess(String zwId) {
                        FragmentExpertsReviewFree.this.tv_apply.setText("精细批改中...");
                        if (FragmentExpertsReviewFree.this.mActivity != null) {
                            Toast.makeText(FragmentExpertsReviewFree.this.mActivity, "申请成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        if (FragmentExpertsReviewFree.this.mActivity == null) {
                            return;
                        }
                        Toast.makeText(FragmentExpertsReviewFree.this.mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
