/*
 * Shows a student's out-of-class work: a paper strip, a homework strip and a paged, filterable
 * homework list. At view creation, loadData fills the two strips and may then ask whether the user
 * has joined an online class; a 0 answer replaces everything with a join-class prompt. On first
 * resume, loadHomework fetches page 1 of the list. Pull-down, pull-up and popup filter choices
 * change pageIndex and loadMode before calling loadHomework again. The response is merged into
 * homeworkList, filtered locally by time or status, and the popup's counters are refreshed.
 * Submission events from EventBus flip a flag on a matching item in place.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.HomeworkOutsideCpActivity;
import com.brivetro.highstudent.activity.HomeworkOutsideSjActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.MyClassActivity;
import com.brivetro.highstudent.adapter.HomeworkAllSubjectAdapter;
import com.brivetro.highstudent.adapter.HomeworkOutsideAdapter;
import com.brivetro.highstudent.adapter.HomeworkOutsideSjAdapter;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.GetMingshiDataBean;
import com.brivetro.highstudent.entity.HomeworkAllSubjectBean;
import com.brivetro.highstudent.entity.HomeworkAllSubjectEvent;
import com.brivetro.highstudent.entity.UserLineStatusBean;
import com.brivetro.highstudent.utils.PaperApiManager;
import com.brivetro.highstudent.utils.TipDialogHelper;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;
import com.brivetro.highstudent.utils.UserRepository;
import com.brivetro.highstudent.view.FilterPopupWindow;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * 课外作业
 */
public class FragmentHomeworkOutside extends Fragment implements View.OnClickListener {

    private View rootView;
    private PullToRefreshListView refreshListView;
    /**
     * Counters pushed to the filter popup by updateCounts; they are reset and rebuilt from
     * homeworkList on every successful load.
     */
    private int totalCount;
    private int oneDayCount = 0;
    private int threeDayCount = 0;
    private int weekCount = 0;
    /**
     * List shown by the pull-to-refresh view; replaced on initial load and on pull-down, appended
     * to on load-more, and pruned in place by the local filters.
     */
    private List<HomeworkAllSubjectBean.ListBean> homeworkList;
    private TextView timeFilterText;
    private TextView typeFilterText;
    private TextView statusFilterText;
    private HomeworkAllSubjectAdapter listAdapter;
    private Context context;
    /**
     * Used as scratch by filterByTime and updateCounts: each item's parsed start and end,
     * overwritten item by item.
     */
    private long startTime;
    private long endTime;
    private FilterPopupWindow filterPopup;
    private MainActivity mainActivity;
    /**
     * Online-class flag from the user-status call; boxed so a missing value can be told apart from
     * 0 before comparing.
     */
    private Integer onlineClass = 0;
    private TextView joinClassButton;
    private TextView emptyText;
    private ImageView emptyImage;
    private LinearLayout noHomeworkLayout;
    private TextView publishButton;
    private TextView paperButton;

    /**
     * Status filter: 0 all, 2 not-due submitted, 3 not-due unsubmitted, 4 due. 3 is sent to the
     * server as 2 and narrowed locally.
     */
    private int statusIndex;
    /**
     * Time filter: 0 all, 1 today, 2 within three days, 3 within a week.
     */
    private int timeIndex;
    /**
     * Subject filter sent with each request: -1 for all, 1 to 9 for the subjects matched in
     * applyFilter.
     */
    private int subjectIndex;
    private int pageIndex;
    /**
     * Holds the last page received. Load-more compares its first id with the new page's first id
     * to avoid appending the same page twice.
     */
    private List<HomeworkAllSubjectBean.ListBean> previousList;
    /**
     * "0" initial or filter load, "1" pull-down refresh, "2" load-more. It decides how
     * loadHomework merges results and whether setupAdapter builds a new adapter.
     */
    private String loadMode;
    private ProgressDialog progressDialog;
    private HomeworkOutsideSjAdapter paperAdapter;
    private HomeworkOutsideAdapter homeworkAdapter;
    /**
     * Set to the type of the last paper in the list; passed as the "type" extra when the paper
     * button opens its activity, and null before papers arrive.
     */
    private String paperType; //试卷type
    private RelativeLayout paperLayout, homeworkLayout;
    private RelativeLayout emptyLayout;
    private RecyclerView paperRecyclerView, homeworkRecyclerView;

