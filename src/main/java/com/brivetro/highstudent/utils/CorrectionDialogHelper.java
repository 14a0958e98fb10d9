/*
 * Builds and shows the prompt dialogs for the essay correction screens: mode switching, OCR tips
 * and remaining chances, reupload, fee notices, correction apply and purchase confirmations,
 * rules, delete and empty-input warnings. Each ActionPopupBuilder method configures a fresh
 * builder with a near-identical title, gravity, padding and button color setup, builds it, stores
 * it in currentDialog and shows it. Button callbacks dismiss currentDialog and, where a button
 * carries an action, call one method of a small callback interface declared here. The OCR tip
 * instead uses a PopupWindow inflated from a layout, dims the activity background while open and
 * writes a preference when its box is checked. The helper holds only one dialog reference and one
 * popup reference at a time, so each new show replaces the previous one in those fields.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.widget.ActionCallback;
import com.brivetro.highstudent.widget.ActionPopupBuilder;

/**
 * 高中作文批改相关对话框工具类
 */
public class CorrectionDialogHelper {
    private Context context;
    /**
     * Same object as context, cast once so the OCR popup can anchor to its decor view and change
     * its background alpha.
     */
    private Activity activity;
    /**
     * Popup from the most recent showOcrTipPopup call; it is replaced on every call, so
     * dismissPopup and showPopupWindow act only on the latest one.
     */
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Last dialog shown by any method here. Button callbacks dismiss whatever this field holds
     * when they are tapped, not the builder they were attached to, so a dialog shown on top of
     * another becomes the one the older dialog's buttons close.
     */
    private ActionPopupBuilder currentDialog;
    /**
     * Only the boolean key "ocr_tip" is written through this, from the OCR tip popup.
     */
    private SpHelper preferences;

    public CorrectionDialogHelper(Context context) {
        this.context = context;
        // Throws ClassCastException at construction if the context is not an Activity, for example
        // an application context.
        this.activity = (Activity) context;
        this.preferences = new SpHelper(context);
    }

