/*
 * Shows one composition's automatic review inside a host review screen, filled from the fragment
 * arguments: essay text, answer image, a grid of essay statistics and an optional main idea.
 * onCreateView binds the views, then readArguments reads the mode, ids, status and detail bean and
 * calls refreshStatusViews, which picks the pending or result layout and, for status "2", fills
 * the result views through bindDetail. Clicks either request expanded vocabulary and open the
 * detail screen, toggle the main idea between two lines and full length, or launch a word practice
 * test from the detail's word ids. A progress dialog that cannot be cancelled covers the
 * vocabulary request.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.AIReviewDetailActivity;
import com.brivetro.highstudent.activity.CompositionReviewActivity;
import com.brivetro.highstudent.adapter.StatsAdapter;
import com.brivetro.highstudent.entity.CompositionDetailBean;
import com.brivetro.highstudent.entity.ExpandedVocabularyBean;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.PracticeTestLauncher;
import com.brivetro.highstudent.utils.CallbackHolder.FailureCallback;
import com.brivetro.highstudent.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be attached to a CompositionReviewActivity, since onAttach casts the context to that type.
 */
public class FragmentSystemReview extends Fragment implements View.OnClickListener {

    /**
     * Host activity set in onAttach and cleared in onDetach; bindDetail passes it to Glide and
     * StatsAdapter, so bindDetail must run while the fragment is attached.
     */
    private FragmentActivity activity;
    private TextView essayText;
    private LinearLayout reviewEntry;
    private MyGridView statisticsGrid;
    private ImageView answerImage;
    private RelativeLayout resultLayout;
    private RelativeLayout startReviewLayout;
    private TextView mainIdeaText;
    private TextView wordListButton;
    private ImageView expandArrow;
    private TextView expandToggle;
    private RelativeLayout toggleLayout;
    private String testRecordId;
    private CompositionDetailBean detailBean;
    private StatsAdapter statisticsAdapter;
    /**
     * Grid values in a fixed positional order, built by bindDetail; stays null until a detail with
     * statistics has been bound.
     */
    private List<Object> statisticsValues;
    /**
     * Status string from the arguments: "0" and "1" select the pending layout, "2" the result
     * layout, and any other value, including null, leaves both layouts as inflated.
     */
    private String correctStatus;
    private int correctMode;
    private RelativeLayout pendingLayout;
    private String testId;
    private ProgressDialog progressDialog;
    private RelativeLayout mainIdeaLayout;
    private LinearLayout sectionLayout;

    /**
     * Requires bindViews to have run, since it writes to the main idea views and ends by calling
     * refreshStatusViews; getArguments must be non-null or the first call throws
     * NullPointerException.
     */
    private void readArguments() {
        Bundle args = this.getArguments();
        correctMode = args.getInt("correct_mode");
        testRecordId = args.getString("test_record_id");
        testId = args.getString("test_id");
        correctStatus = args.getString("correct_status");
        detailBean = (CompositionDetailBean) args.getSerializable("compositionDetailBean");
        // The main idea block is shown only when the bean exists and has non-empty main idea text;
        // a null bean or empty text hides it.
        if (detailBean != null && !TextUtils.isEmpty(detailBean.getMainIdea())) {
            this.mainIdeaLayout.setVisibility(View.VISIBLE);
            this.mainIdeaText.setText(detailBean.getMainIdea());
        } else {
            this.mainIdeaLayout.setVisibility(View.GONE);
        }
        refreshStatusViews();
    }