    public FragmentHomeworkOutside() {
        MyApplication.getInstance();
    }

    /**
     * Shows the homework strip when the response holds at least one item. A null or empty list
     * hides the recycler and shows the empty layout. The adapter is rebuilt on every call rather
     * than updated.
     */
    private void showHomework(GetMingshiDataBean bean) {
        if (bean.getHomework() != null) {
            if (bean.getHomework().size() > 0) {
                homeworkLayout.setVisibility(View.VISIBLE);
                homeworkAdapter = new HomeworkOutsideAdapter(getActivity(), bean.getHomework());
                homeworkRecyclerView.setAdapter(homeworkAdapter);
                homeworkRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                emptyLayout.setVisibility(View.GONE);
                homeworkRecyclerView.setVisibility(View.VISIBLE);
            } else {
                homeworkRecyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            homeworkRecyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 作用于筛选popwindow的页面
     */
    private void applyFilter(String filterText, int tag) {
        // Choosing a value in one popup tab resets the other two filters, so at most one of time,
        // subject or status is active. refreshList depends on that. Labels must match exactly; a
        // text that matches no branch leaves that tab's index unchanged.
        switch (tag) {
            case 0:
                timeFilterText.setText(filterText);
                typeFilterText.setText("全部类型");
                statusFilterText.setText("全部状态");
                statusIndex = 0;
                // The time labels are compared with a trailing space. A label without it matches
                // nothing and keeps the previous timeIndex.
                if ("全部时间 ".equals(filterText)) {
                    timeIndex = 0;
                } else if ("今日作业 ".equals(filterText)) {
                    timeIndex = 1;
                } else if ("三日内作业 ".equals(filterText)) {
                    timeIndex = 2;
                } else if ("一周内作业 ".equals(filterText)) {
                    timeIndex = 3;
                }
                subjectIndex = -1;
                break;
            case 1:
                typeFilterText.setText(filterText);
                timeFilterText.setText("全部时间");
                statusFilterText.setText("全部状态");
                statusIndex = 0;
                if ("全部科目".equals(filterText)) {
                    subjectIndex = -1;
                } else if ("英语".equals(filterText)) {
                    subjectIndex = 1;
                } else if ("数学".equals(filterText)) {
                    subjectIndex = 2;
                } else if ("语文".equals(filterText)) {
                    subjectIndex = 3;
                } else if ("物理".equals(filterText)) {
                    subjectIndex = 4;
                } else if ("化学".equals(filterText)) {
                    subjectIndex = 5;
                } else if ("生物".equals(filterText)) {
                    subjectIndex = 6;
                } else if ("地理".equals(filterText)) {
                    subjectIndex = 7;
                } else if ("历史".equals(filterText)) {
                    subjectIndex = 8;
                } else if ("政治".equals(filterText)) {
                    subjectIndex = 9;
                }
                timeIndex = 0;
                break;
            case 2:
                statusFilterText.setText(filterText);
                timeFilterText.setText("全部时间");
                typeFilterText.setText("全部类型");
                subjectIndex = -1;
                timeIndex = 0;
                if ("全部状态".equals(filterText)) {
                    statusIndex = 0;
                } else if ("未截止 - 未提交".equals(filterText)) {
                    statusIndex = 3;
                } else if ("未截止 - 已提交".equals(filterText)) {
                    statusIndex = 2;
                } else if ("已截止".equals(filterText)) {
                    statusIndex = 4;
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host to be MainActivity, and attaching to any other activity
        // throws. Both references are cleared in onDetach, so callbacks that arrive later check
        // mainActivity for null.
        this.mainActivity = (MainActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order is fixed: views must be bound before initData touches them, and initData
        // creates filterPopup, which setListeners and updateCounts then use.
        rootView = inflater.inflate(R.layout.fragment_homework_outside, null);
        bindViews(rootView);
        initData();
        setListeners();
        // Registration here is paired with the unregister in onDestroy; the subscriber below only
        // receives events between those two calls.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        mainActivity = null;

    }

    @Subscribe
    public void onEventMainThread(HomeworkAllSubjectEvent event) {
        // Finds the first list item whose id equals the event's hid and sets its is_submit to "1"
        // in place. Nothing is redrawn here; onResume's notifyDataSetChanged shows the change when
        // the user returns.
        if (event == null || TextUtils.isEmpty(event.getHid())) {
            return;
        }
        if (homeworkList == null || homeworkList.size() <= 0) {
            return;
        }
        for (int i = 0; i < homeworkList.size(); i++) {
            if (event.getHid().equals(homeworkList.get(i).getId())) {
                homeworkList.get(i).setIs_submit("1");
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume starts the list load with page 1 in mode "0". Later resumes skip the
        // network and only redraw, picking up flags changed by submission events.
        if (firstLoad) {
            loadMode = "0";
            pageIndex = 1;
            loadHomework(statusIndex, subjectIndex);
            firstLoad = false;
        } else {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean firstLoad = true;

    /***
     * 加载试卷及作业
     */
    private void loadData() {
        // Fetches papers and homework together. If both are null or empty, only the no-homework
        // layout stays visible; otherwise each strip decides its own visibility. The failure
        // callback does nothing, so the views keep their inflated state.
        PaperApiManager apiManager = new PaperApiManager(getContext());
        apiManager.getMingshiData(new PaperApiManager.MingshiCallback() {
            @Override
            public void onSuccess(GetMingshiDataBean bean) {
                if ((bean.getPaper() == null || bean.getPaper().size() == 0)
                        && (bean.getHomework() == null || bean.getHomework().size() == 0)) {
                    noHomeworkLayout.setVisibility(View.VISIBLE);
                    homeworkLayout.setVisibility(View.GONE);
                    homeworkRecyclerView.setVisibility(View.GONE);
                    paperLayout.setVisibility(View.GONE);
                    paperRecyclerView.setVisibility(View.GONE);
                } else {
                    showHomework(bean);
                    showPapers(bean);
                }
                //展示作业成功后请求是否在线学习
                if (mainActivity != null && !mainActivity.isMineOpened()) {
                    checkOnlineClass();
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * 课外试卷
     */
    private void showPapers(GetMingshiDataBean bean) {
        // Lays papers out horizontally. An empty or null list hides both the paper header and its
        // recycler. The loop only keeps the last item's type for the paper button.
        if (bean.getPaper() != null) {
            if (bean.getPaper().size() > 0) {
                paperLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < bean.getPaper().size(); i++) {
                    paperType = bean.getPaper().get(i).getType();
                }
                paperAdapter = new HomeworkOutsideSjAdapter(getActivity(), bean.getPaper());
                paperRecyclerView.setAdapter(paperAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                paperRecyclerView.setLayoutManager(linearLayoutManager);
            } else {
                paperLayout.setVisibility(View.GONE);
                paperRecyclerView.setVisibility(View.GONE);
            }
        } else {
            paperLayout.setVisibility(View.GONE);
            paperRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 请求数据
     */
    private void loadHomework(int status, int subjectIndex) {
        // The server only knows the not-due status 2; 3 (not-due unsubmitted) is requested as 2
        // and split out later by filterByStatus(3). finalStatus keeps the sent value so load-more
        // can tell the not-due case apart.
        if (status == 3) {
            status = 2;
        }
        final int finalStatus = status;
        initProgressDialog();
        showProgress();

        // Wraps the Retrofit call in an Observable. Only success emits, through onNext, and it is
        // delivered to the consumer below on the main thread. Failure is handled inside and emits
        // nothing, so the consumer never runs for it.
        Observable.create(new ObservableOnSubscribe<HomeworkAllSubjectBean>() {
            @Override
            public void subscribe(final ObservableEmitter<HomeworkAllSubjectBean> emitter) throws Exception {
                PracticeParams params = new PracticeParams();

                // pageIndex is read from the field when subscribe runs, so callers must set it
                // before calling, as onResume and the listeners do.
                RetrofitHandler.init().getHomeworkListOutSide(params.buildStudyRecordParams(finalStatus, pageIndex, subjectIndex, 0))
                        .compose(RxTransformerHelper.observableIO2Main(context))
                        .subscribe(new BaseObserver<HomeworkAllSubjectBean>() {
                            @Override
                            protected void onSuccess(HomeworkAllSubjectBean response) {
                                emitter.onNext(response);
                            }

                            @Override
                            protected void onFailure(String errorMsg) {
                                hideProgress();
                                // Pull-down ("1") and load-more ("2") stop the refresh indicator
                                // on failure; load-more also steps the page back.
                                if ("1".equals(loadMode)) {
                                    notifyAndStopRefresh();
                                } else if ("2".equals(loadMode)) {
                                    // Load-more has already incremented pageIndex; stepping it
                                    // back makes the next pull-up ask for the same page again.
                                    pageIndex--;
                                    notifyAndStopRefresh();
                                }
                                if (mainActivity != null) {
                                    Toast.makeText(mainActivity, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected void onMySubscribe(Disposable disposable) {
                                // Registers the request under a fixed key so the disposable
                                // manager can dispose it later.
                                RxDisposableManagerImpl.getInstance().add("getPracticeOutside", disposable);
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HomeworkAllSubjectBean>() {
            @Override
            public void accept(HomeworkAllSubjectBean bean) throws Exception {

                hideProgress();
                if (bean != null) {
                    // Modes "0" and "1" replace homeworkList with the response list and copy it
                    // into previousList. Pull-down also stops the refresh indicator; the initial
                    // load has none running.
                    if ("0".equals(loadMode)) {
                        //0初始化
                        homeworkList = bean.getList();
                        previousList.clear();
                        if (bean.getList() != null) {
                            previousList.addAll(bean.getList());
                        }
                    } else if ("1".equals(loadMode)) {
                        //1下拉刷新
                        homeworkList = bean.getList();
                        previousList.clear();
                        if (bean.getList() != null) {
                            previousList.addAll(bean.getList());
                        }
                        notifyAndStopRefresh();
                    } else if ("2".equals(loadMode)) {
                        //2加载更多
                        if (finalStatus != 2) {
                            //不为未截止
                            if (previousList.size() == 10 && (bean.getList() != null && bean.getList().size() > 0)) {
                                for (int i = 0; i < bean.getList().size(); i++) {
                                    if (!previousList.get(0).getId().equals(bean.getList().get(0).getId())) {
                                        homeworkList.addAll(bean.getList());
                                        previousList = bean.getList();
                                    }
                                }
                            }
                        } else {
                            if (bean.getList() != null && bean.getList().size() > 0) {
                                //为未截止:提交和未提交
                                for (int i = 0; i < bean.getList().size(); i++) {
                                    // For not-due status there is no full-page check, and an empty
                                    // previousList also allows the append, so the first load-more
                                    // after an empty result still adds items.
                                    if (previousList.isEmpty() || !previousList.get(0).getId().equals(bean.getList().get(0).getId())) {
                                        homeworkList.addAll(bean.getList());
                                        previousList = bean.getList();
                                    }
                                }
                            }
                        }
                        notifyAndStopRefresh();
                    }
                    ((FragmentHomework) getParentFragment()).refreshUnsubmitCount();
                    // Counts are computed from the unfiltered response, before refreshList prunes
                    // homeworkList, so the popup shows totals for all time ranges.
                    updateCounts();
                    refreshList();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    private void refreshList() {
        // Applies the time filter only when the status is all and a time range is chosen; any
        // status choice takes precedence. Both filters remove items from homeworkList itself, so
        // the removed items are gone until the next load.
        if (statusIndex == 0 && timeIndex != 0) {
            homeworkList = filterByTime(timeIndex);
        } else if (statusIndex != 0) {
            homeworkList = filterByStatus(statusIndex);
        }
        setupAdapter();
        checkSubmitted();
    }

    private void notifyAndStopRefresh() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        refreshListView.onRefreshComplete();
    }

    /**
     * 对作业列表进行过滤
     */
    private List<HomeworkAllSubjectBean.ListBean> filterByStatus(int subject) {
        // Keeps only items matching the chosen status and removes the rest through the iterator.
        // For 2, status and is_submit must both be "2". For 3, status "2" and is_submit "1". For
        // 4, status "4". Other values keep everything.
        if (homeworkList != null && homeworkList.size() > 0) {
            for (Iterator<HomeworkAllSubjectBean.ListBean> iterator = homeworkList.iterator(); iterator.hasNext(); ) {
                HomeworkAllSubjectBean.ListBean homework = iterator.next();
                if (subject == 2) {
                    //未截止-已提交
                    if (!("2".equals(homework.getStatus()) && "2".equals(homework.getIs_submit()))) {
                        iterator.remove();
                    }
                } else if (subject == 3) {
                    //未截止-未提交
                    if (!("2".equals(homework.getStatus()) && "1".equals(homework.getIs_submit()))) {
                        iterator.remove();
                    }
                } else if (subject == 4) {
                    if (!"4".equals(homework.getStatus())) {
                        iterator.remove();
                    }
                }
            }
        }
        return homeworkList;
    }

    /*
     * 对作业列表进行过滤
     */
    private List<HomeworkAllSubjectBean.ListBean> filterByTime(int timeIndex) {
        // Measures from the end of today back to local midnight of the item's start day. Example:
        // a start earlier today gives 86,399,999, which is below one day and counts as today. A
        // start two days ago gives 259,199,999, which is below three days. A start tomorrow gives
        // -1 and is removed by the "> 0" check. Items whose end time fails to parse are kept.
        if (homeworkList != null && homeworkList.size() > 0) {
            for (Iterator<HomeworkAllSubjectBean.ListBean> iterator = homeworkList.iterator(); iterator.hasNext(); ) {
                HomeworkAllSubjectBean.ListBean homework = iterator.next();
                String strEnd = homework.getEnd_time();
                String strStart = homework.getStart_time();
                endTime = this.parseTime(strEnd);
                startTime = parseTime(strStart);
                long currentTimeMillis = System.currentTimeMillis();
                if (endTime != -1) {
                    //今日作业
                    if (timeIndex == 1) {
                        if (!(getDayEnd(currentTimeMillis) - getDayStart(startTime) < 86400000
                                && getDayEnd(currentTimeMillis) - getDayStart(startTime) > 0)) {
                            iterator.remove();
                        }
                    }
                    //三日内作业
                    else if (timeIndex == 2) {
                        if (!(getDayEnd(currentTimeMillis) - getDayStart(startTime) < 259200000
                                && getDayEnd(currentTimeMillis) - getDayStart(startTime) > 0)) {
                            iterator.remove();
                        }
                    }
                    //一周内作业
                    else if (timeIndex == 3) {
                        if (!(getDayEnd(currentTimeMillis) - getDayStart(startTime) < 604800000
                                && getDayEnd(currentTimeMillis) - getDayStart(startTime) > 0)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return homeworkList;
    }


    // Last millisecond of the local day containing the given time
    private long getDayEnd(long currentTimeMillis) {
        long dayMillis = 86400000;
        long offset = TimeZone.getDefault().getRawOffset();
        // Shifts to local time by the raw offset, floors to a whole day, shifts back and adds a
        // day minus 1 ms. Example with offset 28,800,000 and time 57,600,000: (86,400,000 /
        // 86,400,000) × 86,400,000 − 28,800,000 + 86,399,999 = 143,999,999. Daylight saving is not
        // included in the raw offset.
        long millis = ((currentTimeMillis + offset) / dayMillis) * dayMillis
                - offset + 86400000 - 1;
        return millis;
    }

    // Local midnight of the day containing the given time
    private long getDayStart(long currentTimeMillis) {
        long dayMillis = 86400000;
        long offset = TimeZone.getDefault().getRawOffset();
        // Same flooring as getDayEnd without the added day. With offset 28,800,000 and time
        // 57,600,000 the result is 57,600,000, local midnight.
        long millis = ((currentTimeMillis + offset) / dayMillis) * dayMillis
                - offset;
        return millis;
    }

    private void setupAdapter() {

        // Only initial and pull-down loads build a new adapter; load-more keeps the current one,
        // which was notified just before. The list view is then set to GONE in every case.
        if ("0".equals(loadMode) || "1".equals(loadMode)) {
            listAdapter = new HomeworkAllSubjectAdapter(context, homeworkList, null, "Outside");
            refreshListView.setAdapter(listAdapter);
            refreshListView.setVisibility(View.GONE);
        }
        checkEmptyList();
    }

    private void initProgressDialog() {
        // Created once and reused. It is not cancelable, so it stays until hideProgress runs on
        // success or failure. It needs context, which is only set after onAttach.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("数据更新");
            progressDialog.setMessage("作业中心数据更新中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void checkEmptyList() {
        // Only an empty non-null list clears the adapter and sets the empty message; a null list
        // leaves the view as it was.
        if (homeworkList != null && homeworkList.size() == 0) {
            refreshListView.setAdapter(null);
            emptyText.setText("您还没收到此类作业...");
        }
    }

    public long parseTime(String time) {
        try {
            // Parses with the device's default time zone. Any parse failure, including a null
            // input, returns -1, which callers treat as "no usable time".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parse = simpleDateFormat.parse(time);
            return (parse.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void checkSubmitted() {
        if (homeworkList != null && homeworkList.size() > 0) {

            for (int i = 0; i < homeworkList.size(); i++) {
                if ("2".equals(homeworkList.get(i).getIs_submit())) {
                    if ("2".equals(homeworkList.get(i).getStatus())) {

                    }
                }
            }
        }
    }

    /**
     * Counts are cumulative: an item started today adds to the today, three-day and week counters.
     * Example: items started today, yesterday and five days ago give 1, 2, 3, with a total of 3.
     * Items with an unparsable end time count only toward the total.
     */
    private void updateCounts() {
        totalCount = 0;
        oneDayCount = 0;
        threeDayCount = 0;
        weekCount = 0;
        if (homeworkList != null) {
            totalCount = homeworkList.size();
            for (int i = 0; i < homeworkList.size(); i++) {
                String strEnd = homeworkList.get(i).getEnd_time();
                String strStart = homeworkList.get(i).getStart_time();
                endTime = parseTime(strEnd);
                startTime = parseTime(strStart);
                long currentTimeMillis = System.currentTimeMillis();
                if (endTime != -1) {
                    if (getDayEnd(currentTimeMillis) - getDayStart(startTime) < 86400000
                            && getDayEnd(currentTimeMillis) - getDayStart(startTime) > 0) {
                        oneDayCount++;
                        threeDayCount++;
                        weekCount++;
                    } else if (getDayEnd(currentTimeMillis) - getDayStart(startTime) < 259200000
                            && getDayEnd(currentTimeMillis) - getDayStart(startTime) > 0) {
                        threeDayCount++;
                        weekCount++;
                    } else if (getDayEnd(currentTimeMillis) - getDayStart(startTime) < 604800000
                            && getDayEnd(currentTimeMillis) - getDayStart(startTime) > 0) {
                        weekCount++;
                    }
                }
            }
        }
        // filterPopup must already exist; initData creates it before any load can finish.
        filterPopup.setCounts(totalCount, oneDayCount, threeDayCount, weekCount);
    }


    private void checkOnlineClass() {
        requestOnlineStatus("2");
    }

    public void requestOnlineStatus(final String type) {
        UserRepository userRepository = new UserRepository(getContext());
        userRepository.fetchUserStatus(type, new UserRepository.UserLineStatusCallback() {

            @Override
            public void onSuccess(UserLineStatusBean bean) {
                // A 0 flag means no online class, and showEmpty then hides both strips, the empty
                // layout and the list area in favour of the join-class prompt. A null flag or a
                // failed call leaves the screen unchanged.
                onlineClass = bean.getIsOnlineClass();
                if (onlineClass != null && onlineClass == 0) {
                    showEmpty();
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void showEmpty() {
        joinClassButton.setVisibility(View.VISIBLE);
        emptyText.setText("您的账号目前没有作业，请先加入班级");
        emptyImage.setBackgroundResource(R.drawable.ic_wzybg);
        noHomeworkLayout.setVisibility(View.VISIBLE);
        homeworkLayout.setVisibility(View.GONE);
        homeworkRecyclerView.setVisibility(View.GONE);
        paperLayout.setVisibility(View.GONE);
        paperRecyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void initData() {
        // Creates the popup before setListeners attaches its listener and before any load calls
        // setCounts. BOTH enables pull-down refresh and pull-up load-more on the list.
        filterPopup = FilterPopupWindow.create(context, 2);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The subject filter header is hidden, so only the time and status filters can be opened
        // from the header.
        typeFilterText.setVisibility(View.GONE);

        statusIndex = 0;
        timeIndex = 0;
        subjectIndex = -1;
        pageIndex = 1;
        // Must be created before loadHomework, which clears it on the first response.
        previousList = new ArrayList<>();
        Bundle bundle = getArguments();
        // An optional "dialogText" argument is shown once as a tip dialog when the view is
        // created.
        if (bundle != null) {
            if (bundle.getString("dialogText") != null) {
                String dialogText = bundle.getString("dialogText");
                if (!TextUtils.isEmpty(dialogText)) {
                    showDialogText(dialogText);
                }
            }
        }

        loadData();
    }

    private void showDialogText(String dialogText) {
        new TipDialogHelper(context).showTip(dialogText);
    }

    private void setListeners() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more moves to the next page before the request. On failure loadHomework
                // steps pageIndex back.
                pageIndex++;
                loadMode = "2";
                loadHomework(statusIndex, subjectIndex);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新作业数据
                SharedPreferences preferences = context.getSharedPreferences("upDateTime", Context.MODE_PRIVATE);
                String upDateTimeKey = preferences.getString("upDateTimeKey", null);
                if (TextUtils.isEmpty(upDateTimeKey)) {
                    upDateTimeKey = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                }

                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + upDateTimeKey);

                String currentTime = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                preferences.edit().putString("upDateTimeKey", currentTime).commit();

                pageIndex = 1;
                loadMode = "1";
                loadHomework(statusIndex, subjectIndex);
            }
        });

        timeFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header highlights itself and opens the popup on its own tab, preselecting
                // the header's current text. onDismiss restores the normal colour on all three
                // headers.
                timeFilterText.setTextColor(Color.parseColor("#0fa2ff"));
                filterPopup.setSelectedTab(0);
                filterPopup.show(context, timeFilterText);
                filterPopup.setSelectedItem(timeFilterText.getText().toString());
            }
        });

        typeFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeFilterText.setTextColor(Color.parseColor("#0fa2ff"));
                filterPopup.setSelectedTab(1);
                filterPopup.show(context, typeFilterText);
                filterPopup.setSelectedItem(typeFilterText.getText().toString());
            }
        });


        statusFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFilterText.setTextColor(Color.parseColor("#0fa2ff"));
                filterPopup.setSelectedTab(2);
                filterPopup.show(context, statusFilterText);
                filterPopup.setSelectedItem(statusFilterText.getText().toString());
            }
        });

        filterPopup.setListener(new FilterPopupWindow.FilterListener() {
            @Override
            public void onSelected(String filterText, int tag) {
                // Any filter choice restarts from page 1 in mode "0", so the list is replaced
                // rather than appended.
                applyFilter(filterText, tag);
                pageIndex = 1;
                loadMode = "0";
                loadHomework(statusIndex, subjectIndex);
            }

            @Override
            public void onDismiss() {
                timeFilterText.setTextColor(Color.parseColor("#666666"));
                statusFilterText.setTextColor(Color.parseColor("#666666"));
                typeFilterText.setTextColor(Color.parseColor("#666666"));
            }
        });

        joinClassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加入班级
                MyClassActivity.start(context);
            }
        });

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HomeworkOutsideCpActivity.class);
                startActivity(intent);
            }
        });
        paperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HomeworkOutsideSjActivity.class);
                intent.putExtra("type", paperType);
                startActivity(intent);
            }
        });
    }

    private void bindViews(View rootView) {
        // Looks up every view used elsewhere. allLayout is looked up but not kept.
        refreshListView = rootView.findViewById(R.id.lv_homework);
        timeFilterText = rootView.findViewById(R.id.tv_home_all);
        typeFilterText = rootView.findViewById(R.id.tv_subject_all);
        statusFilterText = rootView.findViewById(R.id.tv_homework_done);
        LinearLayout allLayout = rootView.findViewById(R.id.allLayout);
        noHomeworkLayout = rootView.findViewById(R.id.nohomework_layout);
        emptyImage = rootView.findViewById(R.id.empty_image);
        joinClassButton = rootView.findViewById(R.id.joinclass_button);
        emptyText = rootView.findViewById(R.id.empty_text);
        homeworkLayout = rootView.findViewById(R.id.homework_layout);
        paperLayout = rootView.findViewById(R.id.paper_layout);
        publishButton = rootView.findViewById(R.id.publish_homework);
        paperButton = rootView.findViewById(R.id.publish_paper);
        paperRecyclerView = rootView.findViewById(R.id.paper_reyclerview);
        homeworkRecyclerView = rootView.findViewById(R.id.homework_reyclerview);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
    }


}
