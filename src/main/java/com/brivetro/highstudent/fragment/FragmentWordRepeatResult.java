/*
 * Shows the per-word results of a word-repeat practice, with an overall grade and a submit button
 * whose label and enabled state follow the homework status. onCreateView shows a progress dialog
 * and starts a thread that reads the arguments. When enterStyle is 0, records come straight from
 * the "info" string array; when it is 1, they are fetched from the server by practice record id
 * and mapped through ListenRepeatAssist. Both paths send message 0 to resultHandler, which
 * dismisses the dialog and either binds the results or, when there are no records, shows a toast
 * and finishes through TextInterpertActivity. Each record string holds a word and, optionally, a
 * score, and ResultAdapter splits the two apart.
 */
package com.brivetro.highstudent.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TextInterpertActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;
import com.brivetro.highstudent.data.ListenRepeatAssist;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.PracticeScoreManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import io.reactivex.disposables.Disposable;

public class FragmentWordRepeatResult extends Fragment {

    private final String tag = "FragmentWordRepeatResult.Fragment";
    /**
     * Both statics are set once, in the static initializer, when the class loads; queryPhonetic
     * fetches the database again before each query.
     */
    private static MyApplication app;
    private static SQLiteDatabase database;

    /**
     * Handler(Callback) binds this handler to the looper of the thread that constructs the
     * fragment, so messages sent from the loading thread are handled there. Only what == 0 is
     * acted on, and returning false also lets the Handler's own handleMessage run.
     */
    android.os.Handler resultHandler = new android.os.Handler(new android.os.Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                dismissProgress();
                // A null or empty record list ends the screen with finishWithResult(0) instead of
                // binding an empty result.
                if (records != null && records.size() > 0) {
                    bindResult();
                } else {
                    Toast.makeText(getActivity(), "数据库缺少数据，请使用网站查看该练习记录", Toast.LENGTH_SHORT).show();
                    ((TextInterpertActivity) getActivity()).finishWithResult(0);
                }
            }
            return false;
        }
    });

    private ProgressDialog progressDialog;
    private TextView titleView;
    private TextView shareButton;
    private ImageView backIcon;
    private TextView scoreView;
    private TextView subtitleView;
    private int enterStyle;
    private String workId;
    private Bundle arguments;
    private ListenRepeatAssist scorer;
    private ListView listView;
    private RelativeLayout emptyLayout;
    private List<String> records;
    private boolean phonetic;
    private PracticeTestsBean practiceTests;

    static {
        app = MyApplication.getInstance();
        database = app.getGzkklDatabase();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requests test records for the one practice record id, wrapped in a one-element array. On
     * success the response is mapped to record strings and handed to resultHandler in the same way
     * as the local path.
     */
    private void loadRemoteRecords() {
        createProgressDialog();
        showProgressDialog();
        String pidsStr = arguments.getString("practiceRecordId");
        PracticeParams practiceParams = new PracticeParams();
        Map<String, Object> pids = practiceParams.buildPracticeIdsParams(new String[]{pidsStr});
        RetrofitHandler.init()
                .getTestsRecordByPracticeIds(pids)
                .compose(RxTransformerHelper.observableIO2Main(getActivity()))
                .subscribe(new BaseObserver<TestsRecordByPracticeidsBean>() {
                    @Override
                    protected void onSuccess(TestsRecordByPracticeidsBean bean) {
                        dismissProgress();
                        // When "practiceTestsBean" is absent, practiceTests keeps its earlier
                        // value, which is null at first, and that value is passed to the mapper as
                        // it is.
                        if (arguments.getSerializable("practiceTestsBean") != null) {
                            practiceTests = (PracticeTestsBean) arguments.getSerializable("practiceTestsBean");
                        }
                        // scorer is already set at this point, because startLoading creates it
                        // before starting the thread that leads here.
                        records = scorer.getQuestionIds(practiceTests, bean);
                        Message msg = resultHandler.obtainMessage();
                        msg.what = 0;
                        resultHandler.sendMessage(msg);
                    }

                    @Override
                    protected void onFailure(String message) {
                        // The activity is finished only while the fragment is still attached, and
                        // the toast appears only for a non-empty message.
                        if (getActivity() != null) {
                            if (!TextUtils.isEmpty(message)) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                            getActivity().finish();
                        }
                        dismissProgress();
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Runs on the thread started by startLoading. A missing "enterStyle" reads as 0 through
     * Bundle.getInt, so it takes the local path; any value other than 0 or 1 sends nothing to
     * resultHandler.
     */
    private void parseArguments() {
        arguments = getArguments();
        Bundle bundle = getArguments();
        enterStyle = bundle.getInt("enterStyle");
        workId = bundle.getString("workId");
        phonetic = bundle.getBoolean("isPhonetic");
        switch (enterStyle) {
            case 0:
                String[] info = bundle.getStringArray("info");
                // Arrays.asList returns a fixed-size list backed by the array, which is enough
                // here because the records are only read.
                records = Arrays.asList(info);
                Message msg = resultHandler.obtainMessage();
                msg.what = 0;
                resultHandler.sendMessage(msg);
                break;
            case 1:
                loadRemoteRecords();
                break;
        }
    }

    /**
     * Returns "" when no row matches. Because of limit 0,1 the loop runs at most once. For
     * example, PhoneticEn "x" and PhoneticAm "y" yield "英[x] 美[y]", and a null column is
     * concatenated as the text "null".
     */
    private String queryPhonetic(String word) {
        database = app.getGzkklDatabase();
        String sql =  "select DISTINCT PhoneticEn, PhoneticAm from ts_word_basic where WordText = ? limit 0,1";
        String phonetic = "";
        Cursor cursor = database.rawQuery(sql, new String[]{word});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String en = cursor.getString(cursor
                            .getColumnIndex("PhoneticEn"));
                    String am = cursor.getString(cursor.getColumnIndex("PhoneticAm"));
                    phonetic =  "英[" + en + "] 美["
                            + am + "]";
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return phonetic;
    }

    /**
     * scorer is created on the calling thread before the background thread starts, so both loading
     * paths and the adapter can use it.
     */
    private void startLoading() {
        createProgressDialog();
        showProgressDialog();
        scorer = new ListenRepeatAssist(getActivity());
        new Thread(new Runnable() {
            @Override
            public void run() {
                parseArguments();
            }
        }).start();
    }

    /**
     * The dialog is built only once. Both the startLoading path and the remote path call this
     * method, and the second call reuses the existing spinner, which cannot be cancelled.
     */
    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("数据更新");
            progressDialog.setMessage("数据更新中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void initViews(View v) {
        backIcon = v.findViewById(R.id.back);
        shareButton = v.findViewById(R.id.share);
        listView = v.findViewById(R.id.list_result);
        emptyLayout = v.findViewById(R.id.lyt_empty_result);
        subtitleView = v.findViewById(R.id.text_book_subtitle);
        titleView = v.findViewById(R.id.text_book_title);
        scoreView = v.findViewById(R.id.text_score);
        subtitleView.setText(null);
        titleView.setText("成绩");
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextInterpertActivity) getActivity()).finishWithResult(1);
            }
        });
        // The share button computes the grade and accuracy from records at click time, so it
        // depends on records having been loaded.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextInterpertActivity) getActivity()).showResultDialog(gradeText(),
                        scorer.computeAccuracy(records));
            }
        });
    }

    /**
     * Both branches set the label; they differ only in colour and clickability.
     */
    private void setSubmitButton(String desc, boolean enable) {
        if (enable) {
            shareButton.setBackgroundColor(Color.parseColor("#0fa2ff"));
            shareButton.setText(desc);
            shareButton.setClickable(true);
        } else {
            shareButton.setBackgroundColor(Color.GRAY);
            shareButton.setText(desc);
            shareButton.setClickable(false);
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Status 0 shows a disabled "already submitted" label and status 3 a disabled "revoked" label.
     * Statuses 1 and 2 enable "提交作业", statuses 4 and 5 enable "补交作业", and any other status leaves
     * the button as it is.
     */
    private void bindResult() {
        PracticeScoreManager scoreManager = new PracticeScoreManager(getActivity());
        int status = scoreManager.getCurrentStatus(workId);
        switch (status) {
            case 0:
                setSubmitButton("该作业已提交", false);
                break;
            case 1:
                setSubmitButton("提交作业", true);
                break;
            case 2:
                setSubmitButton("提交作业", true);
                break;
            case 3:
                setSubmitButton("该作业已撤销", false);
                break;
            case 4:
                setSubmitButton("补交作业", true);
                break;
            case 5:
                setSubmitButton("补交作业", true);
                break;
            default:
                break;
        }

        if (records.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Each row is built from one record string.
            ResultAdapter adapter = new ResultAdapter(records, getActivity());
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        scoreView.setText("成绩：" + gradeText() + "!");
    }

    /**
     * Maps band 1, 2 or 3 to GREAT, GOOD or BAD; any other band gives an empty string, which
     * appears in the score text as "成绩：!".
     */
    private String gradeText() {
        String resultText = "";
        int grade = getGradeLevel();
        switch (grade) {
            case 1:
                resultText = "GREAT";
                break;
            case 2:
                resultText = "GOOD";
                break;
            case 3:
                resultText = "BAD";
                break;
        }
        return resultText;
    }

    /**
     * The overall accuracy over all records is reduced to a band by scoreBand.
     */
    public int getGradeLevel() {
        int score = scorer.computeAccuracy(records);
        return scorer.scoreBand(score);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so its root layout params come from the layout
        // alone.
        View v = inflater.inflate(R.layout.fragment_word_repeat_result, null, false);
        startLoading();
        initViews(v);
        return v;
    }

    /**
     * getView inflates a fresh row on every call and ignores convertView, which is why the
     * ViewHolder lint check is suppressed.
     */
    @SuppressLint({"ViewHolder", "InflateParams"})
    private class ResultAdapter extends BaseAdapter {

        private List<String> resultData;
        private LayoutInflater inflater;

        public ResultAdapter(List<String> data, Context context) {
            this.resultData = data;
            if (context != null) {
                inflater = LayoutInflater.from(context);
            }
        }

        @Override
        public int getCount() {
            return resultData.size();
        }

        @Override
        public Object getItem(int position) {
            return resultData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = inflater.inflate(R.layout.item_word_record_result_best, null, false);
            String data = resultData.get(position);
            // Splitting on the separator literal gives info[0] as the word and, when present,
            // info[1] as a score. For example, "apple" + separator + "85" gives ["apple", "85"],
            // while a record without the separator gives one element and is shown as BAD.
            String[] info = data.split("C123SFFS321C");
            TextView wordView = v.findViewById(R.id.word_text);
            TextView meaningView = v.findViewById(R.id.word_meaning);
            TextView gradeView = v.findViewById(R.id.word_grade);
            ImageView playView = v.findViewById(R.id.ibtn_play);
            LinearLayout rootLayout = (LinearLayout) v
                    .findViewById(R.id.rootview_item_word_record_result);
            // When phonetic is set, the row shows the transcription looked up from the database in
            // place of the word, or "" if the word is not found.
            if(phonetic){
                wordView.setText(queryPhonetic(info[0]));
            }else{
                wordView.setText(info[0]);
            }

            if (info.length > 1) {
                // Float.parseFloat throws NumberFormatException if the second part is not numeric.
                float score = Float.parseFloat(info[1]);
                // Ratings outside 1 to 3 hit the default branch and leave the grade view
                // untouched.
                int grade = scorer.scoreRating(score);
                switch (grade) {
                    case 1:
                        gradeView.setTextColor(Color.parseColor("#ff6d00"));
                        gradeView.setText("GREAT");
                        break;
                    case 2:
                        gradeView.setTextColor(Color.parseColor("#ff7373"));
                        gradeView.setText("GOOD");
                        break;
                    case 3:
                        gradeView.setTextColor(Color.parseColor("#0f87c4"));
                        gradeView.setText("BAD");
                        break;
                    default:
                        break;
                }
            }else {
                gradeView.setTextColor(Color.parseColor("#0f87c4"));
                gradeView.setText("BAD");
            }

            // Even positions get a white background and odd positions a light grey one, which
            // gives the rows stripes.
            if (position % 2 == 0) {
                rootLayout.setBackgroundColor(Color.WHITE);
            } else {
                rootLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
            }
            // Every row clears the meaning text and hides the play button, whatever the record
            // holds.
            meaningView.setText(null);
            playView.setVisibility(View.GONE);
            return v;
        }
    }
}
