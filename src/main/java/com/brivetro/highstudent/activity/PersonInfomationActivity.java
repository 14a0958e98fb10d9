/*
 * Shows the student's profile fields and avatar and reacts to results returned by other screens.
 * onCreate finds the views, fills a PersonInfo with fixed literal values and copies them into the
 * text views, wires clicks, then draws the avatar. onActivityResult maps each of request codes 1
 * to 8 onto one field: it writes the returned text and reveals tv_slogo when that text differs
 * from the stored value. Code 11 and onNewIntent both take an avatar id and redraw, and
 * refreshAvatar prefers that id over the choice AvatarDao reports.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.AvatarDao;
import com.brivetro.highstudent.entity.PersonInfo;
import com.brivetro.highstudent.utils.ImageUtils;
import com.brivetro.highstudent.widget.CircleImageView;

/**
 * Avatar picking runs through AvatarGroupActivity with request code 11; the other field results
 * arrive under codes 1 to 8.
 */
public class PersonInfomationActivity extends AppCompatActivity implements View.OnClickListener {
    /*
     *返回按钮
     */
    private ImageView btnFinish;
    /*
     * 只是一个角标，哪个有变化就显示对应的布局
     */
    private TextView tv_slogo;
    /*
     *头像
     */
    private CircleImageView civ_avatar;
    /*
     *真实姓名
     */
    private TextView tv_name;
    /*
     *所在地区
     */
    private TextView tv_area;
    /*
     *学历
     */
    private TextView tv_education;
    /*
     *所在学校
     */
    private TextView tv_school;
    /*
     *所在年级
     */
    private TextView tv_grade;
    /*
     *所在班级
     */
    private TextView tv_class;
    /*
     *邮箱
     */
    private TextView tv_email;
    /*
     *电话
     */
    private TextView tv_phone;
    /*
     *头像布局
     */
    private RelativeLayout rl_set_avatar;
    /*
     *名字布局
     */
    private RelativeLayout rl_set_name;
    /*
     *地区布局
     */
    private RelativeLayout rl_set_area;
    /*
     *学历布局
     */
    private RelativeLayout rl_set_education;
    /*
     *学校布局
     */
    private RelativeLayout rl_set_school;
    /*
     *年级布局
     */
    private RelativeLayout rl_set_grade;
    /*
     *班级布局
     */
    private RelativeLayout rl_set_class;
    /*
     *电子邮箱布局
     */
    private RelativeLayout rl_set_email;
    /*
     *电话布局
     */
    private RelativeLayout rl_set_phone;

    private static final String TAG = PersonInfomationActivity.class.getName();
    /**
     * Baseline that returned edits are compared against. Only the area case writes the new value
     * back, so the other fields keep comparing with their initial values.
     */
    private PersonInfo personInfo;
    /**
     * Copied from personInfo in initData; the education result later updates personInfo's value
     * but not this field.
     */
    private String school_store_state;

    /**
     * Must run after initView, because it writes into the text views found there.
     */
    private void initData() {
        personInfo = new PersonInfo();
        personInfo.setName("张三");
        personInfo.setArea("江苏省 南京市 玄武区");
        personInfo.setEducation("高中");
        personInfo.setSchool("金陵中学");
        personInfo.setGrade("高一");
        personInfo.setSchool_store_state("3");
        personInfo.setmClass("(1)班");
        personInfo.setEmail("student@mail.example");
        personInfo.setPhone("13800000000");
        /*设置所对应的信息*/
        tv_name.setText(personInfo.getName());
        tv_area.setText(personInfo.getArea());
        tv_education.setText(personInfo.getEducation());
        tv_school.setText(personInfo.getSchool());
        tv_grade.setText(personInfo.getGrade());
        tv_class.setText(personInfo.getmClass());
        tv_email.setText(personInfo.getEmail());
        tv_phone.setText(personInfo.getPhone());

        school_store_state = personInfo.getSchool_store_state();
    }

    private void initView() {
        btnFinish = findViewById(R.id.iv_info_back);
        tv_slogo = findViewById(R.id.tv_slogo);
        civ_avatar = findViewById(R.id.civ_avatar);
        tv_name = findViewById(R.id.tv_name);
        tv_area = findViewById(R.id.tv_area);
        tv_education = findViewById(R.id.tv_education);
        tv_school = findViewById(R.id.tv_school);
        tv_grade = findViewById(R.id.tv_grade);
        tv_class = findViewById(R.id.tv_class);
        tv_email = findViewById(R.id.tv_email);
        tv_phone = findViewById(R.id.tv_phone);

        rl_set_avatar = findViewById(R.id.rl_set_avatar);
        rl_set_name = findViewById(R.id.rl_set_name);
        rl_set_area = findViewById(R.id.rl_set_area);
        rl_set_education = findViewById(R.id.rl_set_education);
        rl_set_school = findViewById(R.id.rl_set_school);
        rl_set_grade = findViewById(R.id.rl_set_grade);
        rl_set_class = findViewById(R.id.rl_set_class);
        rl_set_email = findViewById(R.id.rl_set_email);
        rl_set_phone = findViewById(R.id.rl_set_phone);
    }

