/*
 * Shows a paged list of words to memorize, loaded through ItemApiManager in the chosen sort order,
 * and opens practice or test screens for a word. initData builds the managers, loads the page held
 * in pageIndex and installs the pull-to-refresh and load-more listeners. toggleSortOrder, onResume
 * and the refresh listener each set or reuse pageIndex and then load again. Each successful load
 * replaces wordList and builds a fresh adapter, so the screen holds only the latest page. Word
 * clicks and the practice button send a request to the presenter, and showPracticeTestPage uses
 * its mode and position to pick the next screen, indexing the current wordList.
 */
package com.brivetro.highstudent.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.MemorizeWordsAdapter;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SixInterfacesKdcBean;
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.ItemApiManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.mvp.BaseMvpActivity;
import com.brivetro.highstudent.utils.mvp.contract.PaperListContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListView;
import com.brivetro.highstudent.utils.mvp.presenter.WytPaperListPresenter;

import java.util.List;

/**
 * 背字词界面
 */
public class MemorizeWordsActivity extends BaseMvpActivity<PaperListView, PaperListContract> implements PaperListView {

    private LinearLayout backLayout;
    private RecyclerView wordRecyclerView;
    private TextView practiceButton; // 练习按钮
    private TextView sortButton; // 排序按钮
    private List<SixInterfacesKdcBean.DataBean> wordList; // 单词/字词数据列表
    /**
     * Sent to the server as text. toggleSortOrder flips it between 0 and 1: switching to 1 sets
     * the down arrow, and switching to 0 sets the up arrow.
     */
    private int sortOrder = 1; // 排序方式（0 / 1）
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts at 1. Refresh and a sort change set it back to 1, and only load-more raises it;
     * onResume reloads it as it stands.
     */
    private int pageIndex = 1; // 当前页码
    /**
     * The last loaded page, plus one when that page was full (50 items); 0 until a load succeeds.
     */
    private int pageCount; // 总页数
    private TestResourceManager testAuthChecker; // 测试资源管理器
    private ItemApiManager wordDataLoader; // 字词数据加载器
    private ExpiredContentHelper authDialog; // 授权对话框

    /**
     * 切换排序方式
     */
    private void toggleSortOrder() {
        // Reset before the reload so that initData fetches page 1 in the new order, not the page
        // that load-more had reached.
        pageIndex = 1; // 重置页码
        switch (sortOrder) {
            case 0:
                Drawable downDrawable = getResources().getDrawable(R.drawable.sjpx_down);
                sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
                sortOrder = 1;
                initData(); // 重新加载数据
                break;
            case 1:
                Drawable upDrawable = getResources().getDrawable(R.drawable.sjpx_up);
                sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
                sortOrder = 0;
                initData(); // 重新加载数据
                break;
        }
    }

    @Override
    public PaperListContract createPresenter() {
        return new WytPaperListPresenter(this);
    }

    @Override
    public void showPaperList(List<WytPaperListBean.PapersBean> papersBeans) {
    }

