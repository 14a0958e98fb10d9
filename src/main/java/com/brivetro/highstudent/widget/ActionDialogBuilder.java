/*
 * Builds and shows a centred 300dp-wide PopupWindow dialog with an optional title, an optional
 * message and up to three text buttons, dimming the host activity while it is open. Callers set
 * values through the chained setters and then call build(), which inflates action_dialog_layout,
 * adds a view for every non-empty text and creates the PopupWindow. show() or showAtLocation()
 * must come after build(), because popupWindow only exists once build() has run. A button click
 * runs its ButtonCallback2 and then dismisses the popup. Every dismissal goes through one
 * listener, which restores the window alpha to 1 and then calls PopupDismissCallback.
 */
package com.brivetro.highstudent.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * PopupWindow提示框
 */

public class ActionDialogBuilder {

    /**
     * 标题
     */
    private CharSequence title;
    /**
     * 对齐方式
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
     * Multiplier passed as the second argument of setLineSpacing, so 1 keeps the font's normal
     * line height and 1.5 gives one and a half times it.
     */
    private float lineSpacing = 1;

    /**
     * Passed to LinearLayout.setOrientation for the button row; 0 is LinearLayout.HORIZONTAL, so
     * buttons sit side by side by default, and the same value picks the shape of each divider.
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
    public ButtonCallback2 positiveCallback;
    /**
     * 第一个按钮回调
     */
    public ButtonCallback2 negativeCallback;
    /**
     * 第三个按钮回调
     */
    public ButtonCallback2 neutralCallback;

    /**
     * Called from the PopupWindow dismiss listener after the background alpha is reset, whichever
     * path closed the popup.
     */
    public PopupDismissCallback dismissCallback;

    /**
     * Pixel width handed straight to LinearLayout.LayoutParams; with the default 0 and weight 1,
     * buttons in a horizontal row split the free width equally, so two buttons each get half of
     * what the 1px divider leaves.
     */
    private int buttonWidth = 0;

    /**
     * The same weight goes to every button, and equal weights are what make the buttons share
     * space evenly.
     */
    private float buttonWeight = 1;

    /**
     * Message padding in dp, passed through ScreenUtils.dpToPx in build; it applies only to the
     * message view.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingRight = 0;

    /**
     * Same object as context, cast once here; its window is the one dimmed and the default anchor
     * used by show().
     */
    private Activity activity;
    private Context context;
    /**
     * Null before the first build, which dismiss and isShowing check for; every later build
     * replaces it with a new PopupWindow.
     */
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * When true, a touch outside the popup closes it; it is read only in build, so set it before
     * building.
     */
    private boolean outsideTouchable = true;


    public ActionDialogBuilder(Context context) {
        this.context = context;
        // Throws ClassCastException unless the context is an Activity; the cast is needed because
        // dimming and show() work on the activity's window.
        activity = (Activity) context;
    }

