/*
 * Shows a student's homework across all subjects in a pull-to-refresh list, with time, subject and
 * status filters picked from one popup. loadHomework fetches a page from the server, and loadMode
 * decides what happens to it: "0" and "1" replace the list, and "2" appends to it. Subject and a
 * mapped status are sent to the server. The time filter and the submitted/unsubmitted split are
 * applied locally by removing items from homeworkList in place. After each response the fragment
 * recounts the time buckets for the popup, asks the parent fragment to refresh its unsubmitted
 * count, then rebuilds or notifies the adapter and may show a join-class hint when the list is
 * empty. EventBus submit events change items in the same shared list, and the change appears on
 * the next resume.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.MyClassActivity;
import com.brivetro.highstudent.adapter.HomeworkAllSubjectAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.HomeworkAllSubjectBean;
import com.brivetro.highstudent.entity.HomeworkAllSubjectEvent;
import com.brivetro.highstudent.entity.UserLineStatusBean;
import com.brivetro.highstudent.utils.TipDialogHelper;
import com.brivetro.highstudent.utils.UserRepository;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;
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
 * 作业总览的页面
 */
public class FragmentHomeworkAllSubject extends Fragment implements View.OnClickListener {
    private View rootView;
    private Context context;
    private MainActivity mainActivity;
    private PullToRefreshListView listView;
    private TextView timeFilterView;       // 总览：时间筛选
    private TextView subjectFilterView;    // 总览：学科筛选
    private TextView statusFilterView;     // 总览：状态筛选
    private FilterPopupWindow filterPopup; // 筛选弹窗
    private LinearLayout emptyLayout;
    private TextView noHomeworkLayout;
    private TextView emptyTextView;
    private ImageView emptyImageView;

    private ProgressDialog progressDialog;
    private HomeworkAllSubjectAdapter adapter;
    /**
     * The list the adapter displays. Local filters remove items from this same object and pull-up
     * appends to it, so the adapter sees both changes without being rebuilt.
     */
    private List<HomeworkAllSubjectBean.ListBean> homeworkList;

    /**
     * These counts are recomputed by updateStatistics after each response and passed to the popup
     * through setCounts.
     */
    private int totalCount;          // 总作业数
    private int todayCount   = 0;    // 今日作业
    private int threeDayCount= 0;    // 三日内
    private int weekCount    = 0;    // 一周内
    /**
     * Scratch values, overwritten for each item while filtering or counting.
     */
    private long endTimeMillis;
    private long startTimeMillis;
    private int isOnlineClass;

    private int pageIndex;
    private int timeFilter;       // 值：0=不限；1=今日；2=三日内；3=一周内
    private int subjectFilter;    // 值：-1=全部；1=英语；2=数学；3=语文；4=物理；5=化学；6=生物；7=地理；8=历史；9=政治
    private int statusFilter;     // 值：0=不限；2=未截止-已提交；3=未截止-未提交；4=已截止
    /**
     * "0" is the first load or a filter change, "1" is a pull-down refresh, and "2" is a pull-up
     * load of the next page. Both the request callbacks and setupAdapter branch on it.
     */
    private String loadMode;
    /**
     * The most recently received page, kept so a pull-up response can be compared by the id of its
     * first item.
     */
    private List<HomeworkAllSubjectBean.ListBean> pageItems;

    /**
     * Set to false after the first onResume, so only the first resume triggers a network load.
     */
    private boolean firstResume = true;

    public FragmentHomeworkAllSubject() {
        MyApplication.getInstance();
        isOnlineClass = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must be a MainActivity, or this cast throws ClassCastException. The
        // reference is later used for isMineOpened and for failure toasts.
        mainActivity = (MainActivity) this.context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homework_all_subject, null);
        initViews(rootView);
        initData();
        initListeners();

