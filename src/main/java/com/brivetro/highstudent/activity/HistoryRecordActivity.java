/*
 * Hosts two history-overview fragments, created with 1 and 2, in a pager that stays in step with a
 * two-button radio tab bar. Tapping a tab moves the pager and starts an AsyncTask that loads
 * records for the current page. Swiping the pager checks the matching radio button, which in turn
 * fires the tab listener and its load.
 */
package com.brivetro.highstudent.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.MainFragmentAdapter;
import com.brivetro.highstudent.adapter.MyViewPager;
import com.brivetro.highstudent.fragment.FragmentHistoryRecordOverview;

import java.util.ArrayList;

public class HistoryRecordActivity extends AppCompatActivity {
    private String[] titles = {"常规训练", "精读训练"};
    private RadioGroup tabGroup;
    private MyViewPager viewPager;
    private Button backButton;
    private ArrayList<Fragment> fragments;
    /**
     * Holds the most recently started load task.
     */
    private AsyncTask loadTask;
    private RadioButton normalRadio, preciseRadio;

    private void initData() {
        fragments = new ArrayList<>();
        // The fragment list order fixes the page order: index 0 is the fragment created with 1,
        // and index 1 is the one created with 2.
        FragmentHistoryRecordOverview overview1 = FragmentHistoryRecordOverview.newInstance(1);
        FragmentHistoryRecordOverview overview2 = FragmentHistoryRecordOverview.newInstance(2);
        fragments.add(overview1);
        fragments.add(overview2);
        MainFragmentAdapter fragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), fragments);
        // ViewPager raises an offscreen limit below 1 to 1, so the neighbouring page is still kept
        // alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(fragmentAdapter);
        // ViewPager's setOnPageChangeListener keeps a single listener, so the listener that
        // bindListeners sets later in onCreate replaces this one.
        viewPager.setOnPageChangeListener(new PageChangeSyncListener());
        viewPager.setCurrentItem(0);

    }

    private void initView() {
        backButton = findViewById(R.id.backButton);
        viewPager = findViewById(R.id.viewPager);
        tabGroup = findViewById(R.id.training_tabs_group);
        normalRadio = findViewById(R.id.normal_training);
        preciseRadio = findViewById(R.id.precise_training);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        initView();
        initData();
        bindListeners();
        viewPager.setCurrentItem(0);
    }

    /**
     * loadRecords runs on an AsyncTask worker thread. The page index is read when doInBackground
     * runs, not when the tab was tapped. The tap handler calls this after switching pages.
     */
    private void loadCurrentFragment() {
        // execute() on the default AsyncTask executor runs tasks one at a time, so quick tab
        // switches queue their loads in order.
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                ((FragmentHistoryRecordOverview) fragments.get(viewPager.getCurrentItem())).loadRecords();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                int currentItem = viewPager.getCurrentItem();
            }
        }.execute();

    }

    class PageChangeSyncListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // performClick checks the radio button, which fires the group's change
                    // listener and so the load.
                    normalRadio.performClick();//激活点击事件
                    break;
                case 1:
                    preciseRadio.performClick();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A tab change shows a toast, moves the pager, and then starts loading, so the load task
        // sees the selected page's index.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.normal_training:
                        Toast.makeText(HistoryRecordActivity.this, "常规训练", Toast.LENGTH_SHORT).show();
                        viewPager.setCurrentItem(0);
                        loadCurrentFragment();
                        break;
                    case R.id.precise_training:
                        Toast.makeText(HistoryRecordActivity.this, "精读训练", Toast.LENGTH_SHORT).show();
                        viewPager.setCurrentItem(1);
                        loadCurrentFragment();
                        break;
                    default:
                        break;
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // setChecked only notifies the group when the state changes. After a tab
                        // tap the button is already checked, so this does not start a second load.
                        normalRadio.setChecked(true);
                        break;
                    case 1:
                        preciseRadio.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