    /**
     * Every row is registered here, but onClick acts only on the back button and the avatar row;
     * other ids match no case.
     */
    private void bindListeners() {
        btnFinish.setOnClickListener(this);
        tv_slogo.setOnClickListener(this);
        rl_set_avatar.setOnClickListener(this);
        rl_set_name.setOnClickListener(this);
        rl_set_area.setOnClickListener(this);
        rl_set_education.setOnClickListener(this);
        rl_set_school.setOnClickListener(this);
        rl_set_grade.setOnClickListener(this);
        rl_set_class.setOnClickListener(this);
        rl_set_email.setOnClickListener(this);
        rl_set_phone.setOnClickListener(this);
    }

    /**
     * Avatar id received from the picker result or a new Intent; 0 means no pick has arrived.
     */
    private int avatarId = 0;

    /**
     * 显示头像
     *
     * @param portraitId 头像资源id
     */
    private void showAvatar(int portraitId) {
        // Decodes the drawable for the resource id and passes 0.7 as both scale factors before
        // showing it in the round view.
        Bitmap bitmap = ImageUtils.scaleBitmap(ImageUtils.readBitmap(PersonInfomationActivity.this, portraitId), 0.7f, 0.7f);
        civ_avatar.setImageBitmap(bitmap);
    }

    /**
     * 刷新头像
     */
    public void refreshAvatar() {
        // A new AvatarDao is asked for the stored choice on every call.
        AvatarDao avatarDao = new AvatarDao();
        //选择后的头像id
        int choicedAvatarId = avatarDao.currentAvatarPicId();

        // Chooses which id to draw. Example: with avatarId 0 and a stored choice of 5, it draws 5;
        // with avatarId 7, it draws 7 whatever is stored; with both 0, the current image stays
        // untouched.
        if (avatarId != 0 || choicedAvatarId != 0) {
            if (avatarId == 0) {
                showAvatar(AvatarDao.portraitResourceId(PersonInfomationActivity.this, choicedAvatarId));
            } else {
                showAvatar(AvatarDao.portraitResourceId(PersonInfomationActivity.this, avatarId));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Each text case calls equals on its extra, so
        // the returning screen must supply that extra or this throws a NullPointerException.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    tv_name.setText(data.getStringExtra("realname"));
                    if (!data.getStringExtra("realname").equals(personInfo.getName())) {
                        tv_slogo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    tv_area.setText(data.getStringExtra("area"));
                    if (!data.getStringExtra("area").equals(personInfo.getArea())) {
                        // Only this case stores the new value, so the next area result is compared
                        // with it rather than with the initial area. Nothing here hides tv_slogo
                        // again once it is shown.
                        personInfo.setArea(data.getStringExtra("area"));
                        tv_slogo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    String education = data.getStringExtra("education");
                    // Education comes back as a code "1", "2" or "3", and each code sets a label
                    // and the matching school_store_state. Any other code leaves both unchanged,
                    // and the old label is then compared.
                    if ("1".equals(education)) {
                        tv_education.setText("小学");
                        personInfo.setSchool_store_state("1");
                    } else if ("2".equals(education)) {
                        tv_education.setText("初中");
                        personInfo.setSchool_store_state("2");
                    } else if ("3".equals(education)) {
                        tv_education.setText("高中");
                        personInfo.setSchool_store_state("3");
                    }
                    // Compares the label now shown, not the code, with the stored education text.
                    if (!tv_education.getText().toString().equals(personInfo.getEducation())) {
                        tv_slogo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    tv_school.setText(data.getStringExtra("school"));
                    if (!data.getStringExtra("school").equals(personInfo.getSchool())) {
                        tv_slogo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    tv_grade.setText(data.getStringExtra("grade"));
                    if (!data.getStringExtra("grade").equals(personInfo.getGrade())) {
                        tv_slogo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6:
                    tv_class.setText(data.getStringExtra("class"));
                    if (!data.getStringExtra("class").equals(personInfo.getmClass())) {
                        tv_slogo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 7:
                    tv_email.setText(data.getStringExtra("email"));
                    if (!data.getStringExtra("email").equals(personInfo.getEmail())) {
                        tv_slogo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 8:
                    tv_phone.setText(data.getStringExtra("phone"));
                    if (!data.getStringExtra("phone").equals(personInfo.getPhone())) {
                        tv_slogo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 11:
                    // A missing extra gives 0, which makes refreshAvatar fall back to the stored
                    // choice.
                    avatarId = data.getIntExtra("avatar", 0);
                    refreshAvatar();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.iv_info_back:
                finish();
                break;
            case R.id.rl_set_avatar:
                i = new Intent(this, AvatarGroupActivity.class);
                // Request code 11 must match the onActivityResult case that handles the picker's
                // answer.
                startActivityForResult(i, 11);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are found before initData writes to them and before listeners
        // attach, and the avatar is drawn last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_infomation);
        initView();
        initData();
        bindListeners();
        refreshAvatar();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent: ");
        // Stores the id and redraws. A missing extra gives 0, which refreshAvatar treats as no
        // pick.
        avatarId = intent.getIntExtra("avatar", 0);
        refreshAvatar();
    }
}
