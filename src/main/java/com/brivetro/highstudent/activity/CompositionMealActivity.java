/*
 * Shows how many teacher and AI corrections the user has and lists course usage, and it reloads
 * each time the screen resumes. onCreate finds the views, creates the CompositionHelper and binds
 * clicks, and onResume then calls loadCourses. loadCourses shows a non-cancelable spinner, fetches
 * the user's composition course, fills the two counters and replaces the list adapter. The promo
 * banner can be hidden, and the buy link opens BuyEssayZwActivity. onDestroy hides the spinner and
 * then calls cancelAll on the RxDisposableManagerImpl instance.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.CourseUseAdapter;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.UserCompositionCourseBean;
import com.brivetro.highstudent.utils.CompositionHelper;

/**
 * 作文课程使用详情
 */
public class CompositionMealActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CompositionMealActivity.class.getName();

    // ==================== 状态 ====================
    private ProgressDialog progressDialog;

    // ==================== 依赖 ====================
    private CourseUseAdapter courseAdapter;
    private CompositionHelper courseApi;

    // ==================== 视图 ====================
    private ImageView backButton;
    private TextView buyEssayButton;
    private TextView teacherCorrectCountView;
    private TextView aiCorrectCountView;
    private ListView courseListView;
    private TextView actionButton;
    private ImageView closeButton;
    private RelativeLayout promoLayout;

    /**
     * Only the helper is created here, and loading waits until onResume.
     */
    private void initData() {
        this.courseApi = new CompositionHelper(this);
    }

    /**
     * Built once and then reused by each resume-triggered load; the user cannot cancel it, so only
     * the load callbacks close it.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void initView() {
        backButton = findViewById(R.id.iv_meal_back);
        buyEssayButton = findViewById(R.id.buy_essay);
        teacherCorrectCountView = findViewById(R.id.course_teacher);
        aiCorrectCountView = findViewById(R.id.course_ai);
        courseListView = findViewById(R.id.lv_meal_info);
        actionButton = findViewById(R.id.action_btn);
        closeButton = findViewById(R.id.cha_idv);
        promoLayout = findViewById(R.id.buy_essay_promo);
    }

    /**
     * 隐藏进度加载框
     */
    private void dismissProgressDialog() {
        // Does nothing when no dialog exists or none is showing, so onDestroy and both callbacks
        // can call it without checking.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * 加载用户课程数据
     */
    private void loadCourses() {
        initProgressDialog();
        showProgressDialog();
        // This runs on every onResume, so coming back from the purchase screen fetches fresh
        // counts; the adapter is rebuilt each time instead of being updated.
        this.courseApi.getUserCompositionCourse(new CompositionHelper.UserCourseCallback() {
            @Override
            public void onCourseLoaded(UserCompositionCourseBean courseBean) {
                dismissProgressDialog();
                // A null bean on success leaves the old counts and list on screen.
                if (courseBean != null) {
                    // Appending "" turns the count into a String, so it is shown as text and not
                    // passed to setText(int), which would read a number as a resource id.
                    teacherCorrectCountView.setText(courseBean.getCompositionCourse().getTeacherCorrect() + "");
                    aiCorrectCountView.setText(courseBean.getCompositionCourse().getAICorrect() + "");
                    // 更新课程列表
                    CompositionMealActivity.this.courseAdapter = new CourseUseAdapter(CompositionMealActivity.this,
                            courseBean.
                                    getCompositionCourse().getCompositionCourse());
                    courseListView.setAdapter(CompositionMealActivity.this.courseAdapter);
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(CompositionMealActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示进度加载框
     */
    private void showProgressDialog() {
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * 绑定点击事件监听器
     */
    private void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.buyEssayButton.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CompositionMealActivity.class));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_meal_back:
                finish();
                break;
            case R.id.cha_idv:
                // This hides the banner only for this activity instance, and nothing stores the
                // choice.
                promoLayout.setVisibility(View.GONE);
                break;
            case R.id.buy_essay:
                // 跳转到购买页面
                startActivity(new Intent(this, BuyEssayZwActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_composition_course);
        initView();       // 初始化视图组件
        initData();       // 初始化依赖
        bindListeners();  // 绑定用户事件
    }

    @Override
    protected void onDestroy() {
        // The spinner is dismissed first so it is not left attached to a window that is going
        // away.
        dismissProgressDialog();
        super.onDestroy();
        RxDisposableManagerImpl.getInstance().cancelAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate means each return to the screen, as well as the
        // first start, triggers a fetch.
        loadCourses();
    }
}
