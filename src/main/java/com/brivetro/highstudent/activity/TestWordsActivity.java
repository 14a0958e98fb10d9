/*
 * Hosts the word-test fragment, passing it the "level" extra. initData replaces the fragment with
 * a new instance each time it runs. It runs once in onCreate and again whenever EventBus delivers
 * a CountEvent with count 7. Registration on the bus spans onCreate to onDestroy.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.fragment.FragmentTestWords;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TestWordsActivity extends AppCompatActivity {
    private LinearLayout backLayout;
    private int level;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private FragmentTestWords wordsFragment;

    private void initData() {
        // A missing extra gives level 0, which is forwarded to the fragment unchanged.
        level = getIntent().getIntExtra("level", 0);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        wordsFragment = new FragmentTestWords();
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        wordsFragment.setArguments(bundle);
        transaction.replace(R.id.test_words_content, wordsFragment);
        // commitAllowingStateLoss lets an event-driven rebuild go through even after state has
        // been saved, at the risk of losing the swap on restore.
        transaction.commitAllowingStateLoss();
    }

    private void initView() {
        backLayout = findViewById(R.id.left_iv);
    }

    private void setBackClickListener() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_words);
        // The view lookup has to run before setBackClickListener, which uses backLayout.
        initView();
        initData();
        setBackClickListener();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CountEvent event) {
        // Only a count of exactly 7 triggers a rebuild, and other CountEvents are ignored.
        if (event.getCount() == 7) {
            initData();
        }
    }
}
