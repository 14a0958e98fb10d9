/*
 * Shows per-question statistics for one classroom record, using the title and recordId passed in
 * through launch. loadRecords starts two ClassroomStatsRepository requests on the io scheduler,
 * one for the user's answer records and one for the task's tests. It zips them so both results
 * reach the main thread together. loadCounts then flattens the child tests, joins their ids and
 * requests counts, and AnswerAnalyzer merges those counts with the records and child tests to fill
 * the rate grid and the question list. One progress dialog covers the whole chain, and the latest
 * Rx subscription is kept so onDestroy can dispose of it.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ClassroomQuestionAdapter;
import com.brivetro.highstudent.adapter.ClassroomRateAdapter;
import com.brivetro.highstudent.entity.ClassroomCountBean;
import com.brivetro.highstudent.entity.ClassroomTeststBean;
import com.brivetro.highstudent.entity.MyAnswerDetailBean;
import com.brivetro.highstudent.entity.TestChildBean;
import com.brivetro.highstudent.entity.TestParentBean;
import com.brivetro.highstudent.utils.AnswerAnalyzer;
import com.brivetro.highstudent.utils.ClassroomStatsRepository;
import com.brivetro.highstudent.utils.keyboard.DensityUtils;
import com.brivetro.highstudent.view.MyListView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.BiFunction;

public class ClassroomRecordDetailActivity extends AppCompatActivity {
    /**
     * Holds this activity; it is used for toasts, the adapters, AnswerAnalyzer and the
     * ResultActivity launch.
     */
    private Context context;

    private ImageView backButton;
    private TextView titleView;
    private GridView gridView;
    private MyListView listView;


    /**
     * recordId comes from the intent and is the key for all three repository requests.
     */
    private String title, recordId;
    private ClassroomRateAdapter gridAdapter;
    /**
     * Set when the zipped result arrives; a later answer click passes it on to ResultActivity.
     */
    private ClassroomTeststBean testBean;

    private ClassroomStatsRepository api;
    /**
     * Each onSubscribe overwrites this field, so once loadCounts subscribes it holds the count
     * request rather than the zip. onDestroy disposes whichever subscription is current.
     */
    private Disposable subscription;
    private ProgressDialog progressDialog;
    private List<MyAnswerDetailBean.TestRecordBean> testRecords;
    private List<TestChildBean> childTests;

    /**
     * Comma-separated ids of every child test, rebuilt on each loadCounts call; it is read inside
     * the count request.
     */
    private String childIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_record_detail);
        context = this;
        // initView must come before initData, because initData sets the title text and the load
        // chain later fills gridView and listView.
        initView();
        initData();
        bindBackButton();

    }

    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Does nothing when the bean is null or has no tests; loadRecords has already closed the
     * dialog in that case. Otherwise it walks the parents in order, so childTests and childIds
     * share one order: parents with children [a, b] and [c] give childIds "a,b,c".
     */
    private void loadCounts(ClassroomTeststBean testBean) {
        if (testBean != null) {
            if (testBean.getTests() != null && testBean.getTests().size() > 0) {
                List<TestParentBean> tests = testBean.getTests();
                childTests = new ArrayList<>();
                childIds = "";
                for (int i = 0; i < tests.size(); i++) {
                    List<TestChildBean> childBeans = tests.get(i).getChildTestList();
                    // Each parent must return a non-null child list, because size() is called on
                    // it directly.
                    for (int j = 0; j < childBeans.size(); j++) {
                        childTests.add(childBeans.get(j));
                        childIds += childBeans.get(j).getId() + ",";
                    }
                }

                // 去掉末尾逗号
                if (childIds != null && childIds.endsWith(",")) {
                    // For example, "a,b,c," becomes "a,b,c".
                    childIds = childIds.substring(0, childIds.length() - 1);
                }
                // Wraps the callback-style count API in an Observable. On a repository error it
                // emits an empty list instead of an Rx error, so onNext still runs, closes the
                // dialog and builds an empty grid.
                Observable.create(new ObservableOnSubscribe<List<ClassroomCountBean.CountDataBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<ClassroomCountBean.CountDataBean>> emitter) throws Exception {
                        api.loadTaskCounts(recordId, childIds, new ClassroomStatsRepository.CountCallback() {
                            @Override
                            public void onSuccess(ClassroomCountBean body) {

                                emitter.onNext(body.getCountData());
                            }

                            @Override
                            public void onError(String errorMsg) {
                                List<ClassroomCountBean.CountDataBean> data = new ArrayList<>();
                                emitter.onNext(data);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ClassroomCountBean.CountDataBean>>() {
                    @Override
                    public void onNext(List<ClassroomCountBean.CountDataBean> body) {
                        // The dialog is closed here on the first emitted list, so it does not
                        // depend on onComplete.
                        dismissProgressDialog();
                        AnswerAnalyzer answerAnalyzer = new AnswerAnalyzer(context);
                        // The merged list drives both the grid and the question list, so the two
                        // views show the same items in the same order.
                        List<ClassroomCountBean.CountDataBean> countDataBeans = answerAnalyzer.mergeClassroomCounts(body, testRecords, childTests);
                        showCountGrid(countDataBeans);
                        showAnswerList(countDataBeans, testRecords);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSubscribe(Disposable subscription1) {
                        subscription = subscription1;
                    }


                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }
                });
            }
        }

    }

    /**
     * Shows the dialog, then builds two cold observables that each subscribe on io. Neither
     * request starts until Observable.zip subscribes below.
     */
    private void loadRecords() {
        showProgressDialog();
        Observable<List<MyAnswerDetailBean.TestRecordBean>> firstRequest = Observable.create(
                new ObservableOnSubscribe<List<MyAnswerDetailBean.TestRecordBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter emitter) throws Exception {
                        api.loadUserRecords(recordId, new ClassroomStatsRepository.UserRecordsCallback() {
                            @Override
                            public void onSuccess(MyAnswerDetailBean body) {
                                List<MyAnswerDetailBean.TestRecordBean> items = body.getTestRecord();
                                emitter.onNext(items);
                            }

                            @Override
                            public void onError(String errorMsg) {
                                // On failure it shows the message and emits an empty list, so zip
                                // still gets a value and can pair it with the tests result.
                                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                                List<MyAnswerDetailBean.TestRecordBean> data = new ArrayList<>();
                                emitter.onNext(data);
                            }
                        });
                    }
                }
        ).subscribeOn(Schedulers.io());

        Observable<ClassroomTeststBean> secondRequest = Observable.create(
                new ObservableOnSubscribe<ClassroomTeststBean>() {
                    @Override
                    public void subscribe(ObservableEmitter emitter) throws Exception {
                        api.loadTaskTests(recordId, new ClassroomStatsRepository.TestsCallback() {
                            @Override
                            public void onSuccess(ClassroomTeststBean body) {
                                emitter.onNext(body);
                            }

                            @Override
                            public void onError(String errorMsg) {
                                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                                // An empty bean is emitted on failure; onNext then finds no tests
                                // and closes the dialog.
                                ClassroomTeststBean teststBean = new ClassroomTeststBean();
                                emitter.onNext(teststBean);
                            }
                        });
                    }
                }
        ).subscribeOn(Schedulers.io());

        // zip waits for one value from each source and packs them under "teststBean" and
        // "detailList". onNext reads them back by those keys with casts, so the keys must match.
        Observable.zip(firstRequest, secondRequest, new BiFunction<List<MyAnswerDetailBean.TestRecordBean>, ClassroomTeststBean, Map<String, Object>>() {
            @Override
            public Map apply(List<MyAnswerDetailBean.TestRecordBean> detailList, ClassroomTeststBean teststBean) throws Exception {
                Map<String, Object> data = new HashMap<>();
                data.put("teststBean", teststBean);
                data.put("detailList", detailList);
                return data;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onNext(Map<String, Object> result) {
                testRecords = (List<MyAnswerDetailBean.TestRecordBean>) result.get("detailList");
                testBean = (ClassroomTeststBean) result.get("teststBean");
                // With no tests nothing more will be requested, so the dialog is closed here.
                // loadCounts is still called but returns at once.
                if (testBean == null || testBean.getTests() == null || testBean.getTests().size() == 0) {
                    dismissProgressDialog();
                }
                loadCounts(testBean);
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSubscribe(Disposable subscription1) {
                subscription = subscription1;
            }

            @Override
            public void onComplete() {
                Log.i("DetailActivity", "onComplete: 请求数据完成");
            }
        });
    }


    /**
     * Gives the grid one column per item and makes it wider as items are added: each column is
     * 35dp and each gap 15dp. At density 2 with 4 items that is 4×70 + 3×30 = 370px. With one item
     * or none, the width is the screen width. The height is fixed at 160dp.
     */
    private void showCountGrid(List<ClassroomCountBean.CountDataBean> countDataBeans) {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (countDataBeans.size() > 1) {
            int gridWidth = countDataBeans.size() * DensityUtils.dpToPx(context, 35) + (countDataBeans.size() - 1) * DensityUtils.dpToPx(context, 15);
            params.width = gridWidth;
        } else {
            int gridWidth = metrics.widthPixels;
            params.width = gridWidth;
        }
        int gridHeight = DensityUtils.dpToPx(context, 160);
        params.height = gridHeight;
        gridView.setLayoutParams(params);
        gridView.setNumColumns(countDataBeans.size());
        gridAdapter = new ClassroomRateAdapter(context, countDataBeans);
        gridView.setAdapter(gridAdapter);
    }


    /**
     * A click on an answer forwards the testBean field, the records, the clicked answer string and
     * its position to ResultActivity.
     */
    private void showAnswerList(List<ClassroomCountBean.CountDataBean> countDataBeans, List<MyAnswerDetailBean.TestRecordBean> testRecords) {
        ClassroomQuestionAdapter adapter = new ClassroomQuestionAdapter(this, countDataBeans);
        listView.setAdapter(adapter);
        adapter.setListener(new ClassroomQuestionAdapter.OnAnswerClickListener() {
            @Override
            public void onAnswerClick(String answerList, int position) {
                ResultActivity.startActivityForMyClassroomResult(context, testBean, testRecords, answerList, position);
            }
        });
    }


    /**
     * The null and isShowing checks let this be called several times from the different completion
     * paths without error.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * If the extras are missing, title and recordId stay null and the requests are made with a
     * null recordId.
     */
    private void initData() {

        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            recordId = getIntent().getStringExtra("recordId");
        }
        titleView.setText(title);
        api = new ClassroomStatsRepository(this);
        initProgressDialog();
        loadRecords();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Because the dialog cannot be cancelled by back or by an outside touch, it closes only
        // through dismissProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        backButton = findViewById(R.id.iv_classroom_record_detail_back);
        titleView = findViewById(R.id.tv_record_detail_title);
        gridView = findViewById(R.id.classroom_rate_gridview);
        listView = findViewById(R.id.classroom_record_detail_list);

    }


    /**
     * The extra keys written here must match the ones initData reads.
     */
    public static void launch(Context context, String title, String recordId) {
        Intent intent = new Intent(context, ClassroomRecordDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("recordId", recordId);
        context.startActivity(intent);
    }

    private void showProgressDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Closes the dialog and disposes the current subscription, so no later result reaches the
     * destroyed activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        if (subscription != null) {
            if (!subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }
}
