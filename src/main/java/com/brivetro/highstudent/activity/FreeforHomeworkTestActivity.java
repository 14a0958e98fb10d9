/*
 * Shows a free user's result screen for one homework, with one randomly chosen promotional panel
 * below it. onCreate runs initData and then initView. initData reads the extras written by
 * putTestExtras and asks HomeworkConfig about the work id to pick displayMode; initView needs that
 * mode to fill the score line. When status is 1, a model composition is also fetched and may be
 * shown in a dialog. Panel mode 2 sends a network request whose result passes through
 * onTypesLoaded and renderChart, then buildChartEntries and queryTypeText, which read local type
 * names from the database that renderChart sets.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassMainTypes;
import com.brivetro.highstudent.entity.GradeMainTypes;
import com.brivetro.highstudent.entity.PracticeMainTypeByIdAndTypeBean;
import com.brivetro.highstudent.entity.QualityCompositionBean;
import com.brivetro.highstudent.entity.TitleValueEntity;
import com.brivetro.highstudent.entity.UserMainTypes;
import com.brivetro.highstudent.request.params.PracticeParams2;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.QualityCompositionManager;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.view.AdvertisementView;
import com.brivetro.highstudent.view.ShadowLayout;
import com.brivetro.highstudent.widget.SpiderWebChart;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FreeforHomeworkTestActivity extends BaseActivity {

    private LinearLayout contentLayout;
    private TextView tipText;

    private String workId;
    private String compositionId;

    private ProgressDialog progressDialog;
    private boolean hasScored;
    private int status;
    private String showQualityComposition; //是否需要展示标准作文 1为展示
    private HomeworkConfig workRecordStore;

    private String titleStr;
    private String timeStr;
    private String scoreStr; //首次得分

    private int displayMode; // 0 显示得分 1 等待教师批阅 2 可自行申请批改
    /**
     * Assigned only in renderChart and read by queryTypeText, so it must be set before any chart
     * entries are built.
     */
    private SQLiteDatabase database;
    /**
     * Created and added to the layout in panel mode 2 before the request starts; renderChart later
     * fills this same instance.
     */
    private SpiderWebChart chart;

    /**
     * Creates the dialog on first use and only calls show when it is not already showing, so
     * calling this twice is harmless.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            initProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Key strings must match initData exactly, including the spellings "compositonpId" and
     * "isShowQualityCompositon". Mind the argument order: id is the composition id and goes first,
     * while workID comes fourth.
     */
    public static void putTestExtras(Intent intent, String id, int status, String isShowQualityCompositon,String workID, String titleStr, String timeStr, String scoreStr) {
        intent.putExtra("workId", workID);
        intent.putExtra("compositonpId", id);
        intent.putExtra("titleStr", titleStr);
        intent.putExtra("timeStr", timeStr);
        intent.putExtra("scoreStr", scoreStr);
        intent.putExtra("status", status);
        intent.putExtra("isShowQualityCompositon", isShowQualityCompositon);
    }

    /**
     * Fetches only when HomeworkConfig marks the work as synced. A failed fetch is ignored, and a
     * successful one opens the dialog only when the extra equals "1".
     */
    private void loadQualityComposition() {//展示标准作文
        // 查询数据
        QualityCompositionManager manager = new QualityCompositionManager(this);
        boolean isSyncToTc = workRecordStore.isSyncToTcById(workId);
        if (isSyncToTc) {
            manager.fetchQualityComposition("1", workId, compositionId, new QualityCompositionManager.QualityCompositionCallback() {
                @Override
                public void onSuccess(QualityCompositionBean result) {
                    if (isSyncToTc && showQualityComposition.equals("1")) {
                        manager.showCompositionDialog(result);
                    }
                }

                @Override
                public void onFail(String message) {

                }
            });
        }
    }

    private void initData() {
        Intent intent = getIntent();
        status = intent.getIntExtra("status", 0);
        showQualityComposition = intent.getStringExtra("isShowQualityCompositon");
        workId = intent.getStringExtra("workId");
        compositionId = intent.getStringExtra("compositonpId");
        titleStr = intent.getStringExtra("titleStr");
        timeStr = intent.getStringExtra("timeStr");
        scoreStr = intent.getStringExtra("scoreStr");

        if (workRecordStore == null) {
            workRecordStore = new HomeworkConfig(this);
        }
        boolean isWriteByWorkId = workRecordStore.isWrittenById(workId);
        boolean isSelfCorrectByWorkId = workRecordStore.isSelfCorrectById(workId);

        // A null work id skips this, so hasScored keeps its default of false.
        if (workId != null) {
           boolean isYanchengByWorkId = workRecordStore.isYanchengById(workId);
            if (isYanchengByWorkId) {
                hasScored = true;
            }else {
                hasScored = false;
            }

        }

        //判断显示模式

        displayMode = 0;
        // Example: written, not scored and self-corrected gives mode 1; written, not scored and
        // not self-corrected gives mode 2; not written, or already scored, stays 0.
        if(isWriteByWorkId){
            if (!hasScored){
                if(isSelfCorrectByWorkId){
                    displayMode = 1;
                }else {
                    displayMode = 2;
                }
            }
        }

        if(status==1){
            loadQualityComposition();
        }
    }

    /**
     * Not cancelable, so the user cannot close it with back; it goes away only through
     * dismissProgressDialog.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }

    private void initView() {
        ImageView backImg = findViewById(R.id.img_title_back);
        TextView title = findViewById(R.id.tv_title);
        TextView time = findViewById(R.id.tv_time);
        TextView score = findViewById(R.id.tv_score);
        tipText = findViewById(R.id.txt_tip);
        contentLayout = findViewById(R.id.layout_content);
        TextView submit = findViewById(R.id.btn_submit);
        TextView withdraw = findViewById(R.id.tv_withdraw);
        AdvertisementView advertisementView = findViewById(R.id.layout_advertise);


        title.setText(titleStr);
        time.setText(timeStr);
        score.setText(scoreStr);

        // Modes 1 and 2 replace the score set just above with a status message; mode 0 keeps
        // scoreStr.
        switch (displayMode){
            case 0:
                score.setText(scoreStr);
                break;
            case 1:
                score.setText("请等待本班教师批阅");
                break;
            case 2:
                score.setText("您可自行申请作文批改");
                break;
        }

        // Passing a negative mode makes showTipByMode choose one of its three panels at random.
        showTipByMode(-1);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the next page without extras and keeps this activity on the back stack.
                Intent intent = new Intent(FreeforHomeworkTestActivity.this, PlanupActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * A string with a dot is parsed as a float, otherwise as an int, then divided by 10: "85"
     * gives 8.5 and "7.5" gives 0.75. Non-numeric text throws NumberFormatException.
     */
    private float changeTimeToFloat(String time) {
        if (time.contains(".")) {
            return Float.parseFloat(time) / 10.0F;
        } else {
            return Integer.parseInt(time) / 10.0F;
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Mode 0 only sets tip text, mode 1 also appends a sample screenshot inside a shadow frame,
     * and mode 2 adds a chart and loads its data. Any other non-negative value changes nothing.
     */
    private void showTipByMode(int mode) {

        if (mode < 0) {
            mode = randomDisplayMode();
        }

        switch (mode) {
            case 0:
                tipText.setText("免费用户只能查看第一次作业得分，付费后还可以使用\"智能\" - \"考场\" 模块进行强化训练！");
                break;
            case 1:
                tipText.setText("免费用户只能查看第一次作业得分，付费后还可以查看练习解析，如下图示例：");
                ShadowLayout shadowLayout = new ShadowLayout(this);

                // 设置相关属性
                shadowLayout.setShadowRadius(10.0F);

                shadowLayout.setCornerRadius(0.0F);
                shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setBackgroundResource(R.drawable.screenshot);
                shadowLayout.addView(imageView);
                contentLayout.addView(shadowLayout);
                break;
            case 2:
                // The dialog stays up until onTypesLoaded or showLoadError dismisses it.
                showProgressDialog();
                tipText.setText("免费用户只能查看第一次作业得分，付费后还可在\"作业\" - \"练习记录与提交\"中查看本份作业的其他小伙伴整体练习情况哦！");
                chart = new SpiderWebChart(this);
                chart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this, 200.0F)));
                contentLayout.addView(chart);
                try {
                    PracticeParams2 params = new PracticeParams2();
                    // The catch handles only exceptions thrown while building or subscribing to
                    // the request. Later failures arrive in onFailure, and the disposable is
                    // registered under a named key with the shared manager.
                    RetrofitHandler.init().getPracticeMainTypeByIdAndType(params.practiceParams(workId, 1))
                            .compose(RxTransformerHelper.observableIO2Main(this))
                            .subscribe(new BaseObserver<PracticeMainTypeByIdAndTypeBean>() {
                                @Override
                                protected void onSuccess(PracticeMainTypeByIdAndTypeBean bean) {
                                    List<UserMainTypes> typesList = bean.getUserMainTypes();
                                    onTypesLoaded(typesList);
                                }

                                @Override
                                protected void onFailure(String errorMessage) {
                                    showLoadError(errorMessage);
                                }

                                @Override
                                protected void onMySubscribe(Disposable d) {
                                    RxDisposableManagerImpl.getInstance().add("getPracticeMainTypeByIdAndType", d);
                                }
                            });

                } catch (Exception e) {
                    // 如果出现错误，退化为不显示雷达图的模式
                    dismissProgressDialog();
                    // Falls back to the text-only panel; the chart view added above remains in the
                    // layout.
                    showTipByMode(0);
                }

                break;
        }
    }

    /**
     * type chooses the element class: 1 for UserMainTypes, 2 for ClassMainTypes, 3 for
     * GradeMainTypes. The casts are unchecked, so the list must match the type code. Any other
     * code returns an empty list. Each entry pairs the database label with the score scaled by
     * changeTimeToFloat.
     */
    private <T> List<TitleValueEntity> buildChartEntries(List<T> data, int type) {
        List<TitleValueEntity> entries = new ArrayList<>();

        switch (type) {
            case 1:
                for (UserMainTypes item : (List<UserMainTypes>) data) {
                    entries.add(new TitleValueEntity(
                            queryTypeText("" + item.getMain_type()),
                            changeTimeToFloat(item.getAverage_score())
                    ));
                }
                break;
            case 2:
                for (ClassMainTypes item : (List<ClassMainTypes>) data) {
                    entries.add(new TitleValueEntity(
                            queryTypeText("" + item.getMain_type()),
                            changeTimeToFloat(item.getAverage_score())
                    ));
                }
                break;
            case 3:
                for (GradeMainTypes item : (List<GradeMainTypes>) data) {
                    entries.add(new TitleValueEntity(
                            queryTypeText("" + item.getMain_type()),
                            changeTimeToFloat(item.getAverage_score())
                    ));
                }
                break;
        }

        return entries;
    }

    /**
     * The main type is appended to the SQL unquoted. When several rows match, the last one wins;
     * when none match, the result is the empty string. Requires database to have been set by
     * renderChart.
     */
    private String queryTypeText(String mainType) {
        String result = "";
        Cursor cursor = database.rawQuery("select TypeText from ts_test_types_main where MainType =  " + mainType, null);
        while (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    private int randomDisplayMode() {
        // Math.random is in [0, 1), so the result is 0, 1 or 2.
        return (int) Math.floor(Math.random() * 3);
    }

    private void showLoadError(final String errorMessage) {
        // Wrapped in runOnUiThread so the dialog and toast are handled on the main thread whatever
        // thread the observer calls back on.
        FreeforHomeworkTestActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                Toast.makeText(FreeforHomeworkTestActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onTypesLoaded(final List<UserMainTypes> types) {
        FreeforHomeworkTestActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 更新UI
                dismissProgressDialog();
                // At least two types are required to draw the chart. Otherwise the tip text falls
                // back to mode 0's message.
                if (types != null && types.size() >= 2) {
                    renderChart(types);
                } else {
                    showTipByMode(0);
                }
            }
        });
    }

    /**
     * Called only after onTypesLoaded has checked for two or more types, so that caller never
     * reaches the placeholder branch built from buildTitleValues.
     */
    private void renderChart(List<UserMainTypes> types) {
        database = MyApplication.getInstance().getGzkklDatabase();
        int chartLines = 6;
        List<List<TitleValueEntity>> chartResults = new ArrayList<>();
        if (types != null && types.size() > 0) {
            chartLines = types.size();
        }

        if (types != null && types.size() > 0) {
            chartResults.add(buildChartEntries(types, 1));
        } else {
            chartResults.add(CommonUtils.buildTitleValues(null, chartLines));
        }

        // The longitude count equals the number of entries, so five main types give five axes.
        chart.setLatitudeNum(6);
        chart.setLongtitudeNum(chartResults.get(0).size());
        chart.setData(chartResults);
        chart.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freefor_homework_test);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        dismissProgressDialog();
    }
}
