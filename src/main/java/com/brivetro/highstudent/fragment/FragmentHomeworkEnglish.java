/*
 * Shows the homework list for one tab of a parent homework screen and keeps it in step with the
 * server. On first load it starts five personal-data updates in parallel, one per homework type
 * code, and waits until each has answered once. It then reads the stored homework from a local
 * data source, stamps each item as overdue or open, counts how many started today, within three
 * days and within a week, and applies whichever single filter the user last picked. Pull-down
 * refresh repeats the sync. The list, the counts and the filter codes live in fields shared by the
 * load, filter and display steps, which run in that order on each refresh.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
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

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.MyClassActivity;
import com.brivetro.highstudent.adapter.HomeworkListAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.HomeworkDataSource;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.entity.Homework;
import com.brivetro.highstudent.entity.TestWorkTimeBean;
import com.brivetro.highstudent.entity.TsConfig;
import com.brivetro.highstudent.utils.PersonalDataUpdater;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TipDialogHelper;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;
import com.brivetro.highstudent.utils.LocalQueryHelper;
import com.brivetro.highstudent.utils.CompositionRepository;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.view.FilterPopupWindow;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function5;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Fragment hosted under a FragmentHomework parent inside MainActivity: the sync callback casts
 * getParentFragment() to FragmentHomework, and onAttach casts the context to MainActivity, so any
 * other host throws ClassCastException.
 */
public class FragmentHomeworkEnglish extends Fragment {
    private HomeworkListAdapter adapter;
    private Context context;
    private PullToRefreshListView listView;
    private TextView typeTextView;
    private TextView timeTextView;
    private TextView statusTextView;
    private FilterPopupWindow filterPanel;
    /**
     * The list shown and filtered in place. It is replaced by a fresh read from the data source on
     * every refresh, so a filter is applied to the full stored list each time, not to the result
     * of an earlier filter.
     */
    private List<Homework> homeworkList;
    private String toastMessage;
    /**
     * Number of stored homework found by the last local load; any value above zero makes the
     * ll_top_view container visible.
     */
    private int pendingCount;
    private int testWorkStart;
    /**
     * Set when a CountEvent with count 100 arrives; the next onResume reloads the list and clears
     * it.
     */
    private boolean uploadDone;
    /**
     * Set after the first sync finishes so that onResume reloads the list if no adapter exists
     * yet.
     */
    private boolean needsRefresh;
    private TsConfig config;
    private RelativeLayout filterLayout;
    private TextView tabView;
    private ImageView closeButton;
    private TextView filterHeaderLeft;
    private TextView filterHeaderRight;
    private PersonalDataUpdater syncManager;
    private ResultDialog popupHelper;
    /**
     * Filter codes picked in the filter panel. onFilterSelected sets one of them and zeroes the
     * other two, so at most one is non-zero at a time; 0 means no filter on that axis.
     */
    private int typeFilter;
    private int timeFilter;
    private int statusFilter;
    /**
     * 1 when some homework is past its end time, not submitted and has a record; it decides
     * whether updateFilterBar shows the rl_filterTab layout. Only loadLocalHomework sets it back
     * to 0.
     */
    private int overdueFlag;
    private int totalCount;
    /**
     * Counts for the time filter labels, rebuilt by countHomework and passed to the filter panel.
     * They nest: an item counted today is also counted in the three-day and week totals.
     */
    private int dueTodayCount;
    private int dueWithin3DaysCount;
    private int dueWithinWeekCount;
    private ProgressDialog progressDialog;
    private View rootView;
    private LinearLayout emptyView;
    private TextView emptyText;
    private TextView classButton;
    private LinearLayout emptyContainer;
    private LocalQueryHelper configManager;
    /**
     * Scratch values overwritten for each item as the time filter and countHomework walk the list;
     * they hold the parsed start and end of the last item visited.
     */
    private long startTime;
    private long endTime;
    private HomeworkDataSource homeworkStore;
    /**
     * Holds the sync subscription so that onDestroyView can drop a result that arrives after the
     * view is gone. clear() is used, which leaves the container usable when the view is created
     * again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    public FragmentHomeworkEnglish() {
        MyApplication.getInstance();
        this.overdueFlag = 0;
        this.dueTodayCount = 0;
        this.dueWithin3DaysCount = 0;
        this.dueWithinWeekCount = 0;
        this.needsRefresh = false;
        this.toastMessage = "";
        this.uploadDone = false;
        this.testWorkStart = 0;
    }

    /**
     * Acts only on a non-null, empty list. It detaches the adapter and sets the empty-state text.
     * A null list or a list with items leaves the view as it is.
     */
    private void updateEmptyState(final List<Homework> homeworkList) {
        if (homeworkList == null || homeworkList.size() != 0) {
            return;
        }
        this.listView.setAdapter(null);
        this.emptyText.setText("您还没收到此类作业...");
    }

