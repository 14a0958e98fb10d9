/*
 * Runs an intro pager of four images with a row of indicator dots and an enter button shown only
 * on the last page. bindViews must run before initData and bindListeners, since both use the views
 * it finds and initData fills the indicators array it allocates. The current dot is marked by
 * disabling it, and currentPage remembers which dot to enable again on the next change. Pressing
 * enter picks the next screen from a stored privacy-agreement flag and then finishes this one.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ViewPagerAdapter;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page order and count come from this array. The pager, the indicators array and the last-page
     * check all derive from its length, so the layout needs at least this many dots.
     */
    private static final int[] pageImages = {
            R.drawable.guide_image1,
            R.drawable.guide_image2,
            R.drawable.guide_image3,
            R.drawable.guide_image4
    };

    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private List<View> pageViews;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;
    private ImageView enterButton;
    private int currentPage = 0; // 跟踪当前页，初始化为0

    private void initData() {
        pageViews = new ArrayList<>();
        ImageView imageView = null;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Each entry gets one full-size, center-cropped ImageView; all of them share a single
        // LayoutParams object.
        for (int i = 0; i < pageImages.length; i++) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setImageResource(pageImages[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(imageView);
        }

        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0); // 确保初始页面是第一个

        // Dot i is the i-th child of point_ll, so the layout's child order must match page order.
        // Only dot 0 starts disabled, which matches currentPage 0.
        for (int i = 0; i < pageImages.length; i++) {
            indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
            if (i == 0) {
                indicators[i].setEnabled(false);
            }
            indicators[i].setOnClickListener(this);
        }
    }

    /**
     * Example: on page 1, a move to page 3 enables dot 1, disables dot 3 and sets currentPage to
     * 3.
     */
    private void selectIndicator(int position) {
        indicators[currentPage].setEnabled(true); // 重置上一个选中状态
        indicators[position].setEnabled(false); // 设置新位置为选中状态
        currentPage = position; // 更新当前页
    }

    private void bindViews() {
        viewPager = findViewById(R.id.viewpager); // 使用 findViewById
        indicatorLayout = findViewById(R.id.point_ll); // 使用 findViewById
        indicators = new ImageView[pageImages.length];
        enterButton = findViewById(R.id.enter); // 使用 findViewById
    }

    private void bindListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // 滑动状态变化时的回调
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 页面滑动时的回调
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        selectIndicator(0); // 选择第一个指示器
                        break;
                    case 1:
                        selectIndicator(1); // 选择第二个指示器
                        break;
                    case 2:
                        selectIndicator(2); // 选择第三个指示器
                        break;
                    case 3:
                        selectIndicator(3); // 选择第四个指示器
                        break;
                    case 4:
                        selectIndicator(4); // 选择第五个指示器
                        break;
                    case 5:
                        selectIndicator(5); // 选择第六个指示器
                        break;
                }

                // 设置进入按钮的可见性
                if (position == pageImages.length - 1) {
                    if (enterButton.getVisibility() == View.GONE) {
                        enterButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (enterButton.getVisibility() == View.VISIBLE) {
                        enterButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        enterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.point01:
                viewPager.setCurrentItem(0);
                break;
            case R.id.point02:
                viewPager.setCurrentItem(1);
                break;
            case R.id.point03:
                viewPager.setCurrentItem(2);
                break;
            case R.id.point04:
                viewPager.setCurrentItem(3);
                break;
            // Reads defaultIsPrivacyAgree from the "defaultUser" preferences with a default of
            // false, so a first run goes to PrivacyActivity. Either way the guide then finishes
            // and is left off the back stack.
            case R.id.enter:
                SpHelper spHelper = new SpHelper(this, "defaultUser");
                boolean isPrivacyAgree = spHelper.getBoolean("defaultIsPrivacyAgree", false);
                if (isPrivacyAgree) {
                    // 如果已同意，直接跳转到登录页面
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);

                } else {
                    // 如果未同意，跳转到隐私条款页面
                    Intent intent = new Intent(this, PrivacyActivity.class);
                    startActivity(intent);

                }
                finish();
                break;
        }

        // 点击最后一个指示器时显示进入按钮，否则隐藏
        if (view.getId() == R.id.point04) {
            if (enterButton.getVisibility() == View.GONE) {
                enterButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (enterButton.getVisibility() == View.VISIBLE) {
                enterButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initUItimateBar(1, null);

        bindViews();

        initData();
        bindListeners();
    }
}
