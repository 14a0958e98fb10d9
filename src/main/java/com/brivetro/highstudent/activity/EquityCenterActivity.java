/*
 * Shows a benefits screen whose advertising images and gift button are filled in by two
 * asynchronous loads started in initData. The ad load shows either a list (more than one image) or
 * a single tappable image. The gift-log load stores haveReceived and swaps the button drawable to
 * match. Tapping the button reloads both and then claims through claimGift, which branches on the
 * haveReceived value already stored. initView must run before initData because the load callbacks
 * write into the views.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.EquityCenterAdapter;
import com.brivetro.highstudent.entity.AllAdvertisingInUseBean;
import com.brivetro.highstudent.entity.GaotuGiftLogBean;
import com.brivetro.highstudent.utils.GaotuGiftHelper;
import com.brivetro.highstudent.view.AdvertisementView;

import java.util.List;

public class EquityCenterActivity extends AppCompatActivity {
    private EquityCenterAdapter adapter;
    private AdvertisementView adView;
    /**
     * Null until the first gift-log load succeeds; claimGift does nothing while it is null, and 0
     * means the gift has not been taken yet.
     */
    private Integer haveReceived;
    private RecyclerView adList;
    private ImageView backButton;
    private ImageView receiveButton;
    private ImageView adImage;
    private GaotuGiftHelper giftManager;

    /**
     * Builds a fresh ad view and gift helper on every call, so each tap of the receive button
     * starts both loads again; the adapter field is replaced on each ad success.
     */
    private void initData() {
        adView = new AdvertisementView(this);
        giftManager  = new GaotuGiftHelper(this);
        adView.loadAdvertising("3", "22", new AdvertisementView.AdCallback() {
            @Override
            public void onSuccess(AllAdvertisingInUseBean bean) {
                final List<AllAdvertisingInUseBean.AdImagesBean> images = bean.getAdImages();
                adapter = new EquityCenterAdapter(EquityCenterActivity.this, images);
                // With two or more images the list shows them all and the single image view is
                // hidden; an empty list falls through both branches and leaves the layout
                // unchanged.
                if(bean.getAdImages().size() > 1) {
                    // 设置布局和适配器
                    adList.setLayoutManager(new LinearLayoutManager(EquityCenterActivity.this));
                    adList.setAdapter(adapter);

                    adImage.setVisibility(View.GONE);
                }else if(!images.isEmpty()) {
                    // Exactly one image: the list is hidden and the image is drawn directly, with
                    // a tap opening that image's link through the adapter built above.
                    adList.setVisibility(View.GONE);
                    Picasso.get().load(images.get(0).getImageUrl()).into(adImage);
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.openAd(images.get(0).getUrl());
                        }
                    });
                }
            }

            @Override
            public void onFail(String error) { }
        });

        giftManager.queryGaotuGiftLog(new GaotuGiftHelper.GiftLogCallback() {
            @Override
            public void onLoaded(GaotuGiftLogBean bean) {
                haveReceived = bean.getGaotuGiftLog().getHaveReceived();
                // 0 shows the claimable drawable; any other value shows the claimed one.
                if(haveReceived == 0) {
                    Glide.with(EquityCenterActivity.this).load(R.drawable.equity_lq).into(receiveButton);
                }else {
                    Picasso.get().load(R.drawable.equity_ylq).into(receiveButton);
                }
            }

            @Override
            public void onFail(String msg) { }
        });

    }

    private void initView() {
        backButton = findViewById(R.id.equity_back);
        adList = findViewById(R.id.equity_list);
        receiveButton = findViewById(R.id.receive_button);
        adImage = findViewById(R.id.ad_image);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // claimGift reads whatever haveReceived holds when it runs; the query that
                // initData has just started updates it only when its callback fires.
                initData();
                claimGift();
                // The button switches to the received image at once; a failed claim restores it.
                // initData then reloads it from the gift log.
                Picasso.get().load(R.drawable.equity_ylq).into(receiveButton);
            }
        });
    }

    private void claimGift() {
        // Before any gift log has loaded there is nothing to decide on, so the tap only restarts
        // the loads.
        if(haveReceived == null) return;
        if(haveReceived == 0) {
            giftManager.receiveGift(new GaotuGiftHelper.GiftReceiveCallback() {
                @Override public void onSuccess() {
                    Toast.makeText(EquityCenterActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
                    initData();
                }
                @Override public void onFail(String msg) {
                    Toast.makeText(EquityCenterActivity.this, "领取失败", Toast.LENGTH_SHORT).show();
                    Glide.with(EquityCenterActivity.this).load(R.drawable.equity_lq).into(receiveButton);
                }
            });
        }else {
            Toast.makeText(EquityCenterActivity.this, "您已经领取过这个礼包", Toast.LENGTH_SHORT).show();
            initData();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equity_center);

        initView();
        initData();
        setListeners();
    }
}
