package com.brivetro.highstudent.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.activity.BuyEssayZwActivity;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.AllAdvertisingInUseBean;
import com.brivetro.highstudent.request.params.AdRequestParams;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Ad banner. loadAdvertising asks the server for the ads in use for one ad type and column;
 * showAd puts the first image of a result into the view, and a tap on it opens the ad.
 */
public class AdvertisementView extends FrameLayout {
    private ImageView adImage;
    private AllAdvertisingInUseBean.AdImagesBean shownAd;

    public AdvertisementView(Context context) {
        this(context, null);
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adImage = new ImageView(context);
        adImage.setAdjustViewBounds(true);
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(adImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAd();
            }
        });
    }

    /**
     * Loads the ads in use. The callback gets the whole answer, which may hold no image at all.
     *
     * @param adType 广告类型
     * @param column 广告栏目
     */
    public void loadAdvertising(String adType, String column, final AdCallback callback) {
        Map<String, Object> params = new AdRequestParams().buildAdParams(adType, column);
        RetrofitHandler.init().getAllAdvertisingInUse(params)
                .compose(RxTransformerHelper.observableIO2Main(getContext()))
                .subscribe(new BaseObserver<AllAdvertisingInUseBean>() {
                    @Override
                    protected void onSuccess(AllAdvertisingInUseBean bean) {
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onFail(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getAllAdvertisingInUse", d);
                    }
                });
    }

    /**
     * Shows the first ad image of the answer and makes the view visible. An answer without
     * images hides the view.
     */
    public void showAd(AllAdvertisingInUseBean bean) {
        List<AllAdvertisingInUseBean.AdImagesBean> images = bean == null ? null : bean.getAdImages();
        if (images == null || images.isEmpty()) {
            shownAd = null;
            setVisibility(View.GONE);
            return;
        }
        shownAd = images.get(0);
        setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(shownAd.getImageUrl())) {
            Glide.with(getContext()).load(shownAd.getImageUrl()).into(adImage);
        }
    }

    /**
     * Type "0" opens the link in the browser; type "1" with app module "6" opens the essay
     * course shop. Other ads do nothing.
     */
    private void openAd() {
        if (shownAd == null) {
            return;
        }
        if ("0".equals(shownAd.getAdType())) {
            if (!TextUtils.isEmpty(shownAd.getUrl())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shownAd.getUrl()));
                getContext().startActivity(intent);
            }
        } else if ("1".equals(shownAd.getAdType()) && shownAd.getAppModule() != null
                && "6".equals(shownAd.getAppModule().getId())) {
            Intent intent = new Intent(getContext(), BuyEssayZwActivity.class);
            intent.putExtra("typesChoose", "1");
            getContext().startActivity(intent);
        }
    }

    public interface AdCallback {
        void onSuccess(AllAdvertisingInUseBean bean);

        void onFail(String msg);
    }
}
