/*
 * Compound view that shows one word's entry: the text, a proficiency percentage, English and
 * American phonetics with play buttons, and lists of meanings, sentences and examples. The
 * constructor inflates the layout and caches child views in a ViewHolder. A caller passes a
 * WordKnowledgeBean and a mode to setData, which first sets section visibility and then fills the
 * views and adapters. Pressing a play button switches that button's background to an animation and
 * hands the button and its phonetic string to the registered OnPlayClickListener.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.MultiTypeAdapter;
import com.brivetro.highstudent.entity.WordKnowledgeBean;

import pl.droidsonroids.gif.GifImageView;

public class WordKnowledgeView extends LinearLayout {
    private ViewHolder holder;
    private Context context;
    private WordKnowledgeBean wordBean;
    private OnPlayClickListener playClickListener;
    /**
     * Mode 1 shows and fills the sentence and example sections; mode 2 hides them; any other value
     * leaves their visibility as it was and fills no adapters for them.
     */
    private int mode;

    public WordKnowledgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the inflated layout to this view, so the findViewById calls in initViews locate
        // its children.
        LayoutInflater.from(context).inflate(R.layout.word_knowledge_layout, this, true);
        this.context = context;
        initViews();
    }

    private void initViews() {
        holder = new ViewHolder();
        holder.wordText = findViewById(R.id.word_text_tv);
        holder.levelText = findViewById(R.id.element_level_tv);
        holder.phoneticEnText = findViewById(R.id.phonetic_en_tv);
        holder.enPlayButton = findViewById(R.id.en_play_button);
        holder.phoneticAmText = findViewById(R.id.phonetic_am_tv);
        holder.amPlayButton = findViewById(R.id.am_play_button);
        holder.meaningList = findViewById(R.id.meaning_word_list);
        holder.sentenceList = findViewById(R.id.sentence_list);
        holder.exampleList = findViewById(R.id.example_list);
        holder.wordLayout = findViewById(R.id.meaning_layout);
        holder.phoneticLayout = findViewById(R.id.phone_layout);
        holder.sentenceLayout = findViewById(R.id.sentence_layout);
        holder.exampleLayout = findViewById(R.id.example_layout);
    }

    /**
     * In mode 2 the hidden lists keep any adapters set by an earlier mode-1 call.
     */
    private void updateLayoutVisibility() {
        switch (mode) {
            case 2:
                holder.sentenceLayout.setVisibility(GONE);
                holder.exampleLayout.setVisibility(GONE);
                break;
            case 1:
                holder.sentenceLayout.setVisibility(VISIBLE);
                holder.exampleLayout.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    private void bindData() {
        holder.wordText.setText(wordBean.getWordText());
        // The level is cast to int, which truncates it, so 87.9 is shown as 87%.
        holder.levelText.setText("熟练度：" + (int) wordBean.getWordLevel() + "%");
        holder.phoneticEnText.setText(wordBean.getPhoneticEn());
        holder.phoneticAmText.setText(wordBean.getPhoneticAm());
        // A new adapter is built on every call; the trailing 1, 2 and 3 are item-type codes that
        // MultiTypeAdapter receives.
        MultiTypeAdapter meaningAdapter = new MultiTypeAdapter<>(context, wordBean.getMeaningList(), 1);
        holder.meaningList.setAdapter(meaningAdapter);
        if (mode == 1) {
            MultiTypeAdapter sentenceAdapter = new MultiTypeAdapter<>(context, wordBean.getSentenceList(), 2);
            holder.sentenceList.setAdapter(sentenceAdapter);
            MultiTypeAdapter exampleAdapter = new MultiTypeAdapter<>(context, wordBean.getExampleList(), 3);
            holder.exampleList.setAdapter(exampleAdapter);
        }
        // Each setData call replaces these click handlers. They read wordBean when clicked, so
        // they play the most recently set word.
        holder.enPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background is changed before the listener is called, so the animation starts
                // even when no listener is registered.
                holder.enPlayButton.setBackgroundResource(R.drawable.play_word_anim);
                if (playClickListener != null) {
                    playClickListener.onPlay(holder.enPlayButton, wordBean.getPhoneticEn());
                }
            }
        });
        holder.amPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.amPlayButton.setBackgroundResource(R.drawable.play_word_anim);
                if (playClickListener != null) {
                    playClickListener.onPlay(holder.amPlayButton, wordBean.getPhoneticAm());
                }
            }
        });
    }

    /**
     * The order matters: visibility is set first, and then bindData fills the views using the same
     * mode.
     */
    public void setData(WordKnowledgeBean wordBean, int mode) {
        this.wordBean = wordBean;
        this.mode = mode;
        updateLayoutVisibility();
        bindData();
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        this.playClickListener = listener;
    }

    /**
     * Holds references that initViews finds once, so bindData does not need to look them up again.
     */
    private class ViewHolder {
        private TextView wordText;
        private TextView levelText;
        private TextView phoneticEnText;
        private GifImageView enPlayButton;
        private TextView phoneticAmText;
        private GifImageView amPlayButton;
        private ListView meaningList;
        private ListView sentenceList;
        private ListView exampleList;
        private RelativeLayout wordLayout;
        private RelativeLayout phoneticLayout;
        private RelativeLayout sentenceLayout;
        private RelativeLayout exampleLayout;
    }

    /**
     * Receives the pressed button view and the phonetic string to play.
     */
    public interface OnPlayClickListener {
        void onPlay(View view, String phonetic);
    }
}
