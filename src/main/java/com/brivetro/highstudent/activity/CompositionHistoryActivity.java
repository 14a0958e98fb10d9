/*
 * Shows the user's correction records in a list that can be filtered by type through a radio
 * group. onCreate finds the views, builds the helpers, reads the stored practice record id and
 * runs the first load, then binds listeners. Each load shows a non-cancelable spinner and asks
 * CompositionHelper for records under the current filter, with the fixed arguments "1" and "999".
 * On success the records go to a new adapter wired to a CorrectRecordListener. Several fields are
 * package-visible because the listener and callback classes in this package reach into them.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.CorrectRecordAdapter;
import com.brivetro.highstudent.entity.CorrectRecordByTypeBean;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.CompositionRepository3;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.List;

/**
 * 作文历史
 */
public class CompositionHistoryActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private static final String TAG = CompositionHistoryActivity.class.getName();

    // ==================== 状态 ====================
    private int typeFilter;  // 用户选择的过滤条件
    /**
     * Read once in initData from SpHelper under the key practice_record_id, and sent with every
     * submit request made by CorrectRecordListener and ConfirmCallback.
     */
    String practiceRecordId;
    private ProgressDialog progressDialog;

    // ==================== 依赖 ====================
    CompositionHelper compositionHelper;
    /**
     * Used by ConfirmCallback to send the self-apply request after the user confirms the dialog.
     */
    CompositionRepository3 correctionApi;
    /**
     * Used by ReviewResultCallback to show the analysis-apply dialog.
     */
    CorrectionDialogHelper reviewApi;
    /**
     * Replaced on each successful load; CorrectionResultCallback refreshes whichever adapter is
     * current and skips the refresh while this is still null.
     */
    CorrectRecordAdapter adapter;
    private SpHelper preferenceStore;

    // ==================== 视图 ====================
    private ImageView backButton;
    private RadioGroup typeRadioGroup;
    private ListView listView;

    /**
     * 创建所有依赖
     */
    private void initData() {
        compositionHelper = new CompositionHelper(this);
        correctionApi = new CompositionRepository3(this);
        reviewApi = new CorrectionDialogHelper(this);
        compositionHelper = new CompositionHelper(this);
        // -1 is the same value the "all" button sets in onCheckedChanged, so the first load asks
        // for every type.
        typeFilter = -1;
        preferenceStore = new SpHelper(this);
        practiceRecordId = preferenceStore.getString("practice_record_id");
        // loadRecords needs compositionHelper, which is set above, and runs before bindListeners,
        // so the list loads once without any radio change.
        loadRecords();
    }

    /**
     * The dialog is built once and reused by every later load; it cannot be cancelled, so the user
     * waits until a callback dismisses it.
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
        backButton = findViewById(R.id.back);
        typeRadioGroup = findViewById(R.id.types);
        listView = findViewById(R.id.list_view);
        RelativeLayout rl_bottom = findViewById(R.id.rl_bottom);
    }

    /**
     * 隐藏进度加载框
     */
    private void dismissProgressDialog() {
        // The isShowing check makes a call with no visible dialog do nothing, so both load
        // callbacks can call this unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示进度加载框
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 加载作文记录
     */
    private void loadRecords() {
        initProgressDialog();
        showProgressDialog();
        // The filter goes out as a string, for example -2 becomes "-2"; a null bean on success
        // only hides the spinner and keeps the list already shown.
        compositionHelper.getCorrectRecordByType(typeFilter + "", "1",
                "999", new CompositionHelper.CorrectRecordsCallback() {
                    @Override
                    public void onRecordsLoaded(CorrectRecordByTypeBean recordsBean) {
                        dismissProgressDialog();
                        if (recordsBean != null) {
                            showRecords(recordsBean);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        dismissProgressDialog();
                        Toast.makeText(CompositionHistoryActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        typeRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * A fresh adapter and listener are built for each load, and the listener indexes the list read
     * here by the positions the adapter reports.
     */
    private void showRecords(CorrectRecordByTypeBean courseInfo) {
        List<CorrectRecordByTypeBean.CorrectRecordBean> records = courseInfo.getCorrectRecord();
        adapter = new CorrectRecordAdapter(this, courseInfo.getCorrectRecord());
        adapter.setOnItemClickListener(new CorrectRecordListener(this, records));
        listView.setAdapter(adapter);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CompositionHistoryActivity.class));
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // i is the id of the checked button: it is set bold at 14sp, and every other child is set
        // normal at 12sp.
        for (int j = 0; j < radioGroup.getChildCount(); j++) {
            RadioButton radioButton = findViewById(radioGroup.getChildAt(j).getId());
            if (radioGroup.getChildAt(j).getId() == i) {
                radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                radioButton.setTextSize(14.0f);
            } else {
                radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                radioButton.setTextSize(12.0f);
            }
        }

        // Each case maps one button to a filter value and reloads: all is -1, the next three are
        // 1, 2 and 3, and the noreview button is -2; an unknown id changes nothing.
        switch (i) {
            case R.id.type_all:
                typeFilter = -1;
                loadRecords();
                break;

            case R.id.type_luntun:
                typeFilter = 1;
                loadRecords();
                break;

            case R.id.type_yinyun:
                typeFilter = 2;
                loadRecords();
                break;

            case R.id.type_pai:
                typeFilter = 3;
                loadRecords();
                break;

            case R.id.type_noreview:
                typeFilter = -2;
                loadRecords();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composition_history);

        // initView must come first because initData's load writes its results into listView, and
        // bindListeners attaches to the views found here.
        initView();
        initData();
        bindListeners();
    }
}
