/*
 * Ad screen that loads an ad through AdvertisementView with the arguments "1" and "0", shows its
 * first image, and sends the user to LoginActivity when a countdown runs out or a skip control is
 * tapped. countdownHandler drives the countdown with delayed messages that read and decrement
 * countdownSeconds. Tapping the ad sets that counter to Integer.MAX_VALUE so the countdown no
 * longer reaches zero. It also shows a progress dialog, reloads the ad and opens the ad's link
 * with ACTION_VIEW. onDestroy clears pending messages so the handler stops once the screen is
 * gone.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.AllAdvertisingInUseBean;
import com.brivetro.highstudent.view.AdvertisementView;

public class AdPageActivity extends AppCompatActivity {

    private TextView skipText, skipButton;
    private int countdownSeconds = 4;
    private LinearLayout adLayout;
    private ImageView adImage;
    private String viewChain;
    /**
     * Each message shows the current count and schedules the next one a second later. The first
     * message is posted 4 s after start with countdownSeconds at 4, so the label reads 4, 3, 2, 1
     * at 4–7 s. At 8 s the count is 0, and the screen opens LoginActivity and finishes.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (countdownSeconds > 0) {
                skipText.setText("跳过(" + countdownSeconds + ")");
                countdownSeconds--;
                sendEmptyMessageDelayed(0, 1000);
            } else {
                removeCallbacksAndMessages(true);
                goToLogin();
                finish();
            }
        }
    };
    private ProgressDialog progressDialog;
    private AdvertisementView advertisementView;

    private void initData() {
        countdownHandler.sendEmptyMessageDelayed(0, 4000);
        viewChain = getIntent().getStringExtra("viewChain");

        advertisementView = new AdvertisementView(this);
        advertisementView.loadAdvertising("1", "0", new AdvertisementView.AdCallback() {
            @Override
            public void onSuccess(AllAdvertisingInUseBean advertising) {
                // Uses the first entry of getAdImages, so the loaded ad is expected to carry at
                // least one image.
                Glide.with(AdPageActivity.this).load(advertising.getAdImages().get(0).getImageUrl()).into(adImage);
            }

            @Override
            public void onFail(String msg) {

            }
        });

    }

    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }

    private void initView() {
        skipText = findViewById(R.id.tv_skip);
        adLayout = findViewById(R.id.ll_ad);
        adImage = findViewById(R.id.iv_ad);
        skipButton = findViewById(R.id.tv_skip_btn);
    }


    private void loadAdAndOpen() {
        // Integer.MAX_VALUE keeps the handler's count above zero, so the countdown cannot send the
        // user to login while the link is opening. The handler keeps ticking once per second.
        countdownSeconds = Integer.MAX_VALUE;
        advertisementView.loadAdvertising("1", "0", new AdvertisementView.AdCallback() {
            @Override
            public void onSuccess(AllAdvertisingInUseBean advertising) {
                // Appending "" turns a null URL into the string "null" instead of passing null to
                // Uri.parse.
                Uri uri = Uri.parse(advertising.getAdImages().get(0).getUrl() + "");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open this link; stay on the ad page.
                }
                // The dialog is not cancelable, so it is dismissed on both success and failure to
                // keep it from staying on screen.
                dismissProgressDialog();
            }

            @Override
            public void onFail(String msg) {
                dismissProgressDialog();
            }
        });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setClickListeners() {
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Freezes the countdown so a pending handler message cannot also open
                // LoginActivity while this click navigates away.
                countdownSeconds = Integer.MAX_VALUE;
                Intent intent = new Intent(AdPageActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the countdown label for a plain skip button, because the countdown is
                // frozen once the ad is tapped.
                skipText.setVisibility(View.GONE);
                skipButton.setText("跳过");
                skipButton.setVisibility(View.VISIBLE);
                showProgressDialog();
                loadAdAndOpen();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLogin();
                finish();
            }
        });
    }

    private void showProgressDialog() {
        // Creates the dialog lazily, so it is only built when the ad is first tapped.
        if (progressDialog == null) {
            initProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_page);
        initView();
        initData();
        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so the handler cannot open LoginActivity after this
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
