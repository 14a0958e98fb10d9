/*
 * Sends practice records kept in the local SQLite tables ts_practice_record and ts_test_record to
 * the server, by a manual submit path and an automatic upload path. submitPractice classifies a
 * record with getSubmitState and then does one of three things: it uploads the record with its
 * test rows through sendUploadRequest, sends only the record through submitHomework, or reports an
 * error. uploadPending starts a loop in which uploadUnsynced and sendUploadRequest upload the
 * current user's records that have no server id, one at a time, until none is left. Two static
 * busy flags, shared by every instance, mark a running submit (type 1) or upload (type 0). After
 * each upload response the local row is updated, the response's submit times are set to 1970, and
 * a background thread posts its test rows to a further endpoint.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.BaseResponseEntity;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.QuestionDetailBean;
import com.brivetro.highstudent.entity.SubmitHomeworkBean;
import com.brivetro.highstudent.entity.UploadPracticeRecordBean;
import com.brivetro.highstudent.data.UpdateDao;
import com.brivetro.highstudent.request.params.RecordSyncParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 提交类(包含手动提交和自动提交两种情况)
 */
public class PracticeRecordSync {

    /**
     * Static, so the flag is shared across instances; setBusy(1) sets it when a manual submit
     * starts and clearBusy(1) clears it in the response handlers of that request.
     */
    private static boolean submitBusy;
    /**
     * Set by setBusy(0) when uploadPending starts draining; cleared when the drain finds no more
     * records, a request fails or a local update fails.
     */
    private static boolean uploadBusy;
    private Context context = null;
    private MyApplication app;
    private SQLiteDatabase database;
    private String userId;
    /**
     * Server id from the last successful submitHomework, as a string; null on a new instance until
     * then, so uploadPending and uploadUnsynced may hand null to onSuccess.
     */
    private String lastSubmittedId;
    /**
     * Writes upload responses into the local tables; its boolean result decides between success
     * and the database error in sendUploadRequest.
     */
    private final UpdateDao localDataWriter;

    /**
     * Adds no methods; submitPractice takes this type and passes it on as a ResultCallback, so
     * implementations also receive onSuccess.
     */
    public interface ErrorCallback extends ResultCallback{

    }

    /**
     * onSuccess receives a server record id as a string (or lastSubmittedId, which may be null);
     * onError receives a message.
     */
    public interface ResultCallback {
        void onSuccess(String string);

        void onError(String error);
    }

    /**
     * Takes the record database and the default user from the application singleton once; userId
     * is the user turned into text by string concatenation and is later placed in the
     * unsynced-record query.
     */
    public PracticeRecordSync(Context context) {
        this.context = context;
        app = MyApplication.getInstance();
        database = app.getRecordDatabase();
        userId = app.getDefaultUser()+"";
        localDataWriter = new UpdateDao();
    }

    /**
     * 手动提交的接口
     *
     * @param localId 本地记录id
     * @param errorCallback 回调对象
     */
    public void submitPractice(String localId, boolean resubmit, ErrorCallback errorCallback) {
        // Dispatches on getSubmitState. State 2 means the record has test rows but no server id,
        // so the whole record is uploaded with the current time as submit_time. States 1 and 3
        // mean it already has a server id, so only the record is sent. State 4 means a record of
        // the same practice already has a real submit time. errorCallback is called without a null
        // check in the error branches, so callers pass a non-null one.
        if (!TextUtils.isEmpty(localId)) {
            int submitState = getSubmitState(localId);
            if (submitState == 2) {
                Date date = new Date(System.currentTimeMillis());
                // Formats the local time as yyyy-MM-dd HH:mm:ss, the same layout whose first four
                // characters getSubmitState reads as the year.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                final String submitTime = simpleDateFormat.format(date);
                submitWithTime(localId, submitTime, errorCallback, resubmit);
            } else if (submitState == 1 || submitState == 3) {
                submitHomework(localId, errorCallback, resubmit);
            }else if(submitState == 4){
                errorCallback.onError("此作业已经提交过了");
            }else {
                errorCallback.onError("ts_practice_record表没有此条数据，提交失败");
            }
        } else {
            errorCallback.onError("localid为null，提交失败");
        }
    }