    /**
     * 取消弹窗
     */
    private void dismissPopup() {
        // Guards against a popup that was never created or has already closed; dismissing fires
        // the dismiss listener that restores the background alpha.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // ==================== 模式切换相关对话框 ====================

    /**
     * 显示拍照/键盘输入模式切换提示对话框
     * @param targetMode 0:键盘输入，1:拍照上传
     * @param callback 回调
     */
    public void showModeSwitchDialog(String currentMode, String targetMode, ModeSwitchCallback callback) {
        if (!"0".equals(currentMode)) {
            "1".equals(currentMode);
        }
        // Defaults serve target "1": left button 拍照上传, right 键盘输入. Target "0" swaps them, so in
        // both cases the left (negative) button names the mode being switched to.
        String tipMsg = "";
        String leftBtn = "拍照上传";
        String rightBtn = "键盘输入";

        if ("0".equals(targetMode)) {
            // 切换至文本输入模式
            tipMsg = "是否要切换至文本输入模式，切换后拍照上传模式下的内容将清空。";
            leftBtn = "键盘输入";
            rightBtn = "拍照上传";
        } else if ("1".equals(targetMode)) {
            // 切换至拍照上传模式
            tipMsg = "是否要切换至拍照上传模式，切换后文本输入模式下的内容将清空。";
        } else {
            // Any other target leaves the message empty and blanks both button labels.
            leftBtn = "";
            rightBtn = "";
        }

        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(tipMsg);
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText(leftBtn);
        dialog.setNegativeColor("#808080");
        dialog.setPositiveText(rightBtn);
        dialog.setPositiveColor("#2AA7F8");
        // The left button is the one that confirms the switch: it closes the dialog and calls
        // onConfirm. The right button only closes, so nothing reaches the caller on cancel.
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.build();

        // Assigned before show so the callbacks, which read this field rather than the local, find
        // this dialog once the user can tap.
        currentDialog = dialog;
        dialog.show();
    }

    /**
     * 显示单次修改机会警告对话框
     */
    public void showSingleModifyWarning() {
        // Information only: the single button closes the dialog and nothing is reported back to
        // the caller.
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage("本篇作文仅有一次修改机会，请谨慎操作，修改后本篇作文的操作记录内容也将替换为相同内容。");
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setPositiveText("我知道了");
        dialog.setPositiveColor("#0FA2FF");
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    /**
     * 显示提示对话框，含“小时”的消息左对齐
     * @param message 提示消息
     */
    public void showTipMessage(String message) {
        // Messages containing 小时 are left-aligned and all others centred. contains is called
        // directly, so message must not be null.
        int leftAlign = Gravity.LEFT;
        if (message.contains("小时")) {
            leftAlign = Gravity.LEFT;
        } else {
            leftAlign = Gravity.CENTER;
        }
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(message);
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(leftAlign);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setPositiveText("我知道了");
        dialog.setPositiveColor("#0FA2FF");
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    // ==================== OCR相关对话框 ====================

    public void showOcrTipPopup(OcrTipCallback callback) {
        // Inflated without a parent, so the layout root's own size params are not applied; the
        // window is sized by WRAP_CONTENT and is focusable (last constructor argument true).
        popupView = LayoutInflater.from(context).inflate(R.layout.noice_popup_ocr_bottom, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView txt_ok = popupView.findViewById(R.id.txt_ok);
        CheckBox checkbox = popupView.findViewById(R.id.checkbox);
        TextView tv_hint = popupView.findViewById(R.id.tv_hint);

        // Shown before the listeners are attached; this still works because taps and dismissals
        // can only be handled after this method returns on the UI thread.
        showPopupWindow();

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a checked box is persisted; leaving it unchecked writes nothing, so an
                // earlier true value stays in place.
                if (checkbox.isChecked()) {
                    preferences.putBoolean("ocr_tip", true);
                }
                // Dismissing first restores the background alpha through the dismiss listener
                // before the caller's onConfirm runs.
                dismissPopup();
                callback.onConfirm();
            }
        });

        // Undoes the 0.3 dimming from showPopupWindow whenever the popup closes, whether through
        // the OK button or otherwise.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.setBackgroundAlpha(activity, 1f);
            }
        });

        // Keeps the hint text dark (#333333) while checked and grey (#B8B8B8) while unchecked.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_hint.setTextColor(Color.parseColor("#333333"));
                } else {
                    tv_hint.setTextColor(Color.parseColor("#B8B8B8"));
                }
            }
        });

        // Lets a tap on the hint text toggle the box. setChecked changes the state and so fires
        // the listener above, which sets the same color as the explicit call here.
        tv_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                    tv_hint.setTextColor(Color.parseColor("#B8B8B8"));
                } else {
                    checkbox.setChecked(true);
                    tv_hint.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
    }

    /**
     * Shows only a popup that exists and is not already visible, so a second call neither stacks
     * it nor dims twice. The popup is centred on the activity's decor view and the background
     * drops to 30% alpha.
     */
    public void showPopupWindow() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            CommonUtils.setBackgroundAlpha(activity, 0.3f);
        }
    }

    /**
     * 显示识别文字或继续提交的提示对话框
     */
    public void showTextRecognitionDialog(boolean isFromResult, RecognitionCallback callback) {
        String title;
        String message;
        String leftBtn;
        String rightBtn;

        // Both branches use the same title and buttons; only the message differs. The longer one
        // says that without fine correction after an image upload, AI correction cannot be applied
        // for or viewed.
        if (isFromResult) {
            title = "提示";
            message = "您可选择识别文字，以免增加老师工作负担。";
            leftBtn = "识别文字";
            rightBtn = "继续提交";
        } else {
            title = "提示";
            message = "若您上传图片后未申请精细批改，则无法申请或查看AI批改。你可选择自动识别文字，无需申请精细批改，即可申请或查看AI批改。";
            leftBtn = "识别文字";
            rightBtn = "继续提交";
        }

        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle(title);
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(message);
        dialog.setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText(leftBtn);
        dialog.setPositiveText(rightBtn);
        dialog.setPositiveColor("#2AA7F8");
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                // Unlike the other dialogs, this button calls back before dismissing, so
                // onRecognizeText runs while the dialog is still showing.
                callback.onRecognizeText();
                currentDialog.dismiss();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                // Here the order is dismiss first, then onContinueSubmit.
                currentDialog.dismiss();
                callback.onContinueSubmit();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    /**
     * 显示OCR识别剩余次数提示对话框
     * @param remainingTimes 剩余次数
     */
    public void showRemainingChances(String remainingTimes, RemainingChancesCallback callback) {
        // remainingTimes is inserted as raw HTML between grey spans and shown in blue; for example
        // "3" renders 您今日剩余 3 次文字识别机会 with only the 3 highlighted. Any markup characters in it are
        // parsed as HTML as well.
        String message = "<font color=\"#666666\">您今日剩余 </font><font color=\"#0FA2FF\">" + remainingTimes + "</font><font color=\"#666666\"> 次文字识别机会</font>";
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(Html.fromHtml(message));
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setPositiveText("我知道了");
        dialog.setPositiveColor("#0FA2FF");
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                // onConfirm is reached only after the user closes the dialog with its single
                // button.
                currentDialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    // ==================== 图片重新上传相关对话框 ====================

    /**
     * 显示重新上传图片对话框
     */
    public void showReuploadDialog(ReuploadCallback callback) {
        // Two-button confirm: 取消 only closes, and only 重新上传 reaches the callback.
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage("是否重新上传图片？重新上传图片将清空当前内容。");
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText("取消");
        dialog.setNegativeColor("#808080");
        dialog.setPositiveText("重新上传");
        dialog.setPositiveColor("#2AA7F8");
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    // ==================== 图片上传费用相关对话框 ====================

    /**
     * 显示图片上传费用提示对话框
     */
    public void showImageUploadFeeDialog(String gradeId, int normalCount, String aiBatchStatus, String title, String message, ImmediateRecognitionCallback callback) {

        // The fee text is fixed, with the amount 5 in blue, and uses a taller message area (85
        // rather than the 72 used by most dialogs). Only onApplyWithPayment of the callback is
        // reached from this dialog.
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(Html.fromHtml("<font color=\"#666666\">您本篇作文选择了直接上传图片服务，需另外支付 </font><font color=\"#0FA2FF\">5</font><font color=\"#666666\"> 元人工核对费用。</font>"));
        dialog.setMessageHeight(85);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText("取消");
        dialog.setNegativeColor("#808080");
        dialog.setPositiveText("仍要申请");
        dialog.setPositiveColor("#2AA7F8");
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onApplyWithPayment();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    /**
     * 显示立即识别文字和直接上传图片费用提示对话框
     */
    public void showImmediateRecognitionFeeDialog(String gradeId, int normalCount, String aiBatchStatus, String title, String message, ImmediateRecognitionCallback callback) {

        // Same fee text as showImageUploadFeeDialog plus an offer to recognise text instead, with
        // the message area raised to 91. Both callback methods are reached: 立即识别文字 calls
        // onRecognizeNow and 仍要申请 calls onApplyWithPayment, each after closing.
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(Html.fromHtml("<font color=\"#666666\">您本篇作文选择了直接上传图片服务，需另外支付 </font><font color=\"#0FA2FF\">5</font><font color=\"#666666\"> 元人工核对费用，若您选择立即识别文字，则无需支付费用。</font>"));
        dialog.setMessageHeight(91);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText("立即识别文字");
        dialog.setNegativeColor("#808080");
        dialog.setPositiveText("仍要申请");
        dialog.setPositiveColor("#2AA7F8");
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onRecognizeNow();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onApplyWithPayment();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    // ==================== AI批改/精细批改申请确认对话框 ====================

    /**
     * 显示AI批改/精细批改申请确认对话框
     * @param message 类型为2时显示的提示内容
     * @param normalCount 剩余精细批改次数
     * @param type 批改类型
     */
    public void showCorrectionApplyDialog(String message, int normalCount, String type, ConfirmCallback callback) {
        // type picks the message: "2" keeps the caller's message, "3" replaces it with the
        // remaining fine-correction count, and any other value replaces it with an empty string.
        // For example type "3" with normalCount 4 gives 您目前剩余 4 次精细批改，是否确认申请？ with the 4 in blue.
        if (!"2".equals(type)) {
            if ("3".equals(type)) {
                // 精细批改
                message = "<font color=\"#666666\">您目前剩余 </font><font color=\"#0FA2FF\">" + normalCount + "</font><font color=\"#666666\"> 次精细批改，是否确认申请？</font>";
            } else {
                message = "";
            }
        }

        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        // Every branch goes through Html.fromHtml, so a type "2" message may carry font tags like
        // the built ones.
        dialog.setMessage(Html.fromHtml(message));
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        // Bottom padding 10 here; showFineCorrectionConfirm, with otherwise the same type "3"
        // text, uses 14.
        dialog.setPaddingBottom(10);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText("取消");
        dialog.setNegativeColor("#808080");
        dialog.setPositiveText("立即申请");
        dialog.setPositiveColor("#2AA7F8");
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    /**
     * 显示精细批改确认对话框
     * @param proofreadCount 精细批改次数
     */
    public void showFineCorrectionConfirm(String gradeId, int proofreadCount, String status, ConfirmCallback callback) {
        // Same text as showCorrectionApplyDialog with type "3", built from proofreadCount; for
        // example 0 renders 您目前剩余 0 次精细批改 with the 0 in blue.
        String message = "<font color=\"#666666\">您目前剩余 </font><font color=\"#0FA2FF\">" + proofreadCount + "</font><font color=\"#666666\"> 次精细批改，是否确认申请？</font>";

        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(Html.fromHtml(message));
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setPaddingBottom(14);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText("取消");
        dialog.setNegativeColor("#808080");
        dialog.setPositiveText("立即申请");
        dialog.setPositiveColor("#2AA7F8");
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    // ==================== 其他费用相关对话框 ====================

    /**
     * 显示图片上传费用提示对话框
     */
    public void showUploadFeeNotice(String gradeId, int uploadType, String status, String message, String extra, UploadFeeCallback callback) {

        // Same fee text as showImageUploadFeeDialog but with the standard 72 message height, and
        // the confirming button calls UploadFeeCallback.onConfirm.
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(Html.fromHtml("<font color=\"#666666\">您本篇作文选择了直接上传图片服务，需另外支付 </font><font color=\"#0FA2FF\">5</font><font color=\"#666666\"> 元人工核对费用。</font>"));
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText("取消");
        dialog.setNegativeColor("#808080");
        dialog.setPositiveText("仍要申请");
        dialog.setPositiveColor("#2AA7F8");
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    /**
     * 显示查看规则对话框
     * @param message 提示消息
     */
    public void showRulesDialog(String message, ConfirmCallback callback) {
        // No title is set, and the wider 38 side padding frames the centred caller message. 查看规则
        // closes and calls onConfirm; 下次再说 only closes.
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setMessage(message);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setPaddingLeft(38);
        dialog.setPaddingRight(38);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText("下次再说");
        dialog.setNegativeColor("#333333");
        dialog.setPositiveText("查看规则");
        dialog.setPositiveColor("#10A2FF");
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    /**
     * 显示立即购买对话框
     * @param msg 批改类型，2:AI批改，3:精细批改
     */
    public void showPurchaseDialog(String title, String msg, ConfirmCallback callback) {
        // msg selects the text: "2" for AI correction, "3" for fine correction; any other value,
        // including null, leaves the message empty.
        String message = "";

        if ("2".equals(msg)) {
            message = "您目前没有AI批改次数，是否立即购买？";
        } else if ("3".equals(msg)) {
            message = "您目前没有精细批改次数，是否立即购买？";
        }

        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(message);
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setPaddingBottom(14);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText("我再想想");
        dialog.setNegativeColor("#808080");
        dialog.setPositiveText("立即购买");
        dialog.setPositiveColor("#2AA7F8");
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    /**
     * 显示简单提示对话框
     * @param message 提示消息
     */
    public void showKnownTipDialog(String message) {
        // Like showTipMessage but always left-aligned, whatever the text contains.
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(message);
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setPositiveText("我知道了");
        dialog.setPositiveColor("#0FA2FF");
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    // ==================== 回调接口定义 ====================

    public interface OcrTipCallback {
        /**
         * Called after the OCR tip popup closes from its OK button.
         */
        void onConfirm();
    }

    public interface ModeSwitchCallback {
        /**
         * Called from the left button of the mode switch dialog, which names the target mode.
         */
        void onConfirm();
    }

    public interface RecognitionCallback {
        /**
         * showTextRecognitionDialog maps its left button to onRecognizeText and its right button
         * to onContinueSubmit.
         */
        void onRecognizeText();
        void onContinueSubmit();
    }

    public interface RemainingChancesCallback {
        void onConfirm();
    }

    public interface ReuploadCallback {
        void onConfirm();
    }

    public interface UploadFeeCallback {
        void onConfirm();
    }

    public interface ImmediateRecognitionCallback {
        /**
         * showImmediateRecognitionFeeDialog calls both methods; showImageUploadFeeDialog calls
         * only onApplyWithPayment.
         */
        void onRecognizeNow();
        void onApplyWithPayment();
    }

    public interface ConfirmCallback {
        /**
         * Shared by the correction apply, fine correction, rules and purchase dialogs; each calls
         * it only from its positive button after closing.
         */
        void onConfirm();
    }

    public interface AnalysisCallback {
        void onConfirm();
    }

    public interface RuleDeleteCallback {
        void onConfirm();
    }

    public interface RuleReadCallback {
        /**
         * Called from 下次再说 in showRuleAgreementDialog, not from 继续阅读.
         */
        void onConfirm();
    }

    /**
     * 显示规则同意对话框
     */
    public void showRuleAgreementDialog(RuleReadCallback callback) {
        // No title is set. 继续阅读 only closes the dialog, while 下次再说 closes it and calls onConfirm,
        // the reverse of the positive-button pattern used elsewhere in this class.
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setMessage("您需完整阅读规则后点击下方的“我已了解规则”，否则下次购买作文批改仍需进入此页面。");
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setPaddingLeft(34);
        dialog.setPaddingRight(34);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText("下次再说");
        dialog.setNegativeColor("#333333");
        dialog.setPositiveText("继续阅读");
        dialog.setPositiveColor("#10A2FF");
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    /**
     * 显示删除确认对话框
     */
    public void showDeleteConfirmDialog(RuleDeleteCallback callback) {
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        // Plain text passed through Html.fromHtml; it has no tags, so it renders unchanged.
        dialog.setMessage(Html.fromHtml("是否删除此条记录？"));
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText("取消");
        dialog.setNegativeColor("#808080");
        dialog.setPositiveText("删除");
        dialog.setPositiveColor("#2AA7F8");
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    /**
     * 显示空输入警告对话框
     * @param inputType 0:题干，1:作文
     */
    public void showEmptyInputWarning(int inputType) {
        // inputType 0 asks for the prompt and 1 for the essay; any other value shows an empty
        // message. No title or side padding is set here, unlike most dialogs in this class.
        String message = "";
        if (inputType == 0) {
            message = "请输入题干后再提交批改！";
        } else if (inputType == 1) {
            message = "请输入作文后再提交批改！";
        }

        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setMessage(message);
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setPositiveText("我知道了");
        dialog.setPositiveColor("#10A2FF");
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

    /**
     * 显示系统分析提示对话框
     */
    public void showAnalysisApplyDialog(AnalysisCallback callback) {
        // Same layout as the delete confirmation; 立即申请 calls onConfirm after closing, 取消 only
        // closes.
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setTitle("提示");
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(Html.fromHtml("是否申请系统分析？"));
        dialog.setMessageHeight(72);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setNegativeText("取消");
        dialog.setNegativeColor("#808080");
        dialog.setPositiveText("立即申请");
        dialog.setPositiveColor("#2AA7F8");
        dialog.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
            }
        });
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                currentDialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.build();

        currentDialog = dialog;
        dialog.show();
    }

}
