/*
 * Shows the correction records of one writing test and their correction status. onCreate binds
 * views, reads testId and starts fetching the practice paper into testBean, which the list adapter
 * receives. Each onResume reloads the records. CompositionHelper's record lookup is wrapped in an
 * Observable; on the main thread the record ids are joined and sent to a status lookup, and then
 * the count and list are shown. The paper fetch and the record load run independently, with no
 * ordering between them. Errors from either lookup become toasts through a Handler.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.CompositionRecordAdapter;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.CorrectRecordDetailBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.SpHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

//写作记录页面
public class WriteCompositionRecordActivity extends BaseActivity implements View.OnClickListener{
    private String testId;
    private ImageView backButton;
    private ProgressDialog progressDialog;
    private TextView countText; //显示作文数
    private ListView listView;
    private CompositionHelper compositionHelper;
    private CompositionRecordAdapter adapter;
    private PracticeTestsBean testBean;
    /**
     * Kept so a reload can dispose the previous subscription before starting a new one. It is also
     * disposed in onDestroy.
     */
    private Disposable recordDisposable;

    private Handler listHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Handles only what == -1000 with the error text in obj. The Handler belongs to the
            // main thread because it is built during construction.
            if (msg.what == -1000) {
                String message = (String) msg.obj;
                showToast(message);
            }
            return false;
        }
    });
    private void initData() {
        Intent intent=getIntent();
        testId=intent.getStringExtra("testId");
        SpHelper spHelper=new SpHelper(this);
        compositionHelper=new CompositionHelper(this);
        // Category "8", this test id, mode "1" and no count. The result is used only to fill
        // testBean.
        loadPracticeTests("8",testId,"1",null);
    }

    private void initProgressDialog() {
        // The dialog is built once and is not cancelable, so it closes only through
        // dismissProgressDialog.
        if (progressDialog==null) {
            progressDialog=new ProgressDialog(this);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);

// 设置 ProgressDialog 为圆形样式
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog!=null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        if (progressDialog!=null&&!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    private void loadRecordDetail() {
        initProgressDialog();
        showProgressDialog();
        // Emits only a non-null record and never completes. A null record or a lookup error only
        // closes the dialog, so the result consumer does not run. Errors are sent to listHandler
        // instead of the emitter, so errorConsumer does not see lookup failures.
        final Observable<CorrectRecordDetailBean> request = Observable.create(new ObservableOnSubscribe<CorrectRecordDetailBean>() {
            @Override
            public void subscribe(final ObservableEmitter<CorrectRecordDetailBean> emitter) throws Exception {
                compositionHelper.getCorrectRecord(testId, new CompositionHelper.CorrectRecordCallback() {
                    @Override
                    public void onRecordLoaded(CorrectRecordDetailBean record) {
                        if (record != null) {
                            emitter.onNext(record);
                        } else {
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgressDialog();
                        // 发送错误消息到错误Handler
                        Message msg = listHandler.obtainMessage();
                        msg.what = -1000;
                        msg.obj = message;
                        listHandler.sendMessage(msg);
                    }
                });
            }
        });

        Consumer<CorrectRecordDetailBean> result = new Consumer<CorrectRecordDetailBean>() {
            @Override
            public void accept(final CorrectRecordDetailBean correctRecordDetailBean) throws Exception {
                // Runs on the main thread because of observeOn, so it can close the dialog and
                // later touch views.
                dismissProgressDialog();
                if (correctRecordDetailBean != null) {
                    List<CorrectRecordDetailBean.PracticeRecordBean> practice_record = correctRecordDetailBean.getPractice_record();
                    String recordIds = "";
                    // With more than one record, each id gets a trailing "|" and a literal "null"
                    // id becomes empty: ids "12", "null" and "15" give "12||15|". A single record
                    // is used as is, with no separator. With zero records the string stays empty.
                    if (practice_record.size() > 1) {
                        recordIds = "";
                        for (int i = 0; i < practice_record.size(); i++) {
                            String practiceRecordId = practice_record.get(i).getPractice_record_id();
                            if (practiceRecordId.equals("null")) {
                                practiceRecordId = "";
                            }
                            recordIds = recordIds + practiceRecordId + "|";
                        }
                    } else if (practice_record.size() == 1) {
                        recordIds = practice_record.get(0).getPractice_record_id();
                    }

                    // An empty id string skips the status lookup, so the list keeps whatever it
                    // showed before.
                    if (!TextUtils.isEmpty(recordIds)) {
                        compositionHelper.getCompositionStatus(recordIds, new CompositionHelper.CompositionStatusCallback() {
                            @Override
                            public void onStatusLoaded(CompositionStatusBean status) {
                                // 检查空值
                                if (status != null) {
                                    showRecords(correctRecordDetailBean,status);
                                }
                            }

                            @Override
                            public void onError(String message) {
                                // 发送错误消息到错误Handler
                                Message msg = listHandler.obtainMessage();
                                msg.what = -1000;
                                msg.obj = message;
                                listHandler.sendMessage(msg);
                            }
                        });
                    }

                }
            }
        };

        Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only prints the stack trace; the dialog stays open if the stream fails here.
                throwable.printStackTrace();
            }
        };

        // onResume calls this method each time, so the old subscription is dropped before a new
        // one is made.
        if (recordDisposable != null) {
            recordDisposable.dispose();
        }
        // The subscribe body runs on a computation thread, and the consumers are called on the
        // main thread.
        recordDisposable = request.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result, errorConsumer);

    }

    private void findViews() {
        backButton=findViewById(R.id.iv_back_six);
        countText=findViewById(R.id.tv_write_count);
        listView=findViewById(R.id.lv);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    private void showRecords(CorrectRecordDetailBean record, CompositionStatusBean status) {

                // The count is the number of records, e.g. 3 records display "3".
                int count=record.getPractice_record().size();
                countText.setText(count + "");
                // testBean is passed as it is at this moment, which is null if the paper fetch has
                // not succeeded yet.
                adapter=new CompositionRecordAdapter(this,record.getPractice_record(),testId,status,testBean);
                listView.setAdapter(adapter);

    }

    public static void start(Context context, String testId) {
        Intent intent=new Intent(context,WriteCompositionRecordActivity.class);
        intent.putExtra("testId",testId);
        context.startActivity(intent);
    }

    private void showToast(String message) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_six:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before initData and setListeners because both use them.
        setContentView(R.layout.composition_record_main);
        findViews();
        initData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // recordDisposable is disposed separately here because the shown code never registers it
        // with the shared manager.
        RxDisposableManagerImpl.getInstance().cancelAll();
        if (recordDisposable != null) {
            recordDisposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first start right after onCreate,
        // so the records are refreshed each time.
        loadRecordDetail();
    }
    public void loadPracticeTests(String type, String id, String mode, Integer number) {
        PracticeParams practiceParams = new PracticeParams(this);

        RetrofitHandler.init().getPracticeTests(practiceParams.buildExerciseParams(type, id, mode, number, null))
                .compose(RxTransformerHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<PracticeTestsBean>() {


                    @Override
                    protected void onSuccess(PracticeTestsBean practiceTestsBean) {
                        // A null result leaves any earlier testBean unchanged.
                        if (practiceTestsBean != null) {
                            testBean=practiceTestsBean;
                        }
                    }

                    @Override
                    protected void onFailure(String value) {
                        Toast.makeText(WriteCompositionRecordActivity.this, value, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under the key "getPracticeTests" with the same shared manager
                        // that onDestroy asks to cancel all.
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests",disposable);
                    }
                });
    }
}
