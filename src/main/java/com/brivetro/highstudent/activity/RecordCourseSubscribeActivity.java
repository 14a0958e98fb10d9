/*
 * Lists the recorded courses the user has subscribed to, fetched through RecordRepository, and
 * opens a course's synopsis screen when a row is tapped. loadCourses runs from initData on create
 * and again from onRestart, so returning to this screen refetches the list. Each run builds a
 * fresh adapter and layout manager. A null, empty or failed result hides the list and shows the
 * empty view instead. The context field is set before initData, so the repository callbacks can
 * use it for the adapter, divider and toasts.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.RecordCourseRvAdapter;
import com.brivetro.highstudent.entity.RecordCourseBean;
import com.brivetro.highstudent.utils.RecordRepository;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.view.MyRecyclerView.MyItemDecorationWithoutFinal;

import java.util.List;

/**
 * 录播课程订阅列表
 */
public class RecordCourseSubscribeActivity extends BaseActivity implements RecordCourseRvAdapter.OnItemClickListener {
    private ImageView backButton;
    private RecyclerView courseList;
    private RelativeLayout emptyView;

    private RecordRepository repository;
    private RecordCourseRvAdapter adapter;
    private Context context;

    private void initView() {
        backButton = findViewById(R.id.iv_course_subscribe_top_left);
        courseList = findViewById(R.id.rv_course_subscribe_main);
        emptyView = findViewById(R.id.rl_course_subscribe_empty);
    }

    private void initData() {
        repository = new RecordRepository(this);
        loadCourses();
    }

    /**
     * Nothing is cached: every call replaces the adapter and layout manager with new ones built
     * from the returned list.
     */
    private void loadCourses() {
        repository.getCourseList(new RecordRepository.CourseListCallback() {
            @Override
            public void onSuccess(List<RecordCourseBean> courseList) {
                // A null or empty list shows the empty view.
                if (courseList != null && !courseList.isEmpty()) {
                    // The callback parameter named courseList hides the RecyclerView field of the
                    // same name, so the view is reached through the qualified this.
                    RecordCourseSubscribeActivity.this.courseList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The flag is written onto the returned bean objects themselves, so the
                    // adapter receives them already marked.
                    for (int i = 0; i < courseList.size(); i++) {
                        courseList.get(i).setIs_mark(1);
                    }
                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    adapter = new RecordCourseRvAdapter(context, courseList, RecordCourseSubscribeActivity.this);
                    // the list is reloaded on every restart; add the divider only once
                    if (RecordCourseSubscribeActivity.this.courseList.getItemDecorationCount() == 0) {
                        RecyclerView.ItemDecoration itemDecoration = new MyItemDecorationWithoutFinal(context, LinearLayout.HORIZONTAL,
                                ScreenUtils.dpToPx(context, 1.0F), Color.parseColor("#EEEEEE"));
                        RecordCourseSubscribeActivity.this.courseList.addItemDecoration(itemDecoration);
                    }
                    RecordCourseSubscribeActivity.this.courseList.setAdapter(adapter);
                    RecordCourseSubscribeActivity.this.courseList.setLayoutManager(manager);
                } else {
                    RecordCourseSubscribeActivity.this.courseList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                // Failure shows the same empty state as an empty list, plus a short toast carrying
                // the repository's message.
                RecordCourseSubscribeActivity.this.courseList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_subscribe);
        this.context = this;
        initView();
        initData();
        bindListeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetching here means changes made on screens opened from this list, such as the
        // synopsis screen, appear when the user comes back.
        loadCourses();
    }

    @Override
    public void onItemClick(RecordCourseBean course) {
        // Only status 1 opens the synopsis; any other value shows the toast. The extra keys
        // groupCourse and imageUrl are the ones RecordCourseSynopsisActivity.initData reads.
        if (course.getStatus() == 1) {
            Intent coursePreviewIntent = new Intent(this, RecordCourseSynopsisActivity.class);
            coursePreviewIntent.putExtra("groupCourse", course.getId());
            coursePreviewIntent.putExtra("imageUrl", course.getImage_mobile_url());
            startActivity(coursePreviewIntent);
        } else {
            Toast.makeText(this, "该课程已下架，暂无法播放", Toast.LENGTH_LONG).show();
        }
    }
}
