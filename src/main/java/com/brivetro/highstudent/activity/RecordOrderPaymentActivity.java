/*
 * Shows the checkout page for a course order and starts payment through WeChat or Alipay. start
 * packs a RecordPayCourseBean and a RecordPayInfo into an intent bundle. onCreate binds the views,
 * then initData reads both objects to fill the price, VIP and discount rows and builds the loading
 * dialog. Two checkboxes act as one choice of channel, and submitPay hands the user, course and
 * that channel's app id to NetworkRequestGuard. Result maps posted to the handler are parsed and,
 * on a success or pending status, confirmed through confirmOrderPayment. The paid flag decides
 * whether leaving asks first, and a RecordCoursePayEvent on EventBus closes the page.
 */
package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.AuthResult;
import com.brivetro.highstudent.entity.PayResult;
import com.brivetro.highstudent.entity.RecordCoursePayEvent;
import com.brivetro.highstudent.entity.RecordPayCourseBean;
import com.brivetro.highstudent.entity.RecordPayInfo;
import com.brivetro.highstudent.utils.NetworkRequestGuard;
import com.brivetro.highstudent.view.CourseInfoHelper;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener: bindClickListeners routes the back, submit, agreement
 * and channel views to onClick.
 */
public class RecordOrderPaymentActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RecordOrderPaymentActivity.class.getName();

    private ImageView backButton;

    private TextView submitButton;

    private TextView payAmount;

    private TextView coursePrice;

    private TextView courseName;

    private TextView pricePriceOld;

    private RelativeLayout groupBuyLayout;

    private TextView groupBuyPrice;

    private RelativeLayout cardDiscountLayout;

    private TextView cardRestPrice;

    private RelativeLayout restLayout;

    private TextView restPrice;

    private LinearLayout vipLayout;

    private RelativeLayout payLayout2;

    private TextView agreementLink;

    private LinearLayout payLayout3;

    private CheckBox wxCheck2;

    private CheckBox wxCheck;

    private TextView vipTitle;

    /**
     * VIP价格
     */
    private TextView vipPrice;

    /**
     * VIP到期时间
     */
    private TextView vipTime;

    private LinearLayout vipOpen;

    private LinearLayoutCompat vipHead;

    //折扣信息
    private LinearLayoutCompat discountLayout;

    private String userId;

    private String courseId;

    private IWXAPI wxApi;

    /**
     * Holds the app id of whichever channel submitPay last used, either the WeChat id or the
     * Alipay id, both read from string resources.
     */
    private String wxAppId;

    private String payChannel = "";

    /**
     * Surcharge percent for the wxCheck channel; refreshPrice multiplies totalFee by 1 +
     * payRate/100, so a value of 1 adds one percent.
     */
    private int payRate = 1;

    /**
     * Read once in initData from the intent; payInfo drives the price breakdown, while this bean
     * supplies the course id, the VIP title and end time, and the amount to pay.
     */
    private RecordPayCourseBean payCourseBean;

    /**
     * Sends the pay requests in submitPay and the confirmation in confirmOrderPayment; it is
     * created in initData with this activity as its context.
     */
    private NetworkRequestGuard payManager;

    public static String textContent = "";

    /**
     * Copied from payInfo in initData before payCourseBean is read, because the VIP title and end
     * time are only filled in when it is true.
     */
    private boolean isVip = false;

    /**
     * Amount to charge, taken from payCourseBean; refreshPrice shows it unchanged for wxCheck2 and
     * with the surcharge for wxCheck.
     */
    private float totalFee = 0.00f;

    /**
     * Sum of VIP price and course price from payInfo, shown struck through as the price before
     * discounts; it stays 0 when payInfo is absent.
     */
    private float totalAmount = 0;

    /**
     * Becomes true as soon as a submit sends a request, not when payment succeeds; while it is
     * false, both system back and the back button open the exit dialog instead of closing.
     */
    private boolean paid = false;

    /**
     * Built in initPayDialog; only the WeChat path shows it, and the error callbacks of both
     * channels dismiss it if it is open.
     */
    private Dialog progressDialog;

    private ActionDialogBuilder exitDialog;

    private RecordPayInfo payInfo;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 129: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String response = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    String tradeNo = "";
                    String localStatus = "";
                    // Pulls the channel's trade_no and the order's out_trade_no from the
                    // alipay_trade_app_pay_response object; if the text is not JSON, the exception
                    // is printed and both values stay empty strings, which are still passed on
                    // below.
                    try {
                        JSONObject jsonObject = new JSONObject(response).optJSONObject("alipay_trade_app_pay_response");
                        tradeNo = jsonObject.optString("trade_no");
                        Log.i(TAG, "zfb::" + tradeNo);
                        localStatus = jsonObject.optString("out_trade_no");
                        Log.i(TAG, "local::" + localStatus);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Statuses 9000 and 8000 both go on to server confirmation, and 8000 also
                    // shows a toast saying the result is still being confirmed; 6001 only reports
                    // a cancel, and every other status reports failure without a confirmation
                    // call.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        confirmOrderPayment(tradeNo, localStatus, "AliPay");
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RecordOrderPaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            confirmOrderPayment(tradeNo, localStatus, "AliPay");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            showToast("支付已取消");
                        } else {
                            showToast("支付失败");
                        }
                    }
                    break;
                }
                case 130: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // Authorization counts as granted only when the status is 9000 and the result
                    // code is 200; both toasts include the auth code.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(RecordOrderPaymentActivity.this,
                                "授权成功" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(RecordOrderPaymentActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Must run after initView, because it writes to the view fields; the bundle and its keys are
     * the ones written by start.
     */
    private void initData() {
        if (getIntent() != null) {
            payCourseBean = (RecordPayCourseBean) getIntent().getBundleExtra("bundle").getSerializable("payCourseBean");
            payInfo = (RecordPayInfo) getIntent().getBundleExtra("bundle").getSerializable("payInfo");

            // The VIP header appears only for VIP orders; the struck-through old price and the VIP
            // open row also need payInfo.isPay().
            if (payInfo != null) {
                isVip = payInfo.isVip();
                if (isVip) {
                    vipHead.setVisibility(View.VISIBLE);
                    vipPrice.setText("￥" + payInfo.getVipPrice());
                    if (payInfo.isPay()) {
                        pricePriceOld.setVisibility(View.VISIBLE);
                        vipOpen.setVisibility(View.VISIBLE);
                    } else {
                        pricePriceOld.setVisibility(View.GONE);
                        vipOpen.setVisibility(View.GONE);
                    }
                } else {
                    vipHead.setVisibility(View.GONE);
                }
                coursePrice.setText("￥" + payInfo.getCoursePrice());

                courseName.setText(payInfo.getTitle());

                // The discount section opens if any of the group, VIP or deduction amounts is
                // nonzero, and each row inside it appears only for a positive amount; with no
                // discounts the old price is hidden as well.
                if (payInfo.getVipDis() != 0 || payInfo.getDeductPrice() != 0 || payInfo.getGroupDis() != 0) {
                    discountLayout.setVisibility(View.VISIBLE);
                    if (payInfo.getGroupDis() > 0.0f) {
                        groupBuyLayout.setVisibility(View.VISIBLE);
                        groupBuyPrice.setText("-￥" + payInfo.getGroupDis());
                    }

                    if (payInfo.getVipDis() > 0.0f) {
                        cardDiscountLayout.setVisibility(View.VISIBLE);
                        cardRestPrice.setText("-￥" + payInfo.getVipDis());
                    }
                    if (payInfo.getDeductPrice() > 0.0f) {
                        restLayout.setVisibility(View.VISIBLE);
                        restPrice.setText("-￥" + payInfo.getDeductPrice());
                    }
                } else {
                    discountLayout.setVisibility(View.GONE);
                    pricePriceOld.setVisibility(View.GONE);
                }

                // Example: a VIP price of 30 and a course price of 100 give 130, displayed as
                // ￥130.0 because the float is concatenated directly into the text.
                totalAmount = payInfo.getVipPrice() + payInfo.getCoursePrice();

            }

            if (payCourseBean != null) {
                courseId = payCourseBean.getId();
                if (isVip) {
                    if (!TextUtils.isEmpty(payCourseBean.getVip_title())) {
                        vipTitle.setText(payCourseBean.getVip_title());
                        // Keeps only the text before the first space of the end time, so a "date
                        // time" value shows just its date part.
                        String[] times = payCourseBean.getVip_end_time().split(" ");
                        vipTime.setText(times[0]);
                    }
                }
                totalFee = payCourseBean.getTotal_fee();
            }
        }

        // These lines run even without intent data, in which case both prices show the defaults as
        // ￥0.0.
        pricePriceOld.setText("￥" + totalAmount);

        payAmount.setText("￥" + totalFee);
        //添加中划线
        pricePriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // submitPay and confirmOrderPayment need payManager, userId and the dialog, so all of this
        // must be ready before any click; onCreate ensures that by binding listeners last.
        payManager = new NetworkRequestGuard(this);

        // Concatenating with an empty string turns whatever getDefaultUser returns into its string
        // form for the request.
        userId = "" + MyApplication.getInstance().getDefaultUser();

        initPayDialog();
        // Used only by the agreement link in onClick.
        helper = new CourseInfoHelper(this);
    }

    /**
     * Must run before initData and bindClickListeners, which both dereference these fields.
     */
    private void initView() {
        backButton = findViewById(R.id.btn_back_course_payment);
        vipTitle = findViewById(R.id.plid_course_payment_vip_title);
        vipPrice = findViewById(R.id.plid_course_payment_vip_price);
        vipTime = findViewById(R.id.plid_course_payment_vip_time);
        vipOpen = findViewById(R.id.plid_course_payment_vip_open);
        vipHead = findViewById(R.id.activity_course_payment_vip_head);
        courseName = findViewById(R.id.plid_course_payment_course_name);
        coursePrice = findViewById(R.id.plid_course_payment_course_price);
        //支付
        payAmount = findViewById(R.id.plid_course_payment_pay_amount);
        //被划线的价格
        pricePriceOld = findViewById(R.id.plid_course_payment_price_old);
        // Despite its name, onClick treats a tap on this layout exactly like a tap on wxCheck.
        vipLayout = findViewById(R.id.plid_course_payment_third_wx_check_layout);
        findViewById(R.id.ll_order_payment_meal);
        findViewById(R.id.ll_order_payment_end_time);
        //折扣
        discountLayout = findViewById(R.id.activity_course_payment_discount_head);
        //拼团
        groupBuyLayout = findViewById(R.id.plid_course_payment_team_wrapper_layout);
        groupBuyPrice = findViewById(R.id.plid_course_payment_team_price);
        cardDiscountLayout = findViewById(R.id.plid_course_payment_card_discount_layout);
        cardRestPrice = findViewById(R.id.plid_course_payment_card_rest);
        restLayout = findViewById(R.id.plid_course_payment_rest_layout);
        restPrice = findViewById(R.id.plid_course_payment_rest);
        //支付方式
        payLayout2 = findViewById(R.id.plid_course_payment_other_price);
        // Taps on this wrapper select wxCheck2 in onClick.
        payLayout3 = findViewById(R.id.activity_course_payment_second_wx_wrapper_layout);
        wxCheck2 = findViewById(R.id.plid_course_payment_third_wx_check);
        wxCheck = findViewById(R.id.plid_course_payment_second_wx_check);

        submitButton = findViewById(R.id.btn_course_payment_submit);
        agreementLink = findViewById(R.id.txt_payment_agreement);
    }


    private CourseInfoHelper helper;


    private void showToast(String message) {
        Toast.makeText(RecordOrderPaymentActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * With wxCheck checked the extra-fee row shows and the surcharge applies. Example with payRate
     * 1 and totalFee 99.0: the factor is 1.01, 99 × 1.01 × 100 = 9999, and rounding then dividing
     * by 100 gives 99.99. Math.round returns an int here, so the float cast keeps the division
     * from dropping the cents.
     */
    private void refreshPrice() {
        if (wxCheck.isChecked()) {
            payLayout2.setVisibility(View.VISIBLE);
            float pf = (float) (payRate * 0.01 + 1);
            pf = (float) Math.round(totalFee * pf * 100) / 100;
            payAmount.setText("￥" + pf);
        } else {
            payLayout2.setVisibility(View.GONE);
            payAmount.setText("￥" + totalFee);
        }
    }

    /**
     * The two checks are independent, but any channel tap in onClick leaves exactly one box
     * checked; with neither box checked, nothing is sent.
     */
    private void submitPay() {
        if (wxCheck.isChecked()) {
            // wxAppId has to be set before isWeChatInstalled, which creates and registers the API
            // object with it.
            wxAppId = getString(R.string.payment_wx_app_id);
            boolean isWeChatInstalled = isWeChatInstalled();
            if (isWeChatInstalled) {
                // Set before the request is sent, so from here on back closes the page without
                // asking.
                paid = true;
                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();

                payManager.checkNetworkWithListener(userId, courseId, wxAppId, "WxPay",
                        new NetworkRequestGuard.VoidErrorCallback() {
                            @Override
                            public void onError(String msg) {
                                Toast.makeText(RecordOrderPaymentActivity.this, msg, Toast.LENGTH_SHORT).show();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
            } else {
                Toast.makeText(this, "未安装微信！", Toast.LENGTH_SHORT).show();
            }
        }

        if (wxCheck2.isChecked()) {
            // Unlike the WeChat path, no loading dialog is shown here, though the error callback
            // still dismisses one if it is open.
            paid = true;
            wxAppId = getString(R.string.alipay_app_id);
            // 去支付宝支付
            payManager.checkNetworkWithCallback(userId, courseId, wxAppId, "AliPay",
                    new NetworkRequestGuard.ErrorHandler() {

                        @Override
                        public void onError(String errmsg) {
                            Toast.makeText(RecordOrderPaymentActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Sends the trade number, out_trade_no and channel name through payManager; only the error
     * path is handled here. On error it posts RecordCoursePayEvent(0), which onEventMainThread of
     * this same activity also receives, and then finishes.
     */
    private void confirmOrderPayment(String trade_id, String out_trade_no, String stype) {
        long cur = System.currentTimeMillis();

        payManager.checkNetwork(trade_id, out_trade_no, stype, new NetworkRequestGuard.ErrorListener() {
            @Override
            public void onError(String errmsg) {
                Toast.makeText(RecordOrderPaymentActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RecordCoursePayEvent(0));
                finish();
            }
        });

    }

    /**
     * 初始化支付加载对话框
     */
    private void initPayDialog() {
        // 自定义布局
        View payDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payment_loading, null);
        // Neither back nor an outside touch cancels it, so only the error callbacks' dismiss calls
        // close it.
        progressDialog = new Dialog(this, R.style.MyDialog);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(payDialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }


    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
        payLayout3.setOnClickListener(this);
        wxCheck2.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        wxCheck.setOnClickListener(this);
    }

    /**
     * Reports support only if the WeChat app is installed and its supported API level is at least
     * 0x22000001; as a side effect it replaces wxApi with a newly registered instance.
     */
    private boolean isWeChatInstalled() {
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
        wxApi.registerApp(wxAppId);
        boolean isPaySupported = wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 0x22000001;
        return isPaySupported;
    }

    /**
     * The positive button's callback is empty, so choosing to continue leaves the page open, and
     * only the negative button finishes the activity. Each call builds a new dialog and keeps it
     * in exitDialog.
     */
    private void showExitDialog() {
        ActionDialogBuilder edb = new ActionDialogBuilder(this);
        edb.setMessage("您还未支付，是否退出订单页面");
        edb.setPaddingLeft(20);
        edb.setPaddingRight(20);
        edb.setPositiveText("继续支付");
        edb.setPositiveColor("#10A2FF");
        edb.setNegativeText("退出");
        edb.setNegativeColor("#333333");
        edb.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {

            }
        });
        edb.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                finish();
            }
        });
        edb.build();
        exitDialog = edb;
        exitDialog.show();
    }

    /**
     * Both objects travel as Serializable extras inside a nested bundle stored under the key
     * "bundle", which initData reads back.
     */
    public static void start(Activity activity, RecordPayCourseBean payCourseBean, RecordPayInfo payInfo) {
        Intent intent = new Intent(activity, RecordOrderPaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("payCourseBean", payCourseBean);
        bundle.putSerializable("payInfo", payInfo);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }


    /**
     * Same rule as the back button in onClick: ask before leaving unless a payment was already
     * submitted.
     */
    @Override
    public void onBackPressed() {
        if (!paid) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_course_payment:
                if (!paid) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;

            case R.id.btn_course_payment_submit:
                submitPay();
                break;

            // A tap on wxCheck or on vipLayout selects wxCheck, clears wxCheck2 and reprices with
            // the surcharge.
            case R.id.plid_course_payment_second_wx_check:
            case R.id.plid_course_payment_third_wx_check_layout:
                wxCheck.setChecked(true);
                wxCheck2.setChecked(false);
                refreshPrice();
                break;

            // A tap on wxCheck2 or on payLayout3 selects wxCheck2 instead, which removes the
            // surcharge from the shown amount.
            case R.id.plid_course_payment_third_wx_check:
            case R.id.activity_course_payment_second_wx_wrapper_layout:
                wxCheck2.setChecked(true);
                wxCheck.setChecked(false);
                refreshPrice();
                break;
            case R.id.txt_payment_agreement:
                helper.showAgreement();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_course_payment);
        // Paired with the unregister in onDestroy; without it, a RecordCoursePayEvent would not
        // close this page.
        EventBus.getDefault().register(this);
        initView();
        initData();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A RecordCoursePayEvent ends the payment of the order, as in confirmOrderPayment, so the page
     * closes.
     */
    @Subscribe
    public void onEventMainThread(RecordCoursePayEvent event) {
        finish();
    }
}