    private void initProgressDialog() {
        // Created lazily once and reused by every later vocabulary request.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);//点击以外不会取消
            //设置风格为圆形进度条
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void bindViews(View view) {
        essayText = view.findViewById(R.id.tv_essay_content);
        reviewEntry = view.findViewById(R.id.ll_to_ai_correct);
        statisticsGrid = view.findViewById(R.id.gv_type);
        answerImage = view.findViewById(R.id.iv_answer);
        resultLayout = view.findViewById(R.id.rl_edit);
        pendingLayout = view.findViewById(R.id.rl_no_edit);
        startReviewLayout = view.findViewById(R.id.rl_start_ai_correct);
        expandToggle = view.findViewById(R.id.tv_expend_2);
        mainIdeaText = view.findViewById(R.id.tv_mainidea);
        wordListButton = view.findViewById(R.id.tv_wordlist);
        expandArrow = view.findViewById(R.id.iv_triangle);
        toggleLayout = view.findViewById(R.id.rl_expend);
        mainIdeaLayout = view.findViewById(R.id.rl_main_idea);
        sectionLayout = view.findViewById(R.id.ll_area);
    }

    private void setListeners() {
        reviewEntry.setOnClickListener(this);
        startReviewLayout.setOnClickListener(this);
        expandToggle.setOnClickListener(this);
        wordListButton.setOnClickListener(this);
        toggleLayout.setOnClickListener(this);
    }

    /**
     * The guard keeps a second request from calling show on a dialog that is already visible.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Dismisses only a visible dialog, so calling this when nothing is shown does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void refreshStatusViews() {
        if ("1".equals(correctStatus) || "0".equals(correctStatus)) {
            pendingLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            sectionLayout.setVisibility(View.GONE);
        } else if ("2".equals(correctStatus)) {
            pendingLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
            // With status "2" but no detail bean, the result layout is shown but left unfilled.
            if (detailBean != null) {
                bindDetail(detailBean);
            }
        }
    }

    /**
     * The result arrives through VocabularyCallback; the dialog is hidden before either branch, so
     * it closes whether the detail screen opens or only the toast appears.
     */
    private void requestAndOpenDetail() {
        initProgressDialog();
        showProgress();
        CompositionHelper service = new CompositionHelper(getContext());
        // testId takes precedence over testRecordId, and the chosen id is also the last argument
        // to start.
        if (testId == null) {
            service.getExpandedVocabulary(testRecordId, correctMode,
                    new CompositionHelper.VocabularyCallback() {
                        @Override
                        public void onVocabularyLoaded(ExpandedVocabularyBean response) {
                            hideProgress();
                            // The detail screen opens only when the bean carries statistics;
                            // otherwise a short toast is shown instead.
                            if (detailBean.getStatistics() != null) {
                                AIReviewDetailActivity.start(getContext(), response, detailBean, "", testRecordId);
                            } else {
                                Toast.makeText(getContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            service.getExpandedVocabulary(testId, correctMode,
                    new CompositionHelper.VocabularyCallback() {
                        @Override
                        public void onVocabularyLoaded(ExpandedVocabularyBean response) {
                            hideProgress();
                            if (detailBean.getStatistics() != null) {
                                AIReviewDetailActivity.start(getContext(), response, detailBean, "", testId);
                            } else {
                                Toast.makeText(getContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Each view is filled only when its source is present; a null or empty essay or image URL
     * leaves that view as it was.
     */
    private void bindDetail(CompositionDetailBean body) {
        if (body.getEssay_normalized() != null && !TextUtils.isEmpty(body.getEssay_normalized())) {
            essayText.setText(body.getEssay_normalized());
        }
        if (body.getAnswerImg() != null && !TextUtils.isEmpty(body.getAnswerImg())) {
            Glide.with(activity).load(body.getAnswerImg()).into(answerImage);
        }
        if (body.getStatistics() != null) {
            // Ten values go into the list in this fixed order and StatsAdapter receives them by
            // position; the conjunction entry is the size of the list, so three conjunctions give
            // 3.
            statisticsValues = new ArrayList<>();
            statisticsValues.add(body.getStatistics().getWord_count());
            statisticsValues.add(body.getStatistics().getAvg_word_len());
            statisticsValues.add(body.getStatistics().getSentence_count());
            statisticsValues.add(body.getStatistics().getConjunction_word_count().size());
            statisticsValues.add(body.getStatistics().getSentence_count());
            statisticsValues.add(body.getStatistics().getAvg_sentence_len());
            statisticsValues.add(body.getStatistics().getSentence_simple_count());
            statisticsValues.add(body.getStatistics().getSentence_compound_count());
            statisticsValues.add(body.getStatistics().getSentence_complex_count());
            statisticsValues.add(body.getStatistics().getSentence_compound_complex_count());
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        statisticsGrid.setLayoutParams(layoutParams);
        // Without statistics no adapter is set on the first call; on a later call a list built
        // earlier would be reused.
        if (statisticsValues != null && statisticsValues.size() > 0) {
            statisticsAdapter = new StatsAdapter(activity, statisticsValues);
            statisticsGrid.setAdapter(statisticsAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before bindDetail needs it; the following cast throws ClassCastException unless
        // the host is a CompositionReviewActivity.
        activity = (FragmentActivity) context;
        CompositionReviewActivity mainActivity = (CompositionReviewActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_to_ai_correct:
            case R.id.rl_start_ai_correct:
                requestAndOpenDetail();
                break;
            case R.id.rl_expend:
            case R.id.tv_expend_2:
                // The label's current text holds the toggle state: the first text switches to
                // unlimited lines, and any other text collapses the main idea back to two lines.
                if (expandToggle.getText().equals("展开")) {
                    expandToggle.setText("收起");
                    expandArrow.setImageResource(R.mipmap.icon_arrow_right);
                    mainIdeaText.setMaxLines(Integer.MAX_VALUE);
                } else {
                    expandToggle.setText("展开");
                    expandArrow.setImageResource(R.mipmap.icon_arrow_down);
                    mainIdeaText.setMaxLines(2);
                }
                break;
            case R.id.tv_wordlist:
                // Ids are joined with a trailing comma, so ids 5 and 9 give "5,9,"; a null bean or
                // an empty list sends an empty string.
                String wordIds = "";
                if (detailBean != null && detailBean.getAllWordIdArr().size() > 0) {
                    for (int i = 0; i < detailBean.getAllWordIdArr().size(); i++) {
                        wordIds = wordIds + detailBean.getAllWordIdArr().get(i) + ",";
                    }
                }
                // The launcher is created only for its effect; its failures show the error text as
                // a toast.
                new PracticeTestLauncher(getContext(), "154", wordIds,"0", null, new FailureCallback() {
                    @Override
                    public void onFail(String error) {
                        Toast.makeText(getContext(),error,Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before readArguments and setListeners because readArguments already
        // updates them.
        View root = inflater.inflate(R.layout.compositionreview_child_fragment, null);
        bindViews(root);
        readArguments();
        setListeners();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the activity is not held after detaching; bindDetail would then receive null.
        activity = null;
    }

}