        // The isRegistered guard stops a second registration if onCreateView runs again on the
        // same instance. The matching unregister happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume){
            // The first resume loads page 1 with the default filters. Later resumes only redraw
            // the list, which shows is_submit changes made by onEventMainThread without fetching
            // again.
            loadMode = "0";
            pageIndex = 1;
            loadHomework(statusFilter,subjectFilter);
            firstResume = false;
        }else {
            if (null != adapter){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        mainActivity = null;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 订阅EventBus事件更新，当提交作业后更新作业按钮状态
     */
    @Subscribe
    public void onEventMainThread(HomeworkAllSubjectEvent event){
        // Marks the first item whose id equals the event's hid as is_submit "1" and stops there.
        // No adapter notification happens here. With EventBus's default thread mode the handler
        // runs on the thread that posted the event.
        if (null != event && !TextUtils.isEmpty(event.getHid())){
            if (null != homeworkList && homeworkList.size() > 0){
                for (int i = 0; i < homeworkList.size(); i++) {
                    if (event.getHid().equals(homeworkList.get(i).getId())){
                        homeworkList.get(i).setIs_submit("1");
                        break;
                    }
                }
            }
        }
    }

    private void initViews(View rootView) {
        listView = rootView.findViewById(R.id.listView);
        timeFilterView = rootView.findViewById(R.id.tv_time_filter);
        subjectFilterView = rootView.findViewById(R.id.tv_subject_filter);
        statusFilterView = rootView.findViewById(R.id.tv_status_filter);
        LinearLayout topBar = rootView.findViewById(R.id.ll_top_bar);
        emptyLayout = rootView.findViewById(R.id.create_new_class_layout);
        emptyImageView = rootView.findViewById(R.id.empty_image);
        noHomeworkLayout = rootView.findViewById(R.id.no_homework_layout);
        emptyTextView = rootView.findViewById(R.id.no_student);
    }

    private void initData() {
        // Mode BOTH enables both pull-down (refresh page 1) and pull-up (next page).
        filterPopup = FilterPopupWindow.create(context, 2);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 初始化筛选状态
        statusFilter = 0;    // 默认全部状态
        timeFilter = 0;      // 默认全部时间
        subjectFilter = -1;  // 默认全部科目
        pageIndex = 1;

        pageItems = new ArrayList<HomeworkAllSubjectBean.ListBean>();

        // An optional "dialogText" argument is shown once in a tip dialog when the view is
        // created.
        Bundle args = getArguments();
        if (null != args){
            String dialogText = args.getString("dialogText");
            if (!TextUtils.isEmpty(dialogText)){
                showMessage(dialogText);
            }
        }
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is advanced before the request and is stepped back if the request
                // fails.
                pageIndex++;
                loadMode = "2";
                loadHomework(statusFilter,subjectFilter);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the time saved by the previous pull-down, or the current time if
                // none was saved yet. The current time is then stored for the next pull-down.
                // commit writes synchronously.
                SharedPreferences sp = context.getSharedPreferences("upDateTime", Context.MODE_PRIVATE);
                String oldUpDateTime = sp.getString("upDateTimeKey", null);
                String newUpDateTime;
                if (TextUtils.isEmpty(oldUpDateTime)) {
                    newUpDateTime = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                } else {
                    newUpDateTime = oldUpDateTime;
                }
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + newUpDateTime);
                newUpDateTime = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                sp.edit().putString("upDateTimeKey", newUpDateTime).commit();

                // Pull-down always restarts from page 1 and replaces the list, keeping the current
                // filters.
                pageIndex = 1;
                loadMode = "1";
                loadHomework(statusFilter,subjectFilter);
            }
        });

        timeFilterView.setOnClickListener(new View.OnClickListener() { // 筛选：时间
            @Override
            public void onClick(View v) {
                // Highlights the tapped filter while its popup tab is open. The popup's onDismiss
                // turns all three back to grey. setSelectedItem receives the current label so the
                // popup can mark it.
                timeFilterView.setTextColor(Color.parseColor("#0fa2ff"));
                filterPopup.setSelectedTab(0);
                filterPopup.show(context, timeFilterView);
                filterPopup.setSelectedItem(timeFilterView.getText().toString());
            }
        });

        subjectFilterView.setOnClickListener(new View.OnClickListener() { // 筛选：科目
            @Override
            public void onClick(View v) {
                subjectFilterView.setTextColor(Color.parseColor("#0fa2ff"));
                filterPopup.setSelectedTab(1);
                filterPopup.show(context, subjectFilterView);
                filterPopup.setSelectedItem(subjectFilterView.getText().toString());
            }
        });

        statusFilterView.setOnClickListener(new View.OnClickListener() {  // 筛选：状态
            @Override
            public void onClick(View v) {
                statusFilterView.setTextColor(Color.parseColor("#0fa2ff"));
                filterPopup.setSelectedTab(2);
                filterPopup.show(context, statusFilterView);
                filterPopup.setSelectedItem(statusFilterView.getText().toString());
            }
        });

        filterPopup.setListener(new FilterPopupWindow.FilterListener() { // 筛选弹窗监听
            @Override
            public void onSelected(String text, int tabType) {
                onFilterSelected(text, tabType);
                // Every selection resets paging and reloads in mode "0", so the list and adapter
                // are rebuilt from page 1.
                pageIndex = 1;
                loadMode = "0";
                loadHomework(statusFilter,subjectFilter);
            }

            @Override
            public void onDismiss() {
                // 弹窗消失时复原按钮颜色（未选中状态）
                timeFilterView.setTextColor(Color.parseColor("#666666"));
                statusFilterView.setTextColor(Color.parseColor("#666666"));
                subjectFilterView.setTextColor(Color.parseColor("#666666"));
            }
        });

        noHomeworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyClassActivity.start(context);
            }
        });
    }

    private void loadHomework(int status, final int subject) {
        // The server only receives status 2 for both unexpired choices. For example, statusFilter
        // 3 sends 2, and refreshList then keeps only items with is_submit "1" through
        // filterBySubmitState(3).
        final int finalState = (status == 3) ? 2 : status;
        initProgressDialog();
        showProgressDialog();

        // Wraps the Retrofit call so a successful response is re-emitted and handled on the main
        // thread by the Consumer below. Failures are handled inside BaseObserver and never reach
        // that Consumer.
        Observable.create(new ObservableOnSubscribe<HomeworkAllSubjectBean>() {
            @Override
            public void subscribe(final ObservableEmitter<HomeworkAllSubjectBean> emitter) throws Exception {
                PracticeParams params = new PracticeParams();
                // The request carries the mapped status, pageIndex and subject. The time filter is
                // not sent and is applied locally after the response.
                RetrofitHandler.init().getHomeworkListAllSubject(params.buildStudyRecordParams(finalState, pageIndex,subject,0)).compose(RxTransformerHelper.observableIO2Main(context))
                        .subscribe(new BaseObserver<HomeworkAllSubjectBean>() {
                            @Override
                            protected void onSuccess(HomeworkAllSubjectBean homeworkBean) {
                                emitter.onNext(homeworkBean);
                            }

                            @Override
                            protected void onFailure(String msg) {
                                // Both success and failure dismiss the dialog that loadHomework
                                // showed.
                                dismissProgressDialog();
                                // Pull-down and pull-up need refreshAdapter on failure, because it calls
                                // onRefreshComplete and ends the pull indicator.
                                if ("2".equals(loadMode)){
                                    pageIndex--;
                                }
                                if ("1".equals(loadMode) || "2".equals(loadMode)){
                                    refreshAdapter();
                                }
                                Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void onMySubscribe(Disposable disposable) {
                                // Registers the request's disposable with the shared manager under
                                // this key.
                                RxDisposableManagerImpl.getInstance().add("getHomeworkListAllSubject",disposable);
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HomeworkAllSubjectBean>() {
            @Override
            public void accept(HomeworkAllSubjectBean homeworkBean) throws Exception {
                // A null response only dismisses the dialog and leaves the list, counts and
                // adapter unchanged.
                dismissProgressDialog();
                if (null != homeworkBean){

                    if ("0".equals(loadMode)){//默认情况
                        // In mode "0" the adapter is not touched here, because refreshList builds
                        // a new adapter through setupAdapter.
                        homeworkList = homeworkBean.getList();
                        // This empties the previous page list object before pageItems is pointed
                        // at a copy of the new page. That copy is kept apart from homeworkList.
                        pageItems.clear();
                        pageItems = null == homeworkBean.getList() ? new ArrayList<HomeworkAllSubjectBean.ListBean>() : new ArrayList<HomeworkAllSubjectBean.ListBean>(homeworkBean.getList());
                    }else if ("1".equals(loadMode)){//下拉刷新，刷新listView的适配器
                        homeworkList = homeworkBean.getList();
                        pageItems.clear();
                        pageItems = null == homeworkBean.getList() ? new ArrayList<HomeworkAllSubjectBean.ListBean>() : new ArrayList<HomeworkAllSubjectBean.ListBean>(homeworkBean.getList());
                        // Notifies the old adapter and ends the pull-down indicator. setupAdapter
                        // then replaces the adapter with one built on the new list.
                        refreshAdapter();
                    }else if ("2".equals(loadMode)){//上拉加载更多
                        // When the mapped status is 2, new items are appended only if their first
                        // id differs from the first id in pageItems. For other statuses, the
                        // previous page must also have held exactly 10 items, so a shorter
                        // previous page stops further appends.
                        if (finalState == 2){
                            if (null != homeworkBean.getList() && homeworkBean.getList().size() > 0){
                                for (int i = 0; i < homeworkBean.getList().size(); i++) {
                                    if (!pageItems.get(0).getId().equals(homeworkBean.getList().get(0).getId())){
                                        homeworkList.addAll(homeworkBean.getList());
                                        pageItems = homeworkBean.getList();
                                    }
                                }
                            }
                        }else {
                            if (pageItems.size() == 10 && homeworkBean.getList() != null && homeworkBean.getList().size() > 0){
                                for (int i = 0; i < homeworkBean.getList().size(); i++) {
                                    if (!pageItems.get(0).getId().equals(homeworkBean.getList().get(0).getId())){
                                        homeworkList.addAll(homeworkBean.getList());
                                        pageItems = homeworkBean.getList();
                                    }
                                }
                            }
                        }
                        refreshAdapter();
                    }

                    ((FragmentHomework)getParentFragment()).refreshUnsubmitCount();

                    // Counting runs before refreshList, so the popup's counts cover the list as
                    // received, before this response's local time or status filtering.
                    updateStatistics();
                    refreshList();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Exceptions thrown while handling a response in the Consumer above are only
                // printed, and the UI is left as it was at that point.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 根据状态筛选(2=未截止-已提交;3=未截止-未提交;4=已截止)过滤homeworkList
     */
    private List<HomeworkAllSubjectBean.ListBean> filterBySubmitState(int submitStatus) {
        // Removes non-matching items from homeworkList itself and returns that same object. Any
        // other submitStatus value, such as 0, removes nothing.
        if (null != homeworkList && homeworkList.size() > 0) {
            Iterator<HomeworkAllSubjectBean.ListBean> it = homeworkList.iterator();
            while (it.hasNext()) {
                HomeworkAllSubjectBean.ListBean work = it.next();
                // An item is unexpired when its status is "2" and expired when it is "4". Here
                // is_submit "2" counts as submitted and "1" as not submitted.
                if (submitStatus == 2) { //未截止-已提交
                    if ("2".equals(work.getStatus()) && "2".equals(work.getIs_submit())) {
                    } else {
                        it.remove();
                    }
                } else if (submitStatus == 3) { //未截止-未提交
                    if ("2".equals(work.getStatus()) && "1".equals(work.getIs_submit())) {
                    } else {
                        it.remove();
                    }
                }else if(submitStatus == 4){ //已截止
                    if ("4".equals(work.getStatus())) {
                    } else {
                        it.remove();
                    }
                }
            }
        }
        return homeworkList;
    }

    /**
     * 根据时间筛选作业列表：0=不限，1=今日作业，2=三日作业，3=一周作业
     */
    private List<HomeworkAllSubjectBean.ListBean> filterByDate(int filter) {
        // Filter 0 removes nothing. Items whose end time fails to parse are always kept. Removal
        // happens in place on homeworkList.
        if (null != homeworkList && homeworkList.size() > 0) {
            Iterator<HomeworkAllSubjectBean.ListBean> it = homeworkList.iterator();
            while (it.hasNext()) {
                HomeworkAllSubjectBean.ListBean work = it.next();
                String endTime = work.getEnd_time();
                String startDate =work.getStart_time();
                endTimeMillis = parseTimeToMillis(endTime);
                startTimeMillis = parseTimeToMillis(startDate);
                long nowMillis = System.currentTimeMillis();
                if (endTimeMillis != -1) { // 成功解析
                    if (filter == 1) { //今日作业
                        // The span runs from the start of the item's start day to the end of
                        // today, both in local time. If the item starts today, the span is
                        // 86,399,999 and it is kept. If it starts yesterday, the span is
                        // 172,799,999, so it is removed here but kept by filter 2. If it starts
                        // tomorrow, the span is -1 and the item is removed.
                        if (endOfDayMillis(nowMillis) - startOfDayMillis(startTimeMillis) < 24*60*60*1000L && endOfDayMillis(nowMillis) - startOfDayMillis(startTimeMillis) > 0 ){
                        } else {
                            it.remove();
                        }
                    } else if (filter == 2) { //三日作业
                        if (endOfDayMillis(nowMillis) - startOfDayMillis(startTimeMillis) < 3*24*60*60*1000L && endOfDayMillis(nowMillis) - startOfDayMillis(startTimeMillis) > 0 ){
                        } else {
                            it.remove();
                        }
                    } else if (filter == 3) { //一周作业
                        if (endOfDayMillis(nowMillis) - startOfDayMillis(startTimeMillis) < 7*24*60*60*1000L && endOfDayMillis(nowMillis) - startOfDayMillis(startTimeMillis) > 0){
                        } else {
                            it.remove();
                        }
                    }
                }
            }
        }
        return homeworkList;
    }
    /**
     * Returns the last millisecond of the local day that contains millis, by the same raw-offset
     * method as startOfDayMillis. For example, at UTC+8 an input of 86,400,000 gives 143,999,999.
     */
    private long endOfDayMillis(long millis) {
        long dayMillis = 24 * 60 * 60 * 1000L;
        long offset = TimeZone.getDefault().getRawOffset();
        long dayIndex = (millis + offset) / dayMillis;
        // 当天 23:59:59.999 的 UTC ms
        return dayIndex * dayMillis - offset + dayMillis - 1;
    }

    /**
     * 返回某个时间所在「本地日」的开始时间（0:00:00.000）
     */
    private long startOfDayMillis(long millis) {
        long dayMillis = 24 * 60 * 60 * 1000L;
        long offset     = TimeZone.getDefault().getRawOffset();   // 本地 UTC 偏移（毫秒）
        // dayIndex counts whole local days, found by adding the raw offset before dividing, and the
        // raw offset is then subtracted. For example, at
        // UTC+8 (offset 28,800,000) an input of 86,400,000 gives 57,600,000. getRawOffset leaves
        // out daylight saving.
        long dayIndex   = (millis + offset) / dayMillis;         // 自本地 1970-01-01 起的天数索引
        return dayIndex * dayMillis - offset;
    }

    /**
     * 解析时间Millis
     */
    public long parseTimeToMillis(String timeStr) {
        // The string is read in the device's default time zone. Any exception, such as from a
        // string in another format, makes the method return -1, which callers test to skip time
        // checks.
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = fmt.parse(timeStr);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 遍历作业的提交和截止状态，不修改列表
     */
    private void checkSubmitStatus() {
        if (null != homeworkList && homeworkList.size() > 0) {
            for (int i = 0; i < homeworkList.size(); i++) {
                if ("2".equals(homeworkList.get(i).getIs_submit())) {
                    if ("2".equals(homeworkList.get(i).getStatus())) {
                    }
                }
            }
        }
    }

    /**
     * 弹筛选结果返回
     */
    private void onFilterSelected(String selectedText, int tabType) {
        // tabType 0, 1 and 2 match the tabs opened by the time, subject and status views. Each
        // choice resets the other two filters and their labels to "all".
        if (tabType == 0) {
            timeFilterView.setText(selectedText);
            subjectFilterView.setText("全部类型");
            statusFilterView.setText("全部状态");
            statusFilter = 0;
            // The time labels are matched including a trailing space. Text that matches no branch
            // leaves timeFilter at its previous value.
            if ("全部时间 ".equals(selectedText)) {
                timeFilter = 0;
            } else if ("今日作业 ".equals(selectedText)) {
                timeFilter = 1;
            } else if ("三日内作业 ".equals(selectedText)) {
                timeFilter = 2;
            } else if ("一周内作业 ".equals(selectedText)) {
                timeFilter = 3;
            }
            subjectFilter = -1;
        } else if (tabType == 1) {
            subjectFilterView.setText(selectedText);
            timeFilterView.setText("全部时间");
            statusFilterView.setText("全部状态");
            statusFilter = 0;
            if ("全部科目".equals(selectedText)) {
                subjectFilter = -1;
            } else if ("英语".equals(selectedText)) {
                subjectFilter = 1;
            } else if ("数学".equals(selectedText)) {
                subjectFilter = 2;
            } else if ("语文".equals(selectedText)) {
                subjectFilter = 3;
            } else if ("物理".equals(selectedText)) {
                subjectFilter = 4;
            } else if ("化学".equals(selectedText)) {
                subjectFilter = 5;
            } else if ("生物".equals(selectedText)) {
                subjectFilter = 6;
            } else if ("地理".equals(selectedText)) {
                subjectFilter = 7;
            } else if ("历史".equals(selectedText)) {
                subjectFilter = 8;
            } else if ("政治".equals(selectedText)) {
                subjectFilter = 9;
            }
            timeFilter = 0;

        } else if (tabType == 2) {
            statusFilterView.setText(selectedText);
            timeFilterView.setText("全部时间");
            subjectFilterView.setText("全部类型");
            subjectFilter = -1;
            timeFilter = 0;
            if ("全部状态".equals(selectedText)) {
                statusFilter = 0;
            } else if ("未截止 - 未提交".equals(selectedText)) {
                statusFilter = 3;
            } else if ("未截止 - 已提交".equals(selectedText)) {
                statusFilter = 2;
            } else if ("已截止".equals(selectedText)){
                statusFilter = 4;
            }
        }
    }

    /**
     * 根据筛选条件过滤homeworkList并刷新列表
     */
    private void refreshList() {
        // A non-zero status filter takes precedence and the time filter is then skipped. Because
        // onFilterSelected resets the others, only one of them is non-default at a time anyway.
        // Subject filtering has already been done by the server.
        if (statusFilter == 0) { // 全部状态
            if (timeFilter != 0) {
                homeworkList = filterByDate(timeFilter);
            }
        } else {
            homeworkList = filterBySubmitState(statusFilter);
        }
        // The online-status query, and the join-class hint it may show, only runs while
        // isMineOpened is false.
        if (!mainActivity.isMineOpened()) {
            checkOnlineStatus();
        }
        setupAdapter();
        checkSubmitStatus();
    }

    private void checkOnlineStatus() {
        queryUserLineStatus("5");
    }

    private void refreshAdapter() {
        // Ends the pull indicator even when no adapter exists yet.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        listView.onRefreshComplete();
    }

    private void setupAdapter() {
        // Mode "2" keeps the existing adapter, because homeworkList is still the object it was
        // built on, extended in place.
        if ("0".equals(loadMode) || "1".equals(loadMode)){//默认情况和下拉刷新
            adapter = new HomeworkAllSubjectAdapter(context, homeworkList,null,"AllSubject");
            listView.setEmptyView(emptyLayout);
            listView.setAdapter(adapter);
        }
        updateEmptyView();
    }

    /**
     * 更新统计数字
     */
    private void updateStatistics() {
        totalCount = 0;
        todayCount = 0;
        threeDayCount = 0;
        weekCount = 0;


        // Items whose end time fails to parse count toward totalCount but toward none of the time
        // buckets.
        totalCount = null != homeworkList ? homeworkList.size() : 0;
        if (null != homeworkList) {
            // 计算今日、三日内、一周内数量
            for (int k = 0; k < homeworkList.size(); k++) {
                String endTime = homeworkList.get(k).getEnd_time();
                String startDate = homeworkList.get(k).getStart_time();
                endTimeMillis = parseTimeToMillis(endTime);
                startTimeMillis = parseTimeToMillis(startDate);
                long now = System.currentTimeMillis();
                // The three windows share a lower bound of zero and have growing upper limits of
                // one, three and seven days, so an item counted for today is also counted for
                // three days and for the week.
                if (endTimeMillis != -1) {
                    if (endOfDayMillis(now) - startOfDayMillis(startTimeMillis) < 24*60*60*1000L && endOfDayMillis(now) - startOfDayMillis(startTimeMillis) > 0 ){
                        todayCount++;
                    }
                    if (endOfDayMillis(now) - startOfDayMillis(startTimeMillis) < 3 * 24*60*60*1000L && endOfDayMillis(now) - startOfDayMillis(startTimeMillis) > 0 ){
                        threeDayCount++;
                    }
                    if (endOfDayMillis(now) - startOfDayMillis(startTimeMillis) < 7 * 24*60*60*1000L && endOfDayMillis(now) - startOfDayMillis(startTimeMillis) > 0 ){
                        weekCount++;
                    }

                }
            }
        }
        filterPopup.setCounts(totalCount, todayCount, threeDayCount, weekCount);
    }

    private void initProgressDialog() {
        // Created once and reused. It cannot be cancelled by the user, so it stays until a success
        // or failure callback dismisses it.
        if(null == progressDialog){
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("数据更新");
            progressDialog.setMessage("作业中心数据更新中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void showProgressDialog() {
        // The isShowing checks make repeated show or dismiss calls do nothing extra.
        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private void showMessage(String msg) {
        TipDialogHelper tipLoginTimeDialog = new TipDialogHelper(context);
        tipLoginTimeDialog.showTip(msg);
    }

    /**
     * 列表为空时显示"无作业"的提示
     */
    private void updateEmptyView() {
        // A null list is left alone. An empty list detaches the adapter and sets the empty-view
        // message.
        if (homeworkList != null && homeworkList.size() == 0) {
            listView.setAdapter(null);
            emptyTextView.setText("您还没收到此类作业...");
        }
    }

    /**
     * 显示"无作业，请先加入班级"提示
     */
    private void showNoHomeworkHint() {
        // Shows the hint whose click handler opens MyClassActivity, and replaces the empty-view
        // text and image.
        noHomeworkLayout.setVisibility(View.VISIBLE);
        emptyTextView.setText("您的账号目前没有作业，请先加入班级");
        emptyImageView.setBackgroundResource(R.drawable.dismiss);
    }

    public void queryUserLineStatus(String LineType) {
        UserRepository repo = new UserRepository(getContext());
        repo.fetchUserStatus(LineType, new UserRepository.UserLineStatusCallback() {
            @Override
            public void onSuccess(UserLineStatusBean data) {
                // The hint appears only when the list is null or empty and isOnlineClass is 0, 1,
                // 3 or 5. Errors are ignored and leave the view unchanged.
                isOnlineClass = data.getIsOnlineClass();
                if (null == homeworkList || homeworkList.size() == 0) {
                    if (isOnlineClass == 0 || isOnlineClass == 1 || isOnlineClass == 3 || isOnlineClass == 5) {
                        showNoHomeworkHint();
                    }
                }
            }

            @Override
            public void onError(String msg) {
            }

        });
    }
}
