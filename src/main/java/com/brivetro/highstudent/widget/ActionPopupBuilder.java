/*
 * Builds and shows a centred 300dp-wide PopupWindow with an optional bold title, an optional
 * message and up to three buttons, while dimming the host activity's window. Setters store values,
 * and build() inflates action_dialog_layout and turns every non-empty text into a view. show() or
 * showAtLocation() must follow build(), since the PopupWindow only exists after it. A button click
 * runs its ActionCallback and then dismisses the popup, and one dismiss listener restores the
 * window alpha to 1 before calling DismissCallback2. Unlike ActionDialogBuilder, there is no rule
 * under the title, title gravity can be set, and stacked buttons fill the full width.
 */
package com.brivetro.highstudent.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.keyboard.DensityUtils;

/**
 * PopupWindow提示框
 */

public class ActionPopupBuilder {

    /**
     * 标题
     */
    private CharSequence title;
    /**
     * 标题对齐方式
     **/
    private int titleGravity = Gravity.CENTER_HORIZONTAL
            | Gravity.CENTER_VERTICAL;
    /**
     * 提示信息
     */
    private CharSequence message;
    /**
     * 消息对齐方式
     **/
    private int messageGravity = Gravity.CENTER_HORIZONTAL
            | Gravity.CENTER_VERTICAL;
    /**
     * 消息的高度
     */
    private int messageHeight = 100;

    /**
     * Passed as the multiplier to setLineSpacing, so 1 means normal spacing and 2 means double.
     */
    private float lineSpacing = 1;

    /**
     * 0 equals LinearLayout.HORIZONTAL; this value sets the button row direction, the divider
     * shape and whether buttons use buttonWidth or the full width.
     */
    private int orientation = 0;
    /**
     * 第二个按钮文字
     */
    private String positiveText;
    /**
     * 第二个按钮文字颜色
     */
    private String positiveColor = "#0fa2ff";
    /**
     * 第一个按钮文字
     */
    private String negativeText;
    /**
     * 第一个按钮文字颜色
     */
    private String negativeColor = "#808080";
    /**
     * 第三个按钮文字
     */
    private String neutralText;
    /**
     * 第三个按钮文字颜色
     */
    private String neutralColor = "#808080";
    /**
     * 第二个按钮回调
     */
    public ActionCallback positiveCallback;
    /**
     * 第一个按钮回调
     */
    public ActionCallback negativeCallback;
    /**
     * 第三个按钮回调
     */
    public ActionCallback neutralCallback;

    /**
     * Called last in the dismiss listener, after alpha is back to 1.
     */
    public DismissCallback2 dismissCallback;

    /**
     * Pixel width used only for buttons in a horizontal row; stacked buttons ignore it.
     */
    private int buttonWidth = 0;

    /**
     * Shared by all three buttons; equal weights with width 0 give each button an equal share of
     * the row.
     */
    private float buttonWeight = 1;

    /**
     * Message padding in dp, passed through DensityUtils.dpToPx in build.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingRight = 0;

    /**
     * Taken from context in the constructor; its window is dimmed and serves as the anchor for
     * show().
     */
    private Activity activity;
    private Context context;
    /**
     * Null until build runs; dismiss checks for that, while show and showAtLocation expect it to
     * be set.
     */
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Read only in build, so set it before building.
     */
    private boolean outsideTouchable = true;


    public ActionPopupBuilder(Context context) {
        this.context = context;
        // Throws ClassCastException unless the context is an Activity.
        activity = (Activity) context;
    }

    public void setBackgroundAlpha(float bgAlpha) {//bgAlpha 0.0f(完全透明)-1.0f（完全不透明）
        // Alpha applies to the activity window under the popup; 0.3f from showAtLocation fades it
        // and 1f restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Only exactly 1f clears FLAG_DIM_BEHIND; 0.3f or even 0.99f sets it.
        if (bgAlpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }
        // Nothing changes on screen until lp is written back here.
        activity.getWindow().setAttributes(lp);

    }

