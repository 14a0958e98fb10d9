/*
 * Builds and shows a centered confirmation popup with an optional title, an optional message and
 * up to three text buttons. Setters store configuration in fields and return this for chaining.
 * build() reads those fields once to create the views and the PopupWindow, so any setting changed
 * after build() has no effect until build() runs again. show and showAt need a prior build()
 * because they use the popup it creates. While the popup is open the activity window is dimmed,
 * and the dismiss listener restores it and then runs dismissCallback. A message equal to the
 * string "Agreement" is replaced by fixed agreement text with two links that open
 * PrivacyAgreementActivity.
 */
package com.brivetro.highstudent.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.brivetro.highstudent.activity.PrivacyAgreementActivity;
import com.brivetro.highstudent.utils.keyboard.DensityUtils;

public class TipPopup {
    private Context context;
    /**
     * Stays null until build() runs.
     */
    private PopupWindow popup;
    private View contentView;
    private Activity activity;
    private String firstText;

    /**
     * When set, it runs before the popup closes on a first-button click; when null, the click only
     * closes the popup.
     */
    public ButtonCallback firstCallback;

    private String secondText;
    private String thirdText;
    public ButtonCallback secondCallback;
    public ButtonCallback thirdCallback;

    /**
     * Measured in dp and converted at build time, so the default of 100 gives a fixed message
     * height of 100dp.
     */
    private int messageHeight = 100;
    /**
     * Parsed with Color.parseColor inside build(), so a malformed value throws
     * IllegalArgumentException there rather than in the setter.
     */
    private String secondColor = "#0fa2ff";
    private String firstColor = "#808080";
    private String thirdColor = "#808080";

    private CharSequence messageText;
    private CharSequence titleText;
    /**
     * Applies only to the title text; the message uses messageGravity.
     */
    private int gravity = Gravity.CENTER;
    private int messageGravity = Gravity.CENTER;
    /**
     * Passed as the line-spacing multiplier with zero extra spacing, so 1.0 leaves the default
     * spacing.
     */
    private float lineSpacing = 1.0F;

