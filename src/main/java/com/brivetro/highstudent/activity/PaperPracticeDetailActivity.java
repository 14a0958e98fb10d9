/*
 * Shows a student's saved attempts at one practice paper and opens the result page for the chosen
 * attempt. launch packs the paper id, type, mode, kind, paper bean, title and total score into the
 * Intent, and initData2 reads them back and asks the presenter for the attempt list.
 * showUserPracticeDetail receives that list and fills the list view. Tapping a row moves the
 * single current flag and currentIndex. The detail button asks the presenter for the paper's
 * tests, and showPracticeTests loads the paper's resources before starting ResultActivity with the
 * selected attempt's id, score and duration.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.UserHomeworkAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.UserPracticeDetailBean;
import com.brivetro.highstudent.entity.UserPracticeDetailBean.UserHomeworkDetailBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.mvp.BaseMvpActivity;
import com.brivetro.highstudent.utils.mvp.contract.PaperPracticeDetailContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperPracticeDetailView;
import com.brivetro.highstudent.utils.mvp.presenter.PaperPracticeDetailPresenter;
import com.brivetro.highstudent.view.MyListView;

import java.util.List;

/**
 * Acts both as the MVP view that the presenter reports back to and as the click listener for the
 * back and detail buttons.
 */
public class PaperPracticeDetailActivity extends BaseMvpActivity<PaperPracticeDetailView, PaperPracticeDetailContract> implements View.OnClickListener, PaperPracticeDetailView {
    /**
     * 返回
     */
    private ImageView backButton;
    /**
     * 练习记录
     */
    private MyListView listView;
    /**
     * 查看详情
     */
    private TextView detailButton;

    /**
     * 类型
     */
    private String testType;
    /**
     * Read from the "id" extra, then passed to both presenter requests and on to ResultActivity.
     */
    private String paperId;
    /**
     * 模式
     */
    private String mode;
    /**
     * 种类
     */
    private String kind;
    /**
     * Stays null when the Intent carries no "bean" extra; it is only forwarded to ResultActivity
     * and never read here.
     */
    private PracticeTestsBean testBean;
    private String title;
    /**
     * Total score as text; it goes through Float.parseFloat before a result opens, so it must be a
     * numeric string.
     */
    private String score;
    private final String defaultType = "3";
    /**
     * Attempt rows from the last showUserPracticeDetail call; null until that callback runs, and
     * the detail button does nothing but show a toast while this is null or empty.
     */
    private List<UserHomeworkDetailBean> homeworkDetails;
    /**
     * 练习记录列表数据
     */
    private UserHomeworkAdapter adapter;
    /**
     * 当前选中的行
     */
    private int currentIndex;