    /**
     * Each call inflates a new view tree and creates a new PopupWindow from the current field
     * values, so setters have no effect on a popup already built.
     */
    public ActionPopupBuilder build() {
        //构建PopupWindow的布局

        contentView = LayoutInflater.from(context).inflate(R.layout.action_dialog_layout, null);

        LinearLayout titlelayout = (LinearLayout) contentView
                .findViewById(R.id.titleLayout);

        // A null or empty title adds no header; a present one is 48dp high, 16sp and placed first
        // in titleLayout.
        if (!TextUtils.isEmpty(title)) {//如果标题不为空的时候
            TextView titleview = new TextView(context);
            titleview.setText(title);
            titleview.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(
                    context, 48)));
            // The gravity is centred on both axes by default and can be changed with
            // setTitleGravity before build.
            titleview.setGravity(titleGravity);
            titleview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleview.setTextColor(context.getResources().getColor(
                    R.color.cf60000));
            titleview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titlelayout.addView(titleview, 0);
        }
        //消息体布局
        LinearLayout contentLayout = (LinearLayout) contentView
                .findViewById(R.id.content_layout);

        // The message gets a fixed height of messageHeight dp, 100 unless set, with the line
        // spacing, gravity and dp padding taken from the fields.
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(
                    context, this.messageHeight)));
            messageView.setLineSpacing(0, this.lineSpacing);
            messageView.setGravity(this.messageGravity);
            messageView.setPadding(DensityUtils.dpToPx(context, paddingLeft),
                    DensityUtils.dpToPx(context, paddingTop),
                    DensityUtils.dpToPx(context, paddingRight),
                    DensityUtils.dpToPx(context, paddingBottom));
            messageView.setTextColor(context.getResources().getColor(
                    R.color.cf60000));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contentLayout.addView(messageView);
        }
        //按钮体布局
        LinearLayout actionLayout = (LinearLayout) contentView
                .findViewById(R.id.action_layout);
        // The direction set here must match the orientation field, which the button widths and
        // divider shapes below also read.
        actionLayout.setOrientation(orientation);
        if (!TextUtils.isEmpty(negativeText)) {
            Button negativeBtn = new Button(context);
            // A horizontal row uses buttonWidth, where the default 0 with weight 1 splits the row
            // evenly; stacked buttons take the full width and the weight then acts on height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    orientation == LinearLayout.HORIZONTAL ? buttonWidth : ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(
                    context, 48), buttonWeight);
            negativeBtn.setLayoutParams(params);
            negativeBtn.setText(negativeText);
            // parseColor accepts strings like "#808080" and throws IllegalArgumentException
            // otherwise, so a bad colour fails during build.
            negativeBtn.setTextColor(Color.parseColor(negativeColor));
            negativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            negativeBtn.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            negativeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The callback runs first and the dismiss follows, so DismissCallback2
                    // normally runs after the button's action; with no callback the button just
                    // closes the popup.
                    if (negativeCallback != null) {
                        negativeCallback.onAction();
                    }
                    // Skips the dismiss when the callback has already closed the popup.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            actionLayout.addView(negativeBtn);
        }
        if (!TextUtils.isEmpty(negativeText)
                && !TextUtils.isEmpty(positiveText)) {//两个按钮同时存在的时候
            View vLine = new View(context);
            // In a row the divider is 1px wide and as tall as the row; when
            // stacked it is 1px high and full width.
            if (orientation == LinearLayout.HORIZONTAL) {//如果是水平方向
                ViewGroup.LayoutParams verticalLineLayoutParams = new ViewGroup.LayoutParams(
                        1, ViewGroup.LayoutParams.MATCH_PARENT);
                vLine.setLayoutParams(verticalLineLayoutParams);
            } else {//如果是竖直方向
                ViewGroup.LayoutParams verticalLineLayoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                vLine.setLayoutParams(verticalLineLayoutParams);
            }
            // Both dividers take their colour from the at_dialog_line resource.
            vLine.setBackgroundColor(context.getResources().getColor(
                    R.color.at_dialog_line));
            actionLayout.addView(vLine);
        }
        // The positive button comes after the first divider, between the other two buttons.
        if (!TextUtils.isEmpty(positiveText)) {
            Button positiveBtn = new Button(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    orientation == LinearLayout.HORIZONTAL ? buttonWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(context, 48), buttonWeight);
            positiveBtn.setLayoutParams(params);
            positiveBtn.setText(positiveText);
            positiveBtn.setTextColor(Color.parseColor(positiveColor));
            positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            positiveBtn.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            positiveBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (positiveCallback != null) {
                        positiveCallback.onAction();
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            actionLayout.addView(positiveBtn);
        }
        // The second divider appears only when positive and neutral are both present, so negative
        // plus neutral alone get no line between them.
        if (!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(neutralText)) {
            View vLine = new View(context);
            if (orientation == LinearLayout.HORIZONTAL) {
                ViewGroup.LayoutParams verticalLineLayoutParams = new ViewGroup.LayoutParams(
                        1, ViewGroup.LayoutParams.MATCH_PARENT);
                vLine.setLayoutParams(verticalLineLayoutParams);
            } else {
                ViewGroup.LayoutParams verticalLineLayoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                vLine.setLayoutParams(verticalLineLayoutParams);
            }
            vLine.setBackgroundColor(context.getResources().getColor(
                    R.color.at_dialog_line));
            actionLayout.addView(vLine);
        }
        // The neutral button is the last child, at the end of the row or the bottom of the column.
        if (!TextUtils.isEmpty(neutralText)) {
            Button neutralBtn = new Button(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    orientation == LinearLayout.HORIZONTAL ? buttonWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(context, 48), buttonWeight);
            neutralBtn.setLayoutParams(params);
            neutralBtn.setText(neutralText);
            neutralBtn.setTextColor(Color.parseColor(neutralColor));
            neutralBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            neutralBtn.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            neutralBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (neutralCallback != null) {
                        neutralCallback.onAction();
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            actionLayout.addView(neutralBtn);
        }

        // The popup is 300dp wide and wraps its content vertically; the true argument makes it
        // focusable so it receives the back key.
        popupWindow = new PopupWindow(contentView, DensityUtils.dpToPx(context, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // With a background set, PopupWindow can close on outside touches and back presses on
        // older platform versions, and transparency keeps the layout's look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        // With false, touches outside the popup leave it open.
        popupWindow.setOutsideTouchable(outsideTouchable);
        //弹窗消失的时候恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal path, so the dim from showAtLocation is undone however
                // the popup closes.
                setBackgroundAlpha(1f);
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
        // Returning this lets callers chain build().show().
        return this;
    }

    public void dismiss() {
        // Does nothing before build or when the popup is already hidden; popupWindow.dismiss also
        // fires the listener above.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setBackgroundAlpha(1f);
        }
    }


    public ActionPopupBuilder setOrientation(int orientation){
        // Takes LinearLayout.HORIZONTAL or LinearLayout.VERTICAL; vertical also makes every button
        // full width.
        this.orientation=orientation;
        return this;
    }

    public ActionPopupBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public ActionPopupBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ActionPopupBuilder setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
        return this;
    }

    public ActionPopupBuilder setMessageHeight(int messageHeight) {
        // Height in dp for the message view, converted in build.
        this.messageHeight = messageHeight;
        return this;
    }

    public ActionPopupBuilder setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }


    public ActionPopupBuilder setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        return this;
    }

    public ActionPopupBuilder setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        return this;
    }

    public ActionPopupBuilder setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public ActionPopupBuilder setNegativeCallback(ActionCallback negativeCallback) {
        this.negativeCallback = negativeCallback;
        return this;
    }

    public ActionPopupBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public ActionPopupBuilder setNegativeColor(String negativeColor) {
        // A colour string, parsed with Color.parseColor only when build runs.
        this.negativeColor = negativeColor;
        return this;
    }

    public ActionPopupBuilder setPositiveCallback(ActionCallback positiveCallback) {
        this.positiveCallback = positiveCallback;
        return this;
    }

    public ActionPopupBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public ActionPopupBuilder setPositiveColor(String positiveColor) {
        this.positiveColor = positiveColor;
        return this;
    }

    public ActionPopupBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ActionPopupBuilder setTitleGravity(int titleGravity) {
        // Used only by build, so it must be set beforehand.
        this.titleGravity = titleGravity;
        return this;
    }


    public void showAtLocation(View view) {
        // Centres the popup with no offset and then dims the window to 0.3; the view only
        // identifies which window the popup attaches to.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.3f);
    }

    /**
     * Uses the activity's decor view as the anchor.
     */
    public void show() {
        showAtLocation(activity.getWindow().getDecorView());
    }
}