    /**
     * A width of 0 with weight 1 makes horizontal buttons share the row equally: with two buttons,
     * each gets half of the space left after the 1px divider.
     */
    private int buttonWidth = 0;
    private float buttonWeight = 1.0F;
    private int orientation = LinearLayout.HORIZONTAL;
    public DismissCallback dismissCallback;
    /**
     * The paddings are in dp and are applied only to the message view.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingRight = 0;
    private boolean outsideTouchable = true;

    public TipPopup(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the context is an Activity, which the window
        // dimming and showing need.
        activity = (Activity) context;
    }

    /**
     * Changes the alpha of the whole activity window. Exactly 1.0f clears FLAG_DIM_BEHIND; any
     * other value sets it. showAt passes 0.3f and the dismiss paths pass 1.0f.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(attributes);
    }

    @SuppressLint("ResourceAsColor")
    public TipPopup build() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tip_popup, null);

        LinearLayout dialogTitle = contentView.findViewById(R.id.dialog_title);
        // The title is inserted at index 0 and its 1dp separator at index 1, so both come before
        // any children the layout already holds.
        if (!TextUtils.isEmpty(titleText)) {
            TextView title = new TextView(context);
            title.setText(titleText);
            title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48.0f)));
            title.setGravity(gravity);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            title.setTextColor(context.getResources().getColor(R.color.colorConfirm));
            dialogTitle.addView(title, 0);
            TextView lineView = new TextView(context);
            lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(context, 1.0f)));
            lineView.setBackgroundColor(Color.parseColor("#cccccc"));
            dialogTitle.addView(lineView, 1);
        }

        LinearLayout dialogMessage = contentView.findViewById(R.id.dialog_message);
        if (!TextUtils.isEmpty(messageText)) {
            TextView message = new TextView(context);
            // The match uses String.equals, so it fires only when messageText is a String holding
            // exactly "Agreement". A SpannableString with the same characters falls through to
            // plain setText.
            if ("Agreement".equals(messageText)){
                applyAgreementSpans(message);
            } else {
                message.setText(messageText);
            }
            // The message has a fixed height of messageHeight dp, not wrap-content.
            message.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(context, messageHeight)));
            message.setLineSpacing(0f, lineSpacing);
            message.setGravity(messageGravity);
            message.setPadding(DensityUtils.dp2px(context, paddingLeft), DensityUtils.dp2px(context, paddingTop),
                DensityUtils.dp2px(context, paddingRight), DensityUtils.dp2px(context, paddingBottom));
            message.setTextColor(context.getResources().getColor(R.color.colorConfirm));
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            dialogMessage.addView(message);
        }

        LinearLayout dialogButtons = contentView.findViewById(R.id.dialog_buttons);
        // The orientation must be set before the dividers below are sized, because each divider's
        // shape is chosen from it.
        dialogButtons.setOrientation(orientation);

        // A button is created only when its text is non-empty. On click it runs its callback first
        // and then dismisses, so the dismiss listener's alpha reset and dismissCallback run after
        // the button callback.
        if (!TextUtils.isEmpty(firstText)) {
            Button firstButton = new Button(context);
            firstButton.setLayoutParams(new LinearLayout.LayoutParams(
                buttonWidth,
                DensityUtils.dp2px(context, 48.0f),
                buttonWeight));
            firstButton.setText(firstText);
            firstButton.setTextColor(Color.parseColor(firstColor));
            firstButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
            ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
            firstButton.setBackgroundDrawable(drawable);
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (firstCallback != null) firstCallback.onAction();
                    if (popup != null && popup.isShowing()) popup.dismiss();
                }
            });
            dialogButtons.addView(firstButton);
        }

        // Dividers appear only between neighbours that both exist. With first and third text but
        // no second, no divider is added between the two buttons.
        if (!TextUtils.isEmpty(firstText) && !TextUtils.isEmpty(secondText)) {
            View divider = new View(context);
            // Horizontal rows get a 1px-wide, full-height line; vertical stacks get a full-width,
            // 1px-tall line.
            divider.setLayoutParams(
                orientation == LinearLayout.HORIZONTAL ? new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(context.getResources().getColor(R.color.colorButtonDisabledLight));
            dialogButtons.addView(divider);
        }

        if (!TextUtils.isEmpty(secondText)) {
            Button secondButton = new Button(context);
            secondButton.setLayoutParams(new LinearLayout.LayoutParams(
                buttonWidth,
                DensityUtils.dp2px(context, 48.0f),
                buttonWeight));
            secondButton.setText(secondText);
            secondButton.setTextColor(Color.parseColor(secondColor));
            secondButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);

            ColorDrawable drawableLeft = new ColorDrawable(Color.TRANSPARENT);
            secondButton.setBackgroundDrawable(drawableLeft);
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (secondCallback != null) secondCallback.onAction();
                    if (popup != null && popup.isShowing()) popup.dismiss();
                }
            });
            dialogButtons.addView(secondButton);
        }

        if (!TextUtils.isEmpty(secondText) && !TextUtils.isEmpty(thirdText)) {
            View divider = new View(context);
            divider.setLayoutParams(
                orientation == LinearLayout.HORIZONTAL ? new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(context.getResources().getColor(R.color.colorButtonDisabledLight));
            dialogButtons.addView(divider);
        }

        if (!TextUtils.isEmpty(thirdText)) {
            Button thirdButton = new Button(context);
            thirdButton.setLayoutParams(new LinearLayout.LayoutParams(
                buttonWidth,
                DensityUtils.dp2px(context, 48.0f),
                buttonWeight));
            thirdButton.setText(thirdText);
            thirdButton.setTextColor(Color.parseColor(thirdColor));
            thirdButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
            ColorDrawable drawableLeft = new ColorDrawable(Color.TRANSPARENT);
            thirdButton.setBackgroundDrawable(drawableLeft);
            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (thirdCallback != null) thirdCallback.onAction();
                    if (popup != null && popup.isShowing()) popup.dismiss();
                }
            });
            dialogButtons.addView(thirdButton);
        }

        // set popup attributes
        popup = new PopupWindow(contentView,
                DensityUtils.dp2px(context, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is 300dp wide, wraps its height and takes focus.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setFocusable(true);
        // This is read at build time, so calling setOutsideTouchable after build() does not change
        // the current popup.
        popup.setOutsideTouchable(outsideTouchable);
        // This runs on every dismissal path, whether a button click, an outside touch or
        // dismiss().
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
        // Returning this lets a caller chain build().show().
        return this;
    }

    /**
     * Does nothing when build() has not run or the popup is already hidden.
     */
    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            setWindowAlpha(1.0f);
        }
    }

    public TipPopup setFirstCallback(ButtonCallback firstCallback) {
        this.firstCallback = firstCallback;
        return this;
    }

    /**
     * This value is in raw pixels and is not converted from dp, unlike the fixed 48dp height.
     */
    public TipPopup setButtonWidth(int buttonWidth) {
        this.buttonWidth = buttonWidth;
        return this;
    }

    /**
     * Expects LinearLayout.HORIZONTAL or LinearLayout.VERTICAL, which also decides the divider
     * shape.
     */
    public TipPopup setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public TipPopup setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /**
     * Fills the view with a fixed agreement sentence whose two bracketed titles are blue and
     * clickable, while the remaining text is dark grey.
     */
    public void applyAgreementSpans(TextView textView) {
        String fullText = "请阅读并同意以下协议，《软件许可及服务协议》以及《隐私权政策》";
        SpannableString spannableString = new SpannableString(fullText);

        // Define character indices
        int length = spannableString.length();
        int softwareStart = 11; // Start of《软件许可及服务协议》
        int softwareEnd = 22;   // End of《软件许可及服务协议》
        int privacyStart = 24;  // Start of 《隐私权政策》
        // With the 31-character sentence, the links cover [11,22) and [24,31), so both book-title
        // brackets are included and the two characters at 22–23 stay plain. These indices must be
        // recounted if fullText changes.
        int privacyEnd = length;

        // Set text color
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                0, softwareStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // Default color
        // Each link gets both a ForegroundColorSpan for its colour and a ClickSpan for its action,
        // over the same range.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#22A4FC")),
                softwareStart, softwareEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // Clickable color
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                softwareEnd, privacyStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // Default color
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#22A4FC")),
                privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // Clickable color

        // Apply clickable spans
        spannableString.setSpan(new ClickSpan(agreementListener),
                softwareStart, softwareEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickSpan suppresses the usual link styling, so the blue here comes only from the
        // ForegroundColorSpan.
        spannableString.setSpan(new ClickSpan(policyListener),
                privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Enable clickable text
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Set the text
        textView.setText(spannableString);
    }

    /**
     * Null or empty text leaves the message area empty; "Agreement" triggers applyAgreementSpans.
     */
    public TipPopup setMessage(CharSequence messageText) {
        this.messageText = messageText;
        return this;
    }

    public TipPopup setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
        return this;
    }

    /**
     * Given in dp.
     */
    public TipPopup setMessageHeight(int messageHeight) {
        this.messageHeight = messageHeight;
        return this;
    }

    /**
     * Given in dp, like paddingTop and paddingRight.
     */
    public TipPopup setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }

    public TipPopup setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        return this;
    }

    public TipPopup setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public TipPopup setSecondCallback(ButtonCallback callback) {
        this.secondCallback = callback;
        return this;
    }

    /**
     * Null or empty text leaves out the first button and its following divider.
     */
    public TipPopup setFirstText(String leftText) {
        this.firstText = leftText;
        return this;
    }

    /**
     * Expects a string Color.parseColor accepts, such as "#808080".
     */
    public TipPopup setFirstColor(String leftColor) {
        this.firstColor = leftColor;
        return this;
    }

    public TipPopup setSecondText(String rightText) {
        this.secondText = rightText;
        return this;
    }

    public TipPopup setSecondColor(String rightColor) {
        this.secondColor = rightColor;
        return this;
    }

    /**
     * The popup is always centered on screen; the anchor only supplies the window to attach to.
     * The activity is dimmed to alpha 0.3 after the popup appears.
     */
    public void showAt(View contentView) {
        popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        setWindowAlpha(0.3f);
    }

    /**
     * Anchors on the activity's decor view.
     */
    public void show() {
        showAt(activity.getWindow().getDecorView());
    }

    /**
     * Field initializers run before the constructor body, and applyAgreementSpans is reachable
     * only through build(), so both listeners are non-null whenever a link is clicked. This one
     * starts the activity with type 1; policyListener passes type 3.
     */
    View.OnClickListener agreementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 打开文档
            Intent intent = new Intent(context, PrivacyAgreementActivity.class);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        }
    };

    View.OnClickListener policyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, PrivacyAgreementActivity.class);
            intent.putExtra("type", 3);
            context.startActivity(intent);
        }
    };

    /**
     * ClickableSpan's onClick(View) has the same signature as View.OnClickListener's, so one
     * method satisfies both. The click is forwarded to the wrapped listener.
     */
    class ClickSpan extends ClickableSpan implements View.OnClickListener{
        private final View.OnClickListener clickListener;
        public ClickSpan(View.OnClickListener mListener) {
            clickListener = mListener;
        }
        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);//去除超链接的下划线
        }
    }
}
