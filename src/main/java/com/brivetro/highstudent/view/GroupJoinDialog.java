/*
 * Dialog shown after joining: it shows the user name and password, draws a random avatar, and
 * shows either a group QR block or a service QR block loaded with Glide. showJoinDialog does the
 * setup in order: it sets the layout on the passed dialog and binds views, starts the avatar
 * change, fills the text, picks a QR block from type and bean, shows the dialog, and wires the
 * confirm and long-press handlers. Long-pressing a QR image copies its drawn pixels into a bitmap
 * and passes it to WeChatShareHelper.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.AvatarDao;
import com.brivetro.highstudent.entity.UserClassApplyQrcodeBean;
import com.brivetro.highstudent.utils.InfoRemoteRepository;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;
import com.brivetro.highstudent.widget.CircleImageView;

import java.util.Random;

/**
 * 自定义对话框
 */
public class GroupJoinDialog extends Dialog {

    /**
     * The confirm text only calls this. The dialog is neither cancelable nor closed on outside
     * touch, so closing it is left to the listener.
     */
    private ConfirmListener listener;
    //默认显示的文本
    private static String welcomeMessage = "同学，您好！欢迎加入明远学堂大家庭~";
    /**
     * Placed after the "用户名" line and before the password; its trailing newline starts a new line
     * first.
     */
    private static String passwordNote = "密码  123456\n";

    private Context context;
    /**
     * 确认操作事件回调接口
     */
    public interface ConfirmListener {
        public abstract void onConfirm();
    }
    //头像
    private CircleImageView avatarImage;
    private AvatarDao avatarStore;
    private InfoRemoteRepository avatarLoader;

    private TextView confirmText, userNameText, groupNameText;
    private LinearLayout groupQrContainer, kfContainer;
    private ImageView groupQrImage, kfQrImage;

	/**
	 * Only stores the context; the views and helpers are bound in showJoinDialog, which must run
	 * before any other method here.
	 */
	public GroupJoinDialog(Context context, int themeResId) {
		super(context, themeResId);
        this.context = context;
	}

    /**
     * 随机设置头像并提交
     */
     private void loadAvatar() {
        // The local portrait is set at once. The new id is saved to AvatarDao and preferences only
        // if the remote change succeeds; on error a toast shows the message and the drawn portrait
        // stays.
        int avatarId = randomAvatarId();
        int portraitResId = AvatarDao.portraitResourceId(context, avatarId);
        avatarImage.setImageResource(portraitResId);
        avatarLoader.changeAvatar(avatarId, new InfoRemoteRepository.AvatarCallback() {
            @Override
            public void onSuccess() {
                AvatarDao store = new AvatarDao();
                store.saveAvatarId(avatarId);
                store.savePreference(context, avatarId);
            }

            @Override
            public void onError(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private int randomAvatarId() {
        // nextInt(50) gives 0 to 49, so ids run from 1 to 50.
        return new Random().nextInt(50) + 1;
    }

	private void saveGroupQr() {
        WeChatShareHelper shareHelper = new WeChatShareHelper(context);
        // The drawing cache holds the view's rendered pixels only while enabled, so the bitmap is
        // taken before caching is switched off again.
        groupQrImage.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(groupQrImage.getDrawingCache());
        groupQrImage.setDrawingCacheEnabled(false);
        shareHelper.shareBitmap(bitmap);
    }

    private void saveKfQr() {
        WeChatShareHelper shareHelper = new WeChatShareHelper(context);
        kfQrImage.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(kfQrImage.getDrawingCache());
        kfQrImage.setDrawingCacheEnabled(false);
        shareHelper.shareBitmap(bitmap);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

	/**
     * 显示加入成功对话框
     */
    public GroupJoinDialog showJoinDialog(String userName, String userPassword, GroupJoinDialog dialog,
                                          UserClassApplyQrcodeBean bean, int type) {
        /**获取Dialog布局*/
        dialog.setContentView(R.layout.dialog_joinsuccess_layout);
        dialog.setCanceledOnTouchOutside(false);

        // With both cancel paths off, the back key and outside taps cannot close the dialog.
        dialog.setCancelable(false);

        /**去除边框*/
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        userNameText = findViewById(R.id.tv_dialog_content);
        confirmText = findViewById(R.id.tv_confirm);
        avatarImage = findViewById(R.id.imgv_header);
        kfContainer = findViewById(R.id.ll_kf_container);
        kfQrImage = findViewById(R.id.qr_kf);
        groupQrContainer = findViewById(R.id.ll_group_container);
        groupNameText = findViewById(R.id.tv_group_name);
        groupQrImage = findViewById(R.id.qr_group);

        avatarStore = new AvatarDao();
        avatarLoader = new InfoRemoteRepository(context);
        loadAvatar();

        // Built as "用户名  " + userName, a newline, passwordNote, userPassword, then welcomeMessage.
        userNameText.setText("用户名  " + userName +  "\n" + passwordNote + userPassword + welcomeMessage);
        // Type 0 needs a bean. A non-empty group QR URL shows the group block and hides the
        // service block, and a non-empty group name adds a red highlighted line. Otherwise the
        // group block is hidden and the service block is shown only if its URL is non-empty. Type
        // 1 goes straight to the service URL. Any other type changes neither block.
        if (type == 0) {
            if (bean != null) {
                if (bean.getGroup().getQrUrl() != null && !TextUtils.isEmpty(bean.getGroup().getQrUrl())) {
                    if (bean.getGroup().getName() != null && !TextUtils.isEmpty(bean.getGroup().getName())) {
                        String setNickName = "<font color=\"#333333\">"
                                +"已自动申请加入" +
                                "</font>" +
                                "<font color=\"#FF5048\">"
                                + bean.getGroup().getName() +
                                "</font>";
                        groupNameText.setText(Html.fromHtml(setNickName));
                    }
                    Glide.with(context).load(bean.getGroup().getQrUrl()).into(groupQrImage);
                    groupQrContainer.setVisibility(View.VISIBLE);
                    kfContainer.setVisibility(View.GONE);
                } else {
                    groupQrContainer.setVisibility(View.GONE);
                    if (bean.getGroup().getKfUrl() != null && !TextUtils.isEmpty(bean.getGroup().getKfUrl())) {
                        Glide.with(context).load(bean.getGroup().getKfUrl()).into(kfQrImage);
                        kfContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else if (type == 1) {
            groupQrContainer.setVisibility(View.GONE);
            if (bean.getGroup().getKfUrl() != null && !TextUtils.isEmpty(bean.getGroup().getKfUrl())) {
                Glide.with(context).load(bean.getGroup().getKfUrl()).into(kfQrImage);
                kfContainer.setVisibility(View.VISIBLE);
            }
        }
        dialog.show();

        // Listeners are attached after show(); they are set on views bound earlier in this method.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        kfQrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                saveKfQr();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        groupQrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                saveGroupQr();
                return false;
            }
        });

        return dialog;
    }
}
