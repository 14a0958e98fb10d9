/*
 * Builds a dashboard tab hosted by MainActivity. It has a header with the student's avatar, a
 * grade-and-unit label that opens a picker popup, a two-page chart pager with dot indicators, and
 * tiles that open other screens or show a not-ready toast. onViewCreated binds the views, sets up
 * the popup, indicators and avatar, then attaches listeners. refreshContent runs on every onResume
 * to rebuild the label and the pager. Picking a different grade or unit in the popup writes the
 * new ids to the MyApplication singleton and rebuilds the same way. The dots and chart caption
 * follow the pager after each rebuild and on every page change.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.CompositionApplyBatchActivity;
import com.brivetro.highstudent.activity.DataAnalysisActivity;
import com.brivetro.highstudent.activity.LiveClassActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.RecordCourseActivity;
import com.brivetro.highstudent.adapter.FamousDataAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.entity.UserDetailInfoBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.widget.GradeUnitPopup2;

import java.util.ArrayList;
import java.util.List;

public class FragmentFamous extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, GradeUnitPopup2.UnitSelectedListener {
    private static final String TAG = FragmentFamous.class.getName();
    private Context context;
    private FamousDataAdapter mAdapter;
    private GradeUnitPopup2 mSubjectPopup;
    private MainActivity mainActivity;
    private ProgressDialog mdialog;
    private ImageView studentImg;
    private TextView tvDot;
    private TextView tvMessage;
    private TextView tv_grade;
    private RelativeLayout wipLayout1;
    private RelativeLayout wipLayout2;
    private RelativeLayout wipLayout3;
    private RelativeLayout wipLayout4;
    private RelativeLayout dataAnalysisLayout;
    private RelativeLayout liveClassLayout;
    private RelativeLayout recordCourseLayout;
    private LinearLayout indicatorLayout;
    /**
     * Set in initUserAndPopup. refreshData and onUnitSelected read it, so they depend on
     * onViewCreated having run first.
     */
    private MyApplication mApplication = null;
    private ViewPager viewPager = null;
    private TextView chartCaption = null;

    /**
     * With no user or no picture URL the default image is shown. Otherwise the last path segment
     * of the URL becomes the file name; for example "a/b/c.jpg" gives "c.jpg". That name is passed
     * to the download, and on success the image is decoded from Resource/images under the storage
     * directory. Any exception while starting the download also falls back to the default image.
     */
    private void loadAvatar(UserDetailInfoBean.UserInfo userInfo) {
        try {
            if (userInfo == null || userInfo.getPicUrl() == null) {
                this.studentImg.setImageResource(R.drawable.img_default_student);
                return;
            }
            List<String> imageNames = new ArrayList<>();
            String picUrl = userInfo.getPicUrl();
            // Declared final so the callback can rebuild the same file name from it.
            final String[] split = picUrl.split("/");
            imageNames.add(split[split.length - 1]);
            new TestResourceManager(getActivity()).downloadImages(picUrl, imageNames, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    FragmentFamous.this.studentImg.setImageBitmap(BitmapFactory.decodeFile(StorageUtils.getStorageDir(0L) + "Resource/images/" + split[split.length - 1]));
                }

                @Override
                public void onFail(String message) {
                    FragmentFamous.this.studentImg.setImageResource(R.drawable.img_default_student);
                }
            });
        } catch (Exception unused) {
            this.studentImg.setImageResource(R.drawable.img_default_student);
        }
    }

    private void refreshData() {
        // The label is the series name for the grade, a dash, then the unit name looked up by
        // version and unit.
        this.tv_grade.setText(GradeUnitRepository.getSeriesName(this.mApplication.getGradeId()) + "-" + GradeUnitRepository.getUnitName(this.mApplication.getVersionId(), this.mApplication.getUnitId()));
        if (getActivity() == null) {
            return;
        }
        // Each call creates a new adapter with new chart fragments. Page 0 is the spider chart and
        // page 1 the histogram, and the captions below depend on that order.
        this.mAdapter = new FamousDataAdapter(getChildFragmentManager(), new Fragment[]{new FamousSpiderDataFragment(), new FamousHistogramFragment()});
        this.viewPager.setAdapter(this.mAdapter);
        if (this.indicatorLayout == null) {
            return;
        }
        // For the pager's current item the dot is highlighted and the caption set: index 0 gets
        // the radar caption and any other index the percentage caption. All other dots are dimmed.
        for (int i = 0; i < this.indicatorLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) this.indicatorLayout.getChildAt(i);
            if (this.viewPager.getCurrentItem() == i) {
                imageView.setImageResource(R.drawable.famous_viewpager_selected);
                if (i == 0) {
                    this.chartCaption.setText("六大项数据分析雷达图");
                } else {
                    this.chartCaption.setText("六大项熟练度(%)数据分析图");
                }
            } else {
                imageView.setImageResource(R.drawable.famous_viewpager_unselected);
            }
        }
    }

    private void setListeners() {
        this.wipLayout1.setOnClickListener(this);
        this.tv_grade.setOnClickListener(this);
        this.tvMessage.setOnClickListener(this);
        this.wipLayout4.setOnClickListener(this);
        this.wipLayout3.setOnClickListener(this);
        this.dataAnalysisLayout.setOnClickListener(this);
        this.wipLayout2.setOnClickListener(this);
        this.liveClassLayout.setOnClickListener(this);
        this.recordCourseLayout.setOnClickListener(this);
        this.viewPager.addOnPageChangeListener(this);
        // A popup exists only if initUserAndPopup found a stored grade id. Without one, the popup
        // listeners are skipped.
        if (this.mSubjectPopup == null) {
            return;
        }
        this.mSubjectPopup.setUnitSelectedListener(this);
        this.mSubjectPopup.setDismissListener(new GradeUnitPopup2.DismissListener() {
            @Override
            public void onDismiss() {
                // Puts back the down arrow that onClick swapped for the up arrow when the popup
                // opened.
                FragmentFamous.this.tv_grade.setCompoundDrawablesWithIntrinsicBounds(null, null, FragmentFamous.this.context.getResources().getDrawable(R.drawable.arrow_grade_down), null);
            }
        });
    }

    @Override
    public void onUnitSelected(int grade, String unitId) {
        // The grade is turned into text before comparing, so grade 3 matches a stored "3". Picking
        // the current grade and unit again does nothing. The stored ids must not be null, or
        // equals throws.
        String gradeId = String.valueOf(grade);
        if (this.mApplication.getGradeId().equals(gradeId) && this.mApplication.getUnitId().equals(unitId)) {
            return;
        }
        MyApplication.getInstance().setGradeId(gradeId);
        MyApplication.getInstance().setUnitId(unitId);
        refreshContent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws if the host is not MainActivity. onClick and onViewCreated call methods
        // on mainActivity.
        this.mainActivity = (MainActivity) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The message and grade ids are handled first, then the tiles in a nested switch. Ids not
        // listed do nothing.
        switch (id) {
            case R.id.tv_famous_message:
                if (this.mainActivity != null) {
                    this.mainActivity.refreshMessages();
                    return;
                }
                return;
            case R.id.tv_famous_grade:
                // No popup exists when no grade id was stored, so the click is ignored.
                if (this.mSubjectPopup == null) {
                    return;
                }
                // The up arrow marks the popup as open, and the popup's dismiss listener switches
                // it back.
                Drawable drawable = this.context.getResources().getDrawable(R.drawable.arrow_grade_up);
                this.tv_grade.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                this.mSubjectPopup.show(this.context, view);
                return;
            default:
                switch (id) {
                    case R.id.rl_famous_wip1:
                        // Hides the dot shown by initUserAndPopup.
                        this.tvDot.setVisibility(View.GONE);
                        this.mainActivity.openMine();
                        return;
                    case R.id.rl_famous_wip2:
                        CompositionApplyBatchActivity.start(this.context);
                        return;
                    case R.id.rl_famous_data_analysis:
                        startActivity(new Intent(this.mainActivity, DataAnalysisActivity.class));
                        return;
                    case R.id.rl_famous_live_class:
                        startActivity(new Intent(this.mainActivity, LiveClassActivity.class));
                        return;
                    case R.id.rl_famous_wip3:
                        Toast.makeText(this.mainActivity, "功能还在开发中，敬请期待", Toast.LENGTH_SHORT).show();
                        return;
                    case R.id.rl_famous_record_course:
                        startActivity(new Intent(this.mainActivity, RecordCourseActivity.class));
                        return;
                    case R.id.rl_famous_wip4:
                        Toast.makeText(this.mainActivity, "功能还在开发中，敬请期待", Toast.LENGTH_SHORT).show();
                        return;
                    default:
                        return;
                }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passing the parent with attachToRoot false applies its layout params without attaching;
        // the fragment manager adds the view itself.
        return layoutInflater.inflate(R.layout.fragment_famous, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog only if it exists and is showing.
        if (this.mdialog == null || !this.mdialog.isShowing()) {
            return;
        }
        this.mdialog.dismiss();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the dot at position and dims the rest, then sets the caption by the same rule
        // as refreshData.
        for (int i = 0; i < this.indicatorLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) this.indicatorLayout.getChildAt(i);
            if (i == position) {
                imageView.setImageResource(R.drawable.famous_viewpager_selected);
            } else {
                imageView.setImageResource(R.drawable.famous_viewpager_unselected);
            }
        }
        if (position == 0) {
            this.chartCaption.setText("六大项数据分析雷达图");
        } else {
            this.chartCaption.setText("六大项熟练度(%)数据分析图");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the label and the pager each time the fragment resumes, so they match the
        // current ids in MyApplication.
        refreshContent();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.mainActivity.initUItimateBar(3, "#293241");
        // bindViews must run before initUserAndPopup and setListeners, which use the bound views.
        // The popup must exist before setListeners, or its listeners are never attached.
        bindViews(view);
        initUserAndPopup();
        setListeners();
    }

    private void bindViews(View view) {
        this.studentImg = view.findViewById(R.id.iv_famous_student_head);
        this.tvDot = view.findViewById(R.id.tv_famous_dot);
        this.wipLayout1 = view.findViewById(R.id.rl_famous_wip1);
        this.tv_grade = view.findViewById(R.id.tv_famous_grade);
        this.tvMessage = view.findViewById(R.id.tv_famous_message);
        this.viewPager = view.findViewById(R.id.vp_famous);
        this.indicatorLayout = view.findViewById(R.id.ll_famous_vp_dot);
        this.chartCaption = view.findViewById(R.id.tv_famous_txt4);
        this.wipLayout4 = view.findViewById(R.id.rl_famous_wip4);
        this.wipLayout3 = view.findViewById(R.id.rl_famous_wip3);
        this.dataAnalysisLayout = view.findViewById(R.id.rl_famous_data_analysis);
        this.wipLayout2 = view.findViewById(R.id.rl_famous_wip2);
        this.liveClassLayout = view.findViewById(R.id.rl_famous_live_class);
        this.recordCourseLayout = view.findViewById(R.id.rl_famous_record_course);
    }

    public void loadCurrentAvatar() {
        // Reads the current user from MyApplication and reloads the avatar. It is public so the
        // header can be refreshed from outside.
        loadAvatar(MyApplication.getUserInfo(getActivity()));
    }

    private void refreshContent() {
        // Shared by onResume and onUnitSelected for rebuilding the label and the pager.
        refreshData();
    }

    /**
     * Adds exactly two dots to match the adapter's two pages, with the first one highlighted.
     * Calling it again would add duplicates.
     */
    private void initIndicators() {
        for (int i = 0; i < 2; i++) {
            ImageView imageView = new ImageView(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the gap is 10 px on each side, not 10 dp.
            layoutParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);
            if (i == 0) {
                imageView.setImageResource(R.drawable.famous_viewpager_selected);
            } else {
                imageView.setImageResource(R.drawable.famous_viewpager_unselected);
            }
            this.indicatorLayout.addView(imageView);
        }
    }

    private void initUserAndPopup() {
        this.mApplication = MyApplication.getInstance();
        // A popup is created only when a grade id is stored, and Integer.parseInt throws if that
        // id is not a number.
        if (!TextUtils.isEmpty(this.mApplication.getGradeId())) {
            this.mSubjectPopup = GradeUnitPopup2.getInstance(this.context, Integer.parseInt(this.mApplication.getGradeId()), this.mApplication.getUnitId());
        }
        initIndicators();
        loadCurrentAvatar();
        // The dot appears when any status flag is set and stays until the first tile is clicked.
        if (UserStatusManager.hasAnyFlag()) {
            this.tvDot.setVisibility(View.VISIBLE);
        }
    }
}
