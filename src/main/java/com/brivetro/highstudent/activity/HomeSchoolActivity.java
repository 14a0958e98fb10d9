/*
 * Shows two rows for linking a parent's and a student's WeChat account to the current user, and
 * turns a tap on an unlinked row into a shared link. Each time the screen resumes,
 * updateBoundStatus asks UserStatusManager for both statuses, and the callbacks set the two flags
 * and restyle the matching buttons. onClick reads those flags. A bound row only shows a toast. An
 * unbound row builds an OAuth authorize link carrying the user id and a type marker, then shares
 * it to a WeChat chat with a bundled thumbnail.
 */
package com.brivetro.highstudent.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;

public class HomeSchoolActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = HomeSchoolActivity.class.getSimpleName();
    private ImageView backButton;
    private TextView familyBindText;
    private TextView familyBindButton;
    private TextView studentBindText;
    private TextView studentBindButton;
    /**
     * Static, so the flag is shared by every instance of this screen and keeps its last value
     * until a status callback overwrites it; before the first answer a tap sees false and offers
     * to share the link.
     */
    private static boolean familyBound = false;
    private static boolean studentBound = false;
    private UserStatusManager bindStatusManager;

    private WeChatShareHelper shareHelper;

    private String familyBindUrl;
    private String studentBindUrl;
    /**
     * Fills the two placeholders of the authorize link: $user_id becomes the default user (the
     * empty-string concatenation turns whatever getDefaultUser returns into text) and $type
     * becomes the parent marker carried in the state parameter.
     */
    private void buildFamilyBindUrl(){
        String raw = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http%3A%2F%2Fwww.school-portal.example%2Flogin%2Fby%2Fboundaccount.html?user_id=$user_id&response_type=code&scope=snsapi_base&state=$type#wechat_redirect";
        raw = raw.replace("$user_id",""+ MyApplication.getInstance().getDefaultUser());
        raw = raw.replace("$type","weixinbase_app_bound_family");
        familyBindUrl = raw;
    }

    /**
     * Same template and user id as the parent link; only the state marker differs, which is what
     * tells the redirect page which kind of binding is meant.
     */
    private void buildStudentBindUrl() {
        String raw = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http%3A%2F%2Fwww.school-portal.example%2Flogin%2Fby%2Fboundaccount.html?user_id=$user_id&response_type=code&scope=snsapi_base&state=$type#wechat_redirect";
        raw = raw.replace("$user_id",""+ MyApplication.getInstance().getDefaultUser());
        raw = raw.replace("$type","weixinbase_app_bound_student");
        studentBindUrl = raw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the text views that
        // initView looks up; status is not fetched here but in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_school);
        initView();
        initData();
        bindClickListeners();
    }

    private void initData() {
        // This helper is replaced by a fresh one on every share tap in onClick.
        shareHelper = new WeChatShareHelper(this);
        bindStatusManager = UserStatusManager.newInstanceQuiet(this);
        //设置描述信息
        familyBindText.setText(Html.fromHtml("<font color=\"#333333\">绑定</font><font color=\"#D6AA5D\">家长微信</font><font color=\"#333333\">，您的家长可以随时了解您的作业情况和学习数据。</font>"));
        studentBindText.setText(Html.fromHtml("<font color=\"#333333\">绑定</font><font color=\"#5E9BD5\">学生微信</font><font color=\"#333333\">，您可以及时收到作业提醒，还能在线竞赛赢取丰富的奖励。</font>"));
    }

    private void initView() {
        backButton = findViewById(R.id.act_title_bar_back);
        familyBindButton = findViewById(R.id.tv_home_school_bind);
        studentBindButton = findViewById(R.id.tv_student_bind);

        familyBindText = findViewById(R.id.tv_home_school_text);
        studentBindText = findViewById(R.id.tv_home_student_text);

    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        familyBindButton.setOnClickListener(this);
        studentBindButton.setOnClickListener(this);
    }

    /**
     * Sends two independent checks; each callback touches only its own flag and button, so neither
     * result depends on the other.
     */
    private void updateBoundStatus() {
        // 家长是否绑定
        bindStatusManager.checkParentStatus(new UserStatusManager.StatusCallback() {
            @Override
            public void onResult(boolean isBound) {
                if (isBound) {
                    familyBound = true;
                    familyBindButton.setText("已绑定");
                    familyBindButton.setBackgroundResource(R.drawable.home_school_bg_btn_bind);
                } else {
                    familyBound = false;
                    familyBindButton.setText("去绑定");
                    familyBindButton.setBackgroundResource(R.drawable.home_school_bg_btn_unbind);
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed check is treated like "not bound": the button offers binding again and
                // the error text is shown as a toast.
                familyBound = false;
                familyBindButton.setText("去绑定");
                familyBindButton.setBackgroundResource(R.drawable.home_school_bg_btn_unbind);
                Toast.makeText(HomeSchoolActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

        // 学生是否绑定
        bindStatusManager.checkStudentStatus(new UserStatusManager.StatusCallback() {
            @Override
            public void onResult(boolean isBound) {
                if (isBound) {
                    studentBound = true;
                    studentBindButton.setText("已绑定");
                    studentBindButton.setBackgroundResource(R.drawable.home_school_bg_btn_bind);
                } else {
                    studentBound = false;
                    studentBindButton.setText("去绑定");
                    studentBindButton.setBackgroundResource(R.drawable.home_school_bg_btn_unbind);
                }
            }

            @Override
            public void onFail(String msg) {
                studentBound = false;
                studentBindButton.setText("去绑定");
                studentBindButton.setBackgroundResource(R.drawable.home_school_bg_btn_unbind);
                Toast.makeText(HomeSchoolActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checking here picks up a binding completed elsewhere while the user was away from
        // this screen.
        updateBoundStatus(); // 页面回来刷新状态
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_title_bar_back:
                finish();
                break;
            case R.id.tv_home_school_bind:
                // The decision rests on the last status answer, not on a fresh request.
                if (familyBound) {
                    Toast.makeText(this, "您已绑定家长微信！", Toast.LENGTH_SHORT).show();
                } else {
                    // The link is rebuilt on every tap, so it always carries the user that is
                    // current at that moment.
                    buildFamilyBindUrl();
                    String url = familyBindUrl;
                    // The bundled image serves as the thumbnail of the shared web page card.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bindshare);
                    shareHelper = new WeChatShareHelper(this);
                    shareHelper.shareWebpageToSession(url, "绑定家长微信", "就差一步，畅享免费功能！还可以给孩子发作业哦~", bitmap);
                }
                break;

            case R.id.tv_student_bind:
                // Mirrors the parent branch with the student link, title and a shorter
                // description.
                if (studentBound) {
                    Toast.makeText(this, "您已绑定微信！", Toast.LENGTH_SHORT).show();
                } else {
                    buildStudentBindUrl();
                    String url = studentBindUrl;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bindshare);
                    shareHelper = new WeChatShareHelper(this);
                    shareHelper.shareWebpageToSession(url, "绑定学生微信", "就差一步，畅享免费功能！", bitmap);
                }
                break;
        }
    }
}
