package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.entity.CompositionDetailBean;
import com.brivetro.highstudent.entity.SentencesCorrectBean;

import java.util.List;

/**
 * 作文分句批改: one row per flagged sentence. The sentence is shown with each question's span
 * (offset and length inside the sentence) in red, followed by one line per question with its
 * issue type and message. The row is built in code.
 */
public class CompositionCorrectAdapter extends BaseAdapter {

    private Context context;
    private List<SentencesCorrectBean> sentences;
    /**
     * The whole normalized essay the sentences come from.
     */
    private String essay;

    public CompositionCorrectAdapter(Context context, List<SentencesCorrectBean> sentences, String essay) {
        this.context = context;
        this.sentences = sentences;
        this.essay = essay;
    }

    @Override
    public int getCount() {
        return sentences == null ? 0 : sentences.size();
    }

    @Override
    public Object getItem(int position) {
        return sentences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SentenceViewHolder holder;
        if (convertView == null) {
            holder = new SentenceViewHolder();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(24, 16, 24, 16);
            holder.sentenceText = new TextView(context);
            holder.sentenceText.setTextColor(Color.parseColor("#333333"));
            holder.sentenceText.setTextSize(15);
            row.addView(holder.sentenceText);
            holder.questionLayout = new LinearLayout(context);
            holder.questionLayout.setOrientation(LinearLayout.VERTICAL);
            row.addView(holder.questionLayout);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (SentenceViewHolder) convertView.getTag();
        }
        SentencesCorrectBean bean = sentences.get(position);
        String sentence = bean.getSentenceBean() == null ? "" : bean.getSentenceBean();
        List<CompositionDetailBean.DetailsBean.SentencesBean.QuestionsBean> questions = bean.getList();
        SpannableString text = new SpannableString(sentence);
        holder.questionLayout.removeAllViews();
        if (questions != null) {
            for (CompositionDetailBean.DetailsBean.SentencesBean.QuestionsBean question : questions) {
                int start = question.getOffset();
                int end = start + question.getLength();
                // A span that does not lie inside the sentence is listed but not coloured.
                if (start >= 0 && end > start && end <= sentence.length()) {
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#EB5252")), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                TextView questionText = new TextView(context);
                questionText.setTextColor(Color.parseColor("#666666"));
                questionText.setTextSize(13);
                questionText.setPadding(0, 6, 0, 0);
                questionText.setText(question.getIssueType() + "：" + question.getMessage());
                holder.questionLayout.addView(questionText);
            }
        }
        holder.sentenceText.setText(text);
        return convertView;
    }

    private class SentenceViewHolder {
        TextView sentenceText;
        LinearLayout questionLayout;
    }
}
