/*
 * Lists practice papers in one of four categories and lets each row start a test, review one, or
 * open its knowledge analysis. The four buttons, and initData for the default category, all go
 * through loadPapers. It sends the category pair with the app's stored version and grade, then
 * rebuilds the list adapter from the response. loadGeneration numbers the requests so a slow reply
 * for an earlier category cannot overwrite a later one. requestBuilder must exist before any load,
 * so initData runs after initView and before the listeners are set.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.PaperListAdapter3;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.PracticeTestLauncher;
import com.brivetro.highstudent.utils.CallbackHolder.FailureCallback;

import java.util.List;
import io.reactivex.disposables.Disposable;

public class ExamPaperViewingAllActivity extends AppCompatActivity {
    private ListView paperList;
    private ImageView backButton;
    private TextView titleText;
    private Button localButton;
    private Button extendButton;
    private Button writtenLocalButton;
    private Button writtenExtendButton;
    private PracticeParams requestBuilder;
    /**
     * Incremented once per loadPapers call; each response compares the number it captured against
     * it.
     */
    private int loadGeneration;

    /**
     * Passed unchanged to the test launcher and the analysis screen for every paper opened from
     * here.
     */
    private final String sourceType = "3";

    private void initData() {
        requestBuilder = new PracticeParams();
        titleText.setText("人机—本地");
        // The first argument is "0" for the two 人机 titles and "1" for the two 笔试 ones; the second
        // is "0" for 本地 and "1" for 扩展, as the button listeners show.
        loadPapers("0", "0");
    }

    private void initView() {
        backButton = findViewById(R.id.back);
        paperList = findViewById(R.id.paper_list);
        titleText = findViewById(R.id.new_label);
        writtenLocalButton = findViewById(R.id.written_local);
        writtenExtendButton = findViewById(R.id.written_extend);
        localButton = findViewById(R.id.local);
        extendButton = findViewById(R.id.extend);
    }

    private void loadPapers(String kind, String type) {
        String versionId = MyApplication.getInstance().getVersionId();
        String gradeId = MyApplication.getInstance().getGradeId();
        // Capturing the number here ties this response to its request; initData makes generation
        // 1, tapping two category buttons makes 2 and 3, and if reply 2 arrives after reply 3 it
        // is dropped.
        final int generation = ++loadGeneration;

        // Apart from versionId and gradeId, the remaining string arguments are the same for every
        // category; only kind and type vary between requests.
        RetrofitHandler.init().getWhtPaperListData(requestBuilder.buildQuestionListParams(
                        kind, type, versionId, gradeId, "", "1", "999", "0"
                ))
                .compose(RxTransformerHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<WytPaperListBean>() {
                    @Override
                    protected void onSuccess(final WytPaperListBean data) {
                        // Only the most recently requested category may replace the list.
                        if (generation != loadGeneration) return;
                        // A null body leaves the current list and its adapter in place.
                        if (data == null) return;
                        final List<WytPaperListBean.PapersBean> papers = data.getPapers();
                        // A new adapter is built for each accepted response, and the row listener
                        // below captures this response's papers so an index always refers to the
                        // list it came from.
                        PaperListAdapter3 adapter = new PaperListAdapter3(ExamPaperViewingAllActivity.this, papers);
                        paperList.setAdapter(adapter);

                        PaperListAdapter3.OnPaperActionListener callback = new PaperListAdapter3.OnPaperActionListener() {
                            @Override
                            public void onStartClick(int index) {
                                final int position = index;
                                // Start and review differ only in the fourth launcher argument,
                                // "0" versus "1"; launcher failures are shown as a toast.
                                new PracticeTestLauncher(ExamPaperViewingAllActivity.this, sourceType,
                                        papers.get(position).getId(), "0", null,
                                        new FailureCallback() {
                                            @Override
                                            public void onFail(String errorMsg) {
                                                Toast.makeText(ExamPaperViewingAllActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onReviewClick(int index) {
                                final int position = index;
                                new PracticeTestLauncher(ExamPaperViewingAllActivity.this, sourceType,
                                        papers.get(position).getId(), "1", null,
                                        new FailureCallback() {
                                            @Override
                                            public void onFail(String errorMsg) {
                                                Toast.makeText(ExamPaperViewingAllActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                );
                            }
                            @Override
                            public void onAnalysisClick(int index) {
                                final int position = index;
                                PracticeKnowledgesActivity.start(ExamPaperViewingAllActivity.this, sourceType,
                                        papers.get(position).getId());
                            }
                        };

                        adapter.setListener(callback);
                    }

                    @Override
                    protected void onFailure(String error) {
                        // The list keeps whatever the last accepted response put there; this path
                        // has no generation check, so a failure from an older request still shows
                        // its toast.
                        Toast.makeText(ExamPaperViewingAllActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Each request registers its disposable under the same key with the shared
                        // manager.
                        RxDisposableManagerImpl.getInstance().add("getWytPaperList", disposable);
                    }
                });
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title changes at once, before the new list arrives.
                titleText.setText("人机—本地");
                loadPapers("0", "0");
            }
        });

        extendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.setText("人机—扩展");
                loadPapers("0", "1");
            }
        });

        writtenLocalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.setText("笔试—本地");
                loadPapers("1", "0");
            }
        });

        writtenExtendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.setText("笔试—扩展");
                loadPapers("1", "1");
            }
        });
    }

    /**
     * Starts this screen with no extras; the paper lists depend only on the application's stored
     * version and grade.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ExamPaperViewingAllActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_paper_viewing_all);

        initView();
        initData();
        setListeners();
    }
}
