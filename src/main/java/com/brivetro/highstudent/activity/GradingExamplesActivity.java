/*
 * Presents sample grading results in four sections: a gesture image, and three page ranges of one
 * shared ViewPager of thirteen images, with header labels whose styling marks the active section.
 * Section changes come from three places: tab clicks in onClick, a leftward fling on the gesture
 * image in onFling, and page selections in the pager listener. Each path restyles the headers,
 * shows or hides the AI panel, bottom bar and pager, and for two sections rebuilds the feature
 * grid through initRecycler according to the mode field. onCreate must run initView before
 * initData and initListeners, because both use the views it looks up.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.GradingExamplesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header tabs, back and record buttons, and as the gesture
 * listener fed by the detector attached to the gesture image.
 */
public class GradingExamplesActivity extends AppCompatActivity implements View.OnClickListener, GestureDetector.OnGestureListener {

    private ImageView backButton;
    private LinearLayout gradingTabLayout;
    private TextView gradingTabText;
    private View gradingTabIndicator;
    private LinearLayout sentenceTabLayout;
    private TextView sentenceTabText;
    private View sentenceTabIndicator;
    private LinearLayout overallTabLayout;
    private TextView overallTabText;
    private LinearLayout detailTabLayout;
    private TextView detailTabText;
    private View detailTabIndicator;
    private TextView titleText;
    private TextView selfRecordButton;
    private RelativeLayout aiPanel;
    private ImageView tabIcon;
    /**
     * Scratch references reassigned every time a tab is styled as selected; no other code reads
     * them back later.
     */
    private TextPaint paint;
    private Typeface boldTypeface;
    private TextView example1Text;
    private TextView example2Text;
    private TextView example3Text;
    private PopupWindow popupWindow;
    /**
     * Backing list for ImagePagerAdapter; its order defines the page indices that every
     * setCurrentItem call and position check depends on.
     */
    private List<Drawable> images;
    private ViewPager viewPager;
    private GestureDetector gestureDetector;
    private ImageView gestureImage;
    private TextView hintText;
    private LinearLayout bottomLayout;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private View overallTabIndicator;
    /**
     * Chooses the grid initRecycler builds: 2 gives the nine-item, three-column grid, and any
     * other value, including the initial 0, gives the six-item grid. The overall section sets 1
     * and the detail section sets 2 just before each rebuild.
     */
    private int mode;

    /**
     * Opens this screen from the given context with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GradingExamplesActivity.class);
        context.startActivity(intent);
    }


    /**
     * Loads the page images, attaches the adapter and the padding listener, and leaves the pager
     * hidden with page 0 framing; viewPager must already be set by initView.
     */
    private void initData() {
        images = new ArrayList<>();
        // Insertion order fixes the page indices: entries 0 to 3, 4 to 7 and 8 to 12 are the three
        // groups, so the sentence, overall and detail tabs jump to pages 0, 4 and 8, and with
        // thirteen entries the last index is 12.
        images.add(getResources().getDrawable(R.mipmap.typical1));
        images.add(getResources().getDrawable(R.mipmap.typical2));
        images.add(getResources().getDrawable(R.mipmap.typical3));
        images.add(getResources().getDrawable(R.mipmap.typical4));
        images.add(getResources().getDrawable(R.mipmap.typical_sentence1));
        images.add(getResources().getDrawable(R.mipmap.typical_sentence2));
        images.add(getResources().getDrawable(R.mipmap.typical_sentence3));
        images.add(getResources().getDrawable(R.mipmap.typical_sentence4));
        images.add(getResources().getDrawable(R.mipmap.typical_detail1));
        images.add(getResources().getDrawable(R.mipmap.typical_detail2));
        images.add(getResources().getDrawable(R.mipmap.typical_detail3));
        images.add(getResources().getDrawable(R.mipmap.typical_detail4));
        images.add(getResources().getDrawable(R.mipmap.typical_detail5));

        ImagePagerAdapter adapter = new ImagePagerAdapter(this, images);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side attached, so the neighbour drawn into the 200-pixel padding
        // exists when clipToPadding is off.
        viewPager.setOffscreenPageLimit(1);

        // Moves the padding so the neighbouring page peeks in on the side that still has pages
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Previous scroll position, used to infer direction; it starts at 0 to match the
            // pager's first page.
            int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moving forward, for example from position 2 to 3, pads the right so the next
                // page peeks in; if position reaches 12, the last index, the padding flips to the
                // left because no page follows.
                if (lastPosition < position) {
                    viewPager.setPadding(0, 0, 200, 0);
                    viewPager.setClipToPadding(false);
                    if (position == viewPager.getAdapter().getCount() - 1) {
                        viewPager.setPadding(200, 0, 0, 0);
                        viewPager.setClipToPadding(false);
                    }
                } else if (lastPosition > position) {
                    // Moving backward pads the left by default; page 0 has no earlier page, so it
                    // flips back to right padding, and the last page keeps left padding.
                    viewPager.setPadding(200, 0, 0, 0);
                    viewPager.setClipToPadding(false);
                    int count = viewPager.getAdapter().getCount();
                    if (position == 0) {
                        viewPager.setPadding(0, 0, 200, 0);
                        viewPager.setClipToPadding(false);
                    }
                    if (position == count - 1) {
                        viewPager.setPadding(200, 0, 0, 0);
                        viewPager.setClipToPadding(false);
                    }
                }
                // Recorded after the checks so the next callback compares against this scroll
                // step.
                lastPosition = position;

            }

