/*
 * Shows the detail page of one knowledge point in a WebView, with a drop-down menu and two buttons
 * that open a test. onCreate registers with EventBus, finds the views, reads the extras and starts
 * a detail request, then binds the click handlers. The request callback fills the shared fields
 * menuList and testData. The menu adapter later reads menuList, and a KnowLedGaKaoEvent re-renders
 * testData. Both test buttons fetch resources through TestResourceManager and then open
 * TestActivity, while a spinner dialog covers the detail request.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.KnowLedgeMessageFirstAdapter;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.entity.KnowLedGaKaoEvent;
import com.brivetro.highstudent.entity.KnowLedgeDetailGaoKaoBean;
import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.DropDownPopupWindow;
import com.brivetro.highstudent.utils.ExamDataLoader;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class KnowLedgeGaoKaoActivity extends AppCompatActivity {

    private TextView titleText;
    private String knowledgeId;
    private ImageView backButton;
    private LinearLayout menuLayout;
    private WebView webView;
    private DropDownPopupWindow menuPopup;
    /**
     * Set only inside the detail callback, and passed as is to the adapter each time the menu
     * opens.
     */
    private List<KnowLedgeDetailGaoKaoBean.MenudataDTO> menuList;
    private TextView collectView;
    private MicroLectureHelper studyRecordHelper;
    private MicroLectureStudyData studyData;
    private Button quizButton;
    private Button practiceButton;
    /**
     * HTML body of the last successful load, kept so the event handler can render it again without
     * a new request.
     */
    private String testData;
    /**
     * Built in initData before the first request; the show and dismiss helpers both check for null
     * and for the current showing state.
     */
    private ProgressDialog progressDialog;

    /**
     * Shows the spinner, then asks ExamDataLoader for the detail of knowledgeId; the dialog is
     * closed by onError or onFinished, not by onSuccess.
     */
    private void loadKnowledgeDetail() {
        ExamDataLoader examDataLoader = new ExamDataLoader(this);
        showProgressDialog();
        examDataLoader.getKnowledgeDetail(knowledgeId, new ExamDataLoader.KnowledgeDetailCallback() {
            @Override
            public void onSuccess(KnowLedgeDetailGaoKaoBean examListGaoKaoBean) {
                // Assigned before the size check, so an empty or null menu still replaces whatever
                // an earlier load stored.
                menuList = examListGaoKaoBean.getMenudata();
                Log.v("resultssssssss", "" + menuList);
                // Testdata is rendered only when the menu list has at least one entry; otherwise a
                // toast appears and the WebView keeps its old content.
                if (menuList != null && menuList.size() > 0) {
                    testData = examListGaoKaoBean.getTestdata();
                    loadWebContent(testData);
                } else {
                    Toast.makeText(KnowLedgeGaoKaoActivity.this, "dataList还没有数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String e) {
                Log.d("tag", "onError" + e);
                dismissProgressDialog();
            }

            @Override
            public void onFinished() {
                // onError and onFinished may both run, and dismissProgressDialog ignores a dialog
                // that is already hidden, so a second call does nothing.
                dismissProgressDialog();

            }
        });
    }

    /**
     * Wraps the given fragment in a page head that declares utf-8 and loads jQuery plus a local
     * script from the app assets, then appends the fragment right after the opening body tag.
     */
    private void loadWebContent(String htmlContent) {
        String text = "";
        text += "<!DOCTYPE html> <html><head><meta charset=\"utf-8\" />";
        text += "<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script> ";
        text += "<script src=\"file:///android_asset/js/gaokao.js\"></script>";
        text += "</head><body>";
        text += htmlContent;
        webView.getSettings().setJavaScriptEnabled(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Stretches the WebView to fill its LinearLayout parent on every render.
        webView.setLayoutParams(layoutParams);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Wide viewport together with overview mode scales the page out so its full width fits the
        // screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Passes the page as utf-8 text/html with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }

    private void bindListeners() {
        // 返回按钮点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 弹出菜单点击事件
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is built on each tap and anchored below menuLayout. showMenuPopup
                // must run after this assignment because it fills this instance's recyclerView.
                menuPopup = new DropDownPopupWindow(KnowLedgeGaoKaoActivity.this);
                menuPopup.showAsDropDown(menuLayout);
                showMenuPopup();
            }
        });
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the helper the MicroLectureStudyData created by its no-argument
                // constructor in initData.
                studyRecordHelper.playMicro(KnowLedgeGaoKaoActivity.this, studyData);
            }
        });

        practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The practice and quiz buttons perform the same action, both using the knowledge
                // id from the intent.
                startTest(knowledgeId);
            }


        });
        quizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest(knowledgeId);
            }
        });
    }

    private void startTest(String file) {
        // Requests resource type 3 for the given id; TestActivity is started only from the success
        // callback.
        new TestResourceManager(this).loadByType(3, file, new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                // While StudyTimerManager.dialogShowing is true, a successful download opens
                // nothing.
                if (!StudyTimerManager.dialogShowing) {
                    TestActivity.startActivityForKCSJ(KnowLedgeGaoKaoActivity.this, file, 0, 1, null, "");
                }
            }

            @Override
            public void onFail(String s) {
                // The failure message from the loader is shown to the user unchanged.
                CommonUtils.showToast(KnowLedgeGaoKaoActivity.this, s);
            }
        });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Runs after initView, because it writes titleText and the request later renders into webView;
     * the dialog is created first since loadKnowledgeDetail shows it at once.
     */
    private void initData() {
        initProgressDialog();
        new ArrayList<>();
        studyRecordHelper = new MicroLectureHelper(this);
        studyData = new MicroLectureStudyData();
        // 获取传递的数据
        Intent intent = getIntent();
        String knowledgeName = intent.getStringExtra("name");
        // This id drives both the detail request and each test launch.
        knowledgeId = intent.getStringExtra("knowledgeId");
        titleText.setText(knowledgeName);
        loadKnowledgeDetail();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("数据加载中...");
        // Back and outside touches cannot close the dialog, so only dismissProgressDialog hides
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        titleText = findViewById(R.id.title);
        backButton = findViewById(R.id.back_btn);
        RecyclerView firstRecyclerView = findViewById(R.id.first_recycler_view);
        RelativeLayout firstContentHeader = findViewById(R.id.first_content_hearder);
        RelativeLayout firstContentFooter = findViewById(R.id.first_content_footer);
        LinearLayout firstContentView = findViewById(R.id.first_content_view);
        webView = findViewById(R.id.web_content);
        collectView = findViewById(R.id.collect_view);
        quizButton = findViewById(R.id.quizButton);
        practiceButton = findViewById(R.id.practiceButton);
        menuLayout = findViewById(R.id.menu_pop);

    }

    /**
     * Gives the adapter the current menu list, the WebView and the popup so a menu entry can act
     * on the page and the popup.
     */
    private void showMenuPopup() {

        KnowLedgeMessageFirstAdapter adapter = new KnowLedgeMessageFirstAdapter(KnowLedgeGaoKaoActivity.this, menuList, webView, menuPopup);

        menuPopup.recyclerView.setAdapter(adapter);
        menuPopup.recyclerView.setLayoutManager(new LinearLayoutManager(KnowLedgeGaoKaoActivity.this));

    }


    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The order matters: views are looked up before initData uses them, and listeners are bound
     * last, after the fields they capture exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_knowlege_mesage_fist_data);

        // 注册EventBus
        EventBus.getDefault().register(this);
        initView();
        initData();
        bindListeners();

    }

    @Override
    protected void onDestroy() {
        // Balances the register call in onCreate so the bus drops its reference to this activity.
        super.onDestroy();
        // 取消EventBus注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no threadMode given, EventBus delivers this on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(KnowLedGaKaoEvent event1) {
        // Any non-null event re-renders the stored testData; the event's own content is not read.
        if (event1 != null) {
            loadWebContent(testData);
        }
    }

}
