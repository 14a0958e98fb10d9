/*
 * Shows the consent screen for the user agreement and privacy policy and lets the user accept or
 * reject both at once. On start it needs a network connection; without one it goes straight to
 * LoginActivity. Otherwise it requests categories 1 and 3 in parallel, waits for both, keeps each
 * versionId and shows the later of the two createTime dates. The consent sentence carries two
 * tappable titles that open PrivacyAgreementActivity with type 1 or 3. Accepting stores the flag
 * and both versionIds in the "defaultUser" preferences before going to login, and rejecting stores
 * false and ends the process.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.request.params.CategoryRequestParams;
import com.brivetro.highstudent.data.remote.base.BaseResponseEntity;
import com.brivetro.highstudent.data.remote.base.JsonParseHelper;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.UserAgreementBean;
import com.brivetro.highstudent.utils.SpHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.BiFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PrivacyActivity extends BaseActivity{

    private TextView agreementText;
    private Button disagreeButton, agreeButton;
    private TextView lastUpdateText;
    /**
     * 记录上次启动APP是否勾选了同意协议
     */
    private SpHelper prefs;
    /**
     * versionId of category 1, set inside the zip function; it stays empty if parsing fails or if
     * the user accepts before the response is handled.
     */
    private String agreementVersion="";
    /**
     * Same as agreementVersion, for category 3.
     */
    private String privacyVersion="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Views must be bound before the request callback and the span setup use them, and prefs
        // must exist before either button can be clicked.
        initView();
        initData();
        loadLastUpdateTime();
        setupAgreementText();
    }

    private void initData() {
        prefs = new SpHelper(this, "defaultUser");
    }

    private void initView() {
        agreementText = findViewById(R.id.tv_privacy_agreement);
        disagreeButton = findViewById(R.id.btn_disagree);
        agreeButton = findViewById(R.id.btn_agree);
        lastUpdateText = findViewById(R.id.tv_last_update_time);
    }

    private void loadLastUpdateTime() {
        CategoryRequestParams requestParams = new CategoryRequestParams();
        // Without a connection the consent step is skipped; setupAgreementText still runs after
        // this returns, but the activity is already finishing.
        boolean isConnected = requestParams.isNetworkConnected(this, true);
        if (!isConnected) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        // Each request is subscribed on the io scheduler, so the two run concurrently rather than
        // one after the other.
        Observable<BaseResponseEntity> lastUserAgreementTime =
                RetrofitHandler.init().getUserAgreement(requestParams.buildCategoryParams(1)).subscribeOn(Schedulers.io());
        Observable<BaseResponseEntity> lastPrivacyTime =
                RetrofitHandler.init().getUserAgreement(requestParams.buildCategoryParams(3)).subscribeOn(Schedulers.io());

        // zip calls apply once, only after both first responses arrive; if either stream errors,
        // apply is skipped and onError runs instead.
        Observable.zip(lastUserAgreementTime, lastPrivacyTime, new BiFunction<BaseResponseEntity, BaseResponseEntity,
                        String>() {
                    @Override
                    public String apply(BaseResponseEntity agreementResponse, BaseResponseEntity privacyResponse) throws Exception {
                        String resultStr = null;
                        String agreementTime = null;
                        String privacyTime = null;
                        // Server times are read as full date and time but shown as year, month and
                        // day only, so the time of day is dropped.
                        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年MM月dd日");
                        Date agreementDate = null;
                        Date privacyDate = null;
                        try {
                            // A null result means the response held no usable data, so that side
                            // counts as having no date and keeps its empty version.
                            String agreementJson = new JsonParseHelper<UserAgreementBean>().parseJson(agreementResponse);
                            if (agreementJson != null) {
                                UserAgreementBean agreementBean = new Gson().fromJson(agreementJson, UserAgreementBean.class);
                                agreementVersion = agreementBean.getVersionId();
                                agreementTime = agreementBean.getCreateTime();
                                agreementDate = parseDate(serverFormat, agreementTime);
                            }
                            String privacyJson = new JsonParseHelper<UserAgreementBean>().parseJson(privacyResponse);
                            if (privacyJson != null) {
                                UserAgreementBean privacyBean = new Gson().fromJson(privacyJson, UserAgreementBean.class);
                                privacyVersion =privacyBean.getVersionId();
                                privacyTime = privacyBean.getCreateTime();
                                privacyDate = parseDate(serverFormat, privacyTime);
                            }
                            // Picks the later date. Privacy wins when agreement has no date, or
                            // when both exist and agreement is earlier. Agreement wins otherwise,
                            // including when the two are equal or privacy has none. With neither
                            // date, resultStr stays null.
                            if (agreementDate == null || (privacyDate != null && agreementDate.before(privacyDate))) {
                                resultStr = privacyDate == null ? null : displayFormat.format(privacyDate);
                            } else {
                                resultStr = displayFormat.format(agreementDate);
                            }
                        } catch (Exception e) {

                        }
                        // Any other failure above is swallowed, and resultStr stays null when
                        // neither date is available; onNext hides the label for an empty result.
                        return resultStr;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered under the "PrivacyActivity" tag so the shared manager can dispose it
                // by that key.
                RxDisposableManagerImpl.getInstance().add("PrivacyActivity", d);
            }
            @Override
            public void onNext(String s) {
                // This runs on the main thread because of observeOn; INVISIBLE keeps the label's
                // space in the layout, so the rest of the screen does not shift.
                if (!TextUtils.isEmpty(s)) {
                    lastUpdateText.setText("最后更新于：" + s);
                } else {
                    lastUpdateText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a request error the label keeps whatever text the layout gave it.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns null for a null string or one the format cannot parse, so callers treat bad input
     * the same as a missing date.
     */
    private static Date parseDate(SimpleDateFormat format, String str) {
        if (str == null) {
            return null;
        }
        try {
            return format.parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    private void setupAgreementText() {
        String text = "如果您同意《示例公司外语通软件许可及服务协议》及《示例公司隐私权政策》，" +
                "请点击“同意”，开始使用我们的产品和服务，我们尽全力保护您的个人信息安全";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

        ClickableSpan agreementLink = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(PrivacyActivity.this, PrivacyAgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        };

        // Offsets 6 to 22 (end exclusive) cover the title inside the first pair of 《》 and leave
        // the brackets unclickable; any edit to the sentence means recounting these offsets.
        spannableString.setSpan(agreementLink, 6,
                22,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyLink = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(PrivacyActivity.this, PrivacyAgreementActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }

        };
        // Offsets 25 to 34 cover the second title, again without its 《》.
        spannableString.setSpan(privacyLink, 25,
                34,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setLinkTextColor(Color.parseColor("#10a2ff"));
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // Login is started first, then consent and both current versionIds are saved;
                    // the versions are empty strings if the responses were not handled yet.
                    startActivity(new Intent(PrivacyActivity.this, LoginActivity.class));
                    prefs.putBoolean("defaultIsPrivacyAgree", true);
                    prefs.putString("defaultLastAgreementVersion", agreementVersion);
                    prefs.putString("defaultLastPrivacyVersion", privacyVersion);
                    finish();
                }
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putBoolean("defaultIsPrivacyAgree", false);
                // Records the refusal, then stops the whole process rather than only finishing
                // this screen.
                System.exit(0);
            }
        });
    }
}
