package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.activity.MicroLectureVideoActivity;
import com.brivetro.highstudent.entity.MicroLectureStudyDataNew;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.MicroLectureRemoteRepository;
import com.brivetro.highstudent.utils.ScreenUtils;

import java.util.List;

/**
 * "推荐微课" list under a test result: the micro lectures of the tests just practised, each row
 * opening the lecture's video.
 */
public class MicroLectureItemView extends LinearLayout {

    public MicroLectureItemView(Context context) {
        this(context, null);
    }

    public MicroLectureItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Starts loading the lectures of the tests. Returns false when there is nothing to load; a
     * load that finds no lecture hides the view.
     */
    public boolean loadMicroLectures(List<TestInfo> testList) {
        if (testList == null || testList.isEmpty()) {
            return false;
        }
        StringBuilder testIds = new StringBuilder();
        for (TestInfo test : testList) {
            if (testIds.length() > 0) {
                testIds.append(',');
            }
            testIds.append(test.getTestId());
        }
        new MicroLectureRemoteRepository(getContext()).loadMicroLectures("0", testIds.toString(),
                new CallbackHolder.MicroLectureCallback() {
                    @Override
                    public <T> void onSuccess(T result) {
                        showLectures((MicroLectureStudyDataNew) result);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        setVisibility(GONE);
                    }
                });
        return true;
    }

    private void showLectures(MicroLectureStudyDataNew data) {
        removeAllViews();
        int padding = ScreenUtils.dpToPx(getContext(), 12);
        TextView titleView = new TextView(getContext());
        titleView.setText("推荐微课");
        titleView.setTextSize(16);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView);
        if (data != null && data.getTestWeikes() != null) {
            for (List<MicroLectureStudyDataNew.TestWeikes> group : data.getTestWeikes()) {
                for (MicroLectureStudyDataNew.TestWeikes testWeikes : group) {
                    for (final MicroLectureStudyDataNew.TestWeikes.Weikes weike : testWeikes.getWeikes()) {
                        TextView row = new TextView(getContext());
                        row.setText(weike.getFileName());
                        row.setTextColor(Color.parseColor("#0fa2ff"));
                        row.setPadding(padding, padding / 2, padding, padding / 2);
                        row.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MicroLectureVideoActivity.launchOnline(getContext(), weike.getMd5(),
                                        weike.getFileName(), Integer.parseInt(String.valueOf(weike.getId())));
                            }
                        });
                        addView(row);
                    }
                }
            }
        }
        setVisibility(getChildCount() > 1 ? VISIBLE : GONE);
    }
}