    /**
     * 启动本Activity
     *
     * @param context Context
     * @param id      试卷ID
     * @param type    类型
     * @param mode    模式
     * @param kind    种类
     * @param bean    试卷
     * @param title   标题
     * @param score   试卷总分
     */
    public static void launch(Context context, String id, String type, String mode, String kind, PracticeTestsBean bean, String title, String score) {
        // 设置播放倍数为1
        MyApplication.getInstance().setPlaybackRate("1.0");
        // The extra keys written here must match the keys initData2 reads back.
        Intent intent = new Intent(context, PaperPracticeDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("mode", mode);
        intent.putExtra("kind", kind);
        intent.putExtra("bean", bean);
        intent.putExtra("title", title);
        intent.putExtra("score", score);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_paper_user_homework_detail;
    }

    @Override
    public void initView2() {
        backButton = findViewById(R.id.btnFinish);
        listView = findViewById(R.id.listviewRecord);
        detailButton = findViewById(R.id.detailTx);
        backButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
    }

    @Override
    public void initData2() {
        Intent intent = getIntent();
        paperId = intent.getStringExtra("id");
        testType = intent.getStringExtra("type");
        mode = intent.getStringExtra("mode");
        kind = intent.getStringExtra("kind");
        // The bean extra is cast only when present, so otherwise testBean keeps its null default.
        if (intent.getSerializableExtra("bean") != null) {
            testBean = (PracticeTestsBean) intent.getSerializableExtra("bean");
        }
        title = intent.getStringExtra("title");
        score = intent.getStringExtra("score");
        if ("0".equals(testType)) {
            if ("0".equals(mode)) {
            } else {
            }
        } else if ("1".equals(testType)) {
            if ("0".equals(mode)) {
            } else {
            }
        } else if ("2".equals(testType)) {
        }
        // Requests the attempt list with the fixed argument "3" and the paper id; the answer
        // arrives in showUserPracticeDetail.
        presenter.getUserPracticeDetail("3", paperId);
    }

    /**
     * 点击事件处理函数
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinish:
                finish();
                break;
            case R.id.detailTx:
                showDetails();
                break;
            default:
                break;
        }
    }

    /**
     * 创建Presenter
     */
    @Override
    public PaperPracticeDetailContract createPresenter() {
        return new PaperPracticeDetailPresenter(this);
    }

    /**
     * 查看详情
     */
    private void showDetails() {
        // Requests the tests for the selected row; with no rows loaded, only a toast is shown and
        // nothing is fetched.
        if (homeworkDetails != null && homeworkDetails.size() > 0) {
            presenter.getPracticeTests("3", paperId, "1", currentIndex);
        } else {
            Toast.makeText(this,"当前无练习记录，无法查看详情",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showUserPracticeDetail(UserPracticeDetailBean result) {
        List<UserHomeworkDetailBean> userHomeworkDetail = result.getUserHomeworkDetail();
        homeworkDetails = userHomeworkDetail;
        // A null list leaves the old adapter in place. On the first load, a non-empty list gets
        // its first row flagged current, which matches currentIndex's default of 0.
        if (homeworkDetails != null) {
            if (homeworkDetails.size() > 0) {
                homeworkDetails.get(0).setCurrent(true);
            }
            adapter = new UserHomeworkAdapter(this, homeworkDetails);
            listView.setAdapter(adapter);
            // Example: with three rows and row 0 current, tapping row 2 clears every flag, sets
            // row 2's flag and stores 2 in currentIndex. Tapping row 2 again skips the loop and
            // only redraws.
            adapter.setOnRowClickListener(new UserHomeworkAdapter.OnRowClickListener() {

                @Override
                public void onRowClick(int position) {
                    if (currentIndex != position) {
                        // 不相等时将选中的行置为选中
                        for (int i = 0; i < homeworkDetails.size(); i++) {
                            UserHomeworkDetailBean homeworkDetailBean = homeworkDetails.get(i);
                            homeworkDetailBean.setCurrent(false);
                        }
                        homeworkDetails.get(position).setCurrent(true);
                        currentIndex = position;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


    /**
     * 检查试卷资源后打开所选记录的结果页
     *
     * @param data     试卷
     * @param position 所选记录的位置
     */
    @Override
    public void showPracticeTests(final PracticeTestsBean data, final int position) {
        // 判断试卷资源是否加载完
        TestResourceManager tR = new TestResourceManager(this);
        // ResultActivity opens only after the paper's resources have loaded; a failed load shows
        // the callback's message as a toast instead.
        tR.loadResourcesFromBean(data, new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                // position indexes homeworkDetails, so it must refer to a row of the current list.
                // Both the paper's total score and the attempt's score must parse as floats, or
                // this throws.
                ResultActivity.startActivityForKCSJForRecord(PaperPracticeDetailActivity.this, paperId, 0, 1,
                        homeworkDetails.get(position).getPrid(), "", null, testBean, title, Float.parseFloat(score),
                        Float.parseFloat(homeworkDetails.get(position).getScore()), homeworkDetails.get(position).getDuration_time());
            }

            @Override
            public void onFail(String s) {
                Toast.makeText( PaperPracticeDetailActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