            @Override
            public void onPageSelected(int position) {
                // Moves to the selected page without a smooth scroll, then sets the padding for
                // the two end pages, which have a neighbour on one side only.
                viewPager.setCurrentItem(position, false);
                if (position == viewPager.getAdapter().getCount() - 1) {
                    viewPager.setPadding(200, 0, 0, 0);
                    viewPager.setClipToPadding(false);
                }
                if (position == 0) {
                    viewPager.setPadding(0, 0, 200, 0);
                    viewPager.setClipToPadding(false);
                }
            }
        });
        // The pager stays hidden until a pager section is chosen; right padding is the starting
        // frame because page 0 only has a following neighbour.
        viewPager.setVisibility(View.GONE);
        viewPager.setPadding(0, 0, 200, 0);
        viewPager.setClipToPadding(false);
    }

    /**
     * Builds the feature-label grid for the current mode, replacing any previous adapter and
     * layout manager on every call. The adapter receives the mode as well. The grid is filled only
     * from the overall and detail paths, never from onCreate.
     */
    private void initRecycler() {
        List<String> items = new ArrayList<>();
        // Detail mode lists nine labels in a plain three-column grid, giving three rows of three.
        if (mode == 2) {
            items.add("作文评分");
            items.add("语言表达点评");
            items.add("作文整体点评");
            items.add("文章结构点评");
            items.add("播放语音点评");
            items.add("人工逐句批改");
            items.add("词汇使用点评");
            items.add("知识点拓展学习");
            items.add("词句分析");
            GradingExamplesAdapter adapter = new GradingExamplesAdapter(this, items, mode);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            // Any other mode lists six labels on a four-span grid.
            List<String> data = new ArrayList<>();
            data.add("作文评分");
            data.add("AI逐句批改");
            data.add("作文整体评价");
            data.add("词句分析");
            data.add("知识点拓展学习");
            data.add("重点词汇强化");
            GradingExamplesAdapter adapter = new GradingExamplesAdapter(this, data, mode);
            recyclerView.setAdapter(adapter);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            // Positions 0 to 3 take one span each and fill the first row of four; positions 4 and
            // 5 take two spans each, so together they fill the second row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 4 || position == 5) {
                        return 2;
                    }
                    return 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
        }

    }

    /**
     * Builds the popup, then wires the fling detector on the gesture image and a second pager
     * listener that restyles the headers.
     */
    private void initListeners() {
        initPopup();
        // initPopup must run first; popupWindow is null until it does.
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        gestureDetector = new GestureDetector(this, this);
        // Returning true consumes the initial down event, so the rest of the gesture reaches the
        // detector and onFling can fire even though onDown returns false.
        gestureImage.setOnTouchListener((view, motionEvent) -> {
            gestureDetector.onTouchEvent(motionEvent);
            return true;
        });
        // Keeps the tab headers in step with the section the pager lands on
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 3 is reached by swiping back from page 4; it marks the sentence tab and
                // hides the AI panel, gesture image and hint. Pages without a branch here leave
                // the headers as they are.
                if (position == 3) {
                    selfRecordButton.setVisibility(View.VISIBLE);
                    sentenceTabIndicator.setVisibility(View.VISIBLE);
                    sentenceTabText.setTextSize(15);
                    sentenceTabText.setTextColor(Color.parseColor("#333333"));
                    paint = sentenceTabText.getPaint();
                    paint.setFakeBoldText(true);
                    boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    sentenceTabText.setTypeface(boldTypeface);


                    aiPanel.setVisibility(View.GONE);
                    // Passing NORMAL to the two-argument setTypeface also clears the fake-bold
                    // flag that was set on the paint when this label was selected.
                    overallTabText.setTextColor(Color.parseColor("#999999"));
                    overallTabText.setTextSize(13);
                    overallTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    overallTabIndicator.setVisibility(View.GONE);
                    detailTabText.setTextColor(Color.parseColor("#999999"));
                    detailTabText.setTextSize(13);
                    detailTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    detailTabIndicator.setVisibility(View.GONE);
                    gestureImage.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);
                }

                // Index 4 is the first overall page and index 7 the last, reached when swiping
                // back from the detail section. Setting mode 1 before initRecycler swaps the
                // grid to the six-item layout. Tab clicks that call setCurrentItem(4) also pass
                // through here.
                if (position == 4 || position == 7) {
                    selfRecordButton.setVisibility(View.VISIBLE);
                    overallTabIndicator.setVisibility(View.VISIBLE);
                    overallTabText.setTextSize(15);
                    overallTabText.setTextColor(Color.parseColor("#333333"));
                    paint = overallTabText.getPaint();
                    paint.setFakeBoldText(true);
                    boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    overallTabText.setTypeface(boldTypeface);


                    aiPanel.setVisibility(View.VISIBLE);
                    titleText.setText("AI批改功能");
                    hintText.setVisibility(View.GONE);
                    tabIcon.setImageResource(R.mipmap.ai_icon);
                    sentenceTabText.setTextColor(Color.parseColor("#999999"));
                    sentenceTabText.setTextSize(13);
                    sentenceTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    sentenceTabIndicator.setVisibility(View.GONE);
                    detailTabText.setTextColor(Color.parseColor("#999999"));
                    detailTabText.setTextSize(13);
                    detailTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    detailTabIndicator.setVisibility(View.GONE);

                    mode = 1;
                    initRecycler();
                }

                // Page 8 is the first detail page and is reached by swiping forward from 7 or by
                // the detail tab's setCurrentItem(8); it marks the detail tab and switches the
                // grid to detail mode.
                if (position == 8) {
                    selfRecordButton.setVisibility(View.VISIBLE);
                    detailTabIndicator.setVisibility(View.VISIBLE);
                    detailTabText.setTextSize(15);
                    detailTabText.setTextColor(Color.parseColor("#333333"));
                    paint = detailTabText.getPaint();
                    paint.setFakeBoldText(true);
                    boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    detailTabText.setTypeface(boldTypeface);

                    aiPanel.setVisibility(View.VISIBLE);
                    titleText.setText("精细批改功能");
                    hintText.setVisibility(View.GONE);
                    tabIcon.setImageResource(R.mipmap.ai_icon2);
                    // Layout height is in pixels, so the second icon is drawn 80 px tall with its
                    // width following the image.
                    ViewGroup.LayoutParams layoutParams = tabIcon.getLayoutParams();
                    layoutParams.height = 80;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tabIcon.setLayoutParams(layoutParams);
                    overallTabText.setTextColor(Color.parseColor("#999999"));
                    overallTabText.setTextSize(13);
                    overallTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    overallTabIndicator.setVisibility(View.GONE);

                    mode = 2;
                    initRecycler();
                    // Re-hides the gesture image and hint after the grid rebuild, matching the
                    // detail tab click path.
                    gestureImage.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Builds a vertical, wrap-content popup listing three centred white example labels. It is
     * created here but not shown by this class's listeners.
     */
    private void initPopup() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Alpha 219 of 255 makes the dark background about 86 percent opaque.
        linearLayout.setBackgroundColor(Color.argb(219, 8, 8, 8));
        example1Text = new TextView(this);
        example1Text.setText("示例一");
        example1Text.setTextSize(12);
        example1Text.setTextColor(Color.parseColor("#ffffff"));
        // Padding here is in pixels, while setTextSize(12) is in scaled pixels.
        example1Text.setPadding(20, 20, 20, 20);
        example1Text.setGravity(Gravity.CENTER);
        linearLayout.addView(example1Text);

        example2Text = new TextView(this);
        example2Text.setText("示例二");
        example2Text.setTextSize(12);
        example2Text.setTextColor(Color.parseColor("#ffffff"));
        example2Text.setPadding(20, 20, 20, 20);
        example2Text.setGravity(Gravity.CENTER);
        linearLayout.addView(example2Text);

        example3Text = new TextView(this);
        example3Text.setText("示例三");
        example3Text.setTextSize(12);
        example3Text.setTextColor(Color.parseColor("#ffffff"));
        example3Text.setPadding(20, 20, 20, 20);
        example3Text.setGravity(Gravity.CENTER);
        linearLayout.addView(example3Text);

        popupWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Looks up every view that the click, gesture and page logic touches and routes the six
     * clickable views to onClick.
     */
    private void initView() {
        hintText = findViewById(R.id.tv_scretch);
        TextView indexText = findViewById(R.id.tv_index);
        ImageView detailIconImage = findViewById(R.id.iv_detail_tab_icon);

        backButton = findViewById(R.id.iv_back);
        gestureImage = findViewById(R.id.image_gesture);
        gradingTabLayout = findViewById(R.id.ll_grading_tab);
        gradingTabText = findViewById(R.id.tv_grading_tab);
        gradingTabIndicator = findViewById(R.id.grading_tab_indicator);
        sentenceTabLayout = findViewById(R.id.ll_sentence_tab);
        sentenceTabText = findViewById(R.id.tv_sentence_tab);
        sentenceTabIndicator = findViewById(R.id.sentence_tab_indicator);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        overallTabLayout = findViewById(R.id.ll_overall_tab);
        overallTabText = findViewById(R.id.tv_overall_tab);
        overallTabIndicator = findViewById(R.id.overall_tab_indicator);
        detailTabLayout = findViewById(R.id.ll_detail_tab);
        detailTabText = findViewById(R.id.tv_detail_tab);
        detailTabIndicator = findViewById(R.id.detail_tab_indicator);
        aiPanel = findViewById(R.id.rl_ai_panel);
        titleText = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        selfRecordButton = findViewById(R.id.tv_common);
        tabIcon = findViewById(R.id.image_tab_icon);
        bottomLayout = findViewById(R.id.ll_bottom);

        selfRecordButton.setOnClickListener(this);
        detailTabLayout.setOnClickListener(this);
        overallTabLayout.setOnClickListener(this);
        sentenceTabLayout.setOnClickListener(this);
        gradingTabLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * initData and initListeners both dereference views found by initView, and initListeners also
     * needs the adapter set by initData, so this order must hold.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grading_examples);
        initView();
        initData();
        initListeners();
    }


    /**
     * Each tab case sets the full header state itself: the chosen label goes to #333333 at 15sp
     * and bold, and the others go to #999999 at 13sp and normal.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The grading section shows only the gesture image and hides the pager, bottom bar,
            // tab strip, AI panel and record button; the pager keeps its current page.
            case R.id.ll_grading_tab:
                aiPanel.setVisibility(View.GONE);
                gestureImage.setVisibility(View.VISIBLE);
                gradingTabText.setTextColor(Color.parseColor("#333333"));
                gradingTabText.setTextSize(15);
                paint = gradingTabText.getPaint();
                paint.setFakeBoldText(true);
                boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                gradingTabText.setTypeface(boldTypeface);
                gradingTabIndicator.setVisibility(View.VISIBLE);
                selfRecordButton.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                sentenceTabText.setTextColor(Color.parseColor("#999999"));
                sentenceTabText.setTextSize(13);
                sentenceTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                sentenceTabIndicator.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                overallTabText.setTextColor(Color.parseColor("#999999"));
                overallTabText.setTextSize(13);
                overallTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                overallTabIndicator.setVisibility(View.GONE);
                detailTabText.setTextColor(Color.parseColor("#999999"));
                detailTabText.setTextSize(13);
                detailTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                detailTabIndicator.setVisibility(View.GONE);
                break;
            case R.id.ll_sentence_tab:
                aiPanel.setVisibility(View.GONE);
                gestureImage.setVisibility(View.GONE);
                gradingTabText.setTextColor(Color.parseColor("#999999"));
                gradingTabText.setTextSize(13);
                gradingTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                gradingTabIndicator.setVisibility(View.GONE);
                selfRecordButton.setVisibility(View.VISIBLE);
                // Page 0 is selected before the pager is shown; the padding listener's
                // onPageSelected also fires if the page actually changes.
                viewPager.setCurrentItem(0);
                viewPager.setVisibility(View.VISIBLE);
                sentenceTabIndicator.setVisibility(View.VISIBLE);
                sentenceTabText.setTextSize(15);
                sentenceTabText.setTextColor(Color.parseColor("#333333"));
                paint = sentenceTabText.getPaint();
                paint.setFakeBoldText(true);
                boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                sentenceTabText.setTypeface(boldTypeface);
                bottomLayout.setVisibility(View.VISIBLE);
                overallTabText.setTextColor(Color.parseColor("#999999"));
                overallTabText.setTextSize(13);
                overallTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                overallTabIndicator.setVisibility(View.GONE);
                detailTabText.setTextColor(Color.parseColor("#999999"));
                detailTabText.setTextSize(13);
                detailTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                detailTabIndicator.setVisibility(View.GONE);

                // Resets to right padding because page 0 has no earlier neighbour, even when no
                // page change triggers the listener.
                viewPager.setPadding(0, 0, 200, 0);
                viewPager.setClipToPadding(false);
                break;

            // Opens the self-record screen; this activity stays on the back stack.
            case R.id.tv_common:
                CompositionSelfRecordActivity.start(GradingExamplesActivity.this);
                break;

            // Sets mode and rebuilds the grid before jumping to page 4. When the pager was
            // elsewhere, that jump also runs the page-4 branch of the listener, which rebuilds the
            // grid a second time.
            case R.id.ll_overall_tab:
                aiPanel.setVisibility(View.VISIBLE);
                titleText.setText("AI批改功能");
                hintText.setVisibility(View.GONE);
                tabIcon.setImageResource(R.mipmap.ai_icon);
                mode = 1;
                initRecycler();
                selfRecordButton.setVisibility(View.VISIBLE);
                overallTabText.setTextColor(Color.parseColor("#333333"));
                overallTabText.setTextSize(15);
                paint = overallTabText.getPaint();
                paint.setFakeBoldText(true);
                boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                overallTabText.setTypeface(boldTypeface);
                overallTabIndicator.setVisibility(View.VISIBLE);
                gestureImage.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                // Page 4 is the first page of this section, and the same index the listener treats
                // as the overall section.
                viewPager.setCurrentItem(4);
                gradingTabText.setTextColor(Color.parseColor("#999999"));
                gradingTabText.setTextSize(13);
                gradingTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                gradingTabIndicator.setVisibility(View.GONE);
                sentenceTabText.setTextColor(Color.parseColor("#999999"));
                sentenceTabText.setTextSize(13);
                sentenceTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                sentenceTabIndicator.setVisibility(View.GONE);
                detailTabText.setTextColor(Color.parseColor("#999999"));
                detailTabText.setTextSize(13);
                detailTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                detailTabIndicator.setVisibility(View.GONE);

                // Forces right padding regardless of what the listener applied for the new page.
                viewPager.setPadding(0, 0, 200, 0);
                viewPager.setClipToPadding(false);
                break;


            // Mirrors the overall case for the detail section: mode 2, the nine-item grid, the
            // second icon, and a jump to page 8.
            case R.id.ll_detail_tab:
                aiPanel.setVisibility(View.VISIBLE);
                titleText.setText("精细批改功能");
                tabIcon.setImageResource(R.mipmap.ai_icon2);
                mode = 2;
                initRecycler();
                selfRecordButton.setVisibility(View.VISIBLE);
                detailTabText.setTextColor(Color.parseColor("#333333"));
                detailTabText.setTextSize(15);
                paint = detailTabText.getPaint();
                paint.setFakeBoldText(true);
                boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                detailTabText.setTypeface(boldTypeface);
                detailTabIndicator.setVisibility(View.VISIBLE);
                gestureImage.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                // A change to page 8 also runs the listener's page-8 branch, which resizes the
                // icon and rebuilds the grid again.
                viewPager.setCurrentItem(8);
                gradingTabText.setTextColor(Color.parseColor("#999999"));
                gradingTabText.setTextSize(13);
                gradingTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                gradingTabIndicator.setVisibility(View.GONE);
                overallTabText.setTextColor(Color.parseColor("#999999"));
                overallTabText.setTextSize(13);
                overallTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                overallTabIndicator.setVisibility(View.GONE);
                sentenceTabText.setTextColor(Color.parseColor("#999999"));
                sentenceTabText.setTextSize(13);
                sentenceTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                sentenceTabIndicator.setVisibility(View.GONE);
                // Hidden again here; the detail path hides the hint in both places.
                hintText.setVisibility(View.GONE);

                viewPager.setPadding(0, 0, 200, 0);
                viewPager.setClipToPadding(false);
                break;

        }
    }

    /**
     * The return value is ignored by the touch listener, which always returns true, so the gesture
     * stream continues either way.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent event, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * Only a leftward fling counts: the up point must be more than 100 px left of the down point
     * and the horizontal speed above 100 px per second. For example, a down at x=500 and an up at
     * x=350 gives 150 and switches to the sentence section at page 0, while any rightward swipe
     * gives a negative difference and returns false.
     */
    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent event, float velocityX, float velocityY) {
        if (downEvent.getX() - event.getX() > 100 && Math.abs(velocityX) > 100) {
            gestureImage.setVisibility(View.GONE);
            gradingTabText.setTextColor(Color.parseColor("#999999"));
            gradingTabText.setTextSize(13);
            gradingTabText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            gradingTabIndicator.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            selfRecordButton.setVisibility(View.VISIBLE);
            sentenceTabIndicator.setVisibility(View.VISIBLE);
            sentenceTabText.setTextSize(15);
            sentenceTabText.setTextColor(Color.parseColor("#333333"));
            paint = sentenceTabText.getPaint();
            paint.setFakeBoldText(true);
            boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            sentenceTabText.setTypeface(boldTypeface);
            // Unlike the sentence tab click, this path leaves the padding to the listeners and
            // restyles only the grading and sentence headers.
            viewPager.setCurrentItem(0);
            bottomLayout.setVisibility(View.VISIBLE);

            return true;
        } else {
            return false;
        }
    }


    /**
     * Pages each drawable as a full-bleed image; static, so it holds only the context and list it
     * is given.
     */
    private static class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private List<Drawable> imageList;

        public ImagePagerAdapter(Context context, List<Drawable> imageIds) {
            this.context = context;
            this.imageList = imageIds;
        }

        @Override
        public int getCount() {
            // One page per drawable, 13 as loaded by initData.
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches each view to its page.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaches a page that left the offscreen window; it is inflated again if it returns.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflating without attaching lets the container's layout params apply, and the
            // explicit addView then attaches the page exactly once.
            View view = LayoutInflater.from(context).inflate(R.layout.item_image_viewpager_landscape, container, false);
            ImageView imageView = view.findViewById(R.id.image);
            imageView.setImageDrawable(imageList.get(position));
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(view);
            return view;
        }
    }
}
