/*
 * Lists grammar practice items fetched from the server and opens a practice for the one the user
 * picks. initData fetches the list in the current sort order and builds a new adapter whose click
 * handler asks the presenter for a paper. The presenter answers through showPracticeTestPage,
 * which checks authorisation and test content before opening either a composition record or a
 * test. The list is fetched again on every onResume and every sort toggle, and dataList is shared
 * between the fetch callback and the click handlers.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.TestGrammarAdapter;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SixInterfacesKyfBean;
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.ItemApiManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.mvp.BaseMvpActivity;
import com.brivetro.highstudent.utils.mvp.contract.PaperListContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListView;
import com.brivetro.highstudent.utils.mvp.presenter.WytPaperListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 语法练习
 */
public class TestGrammarActivity extends BaseMvpActivity<PaperListView, PaperListContract> implements PaperListView {

    private LinearLayout backLayout;
    private RecyclerView recyclerView;
    private TextView startButton,sortButton;
    private ItemApiManager requestHelper;
    /**
     * Stays null until the first successful fetch. Each later success replaces it, so handlers
     * that read it at click time see the latest list.
     */
    private List<SixInterfacesKyfBean.DataBean> dataList;
    private TestResourceManager testStartHelper;
    private ExpiredContentHelper authHelper;

    /**
     * Always 1 or 2. toggleSortOrder flips it to pick the sort icon, then reloads the list in that order.
     */
    private  int sortOrder = 1;

    /**
     * Each call creates new helper instances and sends a new request with sortOrder as a string,
     * "1" or "2". On success the RecyclerView gets a new adapter, so the previous list and its
     * listener are discarded.
     */
    private void initData() {
        testStartHelper = new TestResourceManager(this);
        authHelper = new ExpiredContentHelper(this);
        requestHelper = new ItemApiManager(this);
        requestHelper.fetchKyfItems(30, "" + sortOrder, new ItemApiManager.KyfCallback() {
            @Override
            public void onSuccess(SixInterfacesKyfBean kyfBean) {
                dataList = kyfBean.getData();
                TestGrammarAdapter adapter = new TestGrammarAdapter(TestGrammarActivity.this,dataList);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(TestGrammarActivity.this));
                adapter.setItemListener(new TestGrammarAdapter.GrammarItemListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Reads the field rather than a captured copy, so a click after a refetch
                        // indexes the current list.
                        String paperId = dataList.get(position).getId();
                        // The clicked item's id and position go to the presenter. The level value
                        // 2 is the one showPracticeTestPage treats as the test-practice branch
                        // when it is passed back.
                        presenter.loadPaperListByClass("13", paperId, "0", 2, position, null, null);

                    }
                });
            }
            @Override
             public void onError(String errorMsg) {
                     // A failed fetch only shows the message. dataList and the adapter from the
                     // last success are kept.
                     Toast.makeText(TestGrammarActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
             }
        });



    }

    private void initView() {
        backLayout = findViewById(R.id.grammar_back);
        recyclerView = findViewById(R.id.recyclerView);
        startButton = findViewById(R.id.start_qz);
         sortButton = findViewById(R.id.sort_tv);



    }

    /**
     * Example: with sortOrder 1 the arrow switches to the up icon, sortOrder becomes 2, and the
     * list is refetched with "2". A second tap restores the down icon and order "1".
     */
    private void toggleSortOrder() {
        switch (sortOrder) {
            case 1:
                Drawable drawableUp = getResources().getDrawable(R.mipmap.ic_sort_up);
                sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableUp, null);
                sortOrder = 2;
                initData();
                break;
            case 2:
                Drawable drawableDown = getResources().getDrawable(R.mipmap.ic_sort);
                sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDown, null);
                sortOrder = 1;
                initData();
                break;
        }
    }

    private void setClickListeners() {
        //返回按钮
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 开始按钮
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start does nothing until a fetch has produced at least one item.
                if (dataList == null || dataList.isEmpty()) {
                    return;
                }
                // Asks with an empty paper id and position 0, unlike an item click, which passes
                // that item's id and index.
                presenter.loadPaperListByClass("13", "", "0", 2, 0, null, null);
            }
        });

//排序按钮
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSortOrder();
            }
        });



    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TestGrammarActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_grammar;
    }

    @Override
    public void initData2() {
        initData();
        setClickListeners();
    }

    @Override
    public void initView2() {
        initView();
    }



    @Override
    public void showPaperList(List<WytPaperListBean.PapersBean> papers) {

    }

    @Override
    public void showPracticeTestPage(PracticeTestsBean practiceTestsBean, int level, int position) {
        // An info block whose auth status is anything other than 1 stops here and calls
        // handleResourceCheck(3). A null info skips this check and then fails the content check
        // below.
        if (practiceTestsBean.getInfo() != null && practiceTestsBean.getInfo().getAuth().getStatus() != 1){//校验授权状态
            authHelper.handleResourceCheck(3);
        }else {
            // 判空
            if (practiceTestsBean.getInfo() == null || practiceTestsBean.getInfo().getTests() == null || practiceTestsBean.getInfo().getTests().getTestParentList() == null || practiceTestsBean.getInfo().getTests().getTestParentList().size() <= 0) {
                Toast.makeText(this, "没有对应试题", Toast.LENGTH_SHORT).show();
                return;
            }

            // Level 1 opens the composition record for the item at the given position. Level 2
            // downloads the test resources first. Any other level does nothing.
            if (level == 1) {
                WriteCompositionRecordActivity.start(this, dataList.get(position).getId());
            } else if (level == 2) {
                // 加载试题后开始练习
                testStartHelper.loadResourcesFromBean(practiceTestsBean, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        List<String> stringList = new ArrayList<>();
                        stringList.add(dataList.get(position).getId());
                        // The item's level string is parsed as an int here, so it must hold digits
                        // or parseInt throws.
                        TestActivity.startActivityForXYF(TestGrammarActivity.this, null, Integer.parseInt(dataList.get(position).getLevel()), practiceTestsBean);
                    }
                    @Override
                    public void onFail(String msg) {
                        Toast.makeText(TestGrammarActivity.this,msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public PaperListContract createPresenter() {
        return new WytPaperListPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the list each time the screen comes back into view, so it reflects changes
        // made on the practice screens.
        initData();
    }
}
