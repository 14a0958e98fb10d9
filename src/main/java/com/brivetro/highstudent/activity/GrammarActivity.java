/*
 * Hosts a two-page screen: a ViewPager with a learning fragment and a practice fragment, switched
 * by a RadioGroup of two tabs. onCreate has to find the views before initPages runs, because
 * initPages uses viewPager and tabGroup. Tab checks and page changes feed each other. Checking a
 * tab moves the pager, and selecting a page checks its tab, redraws both tab icons and hides the
 * soft keyboard. The fragments list backs the adapter, so its order decides which fragment shows
 * on which page.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.fragment.LearnFragment;
import com.brivetro.highstudent.fragment.PracticeFragment;
import com.brivetro.highstudent.widget.VerticalImageSpan;

import java.util.ArrayList;
import java.util.List;

public class GrammarActivity extends BaseActivity {

    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton syncRadio;
    private RadioButton practiceRadio;
    /**
     * Backing list for GrammarPagerAdapter: index 0 is page 0 (tab1) and index 1 is page 1 (tab2),
     * the same indices both listeners use.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private ProgressDialog progressDialog;


    @Override
    public void onBackPressed() {
        // A showing progress dialog is dismissed before the default back handling finishes the
        // activity, so its window does not outlive the activity.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar);
        
        // 初始化视图
        initViews();
        
        // 初始化Fragment和适配器
        initPages();
    }

    public void exit() {
        finish();
    }
    /**
     * Hides the keyboard for the window that owns the decor view, and does nothing when no input
     * method is active; flag 0 adds no extra hide conditions.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getApplication()
                .getSystemService(this.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }
    private void initPages() {
        // 添加Fragment
        fragments.add(new LearnFragment());
        fragments.add(new PracticeFragment());
        
        // 设置ViewPager适配器
        viewPager.setAdapter(new GrammarPagerAdapter(getSupportFragmentManager()));

        // 预加载其他页面
        viewPager.setOffscreenPageLimit(3);

        // 初始化监听器
        listener();
    }

    /**
     * Serves pages straight from the fragments list: getCount follows the list size and getItem
     * returns the same instances initPages added.
     */
    class GrammarPagerAdapter extends FragmentPagerAdapter {
        public GrammarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Rebuilds each tab label with an image span over its first character, a space. The span uses
     * the selected drawable when the tab is checked and the plain one otherwise. The second
     * leading space stays as a gap between icon and text. This must run again after every check
     * change, because the spans are fixed once set.
     */
    private void updateTabIcons() {
        SpannableString syncString = new SpannableString("  同步学");
        if (syncRadio.isChecked()) {
            VerticalImageSpan syncSpan = new VerticalImageSpan(this, R.drawable.syncstudies_select, 2);
            syncString.setSpan(syncSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            VerticalImageSpan syncSpan = new VerticalImageSpan(this, R.drawable.syncstudies, 2);
            syncString.setSpan(syncSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        syncRadio.setText(syncString);

        SpannableString practiceString = new SpannableString("  专项练");
        if (practiceRadio.isChecked()) {
            VerticalImageSpan practiceSpan = new VerticalImageSpan(this, R.drawable.ztd_select, 2);
            practiceString.setSpan(practiceSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            VerticalImageSpan practiceSpan = new VerticalImageSpan(this, R.drawable.ztd, 2);
            practiceString.setSpan(practiceSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        practiceRadio.setText(practiceString);
    }

    private void initViews() {
        viewPager = findViewById(R.id.grammar_viewpager);
        tabGroup = findViewById(R.id.tabs_rg);
        syncRadio = findViewById(R.id.tab1);
        practiceRadio = findViewById(R.id.tab2);

        // 设置标签图标
        updateTabIcons();
    }

    private void listener() {
        // 设置标签点击监听器
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Moving the pager fires onPageSelected, which checks the same tab again. Checking
                // a button that is already checked raises no new event, so the two listeners do
                // not loop.
                switch (checkedId) {
                    case R.id.tab1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.tab2:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        // 设置ViewPager页面变化监听器
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 页面切换完成后的处理
                switch (position) {
                    // Swipes also land here, so checking the tab keeps the RadioGroup in step with
                    // the page before the icons are redrawn.
                    case 0:
                        syncRadio.setChecked(true);
                        updateTabIcons();
                        hideKeyboard();
                        break;
                    case 1:
                        practiceRadio.setChecked(true);
                        updateTabIcons();
                        hideKeyboard();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Both message codes dismiss any progress dialog and run initPages again; code 10 first sets
     * the shared UrlString.KAOYUFA_IS_UPDATA flag.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // 更新完毕
                    UrlString.KAOYUFA_IS_UPDATA = true;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    initPages();
                    break;

                case 20:
                    // 考与法更新
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    initPages();
                    break;
            }
        }
    };
}
