/*
 * Shows one knowledge entry from an inflated list-item layout. The constructor inflates it and
 * caches the child views, then setKnowledge stores a bean and fills the texts from its HTML
 * fields. Tapping the play image resets it to the play drawable and passes the image and the
 * bean's audio field to an optional listener.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.KnowledgeBean;

import pl.droidsonroids.gif.GifImageView;

public class KnowledgeView extends LinearLayout {
    private ItemViews holder;

    private OnPlayClickListener playListener;

    private KnowledgeBean knowledge;

    /**
     * Holds child views found once in bindViews, so bindData does not search the view tree again.
     */
    private class ItemViews {
        private TextView nameText;
        private GifImageView playButton;
        private TextView meaningText;
        private TextView expandText;
        private TextView explainText;
        private RelativeLayout meaningLayout;
        private RelativeLayout expandLayout;
        private RelativeLayout explainLayout;
        private RelativeLayout styleLayout;
    }

    private void bindViews(){
        holder = new ItemViews();
        //词名、操作
        holder.nameText = findViewById(R.id.knowledge_name);
        holder.playButton = findViewById(R.id.btn_play);
        holder.meaningLayout = findViewById(R.id.relayout_meaning);
        holder.expandLayout = findViewById(R.id.expand_meaning);
        holder.explainLayout = findViewById(R.id.relayout_explain);
        holder.styleLayout = findViewById(R.id.style_memorial);
        //知识内容
        holder.meaningText = findViewById(R.id.knowledge_meaning);
        holder.expandText = findViewById(R.id.knowledge_expand);
        holder.explainText = findViewById(R.id.knowledge_explain);
    }

    private void bindData(){
        holder.nameText.setText(Html.fromHtml(knowledge.getName()));
        // Joining with a String turns the Spanned returned by Html.fromHtml into plain text, so
        // HTML styling in meaning, original and explain is dropped; name and expand keep it.
        holder.meaningText.setText(knowledge.getCategroy()+ Html.fromHtml(knowledge.getMeaning()));
        holder.explainText.setText(Html.fromHtml(knowledge.getOriginal()) + "\n" + Html.fromHtml(knowledge.getExplain()));
        holder.expandText.setText(Html.fromHtml(knowledge.getExpand()));
        // The click reads the knowledge field when tapped, so it reports the bean from the most
        // recent setKnowledge call.
        holder.playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.playButton.setImageResource(R.drawable.play);
                if (playListener != null){
                    playListener.onPlay(holder.playButton,knowledge.getKnowledgeMp3());
                }
            }
        });
    }

    public KnowledgeView(Context context, AttributeSet attrs) {
        super(context,attrs);
        // The layout is attached to this view before bindViews runs, so the lookups find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.listitem_knowledge,this,true);
        bindViews();
    }

    public void setKnowledge(KnowledgeBean knowledge) {
        this.knowledge = knowledge;
        bindData();
    }

    public interface OnPlayClickListener{
        void onPlay(View view,String mp3);
    }

    public void setOnPlayClickListener(OnPlayClickListener listener){
        playListener = listener;
    }
}
