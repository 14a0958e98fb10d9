/*
 * Shows a list of ad images and turns a tap into an action. onBindViewHolder loads each image with
 * Picasso and sets a click listener. The listener stores the tapped row in clickedPosition and
 * passes that row's URL to openAd. openAd reads the same row's ad type and does one of three
 * things: opens the URL in a viewer, starts the essay purchase screen for app module "6", or
 * launches a WeChat mini program. clickedPosition is the only state that binding and openAd share,
 * so it must be set before openAd runs.
 */
package com.brivetro.highstudent.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.BuyEssayZwActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.AllAdvertisingInUseBean;
import com.brivetro.highstudent.wxapi.WxMiniProgramLauncher;

import java.util.List;

/**
********************************************************************************************
 * 权益中心 广告图片适配器
********************************************************************************************
*/
public class EquityCenterAdapter extends RecyclerView.Adapter<EquityCenterAdapter.ViewHolder> {

    private Context context;

    /**
     * Stored as passed in. The row count and every lookup in openAd read this list directly.
     */
    private List<AllAdvertisingInUseBean.AdImagesBean> adImages;

    /**
     * Index of the last tapped row, 0 until the first click. openAd reads the ad type, app module,
     * mini program id and path from this index.
     */
    private int clickedPosition;

    public EquityCenterAdapter(Context context, List<AllAdvertisingInUseBean.AdImagesBean> adImages) {
        this.context = context;
        this.adImages = adImages;
    }

    /**
     * 打开广告链接
     * 参数：
     * - adLinkUrl：广告链接的URL
     */
    public void openAd(String adLinkUrl) {
        // The device type picks one of three branches. Type "1" handles only ad types 0 and 1, so
        // a type-3 mini program ad does nothing there. Any other value, including an empty one,
        // also handles type 3. Ad type and module are read from the entry at clickedPosition, set
        // together with adLinkUrl when a row is clicked.
        String teacherType = MyApplication.getInstance().getDeviceType();

        // 判断教师类型如果有值
        if (!TextUtils.isEmpty(teacherType)) {
            // 判断如果教师类型为1
            if ("1".equals(teacherType)) {
                // 判断如果广告类型为0（链接广告）
                if ("0".equals(adImages.get(clickedPosition).getAdType())) {
                    // Ad type 0 opens the row's URL with ACTION_VIEW, so the system picks a
                    // handler. A null or empty URL does nothing.
                    if (adLinkUrl != null && !TextUtils.isEmpty(adLinkUrl)) {
                        Uri uri = Uri.parse(adLinkUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                    }
                } else if ("1".equals(adImages.get(clickedPosition).getAdType())) {
                    // 如果广告类型为1（跳转APP模块）
                    if ("6".equals(adImages.get(clickedPosition).getAppModule().getId())) {
                        // 跳转到购买作文界面
                        Intent intent = new Intent(context, BuyEssayZwActivity.class);
                        // For ad type 1 the row's app module must be present. Only module id "6"
                        // leads anywhere, and it passes "typesChoose" = "1". Other module ids do
                        // nothing.
                        intent.putExtra("typesChoose", "1");
                        context.startActivity(intent);
                    }
                }
            } else {
                // 教师类型为其他值
                // 判断如果广告类型为0（链接广告）
                if ("0".equals(adImages.get(clickedPosition).getAdType())) {
                    if (adLinkUrl != null && !TextUtils.isEmpty(adLinkUrl)) {
                        Uri uri = Uri.parse(adLinkUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                    }
                } else if ("1".equals(adImages.get(clickedPosition).getAdType())) {
                    // 如果广告类型为1（跳转APP模块）
                    if ("6".equals(adImages.get(clickedPosition).getAppModule().getId())) {
                        // 跳转到购买作文界面
                        Intent intent = new Intent(context, BuyEssayZwActivity.class);
                        intent.putExtra("typesChoose", "1");
                        context.startActivity(intent);
                    }
                } else if ("3".equals(adImages.get(clickedPosition).getAdType())) {
                    // 如果广告类型为3（跳转小程序）
                    try {
                        // For a mini program ad, mpUsername is passed as the mini program id. The
                        // row's url is passed as the path to open inside it, not opened as a web
                        // link.
                        String weChatMiniOriginId = adImages.get(clickedPosition).getMpUsername();
                        String weChatMiniPath = adImages.get(clickedPosition).getUrl();
                        // WeChat is checked first, so a missing app shows a toast instead of a
                        // launch attempt. The catch below shows the same toast if the launch still
                        // finds no activity.
                        if (WxMiniProgramLauncher.isWeChatInstalled(context)) {
                            WxMiniProgramLauncher.launchMiniProgram(context, weChatMiniOriginId, weChatMiniPath);
                        } else {
                            Toast.makeText(context, "你未安装微信", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "你未安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            // 未取到教师类型时的处理
            // 判断如果广告类型为0（链接广告）
            if ("0".equals(adImages.get(clickedPosition).getAdType())) {
                if (adLinkUrl != null && !TextUtils.isEmpty(adLinkUrl)) {
                    Uri uri = Uri.parse(adLinkUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);
                }
            } else if ("1".equals(adImages.get(clickedPosition).getAdType())) {
                // 如果广告类型为1（跳转APP模块）
                if ("6".equals(adImages.get(clickedPosition).getAppModule().getId())) {
                    // 跳转到购买作文界面
                    Intent intent = new Intent(context, BuyEssayZwActivity.class);
                    intent.putExtra("typesChoose", "1");
                    context.startActivity(intent);
                }
            } else if ("3".equals(adImages.get(clickedPosition).getAdType())) {
                // 如果广告类型为3（跳转小程序）
                try {
                    // Same mini program handling as above, reached when no device type is set.
                    String weChatMiniOriginId = adImages.get(clickedPosition).getMpUsername();
                    String weChatMiniPath = adImages.get(clickedPosition).getUrl();
                    if (WxMiniProgramLauncher.isWeChatInstalled(context)) {
                        WxMiniProgramLauncher.launchMiniProgram(context, weChatMiniOriginId, weChatMiniPath);
                    } else {
                        Toast.makeText(context, "你未安装微信", Toast.LENGTH_SHORT).show();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "你未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both values are read at bind time and captured by the click listener, so a tap acts on
        // what this row showed when it was bound.
        String imageUrl = adImages.get(position).getImageUrl();
        String adLinkUrl = adImages.get(position).getUrl();
        // Only errors thrown while building the Picasso request are caught and logged. The
        // download itself runs asynchronously outside this try. Either way the click listener
        // below is still set.
        try {
            //使用Picasso加载图片
            Picasso.get()
                    .load(imageUrl)
                    .into(holder.imageView);
        } catch (Exception e) {
            Log.e("PicassoError", "Error loading image: " + e.getMessage());
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before openAd, which looks up the ad type and module by this index.
                clickedPosition = position;
                openAd(adLinkUrl);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row uses adviewlayout. Its view with id image receives both the picture and the
        // click.
        return new ViewHolder(View.inflate(context, R.layout.adviewlayout, null));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return adImages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
