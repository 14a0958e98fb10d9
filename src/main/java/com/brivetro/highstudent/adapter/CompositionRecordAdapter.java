/*
 * Binds composition practice records to list rows that show a row number, score, rounded score
 * percent, completion time and AI and fine review status labels. Tapping one of three review areas
 * starts CompositionReviewActivity with review number 1, 2 or 3. Tapping the row looks for a test
 * id in the local record database; if none is found, it first fetches test records by practice id
 * from the server and saves them on a background thread. Either way it then loads test resources
 * with a ReviewStatusHandler, whose status lookup ends in ResultNavigator passing the data to
 * ResultActivity's start method. A static timestamp throttles clicks to one per second.
 */
package com.brivetro.highstudent.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.CompositionReviewActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.request.params.PracticeParams2;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.CorrectRecordDetailBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.LocalDbSyncHelper;
import com.brivetro.highstudent.utils.TestResourceManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.Gson;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * 六艺写作记录
 */

public class CompositionRecordAdapter extends BaseAdapter {
    /**
     * Must be an Activity when a row tap triggers the server fetch, because the save callbacks
     * cast it to post back to the UI thread; ResultNavigator and ReviewStatusHandler also read it.
     */
    Context context;
    /**
     * Row source. compositionStatus is read at the same positions, so its status list needs at
     * least as many entries.
     */
    List<CorrectRecordDetailBean.PracticeRecordBean> practiceRecords;
    /**
     * Holds only the tapped row's practice id, which is sent as the id array of the server
     * request.
     */
    private String[] selectedRecordIds;
    /**
     * Reset to hold only recordId before each resource load, then passed to ResultActivity by
     * ResultNavigator.
     */
    ArrayList<String> pendingIds;

    private String recordId;
    /**
     * Used by ReviewStatusHandler to fetch the composition status once test resources are loaded.
     */
    CompositionHelper resultLoader;

    private LayoutInflater inflater;

    /**
     * Indexed by row position. In each entry, the first test list must hold at least three items,
     * because items 1 and 2 give the AI and fine review statuses.
     */
    private CompositionStatusBean compositionStatus;

    /**
     * Scratch value recomputed on every getView call.
     */
    private float scorePercent;

    /**
     * Both are overwritten by each query; an empty string means no matching local row.
     */
    private String localId;
    private String testId;
    private SQLiteDatabase database;

    /**
     * Given to the resource loader and passed on to ResultActivity.
     */
    PracticeTestsBean practiceTests;

    /**
     * Shown while the server fetch and save run; dismissed when the save ends or the request
     * fails.
     */
    private ProgressDialog progressDialog;
    private LocalDbSyncHelper syncer;

    /**
     * Static, so one timestamp is shared by every listener of every adapter instance; it starts at
     * 0, so the first click is allowed.
     */
    private static long lastClickTime;


    /**
     * Builds the inflater and helpers from context; the list and status bean are kept by reference
     * and read on each bind.
     */
    public CompositionRecordAdapter(Context context,
                                    List<CorrectRecordDetailBean.PracticeRecordBean> practiceRecords,
                                    String recordId,
                                    CompositionStatusBean compositionStatus,
                                    PracticeTestsBean practiceTests) {
        this.context = context;
        this.practiceRecords = practiceRecords;
        this.recordId = recordId;
        this.compositionStatus = compositionStatus;
        this.practiceTests = practiceTests;

        inflater = LayoutInflater.from(this.context);
        pendingIds = new ArrayList<>();
        TestResourceManager repository = new TestResourceManager(this.context);
        resultLoader = new CompositionHelper(this.context);
        syncer = new LocalDbSyncHelper(this.context);
    }

    /**
     * Starts the result flow for one row: pendingIds is reset to the single constructor recordId,
     * then a new TestResourceManager loads resources from practiceTests and reports to a
     * ReviewStatusHandler carrying this adapter and the position.
     */
    private void requestResult(int position) {
        pendingIds.clear();
        pendingIds.add(this.recordId);
        TestResourceManager repository = new TestResourceManager(this.context);
        repository.loadResourcesFromBean(practiceTests, new ReviewStatusHandler(this, position));
    }

