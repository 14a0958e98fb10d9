/*
 * Hosts FragmentHomeworkOutsides in the fl_homework_outside_cp container and closes when the back
 * row is tapped.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.fragment.FragmentHomeworkOutsides;

public class HomeworkOutsideCpActivity extends AppCompatActivity {

    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_outside_cp);
        initView();
        // The fragment replaces whatever the container holds each time the activity is created.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        FragmentHomeworkOutsides fragmentHomeworkOutsides = new FragmentHomeworkOutsides();
        Bundle arg = null;
        // The bundle is null, so the fragment gets no arguments and its getArguments returns null.
        fragmentHomeworkOutsides.setArguments(arg);
        transaction.replace(R.id.fl_homework_outside_cp, fragmentHomeworkOutsides);
        transaction.commit();

    }

    private void initView() {
        // The whole back row, not just an icon, is the tap target that finishes the screen.
        backLayout = findViewById(R.id.ll_homework_short_cp_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
