/*
 * Shows an upgrade screen with the user's name, avatar and HTML-formatted tips, and lets the user
 * share a confirmation link to a WeChat chat. onCreate binds the views and then runs initData,
 * which resolves the name, adjusts the card on old Android versions, binds the views again so the
 * name shows, and reads the "correct_mode" and "style" extras. When the share button is pressed,
 * onClick encrypts the default user's id and picks one of two links based on style, adding
 * correctMode as courseType only for style 1. refreshAvatar chooses between pendingStyle and the
 * stored avatar id.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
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

/**
 * 课程升级页面
 */
public class PlanupActivity extends BaseActivity implements View.OnClickListener{
    private final static String TAG = PlanupActivity.class.getSimpleName();

    /**
     * Set in onCreate and later passed to WeChatShareHelper when sharing.
     */
    private Context context;
    private String userName;
    private ImageView backButton;
    private CircleImageView avatarView;
    private TextView nameView;
    private CardView cardView;
	private Button shareButton;
	private WeChatShareHelper shareDialog;
	private TextView tipsView;
	private String  shareUrl;


	/**
	 * When non-zero, refreshAvatar shows this portrait id instead of the avatar stored through
	 * AvatarDao.
	 */
	private int pendingStyle = 0;
	/**
	 * 由 intent 的 "style" 传入，1 时使用带课程类型的确认链接
	 */
	private int style = 0;

    /**
     * Read from the "correct_mode" extra, -1 when absent, and sent as courseType in the style-1
     * link.
     */
    private int correctMode = -1;


    /**
	 * 获得用户信息
	 */
	private void initData() {

		MyApplication.getInstance().getRecordDatabase();
		// Any failure while reading the user info is printed and leaves userName as it was; the
		// finally block then replaces a null or empty name with "游客".
		try {
			userName = MyApplication.getUserInfo(PlanupActivity.this).getName();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			userName = TextUtils.isEmpty(userName) ? "游客" : userName;
		}

		// cardView is already bound by the initView call in onCreate. Below Lollipop, negative
		// content padding offsets the compat padding; at density 2.0, dpToPx(20) gives 40, so the
		// horizontal padding is -40 px.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			cardView.setContentPadding(-dpToPx(20), -dpToPx(30), -dpToPx(20), -dpToPx(30));
			cardView.setUseCompatPadding(true);
		}

		// Runs initView again now that userName is resolved, because the first call from onCreate
		// set the name view before userName had a value.
		initView();
        Intent intent = getIntent();
        if (intent != null) {
            correctMode = intent.getIntExtra("correct_mode", -1);
            style = intent.getIntExtra("style", 0);
        }
	}

	private void initView() {
		backButton = findViewById(R.id.back);
		cardView = findViewById(R.id.card_view);
		avatarView = findViewById(R.id.head);
		avatarView.setBorderColor(getResources().getColor(R.color.background_default));
		avatarView.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.view_border_width));
		nameView = findViewById(R.id.name);
		nameView.setText(userName);
		shareButton = findViewById(R.id.button_share);
		tipsView = findViewById(R.id.tips);
		tipsView.setText(Html.fromHtml("<font color=\"#666666\">1.学习资源需要升级或者已经过期，</font>" + "<font color=\"#333333\">" + "您可分享链接至家长微信，经家长确认后进行升级；</font><br>" +
				"<font color=\"#666666\">2.如APP操作人已经是家长本人，可直接发送给自己的微信账号；</font><br>" +
				"<font color=\"#666666\">3.也可以让家长直接关注微信公众号</font>" + "<font color=\"#333333\">" + "“学习助手”" + "</font>" + "<font color=\"#666666\">进行升级；</font><br>" +
				"<font color=\"#666666\">4.升级成功后，如果仍提示学习资源需要升级或者已经过期，请尝试重新登录APP。</font>"));
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	/**
	 * 加载头像图片并按比例缩放
	 * @param portraitId
	 */
	private void loadAvatar(int portraitId) {
		Bitmap bitmap = ImageUtils.decodeResource(this, portraitId);
		float scale = 0.7f;
		// Scales the decoded bitmap to 70% on both axes before it is shown.
		bitmap = ImageUtils.scaleBitmap(bitmap, scale, scale);
		avatarView.setImageBitmap(bitmap);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dpToPx(float value){
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 20 dp at
		// density 1.5 gives 30.5, which becomes 30.
		return (int) (value*density + 0.5f);
	}

	/**
	 * 获得最新的用户头像
	 */
	public void refreshAvatar() {
		AvatarDao avatarDao = new AvatarDao();
		int avatarPicId = avatarDao.currentAvatarPicId();            //当前使用头像ID
		// Loads nothing when both ids are 0; a non-zero pendingStyle takes precedence over the
		// stored id.
		if(pendingStyle != 0 || avatarPicId != 0) {
			if(pendingStyle == 0) {
				int photoResId = AvatarDao.portraitResourceId(PlanupActivity.this, avatarPicId);
				loadAvatar(photoResId);
			} else {
				int photoResId = AvatarDao.portraitResourceId(PlanupActivity.this, pendingStyle);
				loadAvatar(photoResId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.button_share:
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
                //获取用户ID加密
                String uIdStr = null;

                // If encryption throws, uIdStr stays null and the string concatenation below
                // writes "null" into the link.
                try {
                    uIdStr = AesCipherUtils.encrypt(MyApplication.appName,""+ MyApplication.getInstance().getDefaultUser());
                } catch (Exception e) {
                    e.printStackTrace();
                }
				// style 1, set from the intent, selects the link carrying courseType; with
				// correctMode 3 it ends in "&courseType=3". Every other style value uses the
				// shorter link.
				if(style == 1) {
					shareUrl = "http://partner-store.example/Mobile/courseuserconfirm.html?uid=" + uIdStr + "&courseType=" + correctMode;
				} else {
					shareUrl = "http://store.example/Mobile/courseUserConfirm.html?uid=" + uIdStr;
				}
				// A new helper is built on each click and shares the link with the thumbnail
				// decoded above.
				shareDialog = new WeChatShareHelper(context);
				shareDialog.shareWebpageToSession(shareUrl, "帮我升级学习资料", "我要学习,帮我升级!", thumb);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_up);
		context = this;

		initView();
		initData();
		setListeners();

		refreshAvatar();


	}
}
