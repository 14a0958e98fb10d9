/*
 * Shows how well the user has mastered each question type in a TopicGraspView and lets them start
 * a practice test on weak types. loadTopicsByOrder fetches levels for the current orderIndex; it
 * runs on every resume, on any activity result, and when the view reports a new order. The button
 * bound as refreshButton instead loads weak-type practice tests. After checking access and that
 * tests exist, it downloads their resources and then opens TestActivity. Every load closes the
 * dialog held in loadingDialog before opening a new one.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.TopicGraspBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.KnowledgeDataRepository;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.view.TopicGraspView;

import java.util.List;

public class FragmentTopicGrasp extends Fragment {
    private String userId;
    /**
     * Set in onAttach and used for the repository, dialogs and toasts, so initData, called from
     * onCreateView, relies on the fragment being attached first.
     */
    private Context context;
    private TopicGraspView topicView;
    private TextView refreshButton;
    private ProgressDialog loadingDialog; // 加载对话框
    private KnowledgeDataRepository topicRepository; // 主题测试仓库
    /**
     * Passed to the repository request and to the view's bindData; set from the view's order
     * listener and kept across reloads.
     */
    private int orderIndex = 0; // 当前排序索引

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Reloads for any request and result code, so returning from any activity started for a
        // result refreshes the list.
        loadTopicsByOrder();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_grasp, null);
        bindViews(view); // 绑定控件
        initData(); // 初始化数据
        initListeners(); // 初始化监听器
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTopicsByOrder();
    }

    private void loadTopicsByOrder() {
        // 显示加载对话框
        CommonUtils.dismissDialog(loadingDialog);
        // The previous dialog is closed first so that only the one stored in loadingDialog is
        // open.
        loadingDialog = CommonUtils.showProgressDialog(context, "请稍等", "数据加载中……");

        // 按当前排序获取题型数据
        topicRepository.getMainTypeLevels(orderIndex, new KnowledgeDataRepository.TopicGraspCallback() {
            @Override
            public void onTopicGraspLoaded(List<TopicGraspBean> list) {
                // 数据获取成功，更新UI
                if (list != null) {
                    // Example: 12 types with orderIndex 1 are bound as bindData(0, 1, list) and
                    // titled "题型（12)"; a null list leaves the view as it was but still closes the
                    // dialog.
                    topicView.bindData(0, orderIndex, list); // 传入当前排序
                    topicView.setName("题型（" + list.size() + ")");
                }
                // 关闭加载对话框
                CommonUtils.dismissDialog(loadingDialog);
            }

            @Override
            public void onError(String msg) {
                // 处理错误
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                CommonUtils.dismissDialog(loadingDialog);
            }
        });
    }

    private void loadTopics() {
        // 显示加载对话框
        CommonUtils.dismissDialog(loadingDialog);
        loadingDialog = CommonUtils.showProgressDialog(context, "请稍等", "数据加载中……");

        // The dialog is closed before the result is checked, so startTopicTest runs with no dialog
        // up and a null bean only shows a toast.
        topicRepository.getStudyMainTypeWeakTests(1, new KnowledgeDataRepository.PracticeTestsCallback() {
            @Override
            public void onPracticeTestsLoaded(PracticeTestsBean bean) {
                CommonUtils.dismissDialog(loadingDialog);
                if (bean != null) {
                    startTopicTest(bean);
                } else {
                    Toast.makeText(context, "暂无题型试题", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String msg) {
                CommonUtils.dismissDialog(loadingDialog); // 关闭加载对话框
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {
        // Built from the context saved in onAttach; it must exist before onResume calls
        // loadTopicsByOrder.
        topicRepository = new KnowledgeDataRepository(context);
        new TestResourceManager(context);
        userId = MyApplication.getInstance().getVersionId();
    }

    private void initListeners() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopics();
            }
        });

        topicView.setOrderClickListener(new TopicGraspView.OrderClickListener() {
            @Override
            public void onOrderChanged(int targetIndex) {
                orderIndex = targetIndex; // 记录排序状态
                loadTopicsByOrder();
            }
        });
    }

    private void bindViews(View view) {
        topicView = view.findViewById(R.id.topic_grasp); // 题型掌握主视图
        refreshButton = view.findViewById(R.id.refresh);
    }

    /**
     * The checks run in order: an auth status other than 1 hands off to handleResourceCheck(4) and
     * stops; then a missing info, tests or empty parent list shows a toast; only after both checks
     * pass are resources downloaded and the test opened.
     */
    public void startTopicTest(PracticeTestsBean practiceTestsBean) {
        ExpiredContentHelper manager = new ExpiredContentHelper(getActivity());
        // When info is present, getAuth() must be non-null; a null info skips this check and
        // reaches the empty-test toast below.
        if (practiceTestsBean.getInfo() != null && practiceTestsBean.getInfo().getAuth().getStatus() != 1) {
            manager.handleResourceCheck(4);
            return;
        }

        if (practiceTestsBean.getInfo() == null || practiceTestsBean.getInfo().getTests() == null || practiceTestsBean.getInfo().getTests().getTestParentList() == null || practiceTestsBean.getInfo().getTests().getTestParentList().size() <= 0) {
            Toast.makeText(getActivity(), "没有对应试题", Toast.LENGTH_SHORT).show();
            return;
        }

        // TestActivity opens only from onSuccess; a failed download shows its message and nothing
        // starts.
        new TestResourceManager(getActivity()).loadResourcesFromBean(practiceTestsBean, new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                TestActivity.startActivityForZHL(getActivity(), 0, practiceTestsBean, "");
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
