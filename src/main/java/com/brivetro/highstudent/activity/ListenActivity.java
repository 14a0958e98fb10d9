/*
 * Hosts two listening-practice pages, short-dialogue and long-dialogue overviews, in a ViewPager
 * that stays in step with a two-button radio group. Checking a button moves the pager, and
 * selecting a page checks the matching button. onCreate calls initView first because the setup
 * methods use the views it finds. onRestart builds a new adapter over the same fragment list and
 * returns to the page of the checked button.
 */
package com.brivetro.highstudent.activity;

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
import com.brivetro.highstudent.fragment.FragmentListenLongDialogueOverview;
import com.brivetro.highstudent.fragment.FragmentListenShortDialogueOverview;
import com.brivetro.highstudent.utils.ListItemInfo;

import java.util.ArrayList;

/**
 * 听力练习
 */
public class ListenActivity extends AppCompatActivity {
  private Button backButton;
  private MyViewPager viewPager;
  private RadioGroup tabGroup;
  private RadioButton shortDialogueRadio;
  private RadioButton longDialogueRadio;
  private MainFragmentAdapter pagerAdapter;
  /**
   * The insertion order sets the page indexes, 0 for short dialogue and 1 for long; both listeners
   * and onRestart rely on this mapping.
   */
  private ArrayList<Fragment> fragments;

  private void initData() {
    ArrayList<ListItemInfo> stageList = new ArrayList<ListItemInfo>();
    for (int i = 0; i < 8; i++) {
      ListItemInfo shortDialogueList = new ListItemInfo();
      shortDialogueList.setSort(i);
      shortDialogueList.setTitle("第一篇");
      shortDialogueList.setMp3Url("记叙文");
      shortDialogueList.setContent("人与社会");
      stageList.add(shortDialogueList);
    }
  }

  private void initView() {
    backButton = findViewById(R.id.back);
    viewPager = findViewById(R.id.activity_listen_viewpager);
    tabGroup = findViewById(R.id.activity_listen_tab);
    shortDialogueRadio = findViewById(R.id.activity_listen_short_conversation);
    longDialogueRadio = findViewById(R.id.activity_listen_long_conversation);
  }

  private void setupViewPager() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    fragments = new ArrayList<Fragment>();
    FragmentListenShortDialogueOverview shortDialogueOverview = new FragmentListenShortDialogueOverview();
    FragmentListenLongDialogueOverview longDialogueOverview = new FragmentListenLongDialogueOverview();
    fragments.add(shortDialogueOverview);
    fragments.add(longDialogueOverview);
    pagerAdapter = new MainFragmentAdapter(getSupportFragmentManager(), fragments);
    // A limit of 2 keeps both fragments alive, so switching tabs does not recreate either page.
    viewPager.setOffscreenPageLimit(2);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(0);
  }

  private void setupListeners() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to its page index and shows a toast naming the tab.
        if (checkedId == R.id.activity_listen_long_conversation) {
          Toast.makeText(ListenActivity.this, "长对话", Toast.LENGTH_SHORT).show();
          viewPager.setCurrentItem(1);
        } else if (checkedId == R.id.activity_listen_short_conversation) {
          Toast.makeText(ListenActivity.this, "短对话", Toast.LENGTH_SHORT).show();
          viewPager.setCurrentItem(0);
        }
      }
    });

    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Checking the radio fires the group listener, which sets the same page again and shows
        // its toast.
        switch (position) {
          case 0:
            shortDialogueRadio.setChecked(true);
            break;
          case 1:
            longDialogueRadio.setChecked(true);
            break;
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_listen);
    initView();
    initData();
    setupViewPager();
    setupListeners();
    // Repeats the initial selection after the listeners are attached.
    viewPager.setCurrentItem(0);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // A new adapter over the retained fragment list is attached when the activity comes back from
    // being stopped.
    pagerAdapter = new MainFragmentAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(pagerAdapter);
    int checkedId = tabGroup.getCheckedRadioButtonId();
    // The long-dialogue button maps to page 1; any other checked id, including none, maps to page
    // 0.
    int currentTab = 0;
    if (checkedId == R.id.activity_listen_long_conversation) {
      currentTab = 1;
    }
    if (currentTab != viewPager.getCurrentItem()) {
      viewPager.setCurrentItem(currentTab);
    }
  }
}