    /**
     * 显示练习测试页面
     */
    @Override
    public void showPracticeTestPage(PracticeTestsBean practiceTestsBean, int mode, int position) {
        // If info is present and its auth status is anything but 1, the expired-content helper
        // gets code 3 and nothing else happens. A null info skips this check and falls through to
        // the no-questions toast below.
        if (practiceTestsBean.getInfo() != null && practiceTestsBean.getInfo().getAuth().getStatus() != 1) {
            // 权限不足
            authDialog.handleResourceCheck(3);
            return;
        }

        // Questions count as present only when every level down to a non-empty test parent list
        // exists; otherwise a short toast is shown.
        if (practiceTestsBean.getInfo() != null
                && practiceTestsBean.getInfo().getTests() != null
                && practiceTestsBean.getInfo().getTests().getTestParentList() != null
                && practiceTestsBean.getInfo().getTests().getTestParentList().size() > 0) {

            // position indexes the wordList that is loaded now, so it must refer to the same page.
            // Mode 1 opens the composition record screen with that word's id, and any mode other
            // than 1 or 2 does nothing.
            if (mode == 1) {
                WriteCompositionRecordActivity.start(MemorizeWordsActivity.this,
                        wordList.get(position).getId());

            } else if (mode == 2) {
                // Mode 2 first has the resource manager fetch the test's resources. The test
                // screen starts only on success, with the word's level; a failure shows the
                // manager's message as a toast.
                testAuthChecker.loadResourcesFromBean(practiceTestsBean, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        TestActivity.startActivityForBDC(MemorizeWordsActivity.this, null,
                                wordList.get(position).getLevel(), practiceTestsBean);
                    }

                    @Override
                    public void onFail(String message) {
                        Toast.makeText(MemorizeWordsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(this, "没有对应试题", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载字词数据
     */
    private void loadWords(int sortOrder, int pageNum) {
        // The sort order and page number are sent as strings. On error the code only shows a toast
        // and leaves wordList, pageCount and the list on screen as they were.
        wordDataLoader.fetchKdcItems(10, "" + sortOrder, "" + pageNum, new ItemApiManager.KdcCallback() {
            @Override
            public void onSuccess(SixInterfacesKdcBean sixInterfacesKdcBean) {
                wordList = sixInterfacesKdcBean.getData();
                // The server sends pages of 50: a full page means another may follow, so load-more
                // goes on to the next page; a shorter page is the last.
                pageCount = pageNum + (wordList != null ? wordList.size() / 50 : 0); // 按每页50条计算总页数

                if (wordList != null && wordList.size() > 0) {
                    // A new adapter and layout manager are set after every successful load, which
                    // takes the previous page off the screen.
                    MemorizeWordsAdapter wordAdapter = new MemorizeWordsAdapter(MemorizeWordsActivity.this, wordList);
                    wordRecyclerView.setAdapter(wordAdapter);
                    wordRecyclerView.setLayoutManager(new LinearLayoutManager(MemorizeWordsActivity.this));

                    // 设置字词项点击监听
                    wordAdapter.setOnWordClickListener(new MemorizeWordsAdapter.OnWordClickListener() {
                        @Override
                        public void onWordClick(int position) {
                            String wordId = wordList.get(position).getId();
                            // Sends class "19", mode 2, the clicked word's id and the row
                            // position. The position stays valid only until another load replaces
                            // wordList.
                            presenter.loadPaperListByClass("19", wordId, "0", 2, position, null, null);
                        }
                    });
                } else {
                    // An empty or null page closes the screen with a no-data toast, whichever path
                    // loaded it: first load, refresh, sort change or load-more.
                    finish();
                    Toast.makeText(MemorizeWordsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(MemorizeWordsActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化数据和业务逻辑
     */
    private void initData() {
        // 初始化各类管理器
        testAuthChecker = new TestResourceManager(MemorizeWordsActivity.this);
        // initData runs on first init, on every resume and on every sort change. Each run
        // recreates the managers and refresh listeners. A sort change reloads page 1; a resume
        // reloads the current page.
        wordDataLoader = new ItemApiManager(MemorizeWordsActivity.this);
        authDialog = new ExpiredContentHelper(MemorizeWordsActivity.this);

        // 加载初始数据
        loadWords(sortOrder, pageIndex);

        // 配置刷新组件
        refreshLayout.setRefreshHeader(new ClassicsHeader(this)); // 设置下拉刷新头部
        refreshLayout.setRefreshFooter(new ClassicsFooter(this)); // 设置上拉加载底部

        // 设置下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always goes back to page 1 in the current order. finishRefresh(1000)
                // closes the header after a one-second delay; it does not wait for the load to
                // finish.
                pageIndex = 1; // 重置页码
                loadWords(sortOrder, pageIndex); // 加载第一页数据
                refreshLayout.finishRefresh(1000);
            }
        });

        // 设置上拉加载监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Loading stops when pageIndex reaches pageCount. With pageCount 2, a pull on page
                // 1 loads page 2; a pull on a page shorter than 50 shows the last-page toast.
                if (pageIndex < pageCount) { // 还有下一页
                    pageIndex++;
                    loadWords(sortOrder, pageIndex); // 加载下一页
                    // The footer likewise closes after one second whatever the request returns.
                    // The finishLoadMore(false) below ends the pull as unsuccessful.
                    refreshLayout.finishLoadMore(1000);
                } else {
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(MemorizeWordsActivity.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        // 返回按钮点击事件
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 练习按钮点击事件
        practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same request as a word click, but with an empty word id and position 0.
                presenter.loadPaperListByClass("19", "", "0", 2, 0, null, null);
            }
        });

        // 排序按钮点击事件
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSortOrder();
            }
        });
    }

    /**
     * 初始化视图组件
     */
    private void initView() {
        backLayout = findViewById(R.id.back_ll);
        wordRecyclerView = findViewById(R.id.memorizewordsRv);
        practiceButton = findViewById(R.id.memorizeWords_lianxi_tv);
        sortButton = findViewById(R.id.memorizeWords_px_tv);
        refreshLayout = findViewById(R.id.smrl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_memorize_words;
    }

    @Override
    public void initView2() {
        initView();
    }

    @Override
    public void initData2() {
        initData();
        // Listeners are bound only here, while initData also runs again on each resume and each
        // sort change.
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a practice or test screen reloads the page reached so far, in the same
        // sort order.
        initData(); // 重新加载数据
    }
}