    /**
     * Centres the popup, with no offset, on the window that holds view, whatever the view's own
     * position, and then dims the activity to 0.3; it requires a prior build().
     */
    public void showAtLocation(View view) {
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.3f);
    }

    public void show() {
        // The decor view is the root of the activity window, so the popup is centred over the
        // whole activity.
        showAtLocation(activity.getWindow().getDecorView());
    }

    // 设置添加屏幕的背景透明度 // bgAlpha:0.0f(完全透明)-1.0f（完全不透明）
    public void setBackgroundAlpha(float bgAlpha) {
        // Alpha is set on the activity window under the popup, not on the popup itself: 0.3f from
        // show makes it mostly see-through and 1f restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Exact float comparison: only 1f clears FLAG_DIM_BEHIND, while any other value such as
        // 0.3f or 0.99f sets it.
        if (bgAlpha == 1f) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }

        // Changes to lp take effect only once they are written back here.
        activity.getWindow().setAttributes(lp);

    }

    /**
     * Every text becomes an empty string, which TextUtils.isEmpty treats like null, so the next
     * build shows no title, message or buttons; colours, callbacks and layout settings keep their
     * values.
     */
    public void reset() {
        this.title = "";
        this.message = "";
        this.positiveText = "";
        this.negativeText = "";
        this.neutralText = "";
    }

    /**
     * Turns the current fields into views in a fixed order: title, message, then the negative,
     * positive and neutral buttons with dividers, and finally a new PopupWindow; setters only take
     * effect on the next call.
     */
    public ActionDialogBuilder build() {
        //构建PopupWindow的布局

        contentView = LayoutInflater.from(context).inflate(R.layout.action_dialog_layout, null);

        // A fresh view tree is inflated on each build, so views added by an earlier build are not
        // carried into the new one.
        LinearLayout titlelayout = (LinearLayout) contentView
                .findViewById(R.id.titleLayout);

        // TextUtils.isEmpty is true for both null and an empty string, so either one gives no
        // header and no line under it.
        if (!TextUtils.isEmpty(title)) {//如果标题不为空的时候
            TextView titleview = new TextView(context);
            titleview.setText(title);
            titleview.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPx(context, 48)));
            // The title is a fixed 48dp-high row, centred on both axes by the default
            // titleGravity.
            titleview.setGravity(titleGravity);
            titleview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleview.setTextColor(context.getResources().getColor(R.color.cf60000));
            // Index 0 puts the title above any child that titleLayout already has from the XML,
            // and the line below goes to index 1, right under it.
            titlelayout.addView(titleview, 0);

           // A 1dp grey TextView used only as a horizontal rule under the title.
           TextView titleLine = new TextView(context);
            titleLine.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPx(context, 1)));
            titleLine.setBackgroundColor(Color.parseColor("#cccccc"));
            titlelayout.addView(titleLine,1);

        }
        //消息体布局
        LinearLayout contentLayout = (LinearLayout) contentView
                .findViewById(R.id.content_layout);

        // The message box has a fixed height of messageHeight dp, 100 by default, instead of
        // wrapping its text, and its padding is in dp too, e.g. paddingLeft 16 becomes 16dp.
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPx(context, this.messageHeight)));
            // The first argument adds no extra pixels, so only the multiplier changes the spacing.
            messageView.setLineSpacing(0, this.lineSpacing);
            messageView.setGravity(this.messageGravity);
            messageView.setPadding(ScreenUtils.dpToPx(context, paddingLeft),
                    ScreenUtils.dpToPx(context, paddingTop),
                    ScreenUtils.dpToPx(context, paddingRight),
                    ScreenUtils.dpToPx(context, paddingBottom));
            messageView.setTextColor(context.getResources().getColor(
                    R.color.cf60000));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contentLayout.addView(messageView);
        }
        //按钮体布局
        LinearLayout actionLayout = (LinearLayout) contentView
                .findViewById(R.id.action_layout);
        // With LinearLayout.VERTICAL the buttons stack top to bottom in the same order they are
        // added here.
        actionLayout.setOrientation(orientation);
        // Buttons are added negative, positive, neutral, each only when its text is non-empty;
        // every one is 48dp tall, 16sp, and has a transparent background so only the coloured text
        // shows.
        if (!TextUtils.isEmpty(negativeText)) {
            Button negativeBtn = new Button(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    buttonWidth,
                    ScreenUtils.dpToPx(context, 48), buttonWeight);
            negativeBtn.setLayoutParams(params);
            negativeBtn.setText(negativeText);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // bad colour makes build fail.
            negativeBtn.setTextColor(Color.parseColor(negativeColor));
            negativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            negativeBtn.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            negativeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The callback runs before the popup closes, so the dismiss callback normally
                    // follows it; with no callback the button only closes the popup.
                    if (negativeCallback != null) {
                        negativeCallback.onButtonClick();
                    }
                    // The guard skips a second dismiss when the callback has already closed the
                    // popup.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            actionLayout.addView(negativeBtn);
        }
        // There is a divider only when negative and positive both exist; with just negative and
        // neutral texts set, the two buttons sit next to each other with no line between them.
        if (!TextUtils.isEmpty(negativeText)
                && !TextUtils.isEmpty(positiveText)) {
            View vLine = new View(context);
            // A 1px vertical line in a row, a 1px horizontal line when
            // stacked.
            if (orientation == LinearLayout.HORIZONTAL) {
                ViewGroup.LayoutParams verticalLineLayoutParams = new ViewGroup.LayoutParams(
                        1, ViewGroup.LayoutParams.MATCH_PARENT);
                vLine.setLayoutParams(verticalLineLayoutParams);
            } else {
                ViewGroup.LayoutParams verticalLineLayoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                vLine.setLayoutParams(verticalLineLayoutParams);
            }
            // The divider colour comes from the at_dialog_line resource, not from the grey written
            // directly in code for the title line.
            vLine.setBackgroundColor(context.getResources().getColor(
                    R.color.at_dialog_line));
            actionLayout.addView(vLine);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            Button positiveBtn = new Button(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    buttonWidth,
                    ScreenUtils.dpToPx(context, 48),
                    buttonWeight);
            positiveBtn.setLayoutParams(params);
            positiveBtn.setText(positiveText);
            positiveBtn.setTextColor(Color.parseColor(positiveColor));
            positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            positiveBtn.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            positiveBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (positiveCallback != null) {
                        positiveCallback.onButtonClick();
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            actionLayout.addView(positiveBtn);
        }
        // The second divider goes between positive and neutral, so three texts give button, line,
        // button, line, button.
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
        if (!TextUtils.isEmpty(neutralText)) {
            Button neutralBtn = new Button(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    buttonWidth,
                    ScreenUtils.dpToPx(context, 48), buttonWeight);
            neutralBtn.setLayoutParams(params);
            neutralBtn.setText(neutralText);
            neutralBtn.setTextColor(Color.parseColor(neutralColor));
            neutralBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            neutralBtn.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            neutralBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (neutralCallback != null) {
                        neutralCallback.onButtonClick();
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            actionLayout.addView(neutralBtn);
        }

        // Fixed at 300dp wide and as tall as its content; the final true makes the popup
        // focusable, so it gets key events such as back.
        popupWindow = new PopupWindow(contentView, ScreenUtils.dpToPx(context, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Having a background drawable lets PopupWindow handle outside touches and back presses on
        // older platform versions, and transparency keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        // Read only here, so calling setOutsideTouchable after build changes nothing until the
        // next build.
        popupWindow.setOutsideTouchable(outsideTouchable);
        //弹窗消失的时候恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every kind of dismissal, so the dim set by show is undone even when the
                // user taps outside or presses back.
                setBackgroundAlpha(1f);
                if(dismissCallback!=null){
                    dismissCallback.onPopupDismiss();
                }
            }
        });
        // Returning this allows build().show() in one chain.
        return this;
    }

    public void dismiss() {
        // Does nothing before build or while the popup is hidden; popupWindow.dismiss also fires
        // the listener, which resets alpha and runs dismissCallback.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setBackgroundAlpha(1f);
        }
    }

    public boolean isShowing(){
        // Before the first build there is no popup, so the answer is false.
        if(popupWindow==null){
            return false;
        }
        return popupWindow.isShowing();
    }

    public ActionDialogBuilder setNeutralText(String neutralText){
        // The neutral button comes last, and its click handler reads the public neutralCallback
        // field at click time.
        this.neutralText=neutralText;
        return this;
    }

    public ActionDialogBuilder setButtonWidth(int buttonWidth){
        // Pixels, not dp; with weight 1 in a horizontal row, spare space is shared out on top of
        // this width.
        this.buttonWidth=buttonWidth;
        return this;
    }

    public ActionDialogBuilder setOrientation(int orientation){
        // Takes LinearLayout.HORIZONTAL (0) or LinearLayout.VERTICAL (1), and it sets both the row
        // direction and the divider shape.
        this.orientation=orientation;
        return this;
    }

    public ActionDialogBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public ActionDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ActionDialogBuilder setMessageGravity(int messageGravity){
        this.messageGravity=messageGravity;
        return this;
    }

    public ActionDialogBuilder setMessageHeight(int messageHeight){
        // Value in dp; build converts it for the message view's fixed height.
        this.messageHeight=messageHeight;
        return this;
    }

    public ActionDialogBuilder setLineSpacing(float lineSpacing){
        // Line-height multiplier for the message, applied in build.
        this.lineSpacing=lineSpacing;
        return this;
    }

    public ActionDialogBuilder setPaddingBottom(int paddingBottom){
        this.paddingBottom=paddingBottom;
        return this;
    }

    public ActionDialogBuilder setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }

    public ActionDialogBuilder setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        return this;
    }

    public ActionDialogBuilder setPaddingTop(int paddingTop){
        this.paddingTop=paddingTop;
        return this;
    }
    public ActionDialogBuilder setNegativeCallback(ButtonCallback2 negativeCallback) {
        this.negativeCallback = negativeCallback;
        return this;
    }

    public ActionDialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public ActionDialogBuilder setNegativeColor(String negativeColor){
        // A colour string for Color.parseColor, such as "#808080", parsed only when build runs.
        this.negativeColor=negativeColor;
        return this;
    }

    public ActionDialogBuilder setDismissCallback(PopupDismissCallback dismissCallback){
        this.dismissCallback=dismissCallback;
        return this;
    }

    public ActionDialogBuilder setPositiveCallback(ButtonCallback2 positiveCallback) {
        this.positiveCallback = positiveCallback;
        return this;
    }

    public ActionDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public ActionDialogBuilder setPositiveColor(String positiveColor){
        this.positiveColor=positiveColor;
        return this;
    }

    public ActionDialogBuilder setTitle(CharSequence title) {
        // A non-empty title also brings the 1dp grey rule under it.
        this.title = title;
        return this;
    }


}
