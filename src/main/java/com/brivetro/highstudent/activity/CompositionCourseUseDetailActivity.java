/*
 * Shows usage details for one purchased course package, named by the id extra. loadData wraps
 * CompositionHelper's callback in an Observable so a loaded bean reaches fillData on the main
 * thread. A load error is posted to the handler and shown as a toast instead of passing through
 * the stream. A non-cancelable progress dialog stays up from the start of the load until either
 * callback fires. The close button hides a panel for good, and the back icon finishes the
 * activity.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.SubmitLogAdapter;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.CompositionCourseUseDetailBean;
import com.brivetro.highstudent.utils.CompositionHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class CompositionCourseUseDetailActivity extends BaseActivity implements View.OnClickListener {
    private com.brivetro.highstudent.adapter.SubmitLogAdapter logAdapter;
    private android.widget.RelativeLayout closeablePanel;
    private android.widget.ImageView backButton;
    private android.widget.ImageView closeButton;
    private android.widget.TextView nameText;
    private android.widget.TextView descriptionText;
    private android.widget.TextView validityText;
    private android.widget.TextView usedCountText;
    private android.widget.TextView remainingCountText;
    private android.widget.ListView submitLogList;
    private String useRecordId;
    private com.brivetro.highstudent.utils.CompositionHelper useDetailLoader;
    private android.app.ProgressDialog progressDialog;
    // Shows load errors (message what == -1000) as a toast on the main thread.
    private android.os.Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Other message codes are ignored; returning false also lets the Handler's own
            // handleMessage run, and by default that does nothing.
            if (message.what == -1000) {
                CompositionCourseUseDetailActivity.this.showError((String) message.obj);
            }

            return false;
        }
    });

    /**
     * Builds the dialog only once and reuses it; style 0 is ProgressDialog.STYLE_SPINNER, and
     * because it is non-cancelable only the load callbacks dismiss it.
     */
    private void initProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setTitle("数据加载");
            this.progressDialog.setMessage("数据加载中......");
            this.progressDialog.setCancelable(false);
            this.progressDialog.setProgressStyle(0);
        }

    }

    /**
     * Guarded so that a call when the dialog was never built, or is already hidden, does nothing.
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * With no subscribeOn, create's block runs on the subscribing main thread and starts the
     * helper request right away. observeOn brings the bean back to the main thread whatever thread
     * the callback uses. The emitter never completes: a null bean emits nothing and helper errors
     * go through the handler.
     */
    private void loadData() {
        this.initProgressDialog();
        this.showProgressDialog();
        Observable.create(new ObservableOnSubscribe<CompositionCourseUseDetailBean>() {
            @Override
            public void subscribe(final ObservableEmitter<CompositionCourseUseDetailBean> emitter) throws Exception {
                CompositionCourseUseDetailActivity.this.useDetailLoader.getUserCompositionCourseUseRecord(CompositionCourseUseDetailActivity.this.useRecordId, new CompositionHelper.CourseUseCallback() {
                    @Override
                    public void onCourseUseLoaded(CompositionCourseUseDetailBean bean) {
                        CompositionCourseUseDetailActivity.this.dismissProgressDialog();
                        if (bean != null) {
                            emitter.onNext(bean);
                        }

                    }

                    @Override
                    public void onError(String error) {
                        // Errors bypass the emitter and are sent as message -1000, which the
                        // handler shows as a toast.
                        CompositionCourseUseDetailActivity.this.dismissProgressDialog();
                        Message message = CompositionCourseUseDetailActivity.this.handler.obtainMessage();
                        message.what = -1000;
                        message.obj = error;
                        CompositionCourseUseDetailActivity.this.handler.sendMessage(message);
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CompositionCourseUseDetailBean>() {
            @Override
            public void accept(CompositionCourseUseDetailBean bean) throws Exception {
                if (bean != null) {
                    CompositionCourseUseDetailActivity.this.fillData(bean);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Skips show when the dialog is already visible, so a repeated call does not show it twice.
     */
    private void showProgressDialog() {
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

    }

    /**
     * useDetailLoader must exist before loadData, because the subscribe block calls it as soon as
     * the stream is subscribed.
     */
    private void readIntentAndLoad() {
        this.useRecordId = this.getIntent().getStringExtra("id");
        this.useDetailLoader = new CompositionHelper(this);
        this.loadData();
    }

    private void bindViews() {
        this.backButton = this.findViewById(R.id.back_icon);
        this.closeablePanel = this.findViewById(R.id.closeable_panel);
        this.closeButton = this.findViewById(R.id.close_button);
        this.nameText = this.findViewById(R.id.name_textView);
        this.descriptionText = this.findViewById(R.id.description_textView);
        this.validityText = this.findViewById(R.id.validity_textView);
        this.usedCountText = this.findViewById(R.id.used_count_textView);
        this.remainingCountText = this.findViewById(R.id.remaining_count_textView);
        this.submitLogList = this.findViewById(R.id.course_list);
    }

    private void fillData(CompositionCourseUseDetailBean bean) {
        this.nameText.setText(bean.getUseRecord().getName());
        this.descriptionText.setText("套餐内容：" + bean.getUseRecord().getDescription());
        // Both create_time and end_time pass through formatDate and are joined with ~ to form the
        // validity range.
        this.validityText.setText("有效期：" + this.useDetailLoader.formatDate(bean.getUseRecord().getCreate_time()) + "~" + this.useDetailLoader.formatDate(bean.getUseRecord().getEnd_time()));
        // The count sits in its own color tag so it stands out from the gray label text;
        // Html.fromHtml turns the markup into styled text.
        String html = "<font color=\"#999999\">已使用</font><font color=\"#FD7159\">" + bean.getUseRecord().getUse_num() + "</font><font color=\"#999999\">次</font>";
        this.usedCountText.setText(Html.fromHtml(html));
        // Remaining equals total_num minus use_num, both parsed as ints: total "10" and used "3"
        // give 7. A non-numeric value throws NumberFormatException.
        html = "<font color=\"#999999\">剩余</font><font color=\"#FD7159\">" + (Integer.parseInt(bean.getUseRecord().getTotal_num()) - Integer.parseInt(bean.getUseRecord().getUse_num())) + "</font><font color=\"#999999\">次</font>";
        this.remainingCountText.setText(Html.fromHtml(html));
        SubmitLogAdapter adapter = this.logAdapter = new SubmitLogAdapter(this, bean.getUseRecord().getSubmitLog());
        this.submitLogList.setAdapter(adapter);
    }

    private void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, CompositionCourseUseDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close button hides the panel, the back icon finishes the activity, and clicks from
        // any other view are ignored.
        if (id != R.id.close_button) {
            if (id == R.id.back_icon) {
                this.finish();
            }
        } else {
            // Nothing here shows the panel again.
            this.closeablePanel.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_composition_course_use_detail);
        // Views are bound before the load starts so fillData can find its TextViews, and
        // readIntentAndLoad sets useRecordId before it requests data.
        this.bindViews();
        this.readIntentAndLoad();
        this.bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxDisposableManagerImpl.getInstance().cancelAll();
    }
}
