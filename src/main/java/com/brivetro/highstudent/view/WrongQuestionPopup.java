/*
 * Shows a bottom popup of homework actions plus a cloud wrong-question entry. For a user who
 * passes HomeworkSubmitPresenter.isReady(), that entry requests a generated assignment through
 * ExamDataLoader. Callers first call showErrorPopup(type) to build the window once, then
 * showPopupWithDim() to dim the activity and show it. The cloud request opens a blocking progress
 * dialog, and SubmitCallback with its two Runnable tasks closes that dialog and shows toasts on
 * the UI thread. The other buttons close the popup and call their listener if one is set.
 */
package com.brivetro.highstudent.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.utils.ExamDataLoader;
import com.brivetro.highstudent.utils.HomeworkSubmitPresenter;

import org.greenrobot.eventbus.EventBus;

public class WrongQuestionPopup {
    Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private ProgressDialog progressDialog;
    /**
     * Built in the constructor; its isReady() decides whether the cloud request may run.
     */
    private final HomeworkSubmitPresenter fileHelper;
    private FirstActionListener firstListener;
    private SecondActionListener secondListener;
    private ThirdActionListener thirdListener;
    private RefreshListener refreshListener;
    private FourthActionListener fourthListener;
    private MicroLectureHelper errorPracticeLauncher;


    /**
     * When isReady() (the VIP check) is false, the popup closes and the VIP prompt shows instead. The launcher is
     * made on first need and reused by later calls.
     */
    public void loadPractice(int type) {
        if (fileHelper.isReady()) {
            // The type is carried into SubmitCallback as mode, and only mode 0 closes the popup
            // after a successful request.
            submitCloudErrors(type);
        } else {
            dismissPopup();

            if (errorPracticeLauncher == null)
                errorPracticeLauncher = new MicroLectureHelper(context);

            errorPracticeLauncher.showCloudErrorVipPopup();
        }
    }

    /**
     * The context must be an Activity, because setWindowAlpha and the callbacks cast it to one.
     */
    public WrongQuestionPopup(Context context) {
        this.context = context;
        fileHelper = new HomeworkSubmitPresenter(context);

    }

    /**
     * Package-private so that SubmitCallback's tasks can call it. Does nothing when no dialog was
     * created or it is already hidden.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void submitCloudErrors(int type) {
        showProgressDialog();

        // The result arrives later through SubmitCallback, which is what closes the progress
        // dialog opened above.
        new ExamDataLoader(context).getWrongTest(new SubmitCallback(this, type));
    }

    /**
     * The dialog is built once and then reused. The user cannot cancel it, so it stays up until
     * one of SubmitCallback's paths dismisses it. With a null context, nothing is created or
     * shown.
     */
    private void showProgressDialog() {
        if (progressDialog == null && context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
        if (progressDialog != null)
            progressDialog.show();
    }

    /**
     * Changes the host window's alpha. Exactly 1.0f clears FLAG_DIM_BEHIND and any other value
     * sets it, so the 0.5f from showPopupWithDim dims the window and the 1.0f from the dismiss
     * listener restores it.
     */
    private void setWindowAlpha(float v) {
        if (context == null) {
            return;
        }

        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = v;
        if (v == 1.0f) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }


    public void showErrorPopup(int type) {
        // The window is built only on the first call, so type takes effect only then. Later calls
        // with another type keep the first layout. This method does not show the window.
        if (contentView == null || popupWindow == null) {

            contentView = LayoutInflater.from(context).inflate(R.layout.layout_toast_5, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);

            TextView pop_layer_index = contentView.findViewById(R.id.pop_layer_index);
            TextView pop_layer_inside = contentView.findViewById(R.id.pop_layer_inside);
            TextView pop_layer_outside = contentView.findViewById(R.id.pop_layer_outside);
            TextView subjectDraftText = contentView.findViewById(R.id.subjectDraftText);
            TextView pop_layer_four = contentView.findViewById(R.id.pop_layer_four);
            // Type 0 hides the second and third options, and type 2 hides only the third. Type 1,
            // or any other value, leaves all of them visible.
            switch (type) {
                case 0:
                    pop_layer_inside.setVisibility(View.GONE);
                    pop_layer_outside.setVisibility(View.GONE);
                    break;
                case 1:
                    break;
                case 2:
                    pop_layer_outside.setVisibility(View.GONE);
                    break;
            }

            // The text is 26 chars long: the five-character title at 0..4, a newline at 5, a
            // carriage return at 6, and the 19-character subtitle at 7..25. The first pair of
            // spans styles 0..5 as the blue 16dp title. The second pair styles 6..26, the carriage
            // return plus the subtitle, as grey 12dp.
            SpannableStringBuilder spannableString = new SpannableStringBuilder("获取云错题\n\r分析云端全网对错，智能生成您的个性作业");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#21A3FB")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B2B2B2")), 6, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 6, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            subjectDraftText.setText(spannableString);


            // Every dismissal, whatever triggers it, restores full window alpha and removes the
            // dim set by showPopupWithDim.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });


            pop_layer_index.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                    if (firstListener != null) firstListener.onFirstAction();
                }
            });

