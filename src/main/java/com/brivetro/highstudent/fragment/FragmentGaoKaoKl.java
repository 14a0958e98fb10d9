/*
 * Loads the exam knowledge-point structure once LazyFragment asks for data, and shows it in a
 * GaoKaoKnowledgeView or, when the list is null or empty, in an empty placeholder. A blocking
 * spinner dialog, built against the host GaoKaoSprintActivity, stays up from the start of the
 * request until the loader reports an error or finishes. The host must be GaoKaoSprintActivity,
 * because onAttach casts the context.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.GaoKaoSprintActivity;
import com.brivetro.highstudent.entity.KnowLedgeGaoKaoBean;
import com.brivetro.highstudent.utils.ExamDataLoader;
import com.brivetro.highstudent.view.GaoKaoKnowledgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点结构图
 */
public class FragmentGaoKaoKl extends LazyFragment {
    private GaoKaoKnowledgeView knowledgeView;
    private RelativeLayout emptyView;
    private GaoKaoSprintActivity activity;
    private ProgressDialog progressDialog;


    private void loadKnowledge() {
        ExamDataLoader dataLoader = new ExamDataLoader(getContext());
        showProgress();
        // The loader's callbacks decide what is visible: success switches between the list and the
        // placeholder, while error and finish only close the dialog.
        dataLoader.getKnowledgeList("", new ExamDataLoader.KnowledgeCallback() {
            @Override
            public void onSuccess(KnowLedgeGaoKaoBean bean) {
                List<KnowLedgeGaoKaoBean.GrammarsDTO> list = new ArrayList<>();
                list = bean.getGrammars();
                // A null or empty grammar list shows the placeholder instead of the knowledge
                // view.
                if (list!=null&&list.size()>0){
                    emptyView.setVisibility(View.GONE);
                    knowledgeView.setVisibility(View.VISIBLE);
                    knowledgeView.setDataList(list);
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                    knowledgeView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String msg) {
                Log.d("tag", "onError" + msg);
                // The dialog is closed on the error path as well, so a failed load does not leave
                // the screen blocked.
                hideProgress();
            }

            @Override
            public void onFinished() {
                hideProgress();
            }
        });

    }

    private void initProgressDialog() {
        // 创建进度对话框
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条样式（圆形）
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("数据加载中...");
        progressDialog.setCancelable(false); // 设置是否可以通过按返回键取消
        progressDialog.setCanceledOnTouchOutside(false); // 设置是否可以在触摸外部时取消
    }

    private void showProgress() {
        // The dialog is not cancelable, so these guards matter: showing twice is skipped, and a
        // null dialog makes both helpers do nothing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The dialog needs this activity as its context, so attach must run before initData.
        activity = (GaoKaoSprintActivity) context;
    }

    @Override
    protected void initData() {
        // The dialog is built first; otherwise showProgress would find it null and the load would
        // run with no spinner.
        initProgressDialog();
        loadKnowledge();
    }

    @Override
    protected void initView(View view) {
        knowledgeView = view.findViewById(R.id.know_view);
        emptyView = view.findViewById(R.id.rl_no_data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gaokao_kl;
    }
}
