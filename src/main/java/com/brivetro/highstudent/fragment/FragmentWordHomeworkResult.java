/*
 * Shows the result of a word homework practice: the percent score, the correct count, a submit
 * button whose label and state follow the stored homework status, and an expandable list of words
 * with their details. onCreateView calls loadData, which reads the arguments or a saved practice
 * record on a background thread and then posts message 0 to the handler. The handler then either
 * calls showResult or, when there are no rows, shows a toast and closes the host with result 0.
 * The host must be a TextInterpertActivity, because the progress dialog, back, submit and close
 * actions all cast getActivity() to it.
 */
package com.brivetro.highstudent.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TextInterpertActivity;
import com.brivetro.highstudent.adapter.WordHomeworkResultAdapter;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ListenRepeatAssist;
import com.brivetro.highstudent.utils.PracticeScoreManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentWordHomeworkResult extends Fragment {

    private TextView submitButton, scoreText, correctText;
    /**
     * Created in loadData before the worker thread starts, so loadArguments can use it when
     * enterStyle is 1.
     */
    private ListenRepeatAssist dataRepository;

    private ListView resultList;
    private ImageView backIcon;

    /**
     * One string per word row, set on the worker thread. It is null when enterStyle is neither 0
     * nor 1 or when no info array was found, and that makes the handler close the screen.
     */
    private List<String> infoList;
    private WordHomeworkResultAdapter adapter;
    /**
     * Rows built from infoList; each map holds the keys wordtext, isshow and wordinfo and is
     * handed to the adapter.
     */
    private List<Map<String, Object>> itemList;

    /**
     * Correct count and total count, shown as score/totalScore and used to compute percentScore.
     */
    public int score, totalScore;
    /**
     * An enterStyle of 0 takes the result from the arguments; 1 loads a saved practice record
     * through dataRepository.
     */
    private int percentScore, enterStyle;
    private String workId;

    private final String TAG = "FragmentWordHomewordResult.Fragment";

    private void initViews(View view) {
        backIcon = view.findViewById(R.id.ivFragWListenRepeatBack);
        RelativeLayout topBarLayout = view.findViewById(R.id.layoutFragWListenRepeatTopBar);
        resultList = view.findViewById(R.id.lvFragWListenRepeatResult);
        submitButton = view.findViewById(R.id.tvFragWListenRepeatRecord);
        scoreText = view.findViewById(R.id.tvFragWListenRepeatScore);
        correctText = view.findViewById(R.id.tvFragWListenRepeatCorrect);

        // Back closes the host with result 1, while an empty result closes it with 0, so the
        // caller can tell the two apart.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextInterpertActivity) getActivity()).
                        finishWithResult(1);
            }
        });

        // The label and the value passed both use percentScore, so the dialog matches the score
        // line. The listener is set here, but setSubmitButton can later make the button
        // unclickable.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextInterpertActivity) getActivity()).
                        showResultDialog(percentScore + "（百分制）", percentScore);
            }
        });
    }

    /**
     * Both branches set the same text; only the colour and clickability differ: blue and clickable
     * for an open homework, gray and inert otherwise.
     */
    private void setSubmitButton(String text, boolean clickable) {
        if (clickable) {
            submitButton.setBackgroundColor(Color.parseColor("#0fa2ff"));
            submitButton.setText(text);
            submitButton.setClickable(true);
        } else {
            submitButton.setBackgroundColor(Color.GRAY);
            submitButton.setText(text);
            submitButton.setClickable(false);
        }
    }

    /**
     * Splits each info string on a fixed separator. The first part becomes the word text and the
     * remaining parts its detail lines, so a string with parts A, B and C gives wordtext A and
     * wordinfo [B, C]. String.split drops trailing empty parts, and a string without the separator
     * gives a row with an empty detail list.
     */
    private void buildItemList() {
        itemList = new ArrayList<>();
        for (String info : infoList) {
            Map<String, Object> item = new HashMap<>();
            String[] infos = info.split("C123SFFS321C");

            item.put("wordtext", infos[0]);
            item.put("isshow", false);
            List<String> wordinfo = new ArrayList<>();
            for (int i = 1; i < infos.length; i++) {
                wordinfo.add(infos[i]);
            }
            item.put("wordinfo", wordinfo);

            itemList.add(item);
        }

        // Only the first row starts expanded; the guard keeps an empty list from failing on
        // get(0).
        if (itemList.size() > 0) {
            itemList.get(0).put("isshow", true);
        }
    }

    /**
     * Runs after loadArguments through the handler, so score, totalScore, percentScore, workId and
     * infoList are already set.
     */
    private void showResult() {
        //显示成绩
        scoreText.setText("得分：" + percentScore + "（百分制）");

        //正确数
        correctText.setText("正确 : " + score + "/" + totalScore);

        //提交按钮
        PracticeScoreManager psm = new PracticeScoreManager(getActivity());
        // Codes 1 and 2 allow submitting and 4 and 5 allow a late submission, while 0 (already
        // submitted) and 3 (revoked) disable the button. Any other value leaves the button as the
        // layout made it.
        int status = psm.getHomeworkStatus(workId);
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
        }

        //列表
        buildItemList();
        adapter = new WordHomeworkResultAdapter(getActivity(), itemList);
        adapter.setListener(new WordHomeworkResultAdapter.OnWordRowClickListener() {
            @Override
            public void onWordRowClick(int pos, int rowid) {
                // Flips one row's expanded flag and redraws. The cast unboxes the stored value, so
                // every row must hold isshow, which buildItemList sets for all rows.
                itemList.get(pos).put("isshow", !(boolean) itemList.get(pos).get("isshow"));
                adapter.notifyDataSetChanged();
            }
        });
        resultList.setAdapter(adapter);
    }

    /**
     * Runs on the worker thread, so it only sets fields and touches no views.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        enterStyle = bundle.getInt("enterStyle");
        workId = bundle.getString("workId");
        String[] infoArray = null;
        switch (enterStyle) {
            case 0:
                infoArray = bundle.getStringArray("info");
                score = bundle.getInt("score");
                totalScore = bundle.getInt("ascore");
                break;
            case 1:
                String localId = bundle.getString("practiceRecordLocalId");
                String serverId = bundle.getString("practiceRecordId");
                // The record is looked up by work id plus local and server record ids. The casts
                // below expect info as a String array and score and ascore as Integer values.
                Map<String, Object> record = dataRepository.getPracticeRecordMap(workId,
                        localId, serverId);
                infoArray = (String[]) record.get("info");
                score = (int) record.get("score");
                totalScore = (int) record.get("ascore");
                break;
            default:
                break;
        }
        // Arrays.asList gives a fixed-size list backed by the array; it is only read afterwards.
        infoList = infoArray != null ? Arrays.asList(infoArray) : null;
        // percentScore is CommonUtils.toPercent(score, totalScore) rounded half up, and it is
        // the value shown and submitted.
        percentScore = CommonUtils.roundHalfUp(CommonUtils.toPercent(score, totalScore));
    }

    /**
     * The progress dialog is shown before the worker starts, and the handler dismisses it for
     * every outcome of message 0.
     */
    private void loadData() {
        ((TextInterpertActivity) getActivity()).showProgressDialog();
        dataRepository = new ListenRepeatAssist(getActivity());
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadArguments();
                Message message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. Only message
     * 0 is handled, and the callback returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    ((TextInterpertActivity) getActivity()).dismissProgressDialog();
                    // A null or empty list leaves nothing to show, so the screen closes with
                    // result 0. The toast tells the user to view the record on the website.
                    if (infoList != null && infoList.size() > 0) {
                        showResult();
                    } else {
                        Toast.makeText(getActivity(), "数据库缺少数据，请使用网站查看该练习记录", Toast.LENGTH_SHORT).show();
                        ((TextInterpertActivity) getActivity()).finishWithResult(0);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // loadData runs before initViews, but the worker only sets fields; the views are filled in
        // showResult through the handler.
        View view = inflater.inflate(R.layout.fragment_word_homework_result, null, false);

        loadData();
        initViews(view);

        return view;
    }
}