    private void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Reads the stored homework and resets the overdue flag before the list is checked again.
     * countHomework, called last, reads the store a second time and leaves that fresh list in
     * homeworkList, so that list is the one showList goes on to filter.
     */
    private void loadLocalHomework() {
        if (this.homeworkStore == null) {
            this.homeworkStore = new HomeworkDataSource(this.context);
        }
        this.homeworkList = this.homeworkStore.getHomeworkList();
        // size() is read before the null check further down, so the data source is expected to
        // return a list, not null.
        this.pendingCount = this.homeworkList.size();
        if (this.pendingCount > 0) {
            this.emptyContainer.setVisibility(View.VISIBLE);
        }
        // The data source is released after each read, so every call builds a new
        // HomeworkDataSource.
        if (this.homeworkStore != null) {
            this.homeworkStore = null;
        }
        if (this.homeworkList == null || this.homeworkList.size() == 0) {
            this.overdueFlag = 0;
        }
        else {
            this.overdueFlag = 0;
            this.markOverdue(this.homeworkList);
        }
        this.countHomework();
    }

    /**
     * Keeps items by the status that markOverdue stamped: 2 keeps open and submitted work, 3 keeps
     * open and unsubmitted work, 4 keeps work past its end time. Any other code removes nothing.
     * An item whose end time failed to parse keeps its stored status and is judged on that.
     */
    private List<Homework> filterByStatus(final int n) {
        if (this.homeworkList != null && this.homeworkList.size() > 0) {
            final Iterator<Homework> iterator = this.homeworkList.iterator();
            while (iterator.hasNext()) {
                final Homework homework = iterator.next();
                if (n == 2) {
                    if (!"2".equals(homework.getStatus()) || !homework.isSubmit()) {
                        iterator.remove();
                    }
                }
                else if (n == 3) {
                    if (!"2".equals(homework.getStatus()) || homework.isSubmit()) {
                        iterator.remove();
                    }
                }
                else if (n == 4 && !"4".equals(homework.getStatus())) {
                    iterator.remove();
                }
            }
        }
        return this.homeworkList;
    }

    /**
     * Buckets by calendar days since the item's start time, not its end time; the end time only
     * has to parse. For each item, diff = last millisecond of today minus local midnight of the
     * start day. An item with an unparsable end time is kept whatever the code.
     */
    private List<Homework> filterByTime(final int n) {
        if (this.homeworkList != null && this.homeworkList.size() > 0) {
            final Iterator<Homework> iterator = this.homeworkList.iterator();
            while (iterator.hasNext()) {
                final Homework homework = iterator.next();
                final String end_time = homework.getEnd_time();
                final String start_time = homework.getStart_time();
                this.endTime = this.parseDateToMillis(end_time);
                this.startTime = this.parseDateToMillis(start_time);
                final long currentTimeMillis = System.currentTimeMillis();
                if (this.endTime != -1L) {
                    if (n == 1) {
                        // Code 1 keeps items that started today. For a start earlier today, diff =
                        // 86,400,000 - 1 = 86,399,999, below one day, so the item stays. A start
                        // tomorrow gives diff = -1, which is at most 0, so the item is removed.
                        if (this.dayEndMillis(currentTimeMillis) - this.dayStartMillis(this.startTime) >= 86400000L || this.dayEndMillis(currentTimeMillis) - this.dayStartMillis(this.startTime) <= 0L) {
                            iterator.remove();
                        }
                    }
                    else if (n == 2) {
                        // Code 2 keeps items that started within the last three calendar days. A
                        // start two days ago gives diff = 3 × 86,400,000 - 1 = 259,199,999, below
                        // 259,200,000, so the item stays. A start three days ago reaches the limit
                        // and is removed.
                        if (this.dayEndMillis(currentTimeMillis) - this.dayStartMillis(this.startTime) >= 259200000L || this.dayEndMillis(currentTimeMillis) - this.dayStartMillis(this.startTime) <= 0L) {
                            iterator.remove();
                        }
                    }
                    else if (n == 3 && (this.dayEndMillis(currentTimeMillis) - this.dayStartMillis(this.startTime) >= 604800000L || this.dayEndMillis(currentTimeMillis) - this.dayStartMillis(this.startTime) <= 0L)) {
                        iterator.remove();
                    }
                }
            }
        }
        return this.homeworkList;
    }