            pop_layer_inside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                    if (secondListener != null) secondListener.onSecondAction();
                }
            });

            pop_layer_outside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                    if (thirdListener != null) thirdListener.onThirdAction();
                }
            });

            subjectDraftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requests with mode 0, so the popup closes on success. The refresh listener
                    // fires at once, before the request returns.
                    loadPractice(0);
                    if (refreshListener != null) refreshListener.onRefresh();
                }
            });

            pop_layer_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                    if (fourthListener != null) fourthListener.onFourthAction();
                }
            });

        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * showErrorPopup must have run first, since this uses the window and view it builds.
     */
    public void showPopupWithDim() {
        setWindowAlpha(0.5f);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    public void setFirstListener(FirstActionListener listener) {
        this.firstListener = listener;
    }

    public void setSecondListener(SecondActionListener listener) {
        this.secondListener = listener;
    }

    public void setThirdListener(ThirdActionListener listener) {
        this.thirdListener = listener;
    }

    public interface FirstActionListener {
        void onFirstAction();
    }

    public interface SecondActionListener {
        void onSecondAction();
    }

    public interface ThirdActionListener {
        void onThirdAction();
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface FourthActionListener {
        void onFourthAction();
    }

    /**
     * Receives the result of getWrongTest for one request, holding the owning popup and the type
     * that was passed to loadPractice.
     */
    class SubmitCallback implements ExamDataLoader.WrongTestCallback {
        final WrongQuestionPopup popup;
        final int mode;

        SubmitCallback(WrongQuestionPopup popup, int type) {
            this.popup = popup;
            this.mode = type;
        }

        /**
         * Only dismisses the dialog, on the thread that calls it, and shows no message.
         */
        @Override
        public void onFailure(String message) {
            popup.dismissProgressDialog();
        }

        @Override
        public void onError(String s) {
            // The toast and the dialog dismissal are posted to the UI thread, because this
            // callback may arrive on another thread.
            if (popup.context != null)
                ((Activity) popup.context).runOnUiThread(new ErrorToastTask(this, s));
        }

        @Override
        public void onSuccess() {

            // The event is posted before the context check, so subscribers receive it even when no
            // toast can be shown.
            EventBus.getDefault().post(new CountEvent(100));

            if (popup.context != null)
                ((Activity) popup.context).runOnUiThread(new SuccessToastTask(this));
        }

        class SuccessToastTask implements Runnable {
            final SubmitCallback submitCallback;

            SuccessToastTask(SubmitCallback submitCallback) {
                this.submitCallback = submitCallback;
            }

            @Override
            public void run() {
                // Only mode 0, the draft entry, closes the popup here; other modes leave it open.
                if (submitCallback.mode == 0)
                    submitCallback.popup.dismissPopup();

                submitCallback.popup.dismissProgressDialog();

                if (submitCallback.popup.context == null)
                    return;

                Toast toast = Toast.makeText(submitCallback.popup.context,
                        "云错题作业即将发出，可能存在延迟，\r\n请您稍后刷新作业模块查看", Toast.LENGTH_LONG);

                // Centred on screen and shown for the long duration, since the message spans two
                // lines.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        class ErrorToastTask implements Runnable {
            final SubmitCallback submitCallback;
            final String errorMessage;

            ErrorToastTask(SubmitCallback submitCallback, String errorMessage) {
                this.submitCallback = submitCallback;
                this.errorMessage = errorMessage;
            }

            @Override
            public void run() {
                // A null or empty message shows no toast, but the dialog is still closed below.
                if (!TextUtils.isEmpty(errorMessage) && submitCallback.popup.context != null)
                    Toast.makeText(submitCallback.popup.context, errorMessage, Toast.LENGTH_SHORT).show();

                submitCallback.popup.dismissProgressDialog();

            }
        }
    }
}
