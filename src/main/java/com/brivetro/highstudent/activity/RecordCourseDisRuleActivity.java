/*
 * Shows a fixed page of four numbered rules, each paragraph led by an inline icon, with a back
 * button that closes the screen. onCreate sets the layout first, then initView looks up the views,
 * initData writes the styled text into them, and bindListeners wires the back button. initData and
 * bindListeners rely on the fields that initView fills, so that order must hold.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.widget.VerticalImageSpan;

/**
 * VIP课程折算规则
 */
public class RecordCourseDisRuleActivity extends BaseActivity {
    private ImageView backButton;
    private TextView tipOne;
    private TextView tipTwo;
    private TextView tipThree;
    private TextView tipFour;

    private void initView() {
        backButton = findViewById(R.id.base_back_button);
        tipOne = findViewById(R.id.tip1);
        tipTwo = findViewById(R.id.tip2);
        tipThree = findViewById(R.id.tip3);
        tipFour = findViewById(R.id.tip4);
    }

    private void initData() {
        // Each text begins with three spaces. The span covers only index 0 to 1, so the icon
        // replaces the first space and the other two stay as a gap before the number.
        SpannableString spannableString = new SpannableString("   1、您之前通过付费订阅的VIP课程，此次升级资源可以折算抵扣相应的金额。");
        VerticalImageSpan span = new VerticalImageSpan(this, R.mipmap.record_course_rule_tip, 2);
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipOne.setText(spannableString);

        spannableString = new SpannableString("   2、系统将根据您订购VIP课程的先后次序自动以单节课程为最小单位进行折抵，优先折抵较早订购的VIP课程。若折算后累计金额足够全额抵扣升级资源，剩余的VIP课程将不进行折抵。若折算后超出升级资源价格，超出部分金额不予退还。");
        // The one span object made above is attached to all four strings rather than a new one per
        // paragraph.
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipTwo.setText(spannableString);

        spannableString = new SpannableString("   3、为生成有效的升级资源订单，优惠后升级资源所需的最小金额为0.01元。");
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipThree.setText(spannableString);

        spannableString = new SpannableString("   4、用于折抵的VIP课程有效期将发生变更，仅在资源有效期内可观看。");
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipFour.setText(spannableString);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_disrule);

        initView();
        initData();
        bindListeners();
    }
}
