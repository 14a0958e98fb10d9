/*
 * Shows the launch screen and picks the screen that follows it. onCreate either waits one second
 * on a plain layout when offline, or asks AdvertisementView for an ad. If the ad has an image, it
 * is shown with a countdown handler that calls proceed when it runs down, and taps on the ad or
 * the skip controls move on early. proceed sends an empty or changed stored app version to
 * GuideActivity and users without a stored privacy agreement to PrivacyActivity. Everyone else
 * goes through a server check of agreement versions that ends in LoginActivity or PrivacyActivity,
 * and onDestroy drops pending timer messages and the agreement request.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.gson.Gson;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.request.params.CategoryRequestParams;
import com.brivetro.highstudent.data.remote.base.BaseResponseEntity;
import com.brivetro.highstudent.data.remote.base.JsonParseHelper;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.AllAdvertisingInUseBean;
import com.brivetro.highstudent.entity.UserAgreementBean;
import com.brivetro.highstudent.utils.NetworkUtils;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.view.AdvertisementView;
import com.brivetro.highstudent.wxapi.WxMiniProgramLauncher;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.BiFunction;

import java.util.List;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    private TextView skipCountdownView;
    private LinearLayout skipLayout;
    private ImageView adImageView;
    private TextView skipLabelView;
    private LinearLayout rootLayout;
    private String adUrl;
    private String adIp;
    private String adImageUrl;
    /**
     * Seconds shown on the skip label. The handler counts it down from 4 to 0, and setting it to
     * Integer.MAX_VALUE keeps the handler from ever reaching its finish branch.
     */
    private int countdown = 4;
    /**
     * Created lazily by initProgressDialog on the first showProgressDialog call.
     */
    private ProgressDialog progressDialog;
    /**
     * Preference store named "defaultUser", reassigned before each read. The zip function in
     * checkUserAgreement reads it and relies on checkVersionAndNavigate having set it first.
     */
    private SpHelper prefs;
    private AdvertisementView advertisementView;
    /**
     * Ad entries from the last load; only element 0 is ever read.
     */
    private List<AllAdvertisingInUseBean.AdImagesBean> adImages;
    /**
     * Each message shows the current value and schedules the next one a second later. The first
     * message is sent one second after the ad appears, so the label reads 4, 3, 2 and 1 at seconds
     * 1 to 4, and onCountdownFinished runs at second 5.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            if (countdown > 0) {
                skipCountdownView.setText("跳过(" + countdown + ")");
                countdown--;
                sendEmptyMessageDelayed(0, 1000);
            } else {
                removeCallbacksAndMessages(true);
                onCountdownFinished();
            }
        }
    };

    /**
     * Runs when the ad image or skip area is tapped. It starts LoginActivity if privacy agreement
     * is stored, or PrivacyActivity if not, finishes, and then opens the first ad's target.
     * adImages.get(0) is read unchecked because these listeners are bound only after a non-empty
     * list with an image URL has loaded.
     */
    private void navigateAfterAd() {
        // The huge value keeps countdownHandler in its counting branch, so the timer cannot call
        // proceed after this navigation.
        countdown = Integer.MAX_VALUE;
        prefs = new SpHelper(SplashActivity.this, "defaultUser");
        if (prefs.getBoolean("defaultIsPrivacyAgree", false)) {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, PrivacyActivity.class));
            finish();
        }
        // Closes the dialog the click listener opened; dismissProgressDialog does nothing if the
        // dialog is absent or already hidden.
        dismissProgressDialog();
        String deviceType = MyApplication.getInstance().getDeviceType();
        // deviceType "1" and every other value run the same publish-type and ad-type checks below.
        if (!TextUtils.isEmpty(deviceType) && "1".equals(deviceType)) {
            // Publish type 1 opens adUrl in an external viewer; type 2 with module id "6"
            // opens the in-app purchase screen.
            if (Integer.valueOf(1).equals(adImages.get(0).getPublishType())) {
                // Publish type 1 with an empty adUrl opens nothing.
                if (!TextUtils.isEmpty(adUrl)) {
                    Uri uri = Uri.parse(adUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            } else if (Integer.valueOf(2).equals(adImages.get(0).getPublishType())) {
                // Only app module id "6" opens BuyEssayZwActivity, with typesChoose set to "1";
                // other modules open nothing.
                if ("6".equals(adImages.get(0).getAppModule().getId())) {
                    Intent intent = new Intent(this, BuyEssayZwActivity.class);
                    intent.putExtra("typesChoose", "1");
                    this.startActivity(intent);
                }
            }
            // The ad type is checked apart from the publish type, so one tap can open a screen
            // above and also launch the mini program.
            if (adImages.get(0).getAdType().equals("3")) {
                if (!TextUtils.isEmpty(adUrl)) {
                    try {
                        // adUrl was built from the same getUrl(), so url is non-empty whenever
                        // this line runs.
                        String mpUsername = adImages.get(0).getMpUsername();
                        String url = adImages.get(0).getUrl();
                        if (WxMiniProgramLauncher.isWeChatInstalled(SplashActivity.this)) {
                            WxMiniProgramLauncher.openMiniProgram(SplashActivity.this, mpUsername, url);
                        } else {
                            Toast.makeText(SplashActivity.this, "你未安装微信", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SplashActivity.this, "你未安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } else {
            // Same handling as the deviceType "1" branch above.
            if (Integer.valueOf(1).equals(adImages.get(0).getPublishType())) {

                if (!TextUtils.isEmpty(adUrl)) {
                    Uri uri = Uri.parse(adUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

            } else if (Integer.valueOf(2).equals(adImages.get(0).getPublishType())) {
                if ("6".equals(adImages.get(0).getAppModule().getId())) {
                    Intent intent = new Intent(this, BuyEssayZwActivity.class);
                    intent.putExtra("typesChoose", "1");
                    this.startActivity(intent);
                }
            }
            if (adImages.get(0).getAdType().equals("3")) {
                if (!TextUtils.isEmpty(adUrl)) {
                    try {
                        String mpUsername = adImages.get(0).getMpUsername();
                        String url = adImages.get(0).getUrl();
                        if (WxMiniProgramLauncher.isWeChatInstalled(SplashActivity.this)) {
                            WxMiniProgramLauncher.openMiniProgram(SplashActivity.this, mpUsername, url);
                        } else {
                            Toast.makeText(SplashActivity.this, "你未安装微信", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SplashActivity.this, "你未安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Thin wrapper over setStatusBarColor used by onCreate.
     */
    private void applyStatusBarColor(int color) {
        setStatusBarColor(color);
    }

    /**
     * Fetches the agreement for params 1 and the policy for params 3 in parallel on io threads.
     * Each returned version is compared with its stored value to choose PrivacyActivity or
     * LoginActivity. It is called only from checkVersionAndNavigate, which sets prefs first.
     */
    private void checkUserAgreement() {
        CategoryRequestParams entity = new CategoryRequestParams();
        // Offline users skip the version check and go straight to LoginActivity.
        if (!entity.isNetworkConnected(this, true)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // zip emits once, after both requests have emitted; if either request fails, onError sends
        // the user to LoginActivity.
        Observable.zip(RetrofitHandler.init().getUserAgreement(entity.buildCategoryParams(1))
                        .subscribeOn(Schedulers.io()),
                RetrofitHandler.init().getUserAgreement(entity.buildCategoryParams(3))
                        .subscribeOn(Schedulers.io()),
                new BiFunction<BaseResponseEntity, BaseResponseEntity, Boolean>() {
                    @Override
                    public Boolean apply(BaseResponseEntity userAgreementCallback, BaseResponseEntity privacyPolicyCallback) throws Exception {
                        boolean userAgreeChanged = false;
                        boolean privacyChanged = false;
                        try {
                            JsonParseHelper parseHelper = new JsonParseHelper();
                            String userAgreementJson = parseHelper.parseJson(userAgreementCallback);
                            if (userAgreementJson != null) {
                                String lastVersionId = prefs.getString("defaultLastAgreementVersion");
                                String currentVersionId = new Gson().fromJson(userAgreementJson, UserAgreementBean.class).getVersionId();
                                // A change counts only if a stored version exists and differs. For
                                // example, stored "2" with server "3" gives true, while an empty
                                // stored value gives false, so users with nothing stored are not
                                // sent back to the privacy screen.
                                if (!TextUtils.isEmpty(lastVersionId) && !lastVersionId.equals(currentVersionId)) {
                                    userAgreeChanged = true;
                                }
                            }
                            String privacyPolicyJson = parseHelper.parseJson(privacyPolicyCallback);
                            if (privacyPolicyJson != null) {
                                String lastVersionId = prefs.getString("defaultLastPrivacyVersion");
                                String currentVersionId = new Gson().fromJson(privacyPolicyJson, UserAgreementBean.class).getVersionId();
                                if (!TextUtils.isEmpty(lastVersionId) && !lastVersionId.equals(currentVersionId)) {
                                    privacyChanged = true;
                                }
                            }
                        } catch (Exception e) {
                            // a failed parse keeps the flags found so far
                        }
                        // A change in either document sends the user to PrivacyActivity.
                        return userAgreeChanged || privacyChanged;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered under the same key that onDestroy passes to cancel.
                        RxDisposableManagerImpl.getInstance().add("SplashActivity", d);
                    }

                    @Override
                    public void onNext(Boolean updated) {
                        if (updated) {
                            startActivity(new Intent(SplashActivity.this, PrivacyActivity.class));
                        } else {
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        }
                        // Both outcomes close the splash screen.
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any failure of the combined request falls back to LoginActivity.
                        throwable.printStackTrace();
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Example: stored "1.0" and current "1.1" opens GuideActivity and stores "1.1", so the next
     * launch passes this test. An empty current version always opens the guide and stores an empty
     * value, so the guide opens again on the next launch.
     */
    private void checkVersionAndNavigate() {
        try {
            prefs = new SpHelper(SplashActivity.this, "defaultUser");
            String defaultAppVersion = prefs.getString("defaultAppVersionId");
            String currentAppVersion = MyApplication.getInstance().getAppVersion();
            if (TextUtils.isEmpty(defaultAppVersion) || TextUtils.isEmpty(currentAppVersion) || !defaultAppVersion.equals(currentAppVersion)) {
                startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                // Stored before finish, so an unchanged version skips the guide next time.
                prefs.putString("defaultAppVersionId", currentAppVersion);
                finish();
            } else if (prefs.getBoolean("defaultIsPrivacyAgree", false)) {
                checkUserAgreement();
            } else {
                startActivity(new Intent(SplashActivity.this, PrivacyActivity.class));
                finish();
            }
        } catch (Exception e) {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Shared exit used by the countdown and by every one-second fallback delay.
     */
    private void proceed() {
        checkVersionAndNavigate();
    }

    /**
     * Requests ads with the arguments "1" and "0". Only a result whose first entry has a non-empty
     * image URL shows the ad layout. A null result, an empty list, an empty image URL or onFail
     * each show activity_splash2 and call proceed after one second.
     */
    private void loadAdvertisement() {
        advertisementView = new AdvertisementView(this);
        advertisementView.loadAdvertising("1", "0", new AdvertisementView.AdCallback() {
            @Override
            public void onSuccess(AllAdvertisingInUseBean adData) {
                if (adData != null) {
                    adIp = adData.getIp();
                    adImages = adData.getAdImages();
                    if (adImages != null && adImages.size() > 0) {
                        adImageUrl = adImages.get(0).getImageUrl();
                        // A null URL is stored as an empty string, so adUrl is never null.
                        adUrl = adImages.get(0).getUrl() == null ? "" : adImages.get(0).getUrl();
                        if (!TextUtils.isEmpty(adImageUrl)) {
                            // The layout must be set before initView, whose lookups search
                            // activity_splash for its ids.
                            setContentView(R.layout.activity_splash);
                            initView();
                            Glide.with(SplashActivity.this).load(adImageUrl).into(adImageView);
                            // The first tick comes after 1000 ms; listeners are bound once the
                            // views exist.
                            countdownHandler.sendEmptyMessageDelayed(0, 1000);
                            bindClickListeners();
                        } else {
                            setContentView(R.layout.activity_splash2);
                            initUItimateBar(2, null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    proceed();
                                }
                            }, 1000);
                        }
                    } else {
                        setContentView(R.layout.activity_splash2);
                        initUItimateBar(2, null);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                proceed();
                            }
                        }, 1000);
                    }
                } else {
                    setContentView(R.layout.activity_splash2);
                    initUItimateBar(2, null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            proceed();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFail(String error) {
                setContentView(R.layout.activity_splash2);
                initUItimateBar(2, null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        proceed();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Binds three listeners. The countdown label repeats the version and privacy tests of
     * checkVersionAndNavigate but sends agreed users straight to LoginActivity, with no agreement
     * version request. The skip area and the ad image both show plain "跳过" and the dialog, then
     * call navigateAfterAd.
     */
    private void bindClickListeners() {
        skipCountdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the timer from calling proceed after this tap.
                countdown = Integer.MAX_VALUE;
                prefs = new SpHelper(SplashActivity.this, "defaultUser");
                String defaultAppVersion = prefs.getString("defaultAppVersionId");
                String currentAppVersion = MyApplication.getInstance().getAppVersion();
                if (TextUtils.isEmpty(defaultAppVersion) || TextUtils.isEmpty(currentAppVersion) || !defaultAppVersion.equals(currentAppVersion)) {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                    prefs.putString("defaultAppVersionId", currentAppVersion);
                    finish();
                } else {
                    if (prefs.getBoolean("defaultIsPrivacyAgree", false)) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        startActivity(new Intent(SplashActivity.this, PrivacyActivity.class));
                        finish();
                    }
                }
            }
        });

        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is hidden because countdown now holds Integer.MAX_VALUE and would show
                // that number.
                skipCountdownView.setVisibility(View.GONE);
                skipLabelView.setText("跳过");
                skipLabelView.setVisibility(View.VISIBLE);
                showProgressDialog();
                navigateAfterAd();
            }
        });

        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipCountdownView.setVisibility(View.GONE);
                skipLabelView.setText("跳过");
                skipLabelView.setVisibility(View.VISIBLE);
                showProgressDialog();
                navigateAfterAd();
            }
        });
    }

    /**
     * A background that is not a ColorDrawable counts as color 0, which has luminance 0, so
     * isLightBackground is false. Above 0.5 counts as light, and both cases set R.mipmap.open_bac.
     */
    private void adjustRootBackground() {
        View decorView = getWindow().getDecorView();
        Drawable bg = decorView.getBackground();
        int color = bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : 0;
        boolean isLightBackground = ColorUtils.calculateLuminance(color) > 0.5;
        rootLayout.setBackgroundResource(isLightBackground ? R.mipmap.open_bac : R.mipmap.open_bac);
    }

    /**
     * Creates the dialog on first use and shows it only if it is hidden, so repeated taps do not
     * stack dialogs.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            initProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Called by countdownHandler when the count reaches 0.
     */
    private void onCountdownFinished() {
        proceed();
    }

    /**
     * Below API 21 the status bar is left untouched. The flag is required for setStatusBarColor to
     * paint the bar.
     */
    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Not cancelable, so the back key cannot close it while navigation is under way.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Looks up views in activity_splash and tints the root, which needs rootLayout assigned first.
     */
    private void initView() {
        skipCountdownView = findViewById(R.id.tv_count_down);
        skipLayout = findViewById(R.id.ll_skip);
        adImageView = findViewById(R.id.iv_ad);
        skipLabelView = findViewById(R.id.tv_skip);
        rootLayout = findViewById(R.id.ll_root);
        adjustRootBackground();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        // Offline launches skip the ad request and only wait one second before proceed.
        if (!NetworkUtils.isConnected(this)) {
            setContentView(R.layout.activity_splash2);
            initUItimateBar(2, null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    proceed();
                }
            }, 1000);
            applyStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            loadAdvertisement();
            applyStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxDisposableManagerImpl.getInstance().cancel("SplashActivity");
        // A null token removes every pending message, including the loop kept alive by
        // Integer.MAX_VALUE, so the countdown cannot call proceed after destruction.
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
