/*
 * Hosts a two-page study screen. A ViewPager holds a question-type fragment and a unit-test
 * fragment and stays in step with a two-button RadioGroup. A progress bar above them shows the
 * level passed in the launching intent. The pager's adapter is rebuilt over the same fragment list
 * on CountEvent posts and on every restart, and a restart also re-selects the page that matches
 * the checked button. The start button fetches practice tests, checks their status and content,
 * downloads their resources through TestResourceManager, and only then opens TestActivity.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.FragmentAdapter;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.fragment.FragmentQuestionwyt;
import com.brivetro.highstudent.fragment.FragmentUnitTest;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.KnowledgeDataRepository;
import com.brivetro.highstudent.utils.NetworkUtils;
import com.brivetro.highstudent.utils.TestResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeepStudyActivity extends BaseActivity{

    private ImageView img_back;
    private RadioGroup rg_title;
    private RadioButton rb_question_summary, rb_test;
    private ProgressBar progess_level;
    private TextView tv_progess_level;
    private Button btn_start_zacatice;
    private ViewPager viewpaer;
    /**
     * Replaced each time the pages must refresh; every instance wraps the same fragmentList.
     */
    private FragmentAdapter ViewPaperAdapter;
    /**
     * Built once in initData with page 0 as FragmentQuestionwyt and page 1 as FragmentUnitTest,
     * the same order as the two radio buttons.
     */
    private List<Fragment> fragmentList;
    /**
     * Percentage read from the intent's "level" extra, default 0.
     */
    private int level = 0;
    private com.brivetro.highstudent.fragment.FragmentUnitTest FragmentUnitTest;
    private com.brivetro.highstudent.fragment.FragmentQuestionwyt FragmentQuestionwyt;

    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_study);
        // Paired with the unregister in onDestroy; without that pairing EventBus would keep a
        // reference to the finished activity and keep delivering events to it.
        EventBus.getDefault().register(this);
        // initview must run first, because initData's initLevel writes to the progress views and
        // sets the pager's adapter, and initEvent attaches listeners to those same views.
        initview();
        initData();
        initEvent();
        viewpaer.setCurrentItem(0);
        //状态栏颜色
        applyStatusBarColor(ContextCompat.getColor(this, R.color.theme_light2));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Only counts 8 and 9 are acted on, and any other count is ignored. Both rebuild the adapter
     * over the unchanged fragments; 8 then shows page 0 and 9 shows page 1. No threadMode is
     * given, so EventBus calls this on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(CountEvent event) {
        int count = event.getCount();
        if (count == 8) {
            System.out.println("题型突破");
            ViewPaperAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
            viewpaer.setAdapter(ViewPaperAdapter);  //没有此步骤请及时更新
            viewpaer.setCurrentItem(0);

        } else if (count == 9) {
            System.out.println("单元测试");
            ViewPaperAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
            viewpaer.setAdapter(ViewPaperAdapter);  //没有此步骤请及时更新
            viewpaer.setCurrentItem(1);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        International();
    }


    /**
     * With no network it only shows a toast, then still rebuilds the adapter and re-syncs the
     * page. The page follows the checked button: rb_question_summary gives 0, rb_test gives 1, and
     * with nothing checked tab stays 0.
     */
    private void International() {
        boolean is_connected = NetworkUtils.isNetworkAvailable(DeepStudyActivity.this);
        if (!is_connected) {
            Toast.makeText(DeepStudyActivity.this, "当前无法连接网络，请重试!", Toast.LENGTH_SHORT).show();

        }
        //更新数据
        ViewPaperAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewpaer.setAdapter(ViewPaperAdapter);  //没有此步骤请及时更新
        int tab = 0;
        int checkedBtnId = rg_title.getCheckedRadioButtonId();
        switch (checkedBtnId) {
            case R.id.rb_question_summary:
                tab = 0;
                rb_question_summary.setText("智能专项");
                break;
            case R.id.rb_test:
                tab = 1;
                rb_question_summary.setText("单元测试");
                break;

        }

        // Moves only when the pager disagrees with the button. For example, if the pager is on 0
        // while rb_test is checked, it moves to 1.
        if (tab != viewpaer.getCurrentItem()) {
            viewpaer.setCurrentItem(tab);
        }
    }

    //数据初始化
    public void initData() {
        initLevel();
        //初始化Fragment集合
        fragmentList = new ArrayList<>();
        // The single_type argument of 1 is attached before the fragment goes into the list, so it
        // is in place when the adapter first creates the page.
        FragmentQuestionwyt= new FragmentQuestionwyt();
        Bundle bundle = new Bundle();
        bundle.putInt("single_type", 1);
        FragmentQuestionwyt.setArguments(bundle);//传递参数
        fragmentList.add(FragmentQuestionwyt);

        FragmentUnitTest = new FragmentUnitTest();
        fragmentList.add(FragmentUnitTest);

        //实例化ViewPageAdapter
        ViewPaperAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        //viewPage添加viewPageAdapter适配器
        viewpaer.setAdapter(ViewPaperAdapter);
        // With two pages and a limit of 2, neither page is torn down while the other is shown.
        viewpaer.setOffscreenPageLimit(2);//初始化时创建了几个fragment
    }

    //初始化控件
    protected void initview() {
        img_back = findViewById(R.id.img_back);
        viewpaer = findViewById(R.id.viewpaer);
        rg_title = findViewById(R.id.rg_title);
        rb_question_summary = findViewById(R.id.rb_question_summary);
        rb_test = findViewById(R.id.rb_test);

        progess_level = findViewById(R.id.progess_level);
        tv_progess_level = findViewById(R.id.tv_progess_level);
        btn_start_zacatice = findViewById(R.id.btn_start_zacatice);
    }




    //初始化监听
    protected void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.ac_enter_return, R.anim.ac_exit_return);
                finish();
            }
        });

        // Tapping a button moves the pager to the matching page; the page listener below does the
        // reverse when the user swipes.
        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_question_summary:
                        viewpaer.setCurrentItem(0);
                        rb_question_summary.setText("智能专项");
                        break;
                    case R.id.rb_test:
                        viewpaer.setCurrentItem(1);
                        rb_question_summary.setText("单元测试");
                        break;
                }
            }
        });

        viewpaer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires onCheckedChanged. Its setCurrentItem then names the
                // page already shown, so no new selection follows and the two listeners don't
                // loop.
                switch (position) {
                    case 0:
                        rb_question_summary.setChecked(true);
                        break;
                    case 1:
                        rb_test.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //点击按钮加载试题
        btn_start_zacatice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPracticeTests();
            }
        });
    }


    /**
     * Takes a resolved color int, not a resource id. Below API 21 nothing happens; from 21 on, the
     * system-bar flag is added because setStatusBarColor only takes effect with it.
     */
    private void applyStatusBarColor(int  MY_STATUSBAR_COLOR_ID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(MY_STATUSBAR_COLOR_ID);

        }
    }

    public void initLevel() {
        level = getIntent().getIntExtra("level", 0);
        // For a level of 45 the text reads "45%" and the bar's progress is set to 45.
        tv_progess_level.setText(level + "%");
        progess_level.setProgress(level);
    }

    /**
     * Both callbacks dismiss the dialog before anything else, so it closes whatever the answer. A
     * null bean only shows a toast.
     */
    private void loadPracticeTests() {
        //请求
        progressDialog = CommonUtils.showProgressDialog(this, "请稍等", "数据加载中……");
        KnowledgeDataRepository KnowledgeDataRepository = new KnowledgeDataRepository(this);
        // Fixed type value passed straight to getStudyMainTypeWeakTests.
        int levalType = 2;
        KnowledgeDataRepository.getStudyMainTypeWeakTests(levalType, new KnowledgeDataRepository.PracticeTestsCallback() {
            @Override
            public void onPracticeTestsLoaded(PracticeTestsBean PracticeTestsBean) {
                CommonUtils.dismissDialog(progressDialog);
                if (PracticeTestsBean != null) {
                    getPracticeTests(PracticeTestsBean);
                } else {
                    Toast.makeText(DeepStudyActivity.this, "暂无题型试题", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String msg) {
                CommonUtils.dismissDialog(progressDialog);
                Toast.makeText(DeepStudyActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stops at the first failing check. If info is present and its auth status isn't 1, the bean
     * goes to ExpiredContentHelper with code 4. A missing info or an empty parent list shows a
     * toast. Otherwise the resources download.
     */
    public void getPracticeTests(final PracticeTestsBean PracticeTestsBean) {

        ExpiredContentHelper helper = new ExpiredContentHelper(this);

        // 1. 检查状态
        if (PracticeTestsBean.getInfo() != null && PracticeTestsBean.getInfo().getAuth().getStatus() != 1) {
            helper.handleResourceCheck(4);
            return;
        }

        // 2. 检查题目是否为空
        if (PracticeTestsBean.getInfo() == null ||
                PracticeTestsBean.getInfo().getTests() == null ||
                PracticeTestsBean.getInfo().getTests().getTestParentList() == null ||
                PracticeTestsBean.getInfo().getTests().getTestParentList().size() <= 0) {
            Toast.makeText(this, "没有对应试题", Toast.LENGTH_SHORT).show();
            return;
        }

        // 3. 准备下载
        TestResourceManager manager = new TestResourceManager(this);
        // TestActivity opens only from the download's success callback; on failure the user stays
        // here and sees the message.
        manager.loadResourcesFromBean(PracticeTestsBean, new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                // 4. 跳转
                TestActivity.startActivityForZHL(DeepStudyActivity.this, 0,PracticeTestsBean, "");
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(DeepStudyActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
