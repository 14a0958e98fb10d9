/*
 * Searches remote practice papers by keyword and lists them so a paper can be started or reviewed.
 * Each tap on the search button reads the keyword field, shows a non-cancellable progress dialog
 * and sends a request with exam type "3" and the current paperType. In the callbacks the dialog is
 * closed, and then either a new adapter is installed or a toast reports the outcome. Start and
 * review both open PracticeTestLauncher with the keyword of the last search, differing in the
 * paper type they pass.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ExamPaperViewAdapter;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.PracticeTestLauncher;
import io.reactivex.disposables.Disposable;

public class FindExamActivity extends AppCompatActivity {
    private EditText etKeyword;
    private Button btnSearch;
    private RecyclerView recyclerView;
    private ImageView backButton;
    /**
     * Fixed exam type sent with every search request and every launch.
     */
    private final String examType = "3";
    private PracticeParams requestParams;
    /**
     * Keyword of the most recent search. Launches use this stored value, so text typed after
     * searching has no effect until search is tapped again.
     */
    private String keyword;
    private String paperType;
    private ProgressDialog progressDialog;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FindExamActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aireview_find_exam);
        initView();
        initData();
        setupListeners();
    }
    /** 初始化界面 **/
    private void initView() {
        etKeyword = findViewById(R.id.et_aireview_findexam_page_keyword);
        btnSearch = findViewById(R.id.btn_aireview_findexam_page_search);
        recyclerView = findViewById(R.id.rv_aireview_findexam_page_papers);
        backButton = findViewById(R.id.iv_findexam_page_back);
    }
    /** 初始化数据 **/
    private void initData() {
        // Overwritten on every search click; this first read only seeds the field.
        keyword = etKeyword.getText() + "";
        // Built once and reused for every search.
        requestParams = new PracticeParams(FindExamActivity.this);
    }
    /**
     * A new dialog is created for each search and replaces the field. Back presses and outside
     * touches cannot close it, so only onSuccess or onFailure does.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(FindExamActivity.this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }
    /** 显示 ProgressDialog **/
    private void showProgressDialog() {
        // The guards make a repeated show or dismiss, or a call before any dialog exists, do
        // nothing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /** 隐藏 ProgressDialog **/
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /** 请求搜索到的考试记录 **/
    private void setupListeners() {
        // Searches send the current paperType. onStart uses "1" only for its own launch, and
        // onReview sets the field to "0".
        paperType = "0";
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = etKeyword.getText() + "";
                initProgressDialog();     // 初始化 ProgressDialog
                showProgressDialog();
                // Each click builds a fresh request from the shared params object, using the
                // keyword just read.
                RetrofitHandler.init().getPracticeTests(requestParams.buildExerciseParams(
                        examType,
                        keyword,
                        paperType,
                        null,
                        null
                )).compose(RxTransformerHelper.observableIO2Main(FindExamActivity.this)).subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean practiceTestsBean) {
                        dismissProgressDialog();
                        // A null tests object yields a toast and leaves any earlier result list on
                        // screen.
                        if (practiceTestsBean.getInfo().getTests() != null) {
                            getPracticeTests(practiceTestsBean);
                        } else {
                            Toast.makeText(FindExamActivity.this, "当前没有对应试题", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    protected void onFailure(String msg) {
                        // Failure also closes the dialog before showing the server or client
                        // message.
                        dismissProgressDialog();
                        Toast.makeText(FindExamActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The subscription is registered with the shared disposable manager under
                        // the key "getPracticeTests".
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests", d);
                    }
                });
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Installs a new adapter over the tests' parent list on each successful search, replacing the
     * previous one.
     */
    private void getPracticeTests(PracticeTestsBean practiceTestsBean) {
        ExamPaperViewAdapter examPaperViewAdapter = new ExamPaperViewAdapter(FindExamActivity.this, practiceTestsBean.getInfo().getTests().getTestParentList());
        recyclerView.setLayoutManager(new LinearLayoutManager(FindExamActivity.this));
        recyclerView.setAdapter(examPaperViewAdapter);
        examPaperViewAdapter.setListener(new ExamPaperViewAdapter.PaperActionListener() {
            @Override
            public void onStart(int position) {
                String paperType = "1";
                // Launch failures reported by the launcher appear as a short toast.
                new PracticeTestLauncher(
								FindExamActivity.this,
						examType,
						keyword,
						paperType,
						null, new CallbackHolder.FailureCallback() {
							@Override
							public void onFail(String error) {
								Toast.makeText(FindExamActivity.this, error, Toast.LENGTH_SHORT).show();
							}
						}
				);
            }

            @Override
            public void onDetail(int position) {
            }

            @Override
            public void onReview(int position) {
                paperType = "0";
                new PracticeTestLauncher(
                        FindExamActivity.this,
                        examType,
                        keyword,
                        paperType,
                        null, new CallbackHolder.FailureCallback() {
							@Override
							public void onFail(String error) {
								Toast.makeText(FindExamActivity.this, error, Toast.LENGTH_SHORT).show();
							}
						}
				);
            }
        });
    }
}
