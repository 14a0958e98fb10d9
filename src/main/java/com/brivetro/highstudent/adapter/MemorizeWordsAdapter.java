/*
 * Lists words to memorize. Each row shows the word, its category followed by its meaning, and a
 * study-degree percentage. Clicks go to an optional OnWordClickListener that is set after
 * construction.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.SixInterfacesKdcBean;

import java.util.List;

public class MemorizeWordsAdapter extends RecyclerView.Adapter<MemorizeWordsAdapter.ViewHolder> {
    private Context context;
    private List<SixInterfacesKdcBean.DataBean> items;
    /**
     * Stays null until setOnWordClickListener is called. Until then, clicks on rows do nothing.
     */
    private MemorizeWordsAdapter.OnWordClickListener listener;

    public MemorizeWordsAdapter(Context context, List<SixInterfacesKdcBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    public MemorizeWordsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_ attributes of the item layout's root, so
        // RecyclerView gives the row its default layout params.
        return new MemorizeWordsAdapter.ViewHolder(View.inflate(context,R.layout.item_memorize_words,null));
    }
    public void setOnWordClickListener(MemorizeWordsAdapter.OnWordClickListener listener) {
        this.listener = listener;
    }
    public interface OnWordClickListener {
        void onWordClick(int position);
    }
    public void onBindViewHolder(@NonNull MemorizeWordsAdapter.ViewHolder holder, int position) {
        SixInterfacesKdcBean.DataBean nextEntryResultBean = items.get(position);
        holder.wordText.setText(nextEntryResultBean.getText());
        // Category and meaning are joined with no separator. For example, "A" and "B" display as
        // "AB".
        holder.meaningText.setText(nextEntryResultBean.getCategory()+nextEntryResultBean.getMeaning());
        // Visibility is set on every bind, so a recycled row always shows the meaning.
        holder.meaningText.setVisibility(View.VISIBLE);
            // Level text is set only when positive; for example, 35 shows "35%". A level of 0 or
            // less clears the text.
            if (nextEntryResultBean.getLevel() > 0) {
                holder.levelText.setText(nextEntryResultBean.getLevel() + "%");
            } else {
                holder.levelText.setText("");
            }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding also applies to
                // rows already on screen. Before that, the null check ignores the click.
                if (listener != null) {
                    // Reports the position captured at bind time.
                    listener.onWordClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here. Unlike the other adapters, a null list throws instead of
        // counting as empty.
        return items.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView wordText;
        private TextView meaningText;
        private TextView levelText;
        private RelativeLayout itemLayout;
        public ViewHolder(View view) {
            super(view);
            wordText = view.findViewById(R.id.tv_wordSpell);
            meaningText = view.findViewById(R.id.tv_word_meaning);
            levelText = view.findViewById(R.id.tv_word_studyDegree);
            itemLayout = view.findViewById(R.id.rl_wordItem);
        }
    }
}
