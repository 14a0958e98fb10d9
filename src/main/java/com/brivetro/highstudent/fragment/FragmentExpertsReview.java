/*
 * Builds its whole screen in code as a scrolling vertical column. readArguments chooses between a
 * waiting note, an immediate report and a network fetch, and showReport turns a report into
 * stacked TextViews through addText. contentLayout is shared by all of these and is nulled in
 * onDestroyView, which is how a late network reply knows the view is gone. Arguments must be set
 * before the view is created, since they are read only from onCreateView.
 */
package com.brivetro.highstudent.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.activity.SentencesCorrectActivity;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CompositionDetailBean;
import com.brivetro.highstudent.request.params.ExerciseRequestParams;

import io.reactivex.disposables.Disposable;

/**
 * 专家精批: the expert correction of a composition, the third tab of CompositionReviewActivity.
 * Status "0" or "1" (not yet corrected) shows a waiting note; status "2" shows the score, the
 * sub-scores, the teacher's summary and evaluations and the essay, with a link to the
 * sentence-by-sentence corrections. The report comes in the arguments, or is fetched with the
 * tab's correct mode when it is missing. The view is built in code.
 */
public class FragmentExpertsReview extends Fragment {

    /**
     * Read from the arguments and sent only with the fetch; it stays 0 when no arguments are set.
     */
    private int correctMode;
    private String testRecordId;
    private String correctStatus;
    private CompositionDetailBean detailBean;
    private LinearLayout contentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ScrollView takes a single child, so every row goes into contentLayout inside it.
        ScrollView root = new ScrollView(getContext());
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(32, 24, 32, 24);
        root.addView(contentLayout);
        // This must run after contentLayout exists, because each branch adds views to it right
        // away.
        readArguments();
        return root;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            correctMode = args.getInt("correct_mode");
            testRecordId = args.getString("test_record_id");
            correctStatus = args.getString("correct_status");
            detailBean = (CompositionDetailBean) args.getSerializable("compositionDetailBean");
        }
        // The constant comes first, so a null status (no arguments, or the key missing) falls to
        // the waiting note instead of throwing.
        if ("2".equals(correctStatus)) {
            if (detailBean != null) {
                showReport(detailBean);
            } else {
                requestReport();
            }
        } else {
            addText("专家精批中，请耐心等待", 16, "#333333");
        }
    }

    private void requestReport() {
        ExerciseRequestParams params = new ExerciseRequestParams();
        RetrofitHandler.init()
                .getCompositionScoreDetail(params.buildCorrectModeParams(testRecordId, correctMode))
                .compose(RxTransformerHelper.observableIO2Main(getActivity()))
                .subscribe(new BaseObserver<CompositionDetailBean>() {
                    @Override
                    protected void onSuccess(CompositionDetailBean result) {
                        // After onDestroyView, contentLayout is null, so a reply that arrives late
                        // is dropped and detailBean is left unchanged.
                        if (result != null && contentLayout != null) {
                            detailBean = result;
                            showReport(result);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // getActivity is null once the fragment is detached, and the toast needs a
                        // context.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("getCompositionScoreDetail", disposable);
                    }
                });
    }

    private void showReport(final CompositionDetailBean bean) {
        // Clears earlier rows so that a repeated call replaces the report instead of appending a
        // second copy.
        contentLayout.removeAllViews();
        addText("得分：" + bean.getScore() + "分", 20, "#207AF7");
        CompositionDetailBean.SubScoreBean subScore = bean.getSubScore();
        if (subScore != null) {
            addText("词汇 " + subScore.getWord() + "  语法 " + subScore.getGrammar()
                    + "  结构 " + subScore.getStructure() + "  内容 " + subScore.getTopic(), 14, "#666666");
        }
        // The 总评 heading is added only with a non-empty summary, so a heading never appears
        // without text.
        if (bean.getComments() != null && !TextUtils.isEmpty(bean.getComments().getSummary())) {
            addText("总评", 16, "#333333");
            addText(bean.getComments().getSummary(), 14, "#333333");
        }
        if (bean.getEvaluateInfo() != null) {
            // Adds one row per evaluation, as "level：text", in list order; a null list adds
            // nothing.
            for (CompositionDetailBean.EvaluateInfoBean info : bean.getEvaluateInfo()) {
                addText(info.getLevel() + "：" + info.getText(), 14, "#333333");
            }
        }
        // The link to the sentence corrections appears only with the essay text; bean is final so
        // that the listener can capture it.
        if (!TextUtils.isEmpty(bean.getEssay_normalized())) {
            addText("作文原文", 16, "#333333");
            addText(bean.getEssay_normalized(), 14, "#333333");
            TextView sentences = addText("查看分句批改", 15, "#207AF7");
            sentences.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SentencesCorrectActivity.start(getActivity(), bean, testRecordId);
                }
            });
        }
    }

    /**
     * Appends one padded row and returns it so a caller can attach a click listener. Size is in
     * scaled pixels, and color must be a string that Color.parseColor accepts, or it throws.
     */
    private TextView addText(String text, int size, String color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.parseColor(color));
        view.setPadding(0, 12, 0, 12);
        contentLayout.addView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference so that pending callbacks see the view is gone; a fetched
        // report stays in detailBean.
        contentLayout = null;
    }
}
