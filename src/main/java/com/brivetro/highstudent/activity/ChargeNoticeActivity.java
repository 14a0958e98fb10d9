/*
 * Fills a membership comparison table at runtime. After the layout is inflated, each tier column
 * is one of the LinearLayouts found in initView, and initData appends a bold header TextView and
 * then one row TextView per feature name. The VIP flag sets the row text to gold or dark grey, and
 * it picks between two top-edge drawables for the header. A row whose position equals the passed
 * last index gets a bottom-edge drawable that closes the column. The back button finishes the
 * activity.
 */
package com.brivetro.highstudent.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ScreenUtils;

public class ChargeNoticeActivity extends BaseActivity {

    private final static String tag=ChargeNoticeActivity.class.getName();

    private ImageView backButton;
    private LinearLayout freeLayout;
    private LinearLayout smartLayout;
    private LinearLayout examLayout;
    private LinearLayout homeworkLayout;
    private LinearLayout teacherLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_notice);
        // initView must run first because initData writes into the layouts it looks up, and
        // initListeners needs backButton to be set.
        initView();
        initData();
        initListeners();
    }

    private void initView() {
        backButton = findViewById(R.id.iv_vip_container_left);
        freeLayout = findViewById(R.id.ll_free_user);
        smartLayout = findViewById(R.id.ll_smart_user);
        examLayout = findViewById(R.id.ll_exam_user);
        LinearLayout vipLayout = findViewById(R.id.ll_vip_user);
        homeworkLayout = findViewById(R.id.ll_homework_user);
        teacherLayout = findViewById(R.id.ll_teacher_user);

    }

    private void initData(){
        // Index 0 of each array becomes the column header and the other entries become rows at the
        // same child position. Passing 6 as num makes the entry at i = 6, the last one, get the
        // bottom-edge drawable.
        String[] freeKey = {"免费","点读经典","词汇训练","微课学习","搜单词","学单词","考语法"};
        for (int i = 0; i < freeKey.length; i++) {
            if(i == 0){
                addHeaderTab(freeLayout,freeKey[i],false,i);
            }else{
                addTab(freeLayout,freeKey[i],false,i,6);
            }
        }

        String[] smartKey = {"智能","六项练习","单元考点","智能提优","错题库","智能专项","单元测试"};
        for (int i = 0; i < smartKey.length; i++) {
            if(i == 0){
                addHeaderTab(smartLayout,smartKey[i],true,i);
            }else{
                addTab(smartLayout,smartKey[i],true,i,6);
            }
        }

        // Homework rows differ by index: the row at i = 1 uses the non-VIP grey text, and the row
        // at i = 2 uses gold text and is also the last row (num 2).
        String[] homeworkKey = {"作业","普通作业","精品作业"};
        for (int i = 0; i < homeworkKey.length; i++) {
            if(i == 0){
                addHeaderTab(homeworkLayout,homeworkKey[i],true,i);
            }else if (i == 1){
                addTab(homeworkLayout,homeworkKey[i],false,i,2);
            }else {
                addTab(homeworkLayout,homeworkKey[i],true,i,2);
            }
        }

        // With two entries the loop runs only for i = 0 (header) and i = 1, which takes the else
        // branch: grey text, and because location 1 equals num 1 it gets the bottom-edge drawable.
        String[] teacherKey = {"名师","学情分析"};
        for (int i = 0; i < teacherKey.length; i++) {
            if(i == 0){
                addHeaderTab(teacherLayout,teacherKey[i],true,i);
            }else if (i == 2){
                addTab(teacherLayout,teacherKey[i],true,i,1);
            }else {
                addTab(teacherLayout,teacherKey[i],false,i,1);
            }
        }

        // Three feature rows follow the header, so num 3 marks the last one.
        String[] examKey = {"考场","同步模拟","拓展试卷","智能专项"};
        for (int i = 0; i < examKey.length; i++) {
            if(i == 0){
                addHeaderTab(examLayout,examKey[i],true,i);
            }else{
                addTab(examLayout,examKey[i],true,i,3);
            }
        }

    }


    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * location is used both as the addView index and in the comparison with num. addView(view,
     * index) needs an index no larger than the current child count, so the callers add the header
     * at 0 and then the rows in rising order.
     */
    private void addTab(LinearLayout layout,String name,boolean vipFalg,int location,int num){
        // 创建 子 TextView
        TextView centerTextView = new TextView(this);
        centerTextView.setText(name);
        // 设置 LayoutParams,包括宽度和高度
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(this,30)
        );
        centerTextView.setLayoutParams(centerParams);
        // 设置 gravity 属性，文字居中
        centerTextView.setGravity(Gravity.CENTER);

        // Only the row at position num gets the bottom-edge drawable; every other row gets a plain
        // white fill.
        if(location == num){
            Drawable drawable = getResources().getDrawable(R.drawable.bg_shape_ffffff_truedown);
            centerTextView.setBackground(drawable);
        }else {
            centerTextView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // vipFalg changes only the text colour here, not the background.
        if(vipFalg){
            centerTextView.setTextColor(Color.parseColor("#F1A31B"));
        }else {
            centerTextView.setTextColor(Color.parseColor("#333333"));
        }


        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);


        // 将子 TextView 添加到 LinearLayout 中
        layout.addView(centerTextView,location);
    }

    /**
     * The header text is always white, bold and 14sp. vipFlag only selects which top-edge drawable
     * it gets, and every caller passes location 0 so the header is the column's first child.
     */
    private void addHeaderTab(LinearLayout layout,String name,boolean vipFlag,int location){
        TextView centerTextView = new TextView(this);
        centerTextView.setText(name);
        // 设置 LayoutParams,包括宽度和高度
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(this,30)
        );
        centerTextView.setLayoutParams(centerParams);
        // 设置 gravity 属性，文字居中
        centerTextView.setGravity(Gravity.CENTER);
        // This default drawable is set first; the VIP branch below replaces it with the other one.
        Drawable drawable = getResources().getDrawable(R.drawable.bg_shape_f5c444_truetop);
        centerTextView.setBackground(drawable);

        if(vipFlag){
            Drawable vipDrawable = getResources().getDrawable(R.drawable.bg_shape_ca4343_truetop);
            centerTextView.setBackground(vipDrawable);
            centerTextView.setTextColor(Color.parseColor("#ffffff"));
        }else {
            centerTextView.setBackground(drawable);
            centerTextView.setTextColor(Color.parseColor("#ffffff"));
        }

        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        centerTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        layout.addView(centerTextView,location);


    }

}
