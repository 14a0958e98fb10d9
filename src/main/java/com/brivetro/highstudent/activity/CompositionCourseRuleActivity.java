/*
 * Shows a static table of course rules. initData builds seven rows in code and hands them to
 * CompositionRuleAdapter for the list view. The back button only finishes the activity, and no
 * intent data or network request is used.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.CompositionRuleAdapter;
import com.brivetro.highstudent.entity.CompositionCourseRuleBean;

import java.util.ArrayList;
import java.util.List;

public class CompositionCourseRuleActivity extends BaseActivity {
    private com.brivetro.highstudent.entity.CompositionCourseRuleBean currentRule;
    private com.brivetro.highstudent.adapter.CompositionRuleAdapter ruleAdapter;
    private android.widget.ImageView backButton;
    private android.widget.ListView ruleList;
    private List<com.brivetro.highstudent.entity.CompositionCourseRuleBean> rules;

    private void initData() {
        this.rules = new ArrayList<>();

        // Builds seven rows for index 0 to 6: index 3 gives 5 for the term column, 15 for AI and 5
        // for expert. In index + 2 + "..." the int sum happens before concatenation, so index 0
        // yields "2" rather than "02".
        for (int index = 0; index < 7; index++) {
            // A fresh bean each pass gives the list seven distinct objects; the field is left
            // pointing at the last row.
            currentRule = new CompositionCourseRuleBean();
            currentRule.setCourseType(index + 2 + "学期");
            currentRule.setCourseSystem("不限量");
            currentRule.setCourseAI(index * 5 + "（篇）");
            currentRule.setCourseExpert(index + 2 + "（篇）");
            this.rules.add(currentRule);
        }


        CompositionRuleAdapter adapter = this.ruleAdapter = new CompositionRuleAdapter(this, this.rules);
        this.ruleList.setAdapter(adapter);
    }


    private void bindViews() {
        this.backButton = this.findViewById(R.id.back_button);
        this.ruleList = this.findViewById(R.id.course_list);
    }

    private void bindListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompositionCourseRuleActivity.this.finish();
            }
        });
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CompositionCourseRuleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_composition_course_list);
        // bindViews must come first because initData sets the adapter on ruleList.
        this.bindViews();
        this.initData();
        this.bindListeners();
    }
}
