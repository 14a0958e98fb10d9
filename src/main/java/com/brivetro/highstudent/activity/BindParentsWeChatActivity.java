/*
 * Lets a user share a parent-binding link to a WeChat chat. onCreate finds the views, then fills
 * in the user name (falling back to "游客"), attaches click listeners and draws the avatar. initData
 * and loadAvatar write into views, so initView must run first. Tapping the bind button builds an
 * OAuth authorize link from a template, filling in the default user id and a fixed state value. It
 * then shares the link as a webpage, with a bundled image as the thumbnail.
 */
package com.brivetro.highstudent.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.AvatarDao;
import com.brivetro.highstudent.utils.AesCipherUtils;
import com.brivetro.highstudent.utils.ImageUtils;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;
import com.brivetro.highstudent.widget.CircleImageView;

public class BindParentsWeChatActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = BindParentsWeChatActivity.class.getSimpleName();

    private ImageView backicon;
    private CircleImageView avatarview;
    private TextView usernametx;
    private TextView tipstxt;
    private CardView cardView;
    /**
     * Avatar id chosen on this screen; when it is non-zero it takes precedence over the stored
     * avatar id in loadAvatar.
     */
    private int selectedId = 0;
    private String userName;

    private Button bindBnt;
    private WeChatShareHelper shareDialog;
    private String bindUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindparentswechatactivity);
        initView();
        initData();
        setListener();
        // 显示头像
        loadAvatar();
    }

    private void initData() {
        // 显示名称
        MyApplication ma = MyApplication.getInstance();
        // The default user is loaded before getUserInfo reads the name. If an exception is thrown
        // or the name is empty, finally sets "游客" as the shown name.
        ma.getDefaultUser();
        try {
            userName = MyApplication.getUserInfo(this).getName();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (TextUtils.isEmpty(userName)) {
                userName = "游客";
            }
        }
        usernametx.setText(userName);
    }

    private void initView() {
        backicon = findViewById(R.id.bind_wechat_back);
        cardView = findViewById(R.id.bind_card);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the card gets compat padding, set together with negative content
            // padding of 20 dp left and right and 30 dp top and bottom.
            cardView.setContentPadding(-dp2px(20), -dp2px(30), -dp2px(20), -dp2px(30));
            cardView.setUseCompatPadding(true);
        }

        avatarview = findViewById(R.id.bind_wechat_avatar_iv);
        avatarview.setBorderColor(getResources().getColor(R.color.avatar_border_color));
        avatarview.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.avatar_border_width));
        usernametx = findViewById(R.id.bind_wechat_username_iv);
        bindBnt = findViewById(R.id.bind_wechat_bnt);
        tipstxt = findViewById(R.id.bind_wechat_instructions2);
        // fromHtml turns the font tags into colored spans and each br tag into a line break,
        // giving four numbered tips.
        tipstxt.setText(Html.fromHtml("<font color=\"#666666\">1.使用该功能需要绑定家长微信，</font><font color=\"#333333\">您可分享链接至家长微信，由家长来进行绑定操作；</font><br><font color=\"#666666\">2.如APP操作人已经是家长本人，可直接发送给自己的微信账号；</font><br><font color=\"#666666\">3.也可以让家长直接关注微信公众号</font><font color=\"#333333\">“晨光学堂”</font><font color=\"#666666\">进行绑定；点击“家校互动-家长通道”即可跳转到家长绑定微信页面，根据提示完成绑定；</font><br><font color=\"#666666\">4.绑定成功后，如果仍提示需要绑定家长微信，请尝试重新登录APP</font>"));
    }

    private void setListener() {
        backicon.setOnClickListener(this);
        avatarview.setOnClickListener(this);
        bindBnt.setOnClickListener(this);//家长绑定
    }

    public int dp2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value. At density 2.0, 20 dp gives
        // 40.5 and then 40; at 1.5, 30 dp gives 45.5 and then 45.
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Avatar taps also arrive here but match no case, so they do nothing.
        switch (v.getId()) {
            case R.id.bind_wechat_back:
                finish();
                break;

            case R.id.bind_wechat_bnt:
                // Decoded on each tap and passed to the share call as the thumbnail.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qrtsnn);
                // 加密用户ID
                try {
                    AesCipherUtils.encrypt(MyApplication.appName, MyApplication.getInstance().getDefaultUser() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The template holds the literal placeholders $user_id and $type, which the next
                // line fills in.
                bindUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID" +
                        "&redirect_uri=http%3A%2F%2Fwww.bindportal.example%2Flogin%2Fby%2Fboundaccount.html?" +
                        "user_id=$user_id&response_type=code&scope=snsapi_base&state=$type#wechat_redirect";

                // String.replace is literal, not regex, so the dollar signs need no escaping. The
                // user id becomes text by concatenation with an empty string.
                bindUrl = bindUrl.replace("$user_id", MyApplication.getInstance().getDefaultUser() + "").replace("$type", "weixinbase_app_bound_family");
                // A new share helper is created on each tap.
                shareDialog = new WeChatShareHelper(this);
                shareDialog.shareWebpageToSession(bindUrl, "绑定家长微信", "就差一步，畅享免费功能！还可以给孩子发作业哦~", bitmap);
                break;
            default:
                break;
        }
    }

    public void loadAvatar() {
        AvatarDao avatarDao = new AvatarDao();
        int avatarId = avatarDao.currentAvatarPicId();
        // Nothing is set when both ids are 0, so the layout's own image stays. Otherwise a
        // non-zero selectedId is used in place of the stored id.
        if (selectedId != 0 || avatarId != 0) {
            int resourceId = 0;
            if (selectedId == 0) {
                resourceId = AvatarDao.portraitResourceId(this, avatarId);

            } else {
                resourceId = AvatarDao.portraitResourceId(this, selectedId);
            }
            setAvatarResource(resourceId);
        }
    }

    private void setAvatarResource(int resId) {
        Bitmap bitmap = null;
        // 根据资源放大缩小
        bitmap = ImageUtils.decodeBitmap(this, resId);
        // The decoded bitmap goes through scaleBitmap with 0.7 for both axes before it is shown.
        bitmap = ImageUtils.scaleBitmap(bitmap, 0.7f,
                0.7f);
        avatarview.setImageBitmap(bitmap);
    }
}