    /**
     * Returns the id of the ts_test_record row with item_order 0 for the given test id under the
     * practice record with localId, joined by local id or by server id. If several rows match, the
     * last one read wins; empty input or no match gives an empty string.
     */
    public String queryTestRecordId(String id, String localId) {
        String uploadRecordBeanId = "";
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(localId)) {
            return uploadRecordBeanId;
        }
        Cursor cursor = database
                .rawQuery("SELECT tt.id from ts_practice_record as tp,ts_test_record as tt where (tp.localid = tt.practice_record_localid or tp.id = tt.practice_record_id) and tt.item_order=0 and tt.test_id = ? and tp.localid = ?",
                        new String[]{id, localId});
        while (cursor.moveToNext()) {
            uploadRecordBeanId = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return uploadRecordBeanId;
    }

    /**
     * Sends only the practice record row, without its test rows, to the homework submit endpoint.
     * The row must exist locally. When the response carries a practice record, its submit_time is
     * written back to the local row, and its server id is kept in lastSubmittedId and passed to
     * onSuccess. The submit flag is set before the request and cleared on every outcome; callback
     * may be null.
     */
    public void submitHomework(final String localId,
                                final ResultCallback callback, boolean resubmit) {
        if (TextUtils.isEmpty(localId)) {
            if(callback !=null){
                callback.onError("localId为空");
            }
            return;
        }
        Map<String, String> tsPracticeRecordMap = queryPracticeRecord(localId);
        if (tsPracticeRecordMap.isEmpty()) {
            if(callback !=null){
                callback.onError("tsPracticeRecordMap为0");
            }
            return;
        }
        setBusy(1);
        RecordSyncParams params = new RecordSyncParams();
        Observable<BaseResponseEntity> uploadPracticeRecord = RetrofitHandler.init().submitHomework(params.buildPracticeRecordParams(tsPracticeRecordMap, resubmit));
        uploadPracticeRecord.compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<SubmitHomeworkBean>() {
                    @Override
                    protected void onSuccess(SubmitHomeworkBean submitHomeworkBean) {
                        SubmitHomeworkBean.TsPracticeRecord tsPracticeRecord = submitHomeworkBean.getTs_practice_record();
                        if(tsPracticeRecord != null){
                            String submitTime = tsPracticeRecord.getSubmit_time();
                            //更新数据库
                            database.execSQL("update ts_practice_record set submit_time = ? where localid = ?", new String[]{submitTime,localId});
                            clearBusy(1);
                            lastSubmittedId = tsPracticeRecord.getId()+"";
                            if(callback !=null) {
                                callback.onSuccess(lastSubmittedId);
                            }
                        }else{
                            clearBusy(1);
                            if(callback !=null) {
                                callback.onError("bean值为null");
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        clearBusy(1);
                        if(callback !=null) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under one of the keys that cancelRequests cancels.
                        RxDisposableManagerImpl.getInstance().add("submitHomework",disposable);
                    }
                });
    }

    /**
     * Uploads the record together with all its test rows in one request, as stage 0 of
     * sendUploadRequest, under the submit flag. A non-empty submitTime replaces the stored
     * submit_time in the outgoing map only; nothing is written to the database in this method.
     */
    public void submitWithTime(final String localId,
                                final String submitTime, final ResultCallback callback, boolean resubmit) {
        if (TextUtils.isEmpty(localId)) {
            if(callback !=null){
                callback.onError("localId为空");
            }
            return;
        }
        Map<String, String> tsPracticeRecordMap = queryPracticeRecord(localId);
        if (tsPracticeRecordMap.isEmpty()) {
            if(callback !=null){
                callback.onError("tsPracticeRecordMap为0");
            }
            return;
        }
        if (!TextUtils.isEmpty(submitTime)) {
            tsPracticeRecordMap.put("submit_time", submitTime);
        }

        List<Map<String, String>> tsTestRecordsList = queryTestRecords(localId);
        // These are the same map and list objects just loaded, not copies, so the cleanup below
        // edits what is sent.
        Map<String, String> tsPracticeMap = tsPracticeRecordMap;
        List<Map<String, String>> tsTestsList = tsTestRecordsList;

        try {
            try {
                String config = tsPracticeMap.get("config");
                // A config of null, empty text or the empty JSON array "[]" is sent as an empty
                // string.
                if (TextUtils.isEmpty(config) || config.equals("[]")) {
                    tsPracticeMap.put("config", "");
                }
            } catch (Exception e) {
                tsPracticeMap.put("config", "");
            }

            for (int i = 0; i < tsTestsList.size(); i++) {
                // Test rows whose Mp3 column is NULL are sent with an empty string instead.
                String mp3 = tsTestsList.get(i).get("Mp3");
                if (mp3 == null) {
                    tsTestsList.get(i).put("Mp3", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(callback !=null) {
                callback.onError("提交失败");
            }
        }

        if (tsPracticeMap == null || tsTestsList == null) {
            if(callback !=null) {
                callback.onError("map为null");
            }
            return;
        }
        setBusy(1);
        // Stage 0 reports one result instead of moving on to other records; busy type 1 makes the
        // response handler clear submitBusy.
        sendUploadRequest(0, localId, tsPracticeMap, tsTestsList, resubmit, 0, null, callback, 1);
    }

    /**
     * Upload step of the automatic drain: never a resubmit, output 0 and no questions.
     */
    private void uploadRecord(final int stage, final String localId, final Map<String, String> tsPracticeRecordMap, final List<Map<String, String>> tsTestRecordsList, final ResultCallback callback, final int busyType) {
        sendUploadRequest(stage, localId, tsPracticeRecordMap, tsTestRecordsList, false, 0, null, callback, busyType);
    }

    /**
     * Posts a record and its test rows and handles the response by stage. Stage 0 ends with one
     * callback; stage 1 continues the drain through uploadUnsynced. Every outcome that ends the
     * chain clears the busy flag of busyType.
     */
    private void sendUploadRequest(final int stage, final String localId, final Map<String, String> tsPracticeRecordMap,final List<Map<String, String>> tsTestRecordsList,
                                   boolean resubmit, int output, QuestionDetailBean[] questions, final ResultCallback callback, final int busyType){
        RecordSyncParams params = new RecordSyncParams();
        RetrofitHandler.init().uploadPracticeRecord(params.buildSyncParams(tsPracticeRecordMap, tsTestRecordsList,resubmit, output, questions))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UploadPracticeRecordBean>() {
                    @Override
                    protected void onSuccess(UploadPracticeRecordBean uploadPracticeRecordBean) {
                        //更新本地数据库
                        boolean isSuccess = localDataWriter.updatePracticeRecord(localId, uploadPracticeRecordBean);
                        // Called after updatePracticeRecord has returned, so the response's submit
                        // times become 1970 only after that call; the changed bean then goes to
                        // the background test-row post.
                        resetSubmitTimes(uploadPracticeRecordBean);
                        if (stage == 0) {
                            clearBusy(busyType);
                            if(isSuccess) {
                                // A null response or null record list gives no callback here;
                                // otherwise the id of the first returned practice record is passed
                                // on.
                                if (callback != null && uploadPracticeRecordBean != null && uploadPracticeRecordBean.getTs_practice_record() != null) {
                                    String recordId = uploadPracticeRecordBean.getTs_practice_record().get(0).getId()+"";
                                    callback.onSuccess(recordId);
                                }
                            }else{
                                if(callback !=null){
                                    callback.onError("本地数据库更新失败");
                                }
                            }
                        }else if(stage == 1){
                            // Stage 1 keeps draining: each success fetches the next record without
                            // a server id. The chain ends when the query finds none. A failed local
                            // update, or one that leaves the uploaded row's id at 0, would have the
                            // same row sent again, so it ends the chain as a failure does: the busy
                            // flag is cleared and the callback gets a database error.
                            if (isSuccess && !"0".equals(queryPracticeRecord(localId).get("id"))) {
                                uploadUnsynced(callback);
                            } else {
                                clearBusy(busyType);
                                if(callback !=null){
                                    callback.onError("本地数据库更新失败");
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Clears the flag of the request's own type: submitBusy for a stage 0
                        // submit, uploadBusy for the drain.
                        clearBusy(busyType);
                        if(callback !=null) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("uploadPracticeRecord",disposable);
                    }
                });
    }

    /**
     * Classifies a record for submitPractice. It returns 4 if any record of the same practice_id
     * has a submit_time whose first four characters parse to a year after 1970. Otherwise it
     * returns 2 if the record has test rows and server id 0, 1 if it has test rows and a positive
     * id, 3 if it has no test rows but a positive id, and 0 in any other case. A record with id 0
     * and no test rows, for example, ends as 0.
     */
    private int getSubmitState(String localId) {
        Cursor cursor = database.rawQuery("SELECT DISTINCT submit_time from ts_practice_record where practice_id = (SELECT DISTINCT practice_id FROM ts_practice_record WHERE localid = ?)",
                new String[]{localId});
        while (cursor.moveToNext()) {
            String submitTime = cursor.getString(0);
            int year = 1970;
            try{
                // A NULL submit_time, one shorter than four characters or a non-numeric prefix
                // throws here and leaves year at 1970. Like the "1970-01-01 00:00:00" marker set
                // by resetSubmitTimes, none of these counts as submitted.
                year = Integer.parseInt(submitTime.substring(0,4));
            }catch (Exception e){

            }
            if(year > 1970){
                cursor.close();
                return 4;              //此单元已经提交过
            }
        }
        cursor.close();

        int state = 1;

        String sql = "select distinct ts_practice_record.id,ts_test_record.localid from ts_practice_record," +
                "ts_test_record where ts_practice_record.localid = ts_test_record.practice_record_localid and ts_practice_record.localid = ?";
        Cursor cursor1 = database.rawQuery(sql, new String[]{localId});
        // i keeps the server id from the last joined row; a NULL id reads as 0.
        int i = 0;
        while (cursor1.moveToNext()) {
            i = cursor1.getInt(0);
        }
        cursor1.close();
        // No joined rows means the record has no test rows.
        if (cursor1.getCount() > 0) {
            if (i == 0) {
                state = 2;
            } else if (i < 0) {
                state = 0;
            }
        } else {
            state = 0;
        }

        if (state == 0) {
            // Second look at the id alone, for records without test rows or with a negative id; if
            // this query returns no row, i keeps the value from the join.
            cursor1 = database.rawQuery("select distinct id from ts_practice_record where localid = ?", new String[]{localId});
            while (cursor1.moveToNext()) {
                i = cursor1.getInt(0);
            }
            cursor1.close();
            if (i > 0) {
                state = 3;
            }
        }

        return state;
    }

    /**
     * A new drain starts only when neither a submit nor an upload is running.
     */
    private boolean isIdle(){
        return !uploadBusy && !submitBusy;
    }

    /**
     * Type 0 is the upload flag and type 1 the submit flag; any other value changes nothing.
     */
    private void setBusy(int busyType) {
        if (busyType == 0)
            uploadBusy = true;
        else if (busyType == 1)
            submitBusy = true;
    }

    /**
     * Public counterpart of setBusy with the same type mapping.
     */
    public void clearBusy(int busyType) {
        if (busyType == 0)
            uploadBusy = false;
        else if (busyType == 1)
            submitBusy = false;
    }

    /**
     * Starts the automatic drain of records without a server id. With no network it reports an
     * error at once. If a submit or upload is already running, nothing is sent and onSuccess gets
     * lastSubmittedId immediately; otherwise the upload flag is set before the first lookup.
     */
    public void uploadPending(ResultCallback callback) {
        if (!NetworkUtils.isConnected(context)) {
            if(callback !=null) {
                callback.onError("请检查您的网络连接");
            }
            return;
        }

        if (isIdle()) {
            setBusy(0);
            uploadUnsynced(callback);
        } else {
            if(callback !=null) {
                callback.onSuccess(lastSubmittedId);
            }
        }
    }

    /**
     * One step of the drain: it picks one unsynced record of the current user. When none is left,
     * it clears the upload flag and reports lastSubmittedId. Each successful stage 1 response
     * calls back here, so records go up one request at a time.
     */
    private void uploadUnsynced(final ResultCallback callback){
        Map<String, String> tsPracticeRecordMap = queryPracticeRecord("");
        if (tsPracticeRecordMap.isEmpty()) {
            clearBusy(0);
            if(callback !=null) {
                callback.onSuccess(lastSubmittedId);
            }
        } else {
            String localId = tsPracticeRecordMap.get("localid");
            List<Map<String, String>> tsTestRecordsList = queryTestRecords(localId);
            uploadRecord(1, localId, tsPracticeRecordMap, tsTestRecordsList, callback, 0);
        }
    }

    /**
     * Reads one ts_practice_record row into a map keyed by column name, or returns an empty map
     * when no row matches. An empty localid selects the first row of the current user whose id is
     * NULL, empty or 0; any other value selects the row with that localid.
     */
    private Map<String,String> queryPracticeRecord(String localid) {
        String sql = "";
        String[] args = null;
        if(TextUtils.isEmpty(localid)) {
             sql = "select * from ts_practice_record where (id is null or id = \"\" or id=0)  and user_id = " + userId + " limit 1";
        }else{
            sql = "select distinct * from ts_practice_record where localid = ?";
            args = new String[]{localid};
        }

        Cursor cursor = database.rawQuery(sql, args);
        Map<String,String> tsPracticeRecordMap = new HashMap<String,String>();
        if (cursor.moveToNext()) {
            tsPracticeRecordMap.put("localid", cursor.getString(cursor.getColumnIndex("localid")));
            // On Android's SQLite cursor, getInt gives 0 for a NULL or empty id, which is the "0"
            // that the stage 1 check in sendUploadRequest compares against.
            tsPracticeRecordMap.put("id", "" + cursor.getInt(cursor.getColumnIndex("id")));
            tsPracticeRecordMap.put("practice_type", cursor.getString(cursor.getColumnIndex("practice_type")));
            tsPracticeRecordMap.put("practice_id", cursor.getString(cursor.getColumnIndex("practice_id")));
            tsPracticeRecordMap.put("grade_id", cursor.getString(cursor.getColumnIndex("grade_id")));
            tsPracticeRecordMap.put("version_id", cursor.getString(cursor.getColumnIndex("version_id")));
            tsPracticeRecordMap.put("unit", cursor.getString(cursor.getColumnIndex("unit")));
            tsPracticeRecordMap.put("complete_time", cursor.getString(cursor.getColumnIndex("complete_time")));
            tsPracticeRecordMap.put("duration_time", cursor.getString(cursor.getColumnIndex("duration_time")));
            tsPracticeRecordMap.put("submit_time", cursor.getString(cursor.getColumnIndex("submit_time")));
            tsPracticeRecordMap.put("score", cursor.getString(cursor.getColumnIndex("score")));
            tsPracticeRecordMap.put("ascore", cursor.getString(cursor.getColumnIndex("ascore")));
            tsPracticeRecordMap.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
            tsPracticeRecordMap.put("is_comment", cursor.getString(cursor.getColumnIndex("is_comment")));
            tsPracticeRecordMap.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
            String config = cursor.getString(cursor.getColumnIndex("config"));
            // A NULL config is stored as an empty string.
            if (config == null) {
                tsPracticeRecordMap.put("config", "");
            } else {
                tsPracticeRecordMap.put("config", cursor.getString(cursor.getColumnIndex("config")));
            }

        }
        cursor.close();
        return tsPracticeRecordMap;
    }

    /**
     * Reads every ts_test_record row of the given local record id. Integer columns come back as
     * decimal strings and score fields as float strings, so a stored 8 becomes "8.0". An empty
     * localid returns null rather than a list; no matching rows give an empty list.
     */
    private List<Map<String,String>> queryTestRecords(String localid){
        List<Map<String, String>> tsTestRecordsList = new ArrayList<Map<String, String>>();
        Map<String, String> tsTestRecordsMap = null;
        if(TextUtils.isEmpty(localid))
            return null;

        // The localid is written into the SQL text without quotes, so a value of 7 yields
        // practice_record_localid = 7.
        String sql = "select distinct * from ts_test_record where practice_record_localid = " + localid;
        try {
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                tsTestRecordsMap =new HashMap<String, String>();
                tsTestRecordsMap.put("id", ""+cursor.getInt(cursor.getColumnIndex("id")));
                tsTestRecordsMap.put("localid", ""+cursor.getInt(cursor.getColumnIndex("localid")));
                tsTestRecordsMap.put("practice_record_localid", ""+cursor.getInt(cursor.getColumnIndex("practice_record_localid")));
                tsTestRecordsMap.put("practice_record_id", ""+cursor.getInt(cursor.getColumnIndex("practice_record_id")));
                tsTestRecordsMap.put("test_type", ""+cursor.getInt(cursor.getColumnIndex("test_type")));
                tsTestRecordsMap.put("qstype", ""+cursor.getInt(cursor.getColumnIndex("qstype")));
                tsTestRecordsMap.put("item_order", ""+cursor.getInt(cursor.getColumnIndex("item_order")));
                tsTestRecordsMap.put("qsnum", ""+cursor.getInt(cursor.getColumnIndex("qsnum")));
                tsTestRecordsMap.put("test_id", cursor.getString(cursor.getColumnIndex("test_id")));
                tsTestRecordsMap.put("answer", cursor.getString(cursor.getColumnIndex("answer")));
                tsTestRecordsMap.put("score", ""+cursor.getFloat(cursor.getColumnIndex("score")));
                tsTestRecordsMap.put("ascore", ""+cursor.getFloat(cursor.getColumnIndex("ascore")));
                tsTestRecordsMap.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
                tsTestRecordsMap.put("Mp3", cursor.getString(cursor.getColumnIndex("Mp3")));
                tsTestRecordsMap.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                tsTestRecordsMap.put("ocr_image", cursor.getString(cursor.getColumnIndex("ocr_image")));

                tsTestRecordsList.add(tsTestRecordsMap);
            }
            cursor.close();
        }catch (Exception e){
            // A failing query or column lookup is only logged; the rows read before the failure
            // are still returned.
            Log.e("info",e.toString());
        }
        return tsTestRecordsList;
    }

    /**
     * Rebuilds the record and its test rows from an upload response, adds an is_right_type grade
     * to each test row and posts them with insertAllTests. Only the first practice record in the
     * response is used. Nothing is posted when the response has no practice record or no test
     * records.
     */
    private void syncTestRecords(UploadPracticeRecordBean beans){
        if(beans == null){
            return;
        }
        List<UploadPracticeRecordBean.TsPracticeRecordBean> ts_practice_record = beans.getTs_practice_record();
        if(ts_practice_record==null||ts_practice_record.size()<=0){
            return;
        }
        UploadPracticeRecordBean.TsPracticeRecordBean tsPracticeRecordBean = ts_practice_record.get(0);
        Map<String, String> tsPracticeRecordMap = new HashMap<String, String>();
        tsPracticeRecordMap.put("localid", tsPracticeRecordBean.getLocalid());
        tsPracticeRecordMap.put("id", tsPracticeRecordBean.getId());
        tsPracticeRecordMap.put("practice_type", tsPracticeRecordBean.getPractice_type());
        tsPracticeRecordMap.put("practice_id", tsPracticeRecordBean.getPractice_id());
        tsPracticeRecordMap.put("grade_id", tsPracticeRecordBean.getGrade_id());
        tsPracticeRecordMap.put("version_id", tsPracticeRecordBean.getVersion_id());
        tsPracticeRecordMap.put("unit", tsPracticeRecordBean.getUnit());
        tsPracticeRecordMap.put("complete_time", tsPracticeRecordBean.getComplete_time());
        tsPracticeRecordMap.put("duration_time", tsPracticeRecordBean.getDuration_time());
        tsPracticeRecordMap.put("submit_time", tsPracticeRecordBean.getSubmit_time());
        tsPracticeRecordMap.put("score", tsPracticeRecordBean.getScore());
        tsPracticeRecordMap.put("ascore", tsPracticeRecordBean.getAscore());
        tsPracticeRecordMap.put("comment", tsPracticeRecordBean.getComment());
        tsPracticeRecordMap.put("is_comment", tsPracticeRecordBean.getIs_comment());
        tsPracticeRecordMap.put("user_id", tsPracticeRecordBean.getUser_id());
        tsPracticeRecordMap.put("config", tsPracticeRecordBean.getConfig());

        List<Map<String,String>> tsTestsList = new ArrayList<Map<String,String>>();
        List<UploadPracticeRecordBean.TsTestRecordBean> ts_test_record = beans.getTs_test_record();
        if(ts_test_record!=null&&ts_test_record.size()>0) {
            for(int i=0;i< ts_test_record.size();i++){
                Map<String,String> tsTestsMap = new HashMap<String,String>();
                UploadPracticeRecordBean.TsTestRecordBean tsTestRecordBean = ts_test_record.get(i);
                tsTestsMap.put("id", tsTestRecordBean.getId());
                tsTestsMap.put("localid", tsTestRecordBean.getLocalid());
                tsTestsMap.put("practice_record_localid", tsTestRecordBean.getPractice_record_localid());
                tsTestsMap.put("practice_record_id", tsTestRecordBean.getPractice_record_id());
                tsTestsMap.put("test_type", tsTestRecordBean.getTest_type());
                tsTestsMap.put("qstype", tsTestRecordBean.getQstype());
                tsTestsMap.put("item_order", tsTestRecordBean.getItem_order());
                tsTestsMap.put("qsnum", tsTestRecordBean.getQsnum());
                tsTestsMap.put("test_id", tsTestRecordBean.getTest_id());
                tsTestsMap.put("answer", tsTestRecordBean.getAnswer());
                tsTestsMap.put("score", tsTestRecordBean.getScore());
                tsTestsMap.put("ascore", tsTestRecordBean.getAscore());
                tsTestsMap.put("comment", tsTestRecordBean.getComment());
                tsTestsMap.put("Mp3", tsTestRecordBean.getMp3());
                tsTestsMap.put("user_id", tsTestRecordBean.getUser_id());
                String answer = tsTestRecordBean.getAnswer();
                String mp3 = tsTestRecordBean.getMp3();
                String isRightType;
                String itemOrder = tsTestRecordBean.getItem_order();
                // Only rows with item_order "0" get a grade; all others get "-1".
                if(!TextUtils.isEmpty(itemOrder)&&itemOrder.equals("0")) {
                    float parseFloat = 0.0f;
                    float score=0;
                    try {
                        // If score fails to parse, ascore is never parsed and both stay 0, which
                        // yields "1" for a non-blank answer.
                        score = Float.parseFloat(tsTestsMap.get("score"));
                        parseFloat = Float.parseFloat(tsTestsMap.get("ascore"));

                    } catch (Exception e) {

                    }
                    // An answer that is empty or holds only '*' characters and whitespace counts
                    // as unanswered and gets "2".
                    if (TextUtils.isEmpty(answer)||TextUtils.isEmpty(answer.replace("*", "").trim())) {
                        isRightType = "2";
                    } else {
                        // "0" needs a positive ascore and score, plus either a full score or at
                        // least 60% with a recording. Ascore 10, score 6 and a non-empty Mp3 give
                        // 6 <= 6 and "0"; the same without Mp3 gives "1"; score 10 gives "0"
                        // either way.
                        if (parseFloat > 0&&score>0&&
                                (parseFloat == score || parseFloat * 0.6f <= score&&!TextUtils.isEmpty(mp3))) {
                            isRightType = "0";
                        } else {
                            isRightType = "1";
                        }
                    }
                }else{
                    isRightType = "-1";
                }
                tsTestsMap.put("is_right_type", isRightType);
                tsTestsList.add(tsTestsMap);
            }
            insertAllTests(tsPracticeRecordMap, tsTestsList);
        }
    }

    /**
     * Normalises the same config and Mp3 fields as submitWithTime, then posts the record and its
     * graded test rows. The response is ignored and an error is only printed, so nothing reports
     * back to a caller; if normalisation throws, nothing is sent.
     */
    private void insertAllTests(Map<String,String> tsPracticeRecordMap,List<Map<String,String>> tsTestsList){
        //提交数据之前处理下参数，主要是mp3和config参数进行判空；
        try {
            String config = tsPracticeRecordMap.get("config");
            if (TextUtils.isEmpty(config) || config.equals("[]")) {
                tsPracticeRecordMap.put("config", "");
            }
        } catch (Exception e) {
            tsPracticeRecordMap.put("config", "");
        }

        try {
            for (int i = 0; i < tsTestsList.size(); i++) {
                String mp3 = tsTestsList.get(i).get("Mp3");
                if (mp3 == null) {
                    tsTestsList.get(i).put("Mp3", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        RecordSyncParams params = new RecordSyncParams();
        RetrofitHandler.init().insertPracticeAllTests(params.buildSyncTestParams(tsPracticeRecordMap,tsTestsList))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new Observer<BaseResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered under one of the keys that cancelRequests cancels.
                        RxDisposableManagerImpl.getInstance().add("insertPracticeAlltests",d);
                    }

                    @Override
                    public void onNext(BaseResponseEntity baseResponseEntity) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs syncTestRecords on a new thread; that thread only builds the maps and subscribes to the
     * request.
     */
    private void syncInBackground(final UploadPracticeRecordBean beans){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                syncTestRecords(beans);
            }
        });
        thread.start();
    }

    /**
     * Disposes the three request kinds by the keys they were registered under.
     */
    public void cancelRequests(){
        RxDisposableManagerImpl.getInstance().cancel("uploadPracticeRecord");
        RxDisposableManagerImpl.getInstance().cancel("submitHomework");
        RxDisposableManagerImpl.getInstance().cancel("insertPracticeAlltests");
    }

    /**
     * Replaces submit_time on every practice record in the response with the 1970 marker, which
     * getSubmitState does not count as submitted, then starts the background test-row post with
     * the changed bean. A null response or an empty record list returns before any post.
     */
    public void resetSubmitTimes(UploadPracticeRecordBean beans) {
        if(beans == null){
            return;
        }

        List<UploadPracticeRecordBean.TsPracticeRecordBean> ts_practice_record = beans.getTs_practice_record();

        if(ts_practice_record ==null || ts_practice_record.size()<=0){
            return;
        }
        for(int i=0;i< ts_practice_record.size();i++){
            UploadPracticeRecordBean.TsPracticeRecordBean tsPracticeRecordBean = ts_practice_record.get(i);
            tsPracticeRecordBean.setSubmit_time("1970-01-01 00:00:00");
        }

        syncInBackground(beans);

    }
}