    /**
     * Keeps items whose sender_type string equals the code. Code 1 or 3 keeps senders "1" and "3"
     * together. Codes 4, 5, 6, 9 and 10 each keep only their own sender. Any other code, 0
     * included, removes nothing.
     */
    private List<Homework> filterBySenderType(final int n) {
        if (this.homeworkList != null && this.homeworkList.size() > 0) {
            final Iterator<Homework> iterator = this.homeworkList.iterator();
            while (iterator.hasNext()) {
                final Homework homework = iterator.next();
                if (n == 1 || n == 3) {
                    if (!"1".equals(homework.getSender_type()) && !"3".equals(homework.getSender_type())) {
                        iterator.remove();
                    }
                }
                else if (n == 4) {
                    if (!"4".equals(homework.getSender_type())) {
                        iterator.remove();
                    }
                }
                else if (n == 5) {
                    if (!"5".equals(homework.getSender_type())) {
                        iterator.remove();
                    }
                }
                else if (n == 6) {
                    if (!"6".equals(homework.getSender_type())) {
                        iterator.remove();
                    }
                }
                else if (n == 9) {
                    if (!"9".equals(homework.getSender_type())) {
                        iterator.remove();
                    }
                }
                else if (n == 10 && !"10".equals(homework.getSender_type())) {
                    iterator.remove();
                }
            }
        }
        return this.homeworkList;
    }

