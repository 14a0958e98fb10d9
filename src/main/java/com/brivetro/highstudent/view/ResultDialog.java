package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * Popup that confirms handing in a homework or a practice and shows its score. The content is
 * set by one of setDialogContent, showResult, setScoreInfo, setResultInfo or setData, then show
 * opens it. Confirming reports whether the composition correction option was ticked; with
 * setData the ResultDialogListener hears the confirm instead.
 */
public class ResultDialog extends PopupWindow {
    private Context context;
    private ConfirmDialogListener confirmListener;
    private ResultDialogListener resultListener;
    private LinearLayout root;
    private TextView messageView;
    private TextView hintView;
    private CheckBox correctionOption;
    private TextView cancelButton;
    private TextView confirmButton;

    public ResultDialog(Context context) {
        super(context);
        this.context = context;
        int padding = ScreenUtils.dpToPx(context, 16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, 0);
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setTextSize(16);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);
        hintView = new TextView(context);
        hintView.setTextColor(Color.parseColor("#999999"));
        hintView.setTextSize(12);
        hintView.setGravity(Gravity.CENTER);
        root.addView(hintView);
        correctionOption = new CheckBox(context);
        correctionOption.setText("同时申请作文批改");
        root.addView(correctionOption);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = newButton("#808080");
        confirmButton = newButton("#0fa2ff");
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ScreenUtils.dpToPx(context, 48), 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ScreenUtils.dpToPx(context, 48), 1));
        root.addView(buttons);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.cancel();
                } else {
                    dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    resultListener.onConfirm();
                } else if (confirmListener != null) {
                    confirmListener.onConfirm(correctionOption.getVisibility() == View.VISIBLE
                            && correctionOption.isChecked());
                } else {
                    dismiss();
                }
            }
        });
        setContentView(root);
        setWidth(ScreenUtils.dpToPx(context, 300));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(false);
    }

    private TextView newButton(String color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor(color));
        return button;
    }

    private void fill(String message, String hint, String cancelText, String confirmText, boolean withOption) {
        messageView.setText(message);
        hintView.setText(hint);
        hintView.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        correctionOption.setChecked(false);
        correctionOption.setVisibility(withOption ? View.VISIBLE : View.GONE);
        cancelButton.setText(cancelText);
        cancelButton.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        confirmButton.setText(confirmText);
        confirmButton.setEnabled(true);
    }

    private static String duration(int minutes, int seconds) {
        return minutes == 0 ? seconds + "秒" : minutes + "分" + seconds + "秒";
    }

    /**
     * Hand-in confirmation. The correction option shows for a cloud homework whose composition
     * may be corrected by the teacher or by the student.
     */
    public void setDialogContent(String message, String cancelText, String confirmText, String hint,
                                 boolean isCloud, boolean written, boolean selfCorrect, boolean compositionAllowed) {
        resultListener = null;
        fill(message, hint, cancelText, confirmText, isCloud && (written || selfCorrect) && compositionAllowed);
    }

    /**
     * Result of a homework practice. Type 3 warns that the practice was too short or too weak to
     * count; type 4 is a homework that is not saved by itself, so leaving it loses it.
     */
    public void showResult(int type, float score, float totalScore, int percent, int minutes, int seconds,
                           boolean paused, boolean written, int selfCorrect, boolean loading) {
        resultListener = null;
        String message = "得分：" + score + "/" + totalScore + "分（百分制：" + percent + "分）\n用时："
                + duration(minutes, seconds);
        String hint;
        if (type == 3) {
            hint = "本次练习得分过低或用时过短，建议重新练习后再交作业";
        } else if (type == 4) {
            hint = "不提交将不会保存本次练习";
        } else {
            hint = "提交后需要一段时间等待老师收到这份作业";
        }
        fill(message, hint, "不提交", loading ? "提交中..." : "提交", written || selfCorrect == 1);
        confirmButton.setEnabled(!loading);
    }

    /**
     * Score of a paper: score out of fullScore, correct rate and time used.
     */
    public void setScoreInfo(int type, float score, float fullScore, int correctRate, int minutes, int seconds,
                             boolean written) {
        resultListener = null;
        fill("得分：" + score + "/" + fullScore + "分\n正确率：" + correctRate + "%\n用时：" + duration(minutes, seconds),
                "提交后需要一段时间等待老师收到这份作业", type == 1 ? "不提交" : "", "提交", written);
    }

    /**
     * Practice result with a ready message. Type 0 has nothing to hand in and only closes.
     */
    public void setResultInfo(int type, String message, int minute, int second) {
        resultListener = null;
        fill(message + "\n用时：" + duration(minute, second), "", type == 0 ? "" : "取消",
                type == 0 ? "确定" : "查看结果", type == 2);
    }

    /**
     * First free practice: score, percent and time; hasScore false shows "--" for the scores.
     */
    public void setData(float score, float fullScore, int percent, int minutes, int seconds, boolean hasScore,
                        ResultDialogListener listener, boolean written, int selfCorrect) {
        String message = hasScore
                ? "本次得分：" + score + "/" + fullScore + "分（百分制：" + percent + "分）"
                : "本次得分：--分（百分制：--分）";
        fill(message + "\n用时：" + duration(minutes, seconds), "", "", "查看结果", false);
        resultListener = listener;
    }

    /**
     * Re-applies the popup's size and flags, for a popup that is shown again.
     */
    public void refresh() {
        update();
    }

    public void show() {
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Closes the popup if it is showing. Returns whether the back press was used for that.
     */
    public boolean handleBackPressed() {
        if (isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }

    public void setConfirmListener(ConfirmDialogListener listener) {
        this.confirmListener = listener;
    }

    public interface ConfirmDialogListener {
        /**
         * @param withCorrection whether the composition correction option was ticked
         */
        void onConfirm(boolean withCorrection);

        void cancel();
    }

    public interface ResultDialogListener {
        void onConfirm();
    }
}
