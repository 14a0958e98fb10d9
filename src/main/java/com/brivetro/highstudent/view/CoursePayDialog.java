/*
 * Builds the course purchase dialogs: subscribe and upgrade prompts, plus three payment dialogs
 * for a course group, for a single lesson or its full set, and for a course that is free with VIP.
 * Each show method sets a layout on the dialog it is given, fills prices from a map of boxed
 * values and wires listeners. Those listeners share mutable fields on this instance (actionType,
 * type, vipPrice, deductionPrice, payPrice and the selected card index), so every toggle or tap
 * recomputes payPrice from the current checkbox and row state. Tapping pay packs that state into a
 * map, and openPayPage turns it into an encrypted link, shares it through WeChat and dismisses the
 * dialog. The prompts instead report back through CourseTypeListener or OrderCancelListener.
 */
package com.brivetro.highstudent.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.MicroPaySeeMoreActivity;
import com.brivetro.highstudent.activity.RecordCourseDisRuleActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.UrlTool;
import com.brivetro.highstudent.entity.RecordDeductOrderBean;
import com.brivetro.highstudent.entity.RecordPayInfo;
import com.brivetro.highstudent.utils.AesCipherUtils;
import com.brivetro.highstudent.utils.keyboard.DensityUtils;
import com.brivetro.highstudent.utils.RecordRepository;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoursePayDialog extends Dialog {
    RecordRepository store;
    /**
     * Created on the first openPayPage call and reused for later shares from this dialog.
     */
    private WeChatShareHelper weChatShareHelper;
    /**
     * Receives the type chosen in the subscribe prompt; it may stay null, and confirm then only
     * dismisses.
     */
    private CourseTypeListener courseTypeListener;
    /**
     * Called only by the cancel buttons of the subscribe and upgrade prompts; the close icons
     * dismiss without calling it.
     */
    private OrderCancelListener orderCancelListener;
    /**
     * 1 means a single lesson and 2 the full set, matching the subscribe button texts; the pay
     * handlers read it to choose between course_record_id and course_record_group_id.
     */
    int actionType = 0;
    /**
     * Sent as the type field and encrypted into courseType; the course payment dialogs set it to 3
     * and the VIP dialog sets it to 2.
     */
    int type = 0;
    /**
     * Orders whose ids go into cancel_order_id when the free-VIP box is checked; an empty list
     * means no deduction is sent even with that box checked.
     */
    List<RecordDeductOrderBean.DeductionOrder.OrderListBean> deductionOrders = new ArrayList<>();
    /**
     * VIP cards offered in the lists; the price listeners index it with vipSelectIndex, so it must
     * hold that index before a VIP toggle or list tap recomputes a price.
     */
    List<RecordDeductOrderBean.VipOrderBean> vipOrders = null;
    /**
     * Credit from deductionOrders; when it is at least vipPrice the VIP part drops to 0.01,
     * otherwise it is subtracted from the total.
     */
    float deductionPrice = 0;
    /**
     * Price of the selected card, or 0.01 after a deduction covers it; the unchecked branches
     * restore it from vipOrders.
     */
    float vipPrice = 0;
    /**
     * Shown on the pay button and sent as result_price, always rounded to cents by Math.round(x *
     * 100) / 100f.
     */
    float payPrice = 0;
    /**
     * Alias and id of the last tapped card; vipId stays null until a list item is tapped.
     */
    String vipAlisa;
    String vipId;
    /**
     * Breakdown values filled at pay time and rounded to cents before they are copied into
     * RecordPayInfo.
     */
    private float courseDiscount;
    private float groupCourseDiscount;
    private float vipCourseDiscount;
    /**
     * Index into vipOrders of the selected card; each payment dialog resets it to 0.
     */
    int vipSelectIndex = 0;
    /**
     * Mirrors the preference flag read when free-VIP is checked (payAll, payOne or payVIP); true
     * means that rule page was opened before, so pay stays enabled.
     */
    private boolean isNotAgainShow = false;
    /**
     * Holds those flags across dialogs, so each rule page needs opening only once, not once per
     * dialog.
     */
    private SpHelper mSpHelper;

    /**
     * Delegates to the themed constructor with MyDialog so the activity, store and mSpHelper are
     * set in one place.
     */
    public CoursePayDialog(@NonNull Activity activity) {
        this(activity, R.style.MyDialog);
    }

    /*
            设置价格样式
        **/
    private void setPriceText(TextView payPrice, String vipString) {
        // Draws ￥ at 14sp and the value at 21sp. For "99.0" the text is "￥99.0", with one span
        // over 0–1 on the symbol and one over 1–5 on the digits. Sizes go through spToPx because
        // AbsoluteSizeSpan(int) takes pixels.
        String result = "￥" + vipString;
        SpannableString mSpString = new SpannableString(result);
        //第一个参数表示起始位置，第二个参数表示end终止位置
        int start = 0;
        int end = 1;
        //设置字体样式大小
        mSpString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(activity, 14)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        int start_number = 1;
        int end_number = result.length();
        mSpString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(activity, 21)), start_number, end_number, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        payPrice.setText(mSpString);
    }

    /*
       设置价格与label样式
   **/
    final void setPriceTextWithLabel(TextView payPrice, String vipString, String label) {
        // Uses the same split as setPriceText at 20sp and 30sp, then appends the label at 14sp.
        // For value "59.9" and label "(VIP￥39.9)", the result part "￥59.9" has length 5, so the
        // number spans 1–5 and the label spans 5–15.
        String result = "￥" + vipString;
        SpannableString mSpString = new SpannableString(result + label);
        //第一个参数表示起始位置，第二个参数表示end终止位置
        int start = 0;
        int end = 1;
        //设置字体样式大小
        mSpString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(activity, 20)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        int start_number = 1;
        int end_number = result.length();
        mSpString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(activity, 30)), start_number, end_number, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        int end_label = result.length() + label.length();
        // EXCLUSIVE_INCLUSIVE keeps the label span from extending back over the number; an empty
        // label yields an empty span.
        mSpString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(activity, 14)), end_number, end_label, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        payPrice.setText(mSpString);
    }

    /**
     * Styles the fixed VIP notice: the text before the trailing link phrase is gray at 11sp, and
     * the phrase itself is accent-colored at 12sp and clickable. Every offset is the content
     * length minus the serviceText length, so content must keep ending with serviceText or the
     * spans land on the wrong characters.
     */
    private void setVIPRuleText(TextView ruleText) {
        String content = "升级VIP，您可以免费订阅名师课堂VIP课程，同时您还可以享受微课中心、精品作业、模拟考试等14项学习功能特权。更多VIP特权点击查看";
        String serviceText = "更多VIP特权点击查看";
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(activity, 11)), 0, spannableString.length() - serviceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, spannableString.length() - serviceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //设置字体样式大小
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(activity, 12)), spannableString.length() - serviceText.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#BD823D")), spannableString.length() - serviceText.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //设置点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            // Opens the VIP privileges page over the hosting activity; the dialog itself stays
            // open.
            @Override
            public void onClick(@NonNull View view) {
                activity.startActivity(new Intent(activity, MicroPaySeeMoreActivity.class));
            }

            // ClickableSpan by default draws an underline in the theme link color; this resets it
            // to no underline and to the same accent as the foreground span.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置下划线
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#BD823D"));
            }
        };
        //设置可点击的部分（SpannableString）
        spannableString.setSpan(clickableSpan, spannableString.length() - serviceText.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The movement method set right after this is what routes touches to the ClickableSpan;
        // without it the phrase is only colored text.
        ruleText.setText(spannableString);
        //点击TextView使其可以点击
        ruleText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    final void setPriceChange(TextView view, int size1, int size2, String controlPrice) {
        SpannableString spString = new SpannableString("￥" + controlPrice);
        //设置字体样式大小
        spString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(activity, size1)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(activity, size2)), 1, spString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(spString);
    }

    public interface OrderCancelListener {
        void onCancel();
    }

    /**
     * Replaces any earlier listener; the prompts read the field when a button is tapped, so it can
     * be set before or after showing.
     */
    public void setCancelListener(OrderCancelListener listener) {
        this.orderCancelListener = listener;
    }

    /**
     * Receives the type the subscribe prompt was opened with, 1 or 2, when the user confirms.
     */
    public interface CourseTypeListener {
        void onTypeSelected(int type);
    }

    public void setTypeListener(CourseTypeListener listener) {
        this.courseTypeListener = listener;
    }

    /**
     * Shows the subscribe prompt. The layout is set on mDialog but views are looked up on this
     * instance, so callers pass this dialog itself as mDialog, as with the other show methods.
     * Both cancel flags are false, so back presses and outside taps do nothing and only the
     * buttons close it.
     */
    public CoursePayDialog showSubscribeDialog(String title, int type, CoursePayDialog mDialog) {
        mDialog.setContentView(R.layout.dialog_course_subscsibe);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        TextView titleText = findViewById(R.id.tv_content);
        titleText.setText(title);
        TextView tv_rule = findViewById(R.id.btn_detail);
        TextView tv_confirm = findViewById(R.id.bt_confirm);
        TextView tv_cancel = findViewById(R.id.btn_cancel);
        ImageView iv_close = findViewById(R.id.iv_subscribe_close);
        // Stored so later pay logic on this instance sees the same choice; a type other than 1 or
        // 2 keeps the layout's own button text.
        this.actionType = type;
        switch (type) {
            case 1:
                tv_confirm.setText("订阅本节课程");
                break;
            case 2:
                tv_confirm.setText("订阅全套课程");
                break;
        }
        // Hands off to MicroPaySeeMoreActivity.launch and closes the prompt without calling either
        // listener.
        tv_rule.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                MicroPaySeeMoreActivity.launch(activity);
                mDialog.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
        // Reports the type passed to this call, not the field, then dismisses; onFastClick is left
        // empty, so clicks the SafeClickListener routes there are dropped.
        tv_confirm.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                if (courseTypeListener != null) {
                    courseTypeListener.onTypeSelected(type);
                }
                mDialog.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
        // This is the only path in this prompt that notifies orderCancelListener; the close icon
        // below only dismisses.
        tv_cancel.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                if (orderCancelListener != null) {
                    orderCancelListener.onCancel();
                }
                mDialog.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
        iv_close.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                mDialog.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
        // The dialog is returned so callers can keep a handle and dismiss it later.
        mDialog.show();
        return mDialog;
    }

    /**
     * Upgrade prompt with the same non-cancelable setup and the same lookup on this instance;
     * upgrading opens the VIP page, cancel notifies orderCancelListener, and close only dismisses.
     */
    public CoursePayDialog showVipUpgradeDialog(CoursePayDialog mDialog) {
        mDialog.setContentView(R.layout.dialog_course_vip_upgrade);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        TextView btn_upgrade = findViewById(R.id.bt_upgrade);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        ImageView iv_close = findViewById(R.id.iv_upgrade_close);
        // Goes to the VIP page and closes without notifying either listener.
        btn_upgrade.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                MicroPaySeeMoreActivity.launch(activity);
                mDialog.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
        tv_cancel.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                if (orderCancelListener != null) {
                    orderCancelListener.onCancel();
                }
                mDialog.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
        iv_close.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                mDialog.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
        mDialog.show();
        return mDialog;
    }

    /**
     * Payment dialog for buying a whole course group (actionType 2, type 3). data must hold
     * groupName, groupId, and totalPrice, totalDisPrice and totalVipPrice as boxed Float; the
     * (float) casts throw ClassCastException for other boxes such as Double. mode 1 charges the
     * discounted group price and shows the rl_vip row, while any other mode charges the VIP price
     * and hides that row.
     */
    public CoursePayDialog showCombinedPayDialog(Map<String, Object> data, final int mode, CoursePayDialog mDialog) {
        mDialog.setContentView(R.layout.dialog_course_vip_pay);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        this.type = 3;
        this.actionType = 2;
        // Clears choices left by an earlier dialog on this instance, so the first price shown has
        // no card added.
        vipPrice = 0;
        vipSelectIndex = 0;
        TextViewWithLine originalCoursePrice = findViewById(R.id.tv_original_together_price);
        TextView togetherCoursePrice = findViewById(R.id.tv_together_price);
        TextView tv_group_title = findViewById(R.id.tv_group_title);
        TextView tv_together_vip_price = findViewById(R.id.tv_together_vip_price);
        RelativeLayout vip_together = findViewById(R.id.rl_vip_together);
        TextView deduction_vip_alias = findViewById(R.id.tv_deduction_vip);
        RelativeLayout deduction_vip = findViewById(R.id.rl_vip);
        CheckBox use_deduction_card = findViewById(R.id.cb_use_deduction_card);
        TextView tvVipRule = findViewById(R.id.tv_vip_rule);
        TextView bt_pay_rule = findViewById(R.id.bt_pay_rule);
        RelativeLayout rl_discount_vip = findViewById(R.id.rl_discount_vip);
        CheckBox ckFreeVip = findViewById(R.id.ck_free_vip);
        TextView tvTip = findViewById(R.id.tv_pay_vip_tip);
        TextView tvPayTitle = findViewById(R.id.tv_pay_vip_title);
        RelativeLayout rl_vip = findViewById(R.id.rl_deduction);
        TextView deduction_vip_card = findViewById(R.id.tv_deduction_vip_card);
        CheckBox check_vip = findViewById(R.id.ck_on_select_vip);
        ShadowLayout vipList = findViewById(R.id.sl_list);
        ListView lv_vip_list = findViewById(R.id.lv_vip_list);
        TextView tv_pay = findViewById(R.id.tv_remain_vip_pay);
        ImageView iv_close = findViewById(R.id.iv_close);
        tv_group_title.setText(String.valueOf(data.get("groupName")));
        originalCoursePrice.setVisibility(View.VISIBLE);
        // A 1dp strike line in a muted color marks the original total as crossed out.
        originalCoursePrice.setStrikeLine(Color.parseColor("#D4C7B9"), DensityUtils.dpToPx(activity, 1));
        if (mode == 1) {
            // The local vipPrice strings in both branches shadow the field, which stays at the 0
            // set above.
            String disPrice = "" + data.get("totalPrice");
            setPriceText(originalCoursePrice, disPrice);
            String vipPrice = "" + data.get("totalDisPrice");
            String totalVipPrice = "" + data.get("totalVipPrice");
            setPriceTextWithLabel(togetherCoursePrice, vipPrice, "(VIP￥" + totalVipPrice + ")");
            deduction_vip.setVisibility(View.VISIBLE);
            // Rounds to cents; 99.9f scales to about 9990.0002, rounds to 9990 and shows as 99.9.
            float fPrice = (float) data.get("totalDisPrice");
            payPrice = Math.round(fPrice * 100) / 100f;
        } else {
            String vipPrice = "" + data.get("totalPrice");
            setPriceText(originalCoursePrice, vipPrice);
            String totalVipPrice = "" + data.get("totalVipPrice");
            setPriceTextWithLabel(togetherCoursePrice, totalVipPrice, "(VIP)");
            // The discount row is hidden with the card row, and INVISIBLE rather than GONE keeps
            // its space in the layout.
            deduction_vip.setVisibility(View.GONE);
            rl_discount_vip.setVisibility(View.INVISIBLE);
            float fTotalVipPrice = (float) data.get("totalVipPrice");
            payPrice = Math.round(fTotalVipPrice * 100) / 100f;
        }
        tv_pay.setText("￥" + payPrice + "  去支付");
        setVIPRuleText(tvVipRule);
        // DeductionCheckListener gets the views, data, mode and this instance for the VIP
        // checkbox; through this instance it can reach the shared price fields.
        DeductionCheckListener checkListener = new DeductionCheckListener(this, rl_vip, tvPayTitle, lv_vip_list, use_deduction_card, vip_together, rl_discount_vip, deduction_vip_alias, deduction_vip_card, togetherCoursePrice, data, tv_pay, check_vip, vipList, tvTip, mode, ckFreeVip);
        check_vip.setOnCheckedChangeListener(checkListener);

        CompoundButton.OnCheckedChangeListener checkListener1 = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The flag is re-read on every check, so a rule page opened in an earlier
                    // dialog keeps pay enabled here.
                    isNotAgainShow = mSpHelper.getBoolean("payAll", false);
                    if (isNotAgainShow) {
                        tv_pay.setEnabled(true);
                    } else {
                        tv_pay.setEnabled(false);
                        tvTip.setVisibility(View.VISIBLE);
                    }
                    // With totalVipPrice 99, a card of 30 and a deduction of 10, pay is 99 + 30 −
                    // 10 = 119. A deduction of 40 covers the card, so vipPrice becomes
                    // Math.round(1) / 100f = 0.01 and pay is 99.01.
                    if (deductionPrice >= vipPrice) {
                        vipPrice = Math.round(1) / 100f;
                        payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice) * 100) / 100f;
                    } else {
                        payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice - deductionPrice) * 100) / 100f;
                    }
                } else {
                    tv_pay.setEnabled(true);
                    tvTip.setVisibility(View.GONE);
                    // Restores the card's own price; this is needed because the checked branch may
                    // have replaced vipPrice with 0.01.
                    vipPrice = vipOrders.get(vipSelectIndex).getPrice();
                    payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice) * 100) / 100f;
                }
                tv_pay.setText("￥" + payPrice + "  去支付");
            }
        };
        ckFreeVip.setOnCheckedChangeListener(checkListener1);
        // Storing payAll lifts the block in the free-VIP listener now and on later checks, before
        // the rule page opens.
        bt_pay_rule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mSpHelper.putBoolean("payAll", true);
                isNotAgainShow = true;
                tv_pay.setEnabled(true);
                tvTip.setVisibility(View.GONE);
                activity.startActivity(new Intent(activity, RecordCourseDisRuleActivity.class));
            }
        });
        // Shows the card list only while the use-card box is checked.
        CompoundButton.OnCheckedChangeListener checkListener2 = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vipList.setVisibility(View.VISIBLE);
                } else {
                    vipList.setVisibility(View.GONE);
                }
            }
        };
        use_deduction_card.setOnCheckedChangeListener(checkListener2);
        lv_vip_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the card's index, alias, id and price, then unchecks the use-card box,
                // whose listener hides the list again.
                vipSelectIndex = i;
                vipAlisa = vipOrders.get(i).getAlias();
                vipId = "" + vipOrders.get(i).getId();
                vipPrice = vipOrders.get(i).getPrice();
                deduction_vip_alias.setText(vipAlisa);
                deduction_vip_card.setText(vipAlisa + "(￥" + vipPrice + ")");
                use_deduction_card.setChecked(false);
                // Applies the same price rules as the free-VIP listener to the newly chosen card.
                if (ckFreeVip.isChecked()) {
                    if (deductionPrice >= vipPrice) {
                        vipPrice = Math.round(1) / 100f;
                        payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice) * 100) / 100f;
                    } else {
                        payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice - deductionPrice) * 100) / 100f;
                    }
                } else {
                    vipPrice = vipOrders.get(vipSelectIndex).getPrice();
                    payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice) * 100) / 100f;
                }
                tv_pay.setText("￥" + payPrice + "  去支付");
            }
        });
        // Builds the request map for openPayPage. cancel_order_id must be a String array,
        // check_vip an Integer, and the other values anything whose toString is meaningful.
        tv_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Map<String, Object> jsonBody = new HashMap<>();
                jsonBody.put("type", type);
                // The deduction is sent only with free-VIP checked and at least one order;
                // otherwise deductionPrice is zeroed, so the breakdown below shows none.
                if (ckFreeVip.isChecked() && deductionOrders.size() > 0) {
                    jsonBody.put("cancel_order_price", deductionPrice);
                    String[] ids = new String[deductionOrders.size()];
                    for (int i = 0; i < deductionOrders.size(); i++) {
                        String id = deductionOrders.get(i).getId();
                        ids[i] = id;
                    }
                    jsonBody.put("cancel_order_id", ids);
                } else {
                    jsonBody.put("cancel_order_price", 0);
                    deductionPrice = 0;
                }
                // A group purchase sends lesson id 0 and the group id from data.
                jsonBody.put("course_record_id", 0);
                jsonBody.put("course_record_group_id", data.get("groupId"));
                jsonBody.put("action_type", actionType);
                jsonBody.put("result_price", payPrice);
                //是否选中vip
                if (check_vip.isChecked()) {
                    jsonBody.put("vip_id", vipId);
                    jsonBody.put("check_vip", 1);
                    jsonBody.put("record_course_price", data.get("totalVipPrice"));
                    vipCourseDiscount = (float) data.get("totalDisPrice") - (float) data.get("totalVipPrice");
                } else {
                    jsonBody.put("vip_id", "");
                    jsonBody.put("check_vip", 0);
                    if (mode == 1) {
                        jsonBody.put("record_course_price", data.get("totalDisPrice"));
                        vipCourseDiscount = 0;
                    } else {
                        jsonBody.put("record_course_price", data.get("totalVipPrice"));
                        vipCourseDiscount = (float) data.get("totalDisPrice") - (float) data.get("totalVipPrice");
                    }
                }
                // With totalPrice 120, totalDisPrice 100 and totalVipPrice 80, the group discount
                // is 20, the VIP discount is 20 (with a card, or in mode 2), and courseDiscount
                // holds the full 120.
                groupCourseDiscount = (float) data.get("totalPrice") - (float) data.get("totalDisPrice");
                courseDiscount = (float) data.get("totalPrice");
                courseDiscount = Math.round(courseDiscount * 100) / 100f;
                groupCourseDiscount = Math.round(groupCourseDiscount * 100) / 100f;
                vipCourseDiscount = Math.round(vipCourseDiscount * 100) / 100f;
                deductionPrice = Math.round(deductionPrice * 100) / 100f;
                RecordPayInfo payInfo = new RecordPayInfo();
                payInfo.setTitle(tv_group_title.getText().toString());
                payInfo.setVipDis(vipCourseDiscount);
                payInfo.setVipPrice(vipPrice);
                payInfo.setCoursePrice(courseDiscount);
                payInfo.setGroupDis(groupCourseDiscount);
                payInfo.setDeductPrice(deductionPrice);
                // The breakdown is flagged as VIP only in mode 1 with a card chosen; mode 2
                // already priced at VIP rates leaves it false.
                if (mode == 1 && check_vip.isChecked()) {
                    payInfo.setVip(true);
                } else {
                    payInfo.setVip(false);
                }
                payInfo.setPay(true);
                // openPayPage shares the link and dismisses this dialog.
                openPayPage(jsonBody);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
        return mDialog;
    }

    /**
     * Payment dialog that offers a single lesson or its full set, with the single row selected
     * first (actionType 1). data needs title, groupName, courseId and groupId, boxed Float values
     * for price, vipPrice, totalPrice, totalDisPrice and totalVipPrice, and count as an Integer.
     * mode 1 shows normal prices with VIP prices as labels; other modes show VIP prices as current
     * and strike through the normal ones.
     */
    public CoursePayDialog showSingleCoursePayDialog(Map<String, Object> data, final int mode, CoursePayDialog mDialog) {
        mDialog.setContentView(R.layout.dialog_course_single_pay);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        this.type = 3;
        // Zeroed so no card price from an earlier dialog is added; actionType and vipSelectIndex
        // are reset a few lines below.
        vipPrice = 0;
        RelativeLayout rl_single_parent = findViewById(R.id.rl_course_single);
        TextViewWithLine original_single_course_price = findViewById(R.id.tv_original_single_course_price);
        TextView tv_single_course_price = findViewById(R.id.tv_single_course_price);
        TextView tv_single_vip_price = findViewById(R.id.tv_single_vip_price);
        RelativeLayout rl_group_parent = findViewById(R.id.rl_course_group);
        LinearLayout ll_together_course_bottom_price = findViewById(R.id.ll_together_course_bottom_price);
        TextViewWithLine original_group_course_price = findViewById(R.id.tv_original_group_course_price);
        TextView tv_group_course_price = findViewById(R.id.tv_group_course_price);
        TextView tv_vip = findViewById(R.id.tv_vip);
        TextView tv_group_vip = findViewById(R.id.tv_group_vip);
        TextView tv_price_num = findViewById(R.id.tv_together_course_price);
        TextView tv_group_title = findViewById(R.id.tv_single_title);
        TextView tv_description = findViewById(R.id.tv_description);
        RelativeLayout rl_vip_together = findViewById(R.id.rl_single_vip_together);
        TextView deduction_vip_alias = findViewById(R.id.tv_single_deduction_vip);
        RelativeLayout rl_vip = findViewById(R.id.rl_single_vip);
        CheckBox cb_check_vip = findViewById(R.id.ck_single_select_vip);
        TextView tvSingleVipRule = findViewById(R.id.tv_single_vip_rule);
        RelativeLayout rl_discount_vip = findViewById(R.id.rl_single_discount_vip);
        TextView deduction_vip_card = findViewById(R.id.tv_single_deduction_vip_card);
        RelativeLayout rl_deduction_card = findViewById(R.id.rl_deduction_card);
        CheckBox cb_card = findViewById(R.id.cb_single_deduction_card);
        CheckBox cb_together_vip = findViewById(R.id.ck_together_vip);
        TextView tvTogetherTitle = findViewById(R.id.tv_together_pay_title);
        TextView bt_together_rule = findViewById(R.id.bt_together_pay_rule);
        TextView tvTogetherTip = findViewById(R.id.tv_together_vip_tip);
        ShadowLayout vipList = findViewById(R.id.sl_together_list);
        ListView lv_together_list = findViewById(R.id.lv_together_vip_list);
        TextView tv_single_pay = findViewById(R.id.tv_single_pay);
        ImageView iv_single_pay_close = findViewById(R.id.iv_single_pay_close);
        tv_group_title.setText((String) data.get("title"));
        // The selected state of the single row is what every price listener checks to choose
        // lesson prices or set prices.
        rl_single_parent.setSelected(true);
        actionType = 1;
        vipSelectIndex = 0;
        if (mode == 1) {
            rl_vip.setVisibility(View.VISIBLE);

            //优惠
            original_single_course_price.setVisibility(View.GONE);
            setPriceChange(tv_single_course_price, 12, 13, "" + data.get("price"));
            tv_single_course_price.setTextColor(Color.parseColor("#3C464F"));
            // mode 1 hides the struck lesson price and shows the plain price with the VIP price in
            // brackets.
            tv_single_vip_price.setText("(VIP￥" + data.get("vipPrice") + ")");

            //配合课程
            setPriceChange(original_group_course_price, 11, 11, "" + data.get("totalPrice"));
            original_group_course_price.setStrikeLine(Color.parseColor("#A1AAB2"), DensityUtils.dpToPx(activity, 1));
            setPriceChange(tv_group_course_price, 12, 13, "" + data.get("totalDisPrice"));
            tv_group_course_price.setTextColor(Color.parseColor("#3C464F"));
            tv_vip.setVisibility(View.GONE);
            tv_group_vip.setVisibility(View.VISIBLE);
            tv_group_vip.setText("(VIP￥" + data.get("totalVipPrice") + ")");

            //底部价格
            tv_price_num.setText("折后均价仅￥" + Math.round((float) data.get("totalDisPrice") / (int) data.get("count") * 100) / 100f + "/节");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.bottomMargin = DensityUtils.dpToPx(activity, 5);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ll_together_course_bottom_price.setLayoutParams(layoutParams);
            // Starts at the lesson's normal price because the single row is selected.
            float sPrice = (float) data.get("price");
            this.payPrice = Math.round(sPrice * 100) / 100f;
        } else {
            rl_vip.setVisibility(View.GONE);
            rl_discount_vip.setVisibility(View.INVISIBLE);
            original_single_course_price.setVisibility(View.VISIBLE);
            setPriceChange(original_single_course_price, 11, 11, "" + data.get("price"));
            original_single_course_price.setStrikeLine(Color.parseColor("#A1AAB2"), DensityUtils.dpToPx(activity, 1));
            // The current lesson price is the VIP price, in the accent color, and the bracket says
            // only (VIP).
            setPriceChange(tv_single_course_price, 12, 13, "" + data.get("vipPrice"));
            tv_single_course_price.setTextColor(Color.parseColor("#FE6D25"));
            tv_single_vip_price.setText("(VIP)");

            //配合课程
            setPriceChange(original_group_course_price, 11, 11, "" + data.get("totalPrice"));
            original_group_course_price.setStrikeLine(Color.parseColor("#A1AAB2"), DensityUtils.dpToPx(activity, 1));
            setPriceChange(tv_group_course_price, 12, 13, "" + data.get("totalVipPrice"));
            tv_group_course_price.setTextColor(Color.parseColor("#FE6D25"));
            tv_vip.setVisibility(View.VISIBLE);
            tv_group_vip.setVisibility(View.GONE);

            //底部价格
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.bottomMargin = DensityUtils.dpToPx(activity, 10);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ll_together_course_bottom_price.setLayoutParams(layoutParams);
            tv_price_num.setText("折后均价仅￥" + Math.round((float) data.get("totalVipPrice") / (int) data.get("count") * 100) / 100f + "/节");
            // In this mode the starting charge is the lesson's VIP price.
            float tvPrice = (float) data.get("vipPrice");
            this.payPrice = Math.round(tvPrice * 100) / 100f;
        }
        tv_single_pay.setText("￥" + payPrice + "  去支付");
        setVIPRuleText(tvSingleVipRule);

        //选中单节课程
        rl_single_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking the single row always sets actionType 1. It then recomputes from lesson
                // prices: card plus free-VIP uses the deduction rule, a card alone adds its full
                // price, and no card charges price in mode 1 or vipPrice otherwise.
                actionType = 1;
                if (!rl_single_parent.isSelected()) {
                    rl_single_parent.setSelected(true);
                    rl_group_parent.setSelected(false);
                }
                tv_group_title.setText((String) data.get("title"));
                if (cb_check_vip.isChecked()) {
                    if (cb_together_vip.isChecked()) {
                        if (deductionPrice >= vipPrice) {
                            vipPrice = Math.round(1) / 100f;
                            payPrice = Math.round(((float) data.get("vipPrice") + vipPrice) * 100) / 100f;
                        } else {
                            payPrice = Math.round(((float) data.get("vipPrice") + vipPrice - deductionPrice) * 100) / 100f;
                        }
                    } else {
                        vipPrice = vipOrders.get(vipSelectIndex).getPrice();
                        payPrice = Math.round(((float) data.get("vipPrice") + vipPrice) * 100) / 100f;
                    }
                } else {
                    if (mode == 1) {
                        float price = (float) data.get("price");
                        payPrice = Math.round(price * 100) / 100f;
                    } else {
                        // This local float shadows the vipPrice field only inside this branch.
                        float vipPrice = (float) data.get("vipPrice");
                        payPrice = Math.round(vipPrice * 100) / 100f;
                    }
                }
                tv_single_pay.setText("￥" + payPrice + "  去支付");
            }
        });

        //选中全套课程
        rl_group_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same rules apply with set prices: totalVipPrice with a card, and
                // totalDisPrice in mode 1 or totalVipPrice otherwise without one.
                actionType = 2;
                if (!rl_group_parent.isSelected()) {
                    rl_single_parent.setSelected(false);
                    rl_group_parent.setSelected(true);
                }
                tv_group_title.setText((String) data.get("groupName"));
                if (cb_check_vip.isChecked()) {
                    if (cb_together_vip.isChecked()) {
                        if (deductionPrice >= vipPrice) {
                            vipPrice = Math.round(1) / 100f;
                            payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice) * 100) / 100f;
                        } else {
                            payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice - deductionPrice) * 100) / 100f;
                        }
                    } else {
                        vipPrice = vipOrders.get(vipSelectIndex).getPrice();
                        payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice) * 100) / 100f;
                    }
                } else {
                    if (mode == 1) {
                        float totalDisPrice = (float) data.get("totalDisPrice");
                        payPrice = Math.round(totalDisPrice * 100) / 100f;
                    } else {
                        float totalVipPrice = (float) data.get("totalVipPrice");
                        payPrice = Math.round(totalVipPrice * 100) / 100f;
                    }
                }
                tv_single_pay.setText("￥" + payPrice + "  去支付");
            }
        });
        //设置点击回调
        TotalPriceCheckListener checkListener = new TotalPriceCheckListener(this, rl_deduction_card, tvTogetherTitle, lv_together_list, cb_card, rl_vip_together, rl_discount_vip, deduction_vip_alias, deduction_vip_card, original_single_course_price,
                data, tv_single_course_price, tv_single_vip_price, original_group_course_price, tv_group_course_price, tv_vip, tv_group_vip, ll_together_course_bottom_price, tv_price_num,
                tv_single_pay, cb_check_vip, vipList, tvTogetherTip, rl_single_parent, cb_together_vip);
        // TotalPriceCheckListener, built just above, receives every price view, the data and both
        // rows, so the VIP checkbox can redraw prices for whichever row is selected.
        cb_check_vip.setOnCheckedChangeListener(checkListener);
        CompoundButton.OnCheckedChangeListener checkListener1 = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Uses payOne, separate from payAll and payVIP, so each dialog kind blocks pay
                    // until its own rule page has been opened.
                    isNotAgainShow = mSpHelper.getBoolean("payOne", false);
                    if (isNotAgainShow) {
                        tv_single_pay.setEnabled(true);
                    } else {
                        tvTogetherTip.setVisibility(View.VISIBLE);
                        tv_single_pay.setEnabled(false);
                    }
                    if (rl_single_parent.isSelected()) {
                        // With the single row, lesson vipPrice 20, a card of 30 and a deduction of
                        // 10 give 20 + 30 − 10 = 40; a deduction of 30 or more makes the card 0.01
                        // and pay 20.01.
                        if (deductionPrice >= vipPrice) {
                            vipPrice = Math.round(1) / 100f;
                            payPrice = Math.round(((float) data.get("vipPrice") + vipPrice) * 100) / 100f;
                        } else {
                            payPrice = Math.round(((float) data.get("vipPrice") + vipPrice - deductionPrice) * 100) / 100f;
                        }
                    } else {
                        if (deductionPrice >= vipPrice) {
                            vipPrice = Math.round(1) / 100f;
                            payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice) * 100) / 100f;
                        } else {
                            payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice - deductionPrice) * 100) / 100f;
                        }
                    }
                } else {
                    tv_single_pay.setEnabled(true);
                    tvTogetherTip.setVisibility(View.GONE);
                    // Restores the card price before choosing the lesson or set total, since the
                    // checked branch may have left 0.01.
                    vipPrice = vipOrders.get(vipSelectIndex).getPrice();
                    if (rl_single_parent.isSelected()) {
                        payPrice = Math.round(((float) data.get("vipPrice") + vipPrice) * 100) / 100f;
                    } else {
                        payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice) * 100) / 100f;
                    }
                }
                tv_single_pay.setText("￥" + payPrice + "  去支付");
            }
        };
        cb_together_vip.setOnCheckedChangeListener(checkListener1);
        // Stores payOne, unblocks pay and hides the tip before opening the rule page.
        bt_together_rule.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                mSpHelper.putBoolean("payOne", true);
                isNotAgainShow = true;
                tv_single_pay.setEnabled(true);
                tvTogetherTip.setVisibility(View.GONE);
                activity.startActivity(new Intent(activity, RecordCourseDisRuleActivity.class));
            }

            @Override
            protected void onFastClick() {}
        });
        //使用抵扣卡
        CompoundButton.OnCheckedChangeListener checkListener2 = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vipList.setVisibility(View.VISIBLE);
                } else {
                    vipList.setVisibility(View.GONE);
                }
            }
        };
        cb_card.setOnCheckedChangeListener(checkListener2);
        lv_together_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the card and closes the list through cb_card, then applies the price
                // rule for whichever row is selected.
                vipSelectIndex = i;
                vipAlisa = vipOrders.get(i).getAlias();
                vipPrice = vipOrders.get(i).getPrice();
                vipId = "" + vipOrders.get(i).getId();
                deduction_vip_alias.setText(vipAlisa);
                deduction_vip_card.setText(vipAlisa + "(￥" + vipPrice + ")");
                cb_card.setChecked(false);
                if (rl_single_parent.isSelected()) {
                    if (cb_together_vip.isChecked()) {
                        if (deductionPrice >= vipPrice) {
                            vipPrice = Math.round(1) / 100f;
                            payPrice = Math.round(((float) data.get("vipPrice") + vipPrice) * 100) / 100f;
                        } else {
                            payPrice = Math.round(((float) data.get("vipPrice") + vipPrice - deductionPrice) * 100) / 100f;
                        }
                    } else {
                        vipPrice = vipOrders.get(vipSelectIndex).getPrice();
                        payPrice = Math.round(((float) data.get("vipPrice") + vipPrice) * 100) / 100f;
                    }
                } else {
                    if (cb_together_vip.isChecked()) {
                        if (deductionPrice >= vipPrice) {
                            vipPrice = Math.round(1) / 100f;
                            payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice) * 100) / 100f;
                        } else {
                            payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice - deductionPrice) * 100) / 100f;
                        }
                    } else {
                        vipPrice = vipOrders.get(vipSelectIndex).getPrice();
                        payPrice = Math.round(((float) data.get("totalVipPrice") + vipPrice) * 100) / 100f;
                    }
                }
                tv_single_pay.setText("￥" + payPrice + "  去支付");
            }
        });
        //开始支付
        tv_single_pay.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                // Request map for openPayPage; the deduction fields follow the same rule as in the
                // group dialog.
                Map<String, Object> jsonBody = new HashMap<>();
                jsonBody.put("type", type);
                if (cb_together_vip.isChecked() && deductionOrders.size() > 0) {
                    jsonBody.put("cancel_order_price", deductionPrice);
                    String[] orderArr = new String[deductionOrders.size()];
                    for (int i = 0; i < deductionOrders.size(); i++) {
                        String id = deductionOrders.get(i).getId();
                        orderArr[i] = id;
                    }
                    jsonBody.put("cancel_order_id", orderArr);
                } else {
                    jsonBody.put("cancel_order_price", 0);
                    deductionPrice = 0;
                }
                // actionType decides which id is sent, with the other set to 0. A value other than
                // 1 or 2 leaves both keys out, and openPayPage's catch then shows the data error
                // toast.
                if (actionType == 1) {
                    jsonBody.put("course_record_id", data.get("courseId"));
                    jsonBody.put("course_record_group_id", 0);
                } else if (actionType == 2) {
                    jsonBody.put("course_record_id", 0);
                    jsonBody.put("course_record_group_id", data.get("groupId"));
                }
                jsonBody.put("action_type", actionType);
                jsonBody.put("result_price", payPrice);
                //是否选中vip
                if (cb_check_vip.isChecked()) {
                    jsonBody.put("vip_id", vipId);
                    jsonBody.put("check_vip", 1);
                    // Lesson with a card: the VIP saving is price − vipPrice and there is no group
                    // discount; price 25 and vipPrice 20 give 5.
                    if (actionType == 1) {
                        jsonBody.put("record_course_price", data.get("vipPrice"));
                        courseDiscount = (float) data.get("price");
                        vipCourseDiscount = (float) data.get("price") - (float) data.get("vipPrice");
                        groupCourseDiscount = 0;
                    } else {
                        jsonBody.put("record_course_price", data.get("totalVipPrice"));
                        courseDiscount = (float) data.get("totalPrice");
                        groupCourseDiscount = (float) data.get("totalPrice") - (float) data.get("totalDisPrice");
                        vipCourseDiscount = (float) data.get("totalDisPrice") - (float) data.get("totalVipPrice");
                    }
                } else {
                    // Without a card vip_id goes out as 0, and each branch below zeroes
                    // deductionPrice.
                    jsonBody.put("vip_id", 0);
                    jsonBody.put("check_vip", 0);
                    if (actionType == 1) {
                        courseDiscount = (float) data.get("price");
                        groupCourseDiscount = 0;
                        deductionPrice = 0;
                        if (mode == 1) {
                            jsonBody.put("record_course_price", data.get("price"));
                            vipCourseDiscount = 0;
                        } else {
                            jsonBody.put("record_course_price", data.get("vipPrice"));
                            vipCourseDiscount = (float) data.get("price") - (float) data.get("vipPrice");
                        }
                    } else {
                        // The set without a card is charged at totalDisPrice, and its VIP saving
                        // is counted only in mode 2.
                        jsonBody.put("record_course_price", data.get("totalDisPrice"));
                        courseDiscount = (float) data.get("totalPrice");
                        groupCourseDiscount = (float) data.get("totalPrice") - (float) data.get("totalDisPrice");
                        if (mode == 2) {
                            vipCourseDiscount = (float) data.get("totalDisPrice") - (float) data.get("totalVipPrice");
                        } else {
                            vipCourseDiscount = 0;
                        }
                        deductionPrice = 0;
                    }
                }
                // All breakdown values are rounded to cents in the same way as payPrice.
                courseDiscount = Math.round(courseDiscount * 100) / 100f;
                groupCourseDiscount = Math.round(groupCourseDiscount * 100) / 100f;
                vipCourseDiscount = Math.round(vipCourseDiscount * 100) / 100f;
                deductionPrice = Math.round(deductionPrice * 100) / 100f;
                RecordPayInfo payInfo = new RecordPayInfo();
                payInfo.setTitle(tv_group_title.getText().toString());
                payInfo.setVipDis(vipCourseDiscount);
                payInfo.setVipPrice(vipPrice);
                payInfo.setCoursePrice(courseDiscount);
                payInfo.setGroupDis(groupCourseDiscount);
                payInfo.setDeductPrice(deductionPrice);
                if (mode == 1 && cb_check_vip.isChecked()) {
                    payInfo.setVip(true);
                } else {
                    payInfo.setVip(false);
                }
                payInfo.setPay(true);
                openPayPage(jsonBody);
            }

            @Override
            protected void onFastClick() {}
        });
        // Close dismisses this instance directly rather than mDialog.
        iv_single_pay_close.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
        mDialog.show();
        return mDialog;
    }

    /**
     * Payment dialog for a course that is free with VIP, with type 2 and action_type sent as mode.
     * mode 1 charges price for the lesson named by title, and other modes charge totalPrice for
     * the group named by groupName. With a card and free-VIP checked, the charge becomes the card
     * price less the deduction.
     */
    public CoursePayDialog showVipPayDialog(Map<String, Object> data, final int mode, CoursePayDialog mDialog) {
        mDialog.setContentView(R.layout.dialog_course_vip_pay);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        this.type = 2;
        vipSelectIndex = 0;
        TextView togetherCoursePrice = findViewById(R.id.tv_together_price);
        TextView tv_group_title = findViewById(R.id.tv_group_title);
        TextView tv_together_vip_price = findViewById(R.id.tv_together_vip_price);
        RelativeLayout vip_together = findViewById(R.id.rl_vip_together);
        TextView deduction_vip_alias = findViewById(R.id.tv_deduction_vip);
        RelativeLayout deduction_vip = findViewById(R.id.rl_vip);
        CheckBox use_deduction_card = findViewById(R.id.cb_use_deduction_card);
        TextView tvVipRule = findViewById(R.id.tv_vip_rule);
        TextView bt_pay_rule = findViewById(R.id.bt_pay_rule);
        RelativeLayout rl_discount_vip = findViewById(R.id.rl_discount_vip);
        CheckBox ckFreeVip = findViewById(R.id.ck_free_vip);
        TextView tvTip = findViewById(R.id.tv_pay_vip_tip);
        TextView tvPayTitle = findViewById(R.id.tv_pay_vip_title);
        RelativeLayout rl_vip = findViewById(R.id.rl_deduction);
        TextView deduction_vip_card = findViewById(R.id.tv_deduction_vip_card);
        CheckBox check_vip = findViewById(R.id.ck_on_select_vip);
        ShadowLayout vipList = findViewById(R.id.sl_list);
        ListView lv_vip_list = findViewById(R.id.lv_vip_list);
        TextView tv_pay = findViewById(R.id.tv_remain_vip_pay);
        ImageView iv_close = findViewById(R.id.iv_close);
        if (mode == 1) {
            tv_group_title.setText((String) data.get("title"));
            // The label states VIP access is free, so only the course price is shown as a number.
            setPriceTextWithLabel(togetherCoursePrice, "" + data.get("price"), "(VIP免费)");
            float price = (float) data.get("price");
            payPrice = Math.round(price * 100) / 100f;
        } else {
            tv_group_title.setText((String) data.get("groupName"));
            setPriceTextWithLabel(togetherCoursePrice, "" + data.get("totalPrice"), "(VIP免费)");
            float totalPrice = (float) data.get("totalPrice");
            payPrice = Math.round(totalPrice * 100) / 100f;
        }
        tv_pay.setText("￥" + payPrice + "  去支付");
        deduction_vip.setVisibility(View.VISIBLE);
        setVIPRuleText(tvVipRule);
        // VipFreeToggleListener gets the views, mode, data and this instance for the VIP checkbox.
        VipFreeToggleListener checkListener = new VipFreeToggleListener(this, rl_vip, tvPayTitle, vip_together, rl_discount_vip, lv_vip_list, use_deduction_card, deduction_vip_alias, deduction_vip_card, tv_pay, check_vip, vipList, mode, togetherCoursePrice, data, ckFreeVip);
        check_vip.setOnCheckedChangeListener(checkListener);
        CompoundButton.OnCheckedChangeListener checkListener1 = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Uses its own payVIP flag, independent of the other dialogs.
                    isNotAgainShow = mSpHelper.getBoolean("payVIP", false);
                    if (isNotAgainShow) {
                        tv_pay.setEnabled(true);
                    } else {
                        tv_pay.setEnabled(false);
                        tvTip.setVisibility(View.VISIBLE);
                    }
                    // Only the card is paid: a card of 30 with a deduction of 10 gives 20, and a
                    // deduction of 30 or more gives 0.01.
                    if (deductionPrice >= vipPrice) {
                        vipPrice = Math.round(1) / 100f;
                        payPrice = Math.round(vipPrice * 100) / 100f;
                    } else {
                        payPrice = Math.round((vipPrice - deductionPrice) * 100) / 100f;
                    }
                } else {
                    tv_pay.setEnabled(true);
                    tvTip.setVisibility(View.GONE);
                    // Restores the card price, because the checked branch may have set vipPrice to
                    // 0.01.
                    vipPrice = vipOrders.get(vipSelectIndex).getPrice();
                    payPrice = Math.round(vipPrice * 100) / 100f;
                }
                tv_pay.setText("￥" + payPrice + "  去支付");
            }
        };
        ckFreeVip.setOnCheckedChangeListener(checkListener1);
        // Stores payVIP, enables pay and re-enables the free-VIP box before opening the rule page.
        bt_pay_rule.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                mSpHelper.putBoolean("payVIP", true);
                isNotAgainShow = true;
                tv_pay.setEnabled(true);
                ckFreeVip.setEnabled(true);
                activity.startActivity(new Intent(activity, RecordCourseDisRuleActivity.class));
            }

            @Override
            protected void onFastClick() {}
        });
        CompoundButton.OnCheckedChangeListener checkListener2 = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vipList.setVisibility(View.VISIBLE);
                } else {
                    vipList.setVisibility(View.GONE);
                }
            }
        };
        use_deduction_card.setOnCheckedChangeListener(checkListener2);
        lv_vip_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                vipSelectIndex = i;
                vipAlisa = vipOrders.get(i).getAlias();
                vipId = "" + vipOrders.get(i).getId();
                vipPrice = vipOrders.get(i).getPrice();
                deduction_vip_alias.setText(vipAlisa);
                deduction_vip_card.setText(vipAlisa + "(￥" + vipPrice + ")");
                use_deduction_card.setChecked(false);
                // Recomputes with the same card-only rule for the newly tapped card.
                if (ckFreeVip.isChecked()) {
                    if (deductionPrice >= vipPrice) {
                        vipPrice = Math.round(1) / 100f;
                        payPrice = Math.round(vipPrice * 100) / 100f;
                    } else {
                        payPrice = Math.round((vipPrice - deductionPrice) * 100) / 100f;
                    }
                } else {
                    vipPrice = vipOrders.get(vipSelectIndex).getPrice();
                    payPrice = Math.round(vipPrice * 100) / 100f;
                }
                tv_pay.setText("￥" + payPrice + "  去支付");
            }
        });
        tv_pay.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                Map<String, Object> jsonBody = new HashMap<>();
                jsonBody.put("type", type);
                // The deduction and result price go in as strings here; openPayPage reads
                // cancel_order_price through String.valueOf, so strings and numbers both parse.
                if (ckFreeVip.isChecked() && deductionOrders.size() > 0) {
                    jsonBody.put("cancel_order_price", String.valueOf(deductionPrice));
                    String[] orderArr = new String[deductionOrders.size()];
                    for (int i = 0; i < deductionOrders.size(); i++) {
                        String id = deductionOrders.get(i).getId();
                        orderArr[i] = id;
                    }
                    jsonBody.put("cancel_order_id", orderArr);
                } else {
                    jsonBody.put("cancel_order_price", 0);
                    deductionPrice = 0;
                }
                // mode picks which id is sent; a mode other than 1 or 2 leaves both keys out.
                if (mode == 1) {
                    jsonBody.put("course_record_id", data.get("courseId"));
                    jsonBody.put("course_record_group_id", 0);
                } else if (mode == 2) {
                    jsonBody.put("course_record_id", 0);
                    jsonBody.put("course_record_group_id", data.get("groupId"));
                }
                jsonBody.put("action_type", mode);
                jsonBody.put("result_price", String.valueOf(payPrice));
                //是否选中vip
                if (check_vip.isChecked()) {
                    // With a card the course part is sent as 0, and the full course price is kept
                    // in courseDiscount.
                    jsonBody.put("vip_id", vipId);
                    jsonBody.put("check_vip", 1);
                    if (mode == 1) {
                        jsonBody.put("record_course_price", 0);
                        courseDiscount = (float) data.get("price");
                    } else {
                        jsonBody.put("record_course_price", 0);
                        courseDiscount = (float) data.get("totalPrice");
                    }
                } else {
                    // Without a card the course price itself is sent as a string.
                    jsonBody.put("vip_id", 0);
                    jsonBody.put("check_vip", 0);
                    if (mode == 1) {
                        jsonBody.put("record_course_price", String.valueOf(data.get("price")));
                        courseDiscount = (float) data.get("price");
                    } else {
                        jsonBody.put("record_course_price", String.valueOf(data.get("totalPrice")));
                        courseDiscount = (float) data.get("totalPrice");
                    }
                }
                courseDiscount = Math.round(courseDiscount * 100) / 100f;
                RecordPayInfo payInfo = new RecordPayInfo();
                payInfo.setTitle(tv_group_title.getText().toString());
                payInfo.setVipPrice(vipPrice);
                payInfo.setDeductPrice(deductionPrice);
                payInfo.setCoursePrice(courseDiscount);
                if (check_vip.isChecked()) {
                    payInfo.setVip(true);
                } else {
                    payInfo.setVip(false);
                }
                payInfo.setPay(false);
                openPayPage(jsonBody);
            }

            @Override
            protected void onFastClick() {}
        });
        iv_close.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
        mDialog.show();
        return mDialog;
    }

    Activity activity;

    /**
     * Main constructor: keeps the activity for starting pages, for sp and dp conversion and for
     * the share helper, and creates the repository and preference helper once per dialog.
     */
    public CoursePayDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        this.store = new RecordRepository(activity);
        mSpHelper = new SpHelper(activity);
    }

    /*
            拼接加密的支付链接
           */
    private void openPayPage(Map<String, Object> data) {
        // Builds the share link by appending query parameters to the shop base URL, each value
        // encrypted by AesCipherUtils with MyApplication.appName as the key. uid is appended first
        // with no separator, so the base must already end where a query string can start. Any
        // exception from a missing key, a wrong cast or encryption is caught and shown as the data
        // error toast.
        String baseUrl = UrlTool.SHANGCHENG_URL;
        StringBuffer url = new StringBuffer(baseUrl);
        try {
            // The default user is turned into text by concatenation, so a null user becomes the
            // text null before encryption.
            String phone = AesCipherUtils.encrypt(MyApplication.appName, MyApplication.getInstance().getDefaultUser() + "");
            url.append("uid=" + phone);

            String orderType = AesCipherUtils.encrypt(MyApplication.appName, data.get("type").toString());
            url.append("&courseType=" + orderType);

            url.append("&isCourse=" + AesCipherUtils.encrypt(MyApplication.appName, "1"));
            // Parsed through String.valueOf so the Float, Integer 0 and String forms the dialogs
            // store all work; a zero or negative price sends no cancel fields.
            float cancelPrice = Float.parseFloat(String.valueOf(data.get("cancel_order_price")));
            if (cancelPrice > 0) {
                url.append("&cancelOrderPrice=" + AesCipherUtils.encrypt(MyApplication.appName, data.get("cancel_order_price").toString()));
                // Order ids are joined by commas, so ids a and b become "a,b" before encryption;
                // the cast needs the String array the dialogs store.
                url.append("&cancelOrderIds=" + AesCipherUtils.encrypt(MyApplication.appName, TextUtils.join(",", (String[]) data.get("cancel_order_id"))));
            }
            url.append("&courseId=" + AesCipherUtils.encrypt(MyApplication.appName, data.get("course_record_id").toString()));
            url.append("&actionType=" + AesCipherUtils.encrypt(MyApplication.appName, data.get("action_type").toString()));
            url.append("&courseGroupId=" + AesCipherUtils.encrypt(MyApplication.appName, data.get("course_record_group_id").toString()));

            url.append("&resultPrice=" + AesCipherUtils.encrypt(MyApplication.appName, data.get("result_price").toString()));

            // The cast needs an Integer; the vip fields are added only when it is 1.
            int isVip = (int) data.get("check_vip"); //是否是vip
            if (isVip == 1) {
                url.append("&vipId=" + AesCipherUtils.encrypt(MyApplication.appName, data.get("vip_id").toString()));
                url.append("&checkVip=" + AesCipherUtils.encrypt(MyApplication.appName, data.get("check_vip").toString()));
            }
            url.append("&recordCoursePrice=" + AesCipherUtils.encrypt(MyApplication.appName, data.get("record_course_price").toString()));
            // Created once and reused by later shares from this dialog.
            if (weChatShareHelper == null) {
                weChatShareHelper = new WeChatShareHelper(activity);

            }
            // The app logo is decoded as the share thumbnail.
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.tk_logo);
            // Shares the link as a web page to a chat session, with a fixed title and description.
            weChatShareHelper.shareWebpageToSession(url.toString(), "帮我升级学习资料", "我要学习,帮我升级!", thumb);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(activity, "课程数据异常", Toast.LENGTH_LONG).show();
        }

        // Runs after both the share and the error toast, so the dialog closes either way.
        dismiss();
    }
}