    /**
     * Wraps one personal-data update for type code "1" as an Observable. Success emits the code
     * and failure emits the failure text, so a failed update still counts as an answer for the zip
     * in syncAll and does not reach its error handler. No onComplete is sent.
     */
    private Observable<String> syncTeacherHomework() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                FragmentHomeworkEnglish.this.syncManager.updatePersonalData("1", new PersonalDataUpdater.PersonalDataUpdateCallback() {
                    @Override
                    public void onFail(final String s) {
                        emitter.onNext(s);
                    }

                    @Override
                    public void onSuccess() {
                        emitter.onNext("1");
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same wrapper as syncTeacherHomework, for type code "10".
     */
    private Observable<String> syncCityResearch() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                FragmentHomeworkEnglish.this.syncManager.updatePersonalData("10", new PersonalDataUpdater.PersonalDataUpdateCallback() {
                    @Override
                    public void onFail(final String s) {
                        emitter.onNext(s);
                    }

                    @Override
                    public void onSuccess() {
                        emitter.onNext("10");
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same wrapper as syncTeacherHomework, for type code "8".
     */
    private Observable<String> syncHomeworkType8() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                FragmentHomeworkEnglish.this.syncManager.updatePersonalData("8", new PersonalDataUpdater.PersonalDataUpdateCallback() {
                    @Override
                    public void onFail(final String s) {
                        emitter.onNext(s);
                    }

                    @Override
                    public void onSuccess() {
                        emitter.onNext("8");
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same wrapper as syncTeacherHomework, for type code "7".
     */
    private Observable<String> syncHomeworkType7() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                FragmentHomeworkEnglish.this.syncManager.updatePersonalData("7", new PersonalDataUpdater.PersonalDataUpdateCallback() {
                    @Override
                    public void onFail(final String s) {
                        emitter.onNext(s);
                    }

                    @Override
                    public void onSuccess() {
                        emitter.onNext("7");
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same wrapper as syncTeacherHomework, for type code "9".
     */
    private Observable<String> syncCountyResearch() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                FragmentHomeworkEnglish.this.syncManager.updatePersonalData("9", new PersonalDataUpdater.PersonalDataUpdateCallback() {
                    @Override
                    public void onFail(final String s) {
                        emitter.onNext(s);
                    }

                    @Override
                    public void onSuccess() {
                        emitter.onNext("9");
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    // Last millisecond of the day containing the given time, shifted by the default zone's raw offset
    private long dayEndMillis(final long n) {
        // Floors to a local day boundary using the default zone's raw offset, then adds one day
        // less 1 ms. With a raw offset of 28,800,000 (UTC+8) and a time of 02:00 UTC, the result
        // is 15:59:59.999 UTC, which is the last millisecond of that local day. Daylight saving is
        // not applied because only the raw offset is used.
        final long offset = TimeZone.getDefault().getRawOffset();
        return (n + offset) / 86400000L * 86400000L - offset + 86400000L - 1L;
    }

    // Start of the day containing the given time, shifted by the default zone's raw offset
    private long dayStartMillis(final long n) {
        final long offset = TimeZone.getDefault().getRawOffset();
        // Worked example with a raw offset of 28,800,000: a time of 02:00 UTC plus 8 h gives
        // 10:00, which floors to 0 of that day. Subtracting 8 h gives 16:00 UTC of the day before,
        // which is local midnight.
        return (n + offset) / 86400000L * 86400000L - offset;
    }

    /**
     * Applies one filter, with priority status, then time, then sender type. Since
     * onFilterSelected zeroes the other two codes, at most one code is non-zero and the order
     * rarely matters. With all three at 0 the list is left whole.
     */
    private void applyFilters() {
        if (this.statusFilter == 0 && this.timeFilter != 0) {
            this.homeworkList = this.filterByTime(this.timeFilter);
        }
        else if (this.statusFilter == 0 && this.typeFilter != 0) {
            this.homeworkList = this.filterBySenderType(this.typeFilter);
        }
        else if (this.statusFilter != 0) {
            this.homeworkList = this.filterByStatus(this.statusFilter);
        }
    }

    /**
     * Turns a filter panel choice into codes. n is the panel tab: 0 for time, 1 for type, 2 for
     * status. The label match is exact, so the trailing space on each time label is part of its
     * key. A label that matches nothing keeps the previous code on that tab but still resets the
     * other two tabs and their captions.
     */
    private void onFilterSelected(final String s, final int n) {
        if (n == 0) {
            this.typeFilter = 0;
            this.statusFilter = 0;
            if ("全部时间 ".equals(s)) {
                this.timeFilter = 0;
            }
            else if ("今日作业 ".equals(s)) {
                this.timeFilter = 1;
            }
            else if ("三日内作业 ".equals(s)) {
                this.timeFilter = 2;
            }
            else if ("一周内作业 ".equals(s)) {
                this.timeFilter = 3;
            }
            this.timeTextView.setText(s);
            this.typeTextView.setText("全部类型");
            this.statusTextView.setText("全部状态");
        }
        else if (n == 1) {
            this.timeFilter = 0;
            this.statusFilter = 0;
            if ("全部类型".equals(s)) {
                this.typeFilter = 0;
            }
            else if ("教师作业".equals(s)) {
                this.typeFilter = 1;
            }
            else if ("系统作业".equals(s)) {
                this.typeFilter = 4;
            }
            else if ("家长作业".equals(s)) {
                this.typeFilter = 5;
            }
            else if ("年级组作业".equals(s)) {
                this.typeFilter = 6;
            }
            else if ("县区调研卷".equals(s)) {
                this.typeFilter = 9;
            }
            else if ("市调研卷".equals(s)) {
                this.typeFilter = 10;
            }
            this.typeTextView.setText(s);
            this.timeTextView.setText("全部时间");
            this.statusTextView.setText("全部状态");
        }
        else if (n == 2) {
            this.timeFilter = 0;
            this.typeFilter = 0;
            if ("全部状态".equals(s)) {
                this.statusFilter = 0;
            }
            else if ("未截止 - 未提交".equals(s)) {
                this.statusFilter = 3;
            }
            else if ("未截止 - 已提交".equals(s)) {
                this.statusFilter = 2;
            }
            else if ("已截止".equals(s)) {
                this.statusFilter = 4;
            }
            this.statusTextView.setText(s);
            this.timeTextView.setText("全部时间");
            this.typeTextView.setText("全部类型");
        }
    }

    /**
     * Order matters. The filter panel must exist before initLoad, because countHomework writes
     * counts into it, and the list must exist before onSyncComplete clears it. The optional
     * dialogText argument is shown once the first load has started.
     */
    private void initData() {
        new SpHelper(this.context);
        this.configManager = new LocalQueryHelper(this.context);
        this.config = this.configManager.loadConfig();
        this.filterPanel = FilterPopupWindow.create(this.context, 1);
        this.homeworkList = new ArrayList<Homework>();
        this.syncManager = new PersonalDataUpdater(this.context);
        this.initLoad();
        final Bundle arguments = this.getArguments();
        if (arguments != null && arguments.getString("dialogText") != null) {
            final String dialogText = arguments.getString("dialogText");
            if (!TextUtils.isEmpty(dialogText)) {
                this.showMessageDialog(dialogText);
            }
        }
    }

    /**
     * Rereads the whole store, so totalCount covers everything stored, not just what the current
     * filter shows. markOverdue runs again on this fresh list, so the statuses that filterByStatus
     * reads come from this pass. The buckets use the same day arithmetic as filterByTime, so each
     * count matches what the matching time filter would keep.
     */
    private void countHomework() {
        this.totalCount = 0;
        this.dueTodayCount = 0;
        this.dueWithin3DaysCount = 0;
        this.dueWithinWeekCount = 0;
        final HomeworkDataSource homeworkDataSource = new HomeworkDataSource(this.context);
        this.homeworkList = new ArrayList<Homework>();
        this.homeworkList = homeworkDataSource.getHomeworkList();
        this.totalCount = this.homeworkList.size();
        if (this.homeworkList != null) {
            this.markOverdue(this.homeworkList);
            for (int i = 0; i < this.homeworkList.size(); ++i) {
                final String end_time = this.homeworkList.get(i).getEnd_time();
                final String start_time = this.homeworkList.get(i).getStart_time();
                this.endTime = this.parseDateToMillis(end_time);
                this.startTime = this.parseDateToMillis(start_time);
                final long currentTimeMillis = System.currentTimeMillis();
                if (this.endTime != -1L) {
                    // The three branches exclude each other. An item that started today adds one
                    // to all three counts, one from one or two days ago adds to the three-day and
                    // week counts, and an older one within the week adds only to the week count.
                    if (this.dayEndMillis(currentTimeMillis) - this.dayStartMillis(this.startTime) < 86400000L && this.dayEndMillis(currentTimeMillis) - this.dayStartMillis(this.startTime) > 0L) {
                        ++this.dueTodayCount;
                        ++this.dueWithin3DaysCount;
                        ++this.dueWithinWeekCount;
                    }
                    else if (this.dayEndMillis(currentTimeMillis) - this.dayStartMillis(this.startTime) < 259200000L && this.dayEndMillis(currentTimeMillis) - this.dayStartMillis(this.startTime) > 0L) {
                        ++this.dueWithin3DaysCount;
                        ++this.dueWithinWeekCount;
                    }
                    else if (this.dayEndMillis(currentTimeMillis) - this.dayStartMillis(this.startTime) < 604800000L && this.dayEndMillis(currentTimeMillis) - this.dayStartMillis(this.startTime) > 0L) {
                        ++this.dueWithinWeekCount;
                    }
                }
            }
        }
        this.filterPanel.setCounts(this.totalCount, this.dueTodayCount, this.dueWithin3DaysCount, this.dueWithinWeekCount);
    }

    /**
     * Created once and reused. It cannot be cancelled, so it stays up until dismissProgress runs
     * from the success or error handler of the sync.
     */
    private void initProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setTitle("数据更新");
            this.progressDialog.setMessage("作业中心数据更新中......");
            this.progressDialog.setCancelable(false);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * Must run before initData, since the first load writes to these views.
     */
    private void bindViews(final View rootView) {
        this.listView = rootView.findViewById(R.id.pt_home);
        final ImageView imageView = rootView.findViewById(R.id.iv_close_all);
        this.emptyView = rootView.findViewById(R.id.ll_empty);
        this.typeTextView = rootView.findViewById(R.id.tv_type3);
        this.timeTextView = rootView.findViewById(R.id.tv_time3);
        this.statusTextView = rootView.findViewById(R.id.tv_situation3);
        this.filterLayout = rootView.findViewById(R.id.rl_filterTab);
        this.tabView = rootView.findViewById(R.id.tv_tab);
        this.closeButton = rootView.findViewById(R.id.iv_a_close);
        this.filterHeaderLeft = rootView.findViewById(R.id.tv_filter_hengtiao);
        this.filterHeaderRight = rootView.findViewById(R.id.tv_filter_hengtiao1);
        this.classButton = rootView.findViewById(R.id.tv_class);
        this.emptyText = rootView.findViewById(R.id.textView);
        this.emptyContainer = rootView.findViewById(R.id.ll_top_view);
    }

    /**
     * The full refresh path: reload from the store, count, then filter and display.
     */
    private void refreshList() {
        this.loadLocalHomework();
        this.showList();
    }

    /**
     * Skipped once the fragment has been detached and the context cleared.
     */
    private void showToast(final String s) {
        if (this.context != null) {
            Toast.makeText(this.context, s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * UrlString.ZUOYE_IS_UPDATA is a static flag set after the first successful sync. Later
     * instances of this fragment then read local data straight away instead of syncing again.
     */
    private void initLoad() {
        if (UrlString.ZUOYE_IS_UPDATA) {
            this.refreshList();
        }
        else {
            this.syncAll("0");
        }
    }

    // Sets status "4" on homework past its end time, "2" otherwise; flags overdue unsubmitted work that has a record
    private void markOverdue(final List<Homework> list) {
        for (int i = 0; i < list.size(); ++i) {
            final String end_time = list.get(i).getEnd_time();
            final long parseDateToMillis = this.parseDateToMillis(end_time);
            final long currentTimeMillis = System.currentTimeMillis();
            if (parseDateToMillis != -1L) {
                if (currentTimeMillis > parseDateToMillis) {
                    list.get(i).setStatus("4");
                    boolean submitted;
                    boolean notSubmitted;
                    if (list.get(i).isSubmit()) {
                        submitted = true;
                        notSubmitted = false;
                    }
                    else {
                        submitted = false;
                        notSubmitted = true;
                    }
                    // submitted and notSubmitted are always opposites, so this reduces to: not
                    // submitted and has a record. A single match sets the flag; nothing here
                    // clears it.
                    if (!submitted && notSubmitted && list.get(i).isHaveRecord()) {
                        this.overdueFlag = 1;
                    }
                }
                else {
                    final Homework homework = list.get(i);
                    final String s = "2";
                    homework.setStatus(s);
                }
            }
        }
    }

    /**
     * Wires pull-to-refresh, the three filter captions, the filter panel callbacks, the close icon
     * and the class button. It runs after initData because filterPanel is created there.
     */
    private void setListeners() {
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-up loads nothing more; it only stops the loading indicator.
                FragmentHomeworkEnglish.this.listView.onRefreshComplete();
            }

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> pullToRefreshBase) {
                // The label shows the time saved at the previous pull, or the current time on the
                // first pull. The current time is then stored for the next pull before the sync
                // starts, so a sync that fails still moves the saved time forward.
                final SharedPreferences sharedPreferences = FragmentHomeworkEnglish.this.context.getSharedPreferences("upDateTime", Context.MODE_PRIVATE);
                final String savedTime = sharedPreferences.getString("upDateTimeKey", null);
                String formatDateTime;
                if (TextUtils.isEmpty(savedTime)) {
                    formatDateTime = DateUtils.formatDateTime(FragmentHomeworkEnglish.this.context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                }
                else {
                    formatDateTime = savedTime;
                }
                pullToRefreshBase.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + formatDateTime);
                final String formatDateTime2 = DateUtils.formatDateTime(FragmentHomeworkEnglish.this.context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                sharedPreferences.edit().putString("upDateTimeKey", formatDateTime2).commit();
                FragmentHomeworkEnglish.this.syncAll("1");
            }
        });
        this.timeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                FragmentHomeworkEnglish.this.timeTextView.setTextColor(Color.parseColor("#0fa2ff"));
                // The tab numbers 0, 1 and 2 set here match the numbering that onFilterSelected
                // switches on. The current caption is passed so the panel can mark the matching
                // entry.
                FragmentHomeworkEnglish.this.filterPanel.setSelectedTab(0);
                FragmentHomeworkEnglish.this.filterPanel.show(FragmentHomeworkEnglish.this.context, FragmentHomeworkEnglish.this.timeTextView);
                FragmentHomeworkEnglish.this.filterPanel.setSelectedItem(FragmentHomeworkEnglish.this.timeTextView.getText().toString());
            }
        });
        this.typeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                FragmentHomeworkEnglish.this.typeTextView.setTextColor(Color.parseColor("#0fa2ff"));
                FragmentHomeworkEnglish.this.filterPanel.setSelectedTab(1);
                FragmentHomeworkEnglish.this.filterPanel.show(FragmentHomeworkEnglish.this.context, FragmentHomeworkEnglish.this.typeTextView);
                FragmentHomeworkEnglish.this.filterPanel.setSelectedItem(FragmentHomeworkEnglish.this.typeTextView.getText().toString());
            }
        });
        this.statusTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                FragmentHomeworkEnglish.this.statusTextView.setTextColor(Color.parseColor("#0fa2ff"));
                FragmentHomeworkEnglish.this.filterPanel.setSelectedTab(2);
                FragmentHomeworkEnglish.this.filterPanel.show(FragmentHomeworkEnglish.this.context, FragmentHomeworkEnglish.this.statusTextView);
                FragmentHomeworkEnglish.this.filterPanel.setSelectedItem(FragmentHomeworkEnglish.this.statusTextView.getText().toString());
            }
        });
        this.filterPanel.setListener(new FilterPopupWindow.FilterListener() {
            @Override
            public void onSelected(final String s, final int n) {
                // The codes are set first, then the list is reloaded from the store so the new
                // filter applies to the full list.
                FragmentHomeworkEnglish.this.onFilterSelected(s, n);
                FragmentHomeworkEnglish.this.refreshList();
            }

            @Override
            public void onDismiss() {
                // Closing the panel resets all three captions to grey, whichever one was
                // highlighted.
                FragmentHomeworkEnglish.this.timeTextView.setTextColor(Color.parseColor("#666666"));
                FragmentHomeworkEnglish.this.statusTextView.setTextColor(Color.parseColor("#666666"));
                FragmentHomeworkEnglish.this.typeTextView.setTextColor(Color.parseColor("#666666"));
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // This only hides the views. The next showList with overdueFlag 1 shows them
                // again.
                FragmentHomeworkEnglish.this.filterLayout.setVisibility(View.GONE);
                FragmentHomeworkEnglish.this.filterHeaderLeft.setVisibility(View.GONE);
                FragmentHomeworkEnglish.this.filterHeaderRight.setVisibility(View.GONE);
            }
        });
        this.classButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MyClassActivity.start(FragmentHomeworkEnglish.this.context);
            }
        });
    }

    /**
     * Filters the list, then builds a new adapter over it. Homework whose id has config flag 1 or
     * 2 is also checked with a test-work-time request. That answer arrives later and can remove
     * the item from the list the adapter already shows.
     */
    private void showList() {
        this.updateFilterBar();
        this.applyFilters();
        final HomeworkConfig homeworkConfig = new HomeworkConfig(this.getActivity());
        final Iterator<Homework> iterator = this.homeworkList.iterator();
        while (iterator.hasNext()) {
            final Homework homework = iterator.next();
            final String id = homework.getId();
            // The request is sent once per flagged item, so a list with N flagged items sends N
            // requests on every refresh.
            if (homeworkConfig.checkConfigFlag(id, 2) || homeworkConfig.checkConfigFlag(id, 1)) {
                new CompositionRepository(this.getActivity()).fetchTestWorkTime(id, new CompositionRepository.TestWorkTimeCallback() {
                    @Override
                    public void onSuccess(final TestWorkTimeBean testWorkTimeBean) {
                        // The field keeps only the value from the most recent answer, and answers
                        // can arrive in any order.
                        FragmentHomeworkEnglish.this.testWorkStart = testWorkTimeBean.getTimeStart();
                        // The answer arrives after the list is shown, so this homework's own
                        // timeStart -2 takes it off the shown list here.
                        if (FragmentHomeworkEnglish.this.testWorkStart == -2 && FragmentHomeworkEnglish.this.homeworkList.remove(homework) && FragmentHomeworkEnglish.this.adapter != null) {
                            FragmentHomeworkEnglish.this.adapter.notifyDataSetChanged();
                            FragmentHomeworkEnglish.this.updateEmptyState(FragmentHomeworkEnglish.this.homeworkList);
                        }
                    }

                    @Override
                    public void onError(final String s) {
                    }
                });
            }
        }
        // The adapter is not built once the context has been cleared, for example after detach.
        if (this.context != null) {
            this.adapter = new HomeworkListAdapter(this.context, this.homeworkList);
            this.listView.setEmptyView(this.emptyView);
            this.listView.setAdapter(this.adapter);
        }
        this.updateEmptyState(this.homeworkList);
    }

    private void showMessageDialog(final String s) {
        new TipDialogHelper(this.context).showTip(s);
    }

    private void showProgress() {
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Shows the rl_filterTab layout and both header strips when overdue unsubmitted work with a
     * record was found. When nothing was found it hides only the layout, not the strips.
     */
    private void updateFilterBar() {
        this.tabView.setSelected(true);
        if (this.overdueFlag == 0) {
            this.filterLayout.setVisibility(View.GONE);
            this.filterHeaderLeft.setBackgroundColor(Color.parseColor("#F5F5F5"));
            this.filterHeaderRight.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
        else if (this.overdueFlag == 1) {
            this.filterLayout.setVisibility(View.VISIBLE);
            this.filterHeaderLeft.setVisibility(View.VISIBLE);
            this.filterHeaderRight.setVisibility(View.VISIBLE);
            this.filterHeaderLeft.setBackgroundColor(Color.parseColor("#F5F5F5"));
            this.filterHeaderRight.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
    }

    // mode "0": first load, "1": pull-to-refresh
    private void syncAll(final String mode) {
        // Up to five updates run at once. zip pairs the first value from each and emits one
        // string, so the handlers run once, only after all five have answered. If any of them
        // never calls back, the dialog stays up.
        this.initProgressDialog();
        this.showProgress();
        this.disposables.add(Observable.zip(this.syncTeacherHomework(), this.syncHomeworkType7(), this.syncHomeworkType8(), this.syncCountyResearch(), this.syncCityResearch(), new Function5<String, String, String, String, String, String>() {
            @Override
            public String apply(final String s, final String s2, final String s3, final String s4, final String s5) throws Exception {
                // The joined string is not read by the success handler; only the fact that all
                // five answered matters.
                return s + s2 + s3 + s4 + s5;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(final String s) throws Exception {
                // The sync results reach the UI only through the reload at the end of this
                // handler. Mode "1" also copies the store into the current list, saves the update
                // times and stops the pull indicator. Mode "0" records that the first sync
                // happened, for later instances and for onResume.
                FragmentHomeworkEnglish.this.dismissProgress();
                if ("0".equals(mode)) {
                    UrlString.ZUOYE_IS_UPDATA = true;
                    FragmentHomeworkEnglish.this.needsRefresh = true;
                }
                else if ("1".equals(mode)) {
                    FragmentHomeworkEnglish.this.onSyncComplete();
                }
                ((FragmentHomework) FragmentHomeworkEnglish.this.getParentFragment()).refreshUnsubmitCount();
                FragmentHomeworkEnglish.this.refreshList();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable t) throws Exception {
                // Only an exception thrown by the chain arrives here, since a failed update emits
                // its message as a value. In mode "1" the pull indicator must be stopped here, or
                // it keeps spinning.
                t.printStackTrace();
                FragmentHomeworkEnglish.this.dismissProgress();
                if ("1".equals(mode)) {
                    FragmentHomeworkEnglish.this.listView.onRefreshComplete();
                }
            }
        }));
    }

    /**
     * Replaces the list contents in place, so the adapter that already holds this list sees the
     * new data when notified. The five update times are saved from the config loaded in initData,
     * so config must not be null here.
     */
    protected void onSyncComplete() {
        final HomeworkDataSource homeworkDataSource = new HomeworkDataSource(this.context);
        final List<Homework> homeworkList = homeworkDataSource.getHomeworkList();
        this.homeworkList.clear();
        this.homeworkList.addAll(homeworkList);
        homeworkDataSource.saveConfig(this.config.getStart_update_time(), "start_update_time");
        homeworkDataSource.saveConfig(this.config.getConfig_update_time(), "config_update_time");
        homeworkDataSource.saveConfig(this.config.getClass_update_time(), "class_update_time");
        homeworkDataSource.saveConfig(this.config.getLast_update_time(), "last_update_time");
        homeworkDataSource.saveConfig(this.config.getImportantUpdateTime(), "important_update_time");
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        this.listView.onRefreshComplete();
    }

    @Override
    public void onAttach(final Context context) {
        // The context is kept in a field and cleared in onDetach. Methods that may run late, such
        // as showToast and showList, check it before use.
        super.onAttach(context);
        this.context = context;
        final MainActivity mainActivity = (MainActivity)context;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The layout is inflated without a parent, so any layout parameters on its root element
        // are dropped.
        final View view = layoutInflater.inflate(R.layout.fragment_homework_english, null);
        this.bindViews(view);
        this.initData();
        this.setListeners();
        // Registration is guarded because onCreateView can run again on the same instance after
        // its view is destroyed, while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return this.rootView = view;
    }

    @Override
    public void onDestroy() {
        // The field is cleared only when the dialog was showing. A dialog that was already closed
        // stays in the field.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops any pending sync result so the handlers do not touch views that no longer exist.
        // The dialog is then closed, since it cannot be cancelled by the user.
        this.disposables.clear();
        this.dismissProgress();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("msg", "onDetach");
        this.context = null;
    }

    @Subscribe
    public void onEventMainThread(final CountEvent countEvent) {
        if (countEvent != null && countEvent.getCount() == 100) {
            this.uploadDone = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.popupHelper != null && this.popupHelper.isShowing()) {
            this.popupHelper.dismiss();
        }
    }

    @Override
    public void onResume() {
        // A pending upload takes priority and forces a full reload. Otherwise an existing adapter
        // is only told to redraw, and a reload happens only if the first sync finished before any
        // adapter was built.
        super.onResume();
        if (this.uploadDone) {
            this.refreshList();
            this.uploadDone = false;
        }
        else {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            else if (this.needsRefresh) {
                this.refreshList();
            }
            if (!TextUtils.isEmpty(this.toastMessage)) {
                this.showToast(this.toastMessage);
            }
        }
    }

    /**
     * Parses the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone. A null, empty or
     * malformed string throws inside the try and returns -1, which callers treat as a value that
     * cannot be parsed. A new formatter is made on each call.
     */
    public long parseDateToMillis(final String s) {
        try {
            return Long.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return -1L;
        }
    }
}