    /**
     * Looks up the local id stored for the row's practice id in ts_practice_record. When several
     * rows match, the last one read wins, and no match returns an empty string. It is
     * package-visible so ResultNavigator can call it.
     */
    final String queryLocalId(int position) {
        localId = "";
        String recordId = practiceRecords.get(position).getPractice_record_id();
        database = MyApplication.getInstance().getRecordDatabase();
        Cursor cursor = database.rawQuery("select localid from ts_practice_record where id = ?", new String[]{recordId});
        if (cursor != null && cursor.moveToFirst()){
            do{
                // Each pass overwrites localId, so only the last matching row counts.
                localId = cursor.getString(cursor.getColumnIndex("localid"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return localId;
    }


    /**
     * Allows a click only when at least 1000 ms have passed since the previous call. The timestamp
     * is updated even when a click is refused, so taps at 0, 600 and 1500 ms allow only the first:
     * 600 is 600 ms after it, and 1500 is 900 ms after the refused 600.
     */
    private static boolean allowClick() {
        long currentTime = System.currentTimeMillis();
        boolean allowClick = (currentTime - lastClickTime) >= 1000;
        lastClickTime = currentTime;
        return allowClick;
    }

    /**
     * Finds a test id for the row by matching test records on either the row's local id or its
     * server practice id. The last match wins, and no match gives an empty string. It calls
     * queryLocalId first, which also resets the localId field.
     */
    private String queryTestId(int position) {
        testId = "";
        String recordId = practiceRecords.get(position).getPractice_record_id();
        database = MyApplication.getInstance().getRecordDatabase();
        Cursor cursor = database.rawQuery("select test_id from ts_test_record where practice_record_localid = ? or practice_record_id = ?",
                new String[]{queryLocalId(position), recordId});
        if (cursor != null && cursor.moveToFirst()){
            do{
                testId = cursor.getString(cursor.getColumnIndex("test_id"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return testId;
    }

    /**
     * An empty test id means the row's test records are not stored locally yet, so they are
     * fetched and saved before the result flow starts; otherwise requestResult runs at once.
     */
    private void onItemAction(final int position){
        if(TextUtils.isEmpty(queryTestId(position))){
            progressDialog = CommonUtils.showProgressDialog(context, "请稍等", "数据加载中!");
            // A one-element array, so the request asks for this row's practice id only.
            selectedRecordIds = new String[1];
            selectedRecordIds[0] = practiceRecords.get(position).getPractice_record_id();

            // Wraps the request in an Observable whose emitter gets "1" only after the local save
            // succeeds; the subscriber below turns that into a requestResult call.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    PracticeParams2 params2 = new PracticeParams2();
                    RetrofitHandler.init()
                            .getTestsRecordByPracticeids(params2.practiceIdsParams(MyApplication.getInstance().getDefaultUser()+"", selectedRecordIds))
                            .compose(RxTransformerHelper.observableIO2Main(context))
                            .subscribe(new BaseObserver<String>() {
                                @Override
                                protected void onSuccess(final String testsRecordString) {
                                    TestsRecordByPracticeidsBean testsRecordData = new Gson().fromJson(testsRecordString.trim(), TestsRecordByPracticeidsBean.class);
                                    // The database save runs on its own thread to keep it off the
                                    // main thread. Both callbacks return through runOnUiThread,
                                    // which is why context is cast to Activity.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            syncer.saveTestsRecords(testsRecordData, new LocalDbSyncHelper.SaveCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    ((Activity)context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            CommonUtils.dismissDialog(progressDialog);
                                                            // This emission is the only signal the subscriber
                                                            // below acts on.
                                                            emitter.onNext(1+"");
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure() {
                                                    ((Activity)context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // On a failed save the dialog closes and nothing is
                                                            // emitted, so the result flow does not start.
                                                            CommonUtils.dismissDialog(progressDialog);
                                                            Toast.makeText(context, "数据库更新错误", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }).start();
                                }

                                @Override
                                protected void onFailure(String message) {
                                    // A failed request also ends without emitting, so the tap has
                                    // no effect beyond the message.
                                    CommonUtils.dismissDialog(progressDialog);
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                protected void onMySubscribe(Disposable disposable) {
                                    // Registers the subscription with the shared disposable
                                    // manager under this request's key.
                                    RxDisposableManagerImpl.getInstance().add("getTestsRecordByPracticeids", disposable);
                                }
                            });
                }
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String result) throws Exception {
                            // Only the exact value "1" continues to requestResult, and observeOn
                            // makes this run on the main thread.
                            if(!TextUtils.isEmpty(result) && String.valueOf(1).equals(result)) {
                                requestResult(position);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors from the wrapping Observable are only printed.
                            throwable.printStackTrace();
                        }
                    });


        }else {
            // The test records are already local, so no server fetch is needed.
            requestResult(position);
        }
    }



    @Override
    public int getCount() {
        // The row count comes from practiceRecords alone.
        return practiceRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return practiceRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row, reusing convertView and its cached ViewHolder when one is given.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final CorrectRecordDetailBean.PracticeRecordBean practiceRecord = practiceRecords.get(position);
        // Takes the first inner test list of the status entry at this position; its items 1 and 2
        // drive the two status labels below.
        List<CompositionStatusBean.StatusListBean.TestListBean> statusList = compositionStatus.getStatus_list().get(position).getTest_list().get(0);

        if(convertView == null){
            holder = new ViewHolder();
            // Inflated without a parent, so the item layout's root layout parameters are not
            // resolved against the list.
            convertView = inflater.inflate(R.layout.item_composition_record, null);

            holder.itemContainer = convertView.findViewById(R.id.item_composition_record_container);

            holder.indexView = convertView.findViewById(R.id.composition_record_num);
            holder.scoreView = convertView.findViewById(R.id.composition_record_score);
            holder.percentView = convertView.findViewById(R.id.composition_score_percent);
            holder.timeView = convertView.findViewById(R.id.composition_record_time);

            holder.firstReviewLayout = convertView.findViewById(R.id.composition_first_review);
            holder.secondReviewLayout = convertView.findViewById(R.id.composition_second_review);
            holder.aiStatusView = convertView.findViewById(R.id.composition_ai_status);

            holder.thirdReviewLayout = convertView.findViewById(R.id.composition_third_review);
            holder.fineStatusView = convertView.findViewById(R.id.composition_fine_status);
            LinearLayout fourthReviewLayout = convertView.findViewById(R.id.composition_fourth_review);
            convertView.findViewById(R.id.composition_fourth_review_image);

            // Caching the holder in the tag lets recycled rows skip the view lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Displayed row numbers start at 1.
        holder.indexView.setText((position+1)+"");
        holder.scoreView.setText(practiceRecord.getScore());
        /***计算得分百分率***/
        scorePercent = Float.parseFloat(practiceRecord.getScore()) * 100 / Float.parseFloat(practiceRecord.getAscore());
        // The percent is score*100/ascore rounded half-up to a whole number but shown as a float:
        // 17 of 20 shows "85.0", and 13 of 15 gives 86.67 and shows "87.0". Both fields must parse
        // as floats. An ascore of "0" gives infinity or NaN, which shows as "0.0".
        BigDecimal b = new BigDecimal(Float.isNaN(scorePercent) || Float.isInfinite(scorePercent) ? 0 : scorePercent);
        scorePercent = b.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
        holder.percentView.setText(scorePercent+"");

        holder.timeView.setText(practiceRecord.getComplete_time());


        // Starts empty, so a status other than 0, 1 or 2 clears any text left on a recycled row.
        String aiText = "";
        // "0" shows an apply label, "1" an in-progress label and "2" a view label; the fine status
        // below uses the same codes.
        if("0".equals(statusList.get(1).getStatus())){
            aiText = "申请AI批改";
        }else if("1".equals(statusList.get(1).getStatus())){
            aiText = "AI批改中...";
        }else if("2".equals(statusList.get(1).getStatus())){
            aiText = "查看AI批改";
        }
        holder.aiStatusView.setText(aiText);
        // The colour is set on every bind, so recycled rows get it reset.
        holder.aiStatusView.setTextColor(Color.parseColor("#333333"));

        if("0".equals(statusList.get(2).getStatus())){
            holder.fineStatusView.setText("申请精细批改");
        }else if("1".equals(statusList.get(2).getStatus())){
            holder.fineStatusView.setText("精细批改中...");
        }else if("2".equals(statusList.get(2).getStatus())){
            holder.fineStatusView.setText("查看精细批改");
        }else{
            holder.fineStatusView.setText("");
        }
        holder.fineStatusView.setTextColor(Color.parseColor("#333333"));

        /*************事件处理*******************************/
        //Item点击
        holder.itemContainer.setOnClickListener(new ItemClickListener(position));
        //第一次批改
        holder.firstReviewLayout.setOnClickListener(new ItemClickListener(position));
        //第二次批改
        holder.secondReviewLayout.setOnClickListener(new ItemClickListener(position));
        //第三次批改
        holder.thirdReviewLayout.setOnClickListener(new ItemClickListener(position));

        // The listeners are created anew on each bind, so a recycled row reports its current
        // position.
        return convertView;
    }

    //Item点击监听
    public class ItemClickListener implements View.OnClickListener{
        /**
         * Fixed when the listener is built in getView.
         */
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Shares the one-second throttle with every other row and adapter.
            if(!allowClick())
                return;

            // The clicked view's id picks the action. The three review areas start
            // CompositionReviewActivity with review number 1, 2 or 3, the row's test record and
            // practice ids, and false; the row container runs onItemAction.
            switch (v.getId()){
                case R.id.composition_first_review:{ //第1次批改
                    CompositionReviewActivity.startWithRecords(context, 1, practiceRecords.get(position).getTest_record_id(),
                            practiceRecords.get(position).getPractice_record_id(), false);
                }
                break;
                case R.id.composition_second_review: { //第二次批改
                    CompositionReviewActivity.startWithRecords(context, 2, practiceRecords.get(position).getTest_record_id(),
                            practiceRecords.get(position).getPractice_record_id(), false);
                }
                break;
                case R.id.composition_third_review: { //第三次批改
                    CompositionReviewActivity.startWithRecords(context, 3, practiceRecords.get(position).getTest_record_id(),
                            practiceRecords.get(position).getPractice_record_id(), false);
                }
                break;
                case R.id.item_composition_record_container:{ //Item点击事件监听
                    onItemAction(position);
                }
                break;
            }
        }
    }

    /**
     * Holds the row's views, found once at inflation, so getView can rebind without searching
     * again.
     */
    class ViewHolder{
        RelativeLayout itemContainer;

        TextView indexView;
        TextView scoreView;
        TextView percentView;
        TextView timeView;

        LinearLayout firstReviewLayout;
        LinearLayout secondReviewLayout;
        TextView aiStatusView;

        LinearLayout thirdReviewLayout;
        TextView fineStatusView;
    }
}
