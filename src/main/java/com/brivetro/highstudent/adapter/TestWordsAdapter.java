/*
 * Lists the knowledge items of a unit in a recycler list with each item's text and learning level
 * as a percentage. The level comes from the bean, but when the bean's level is 0 and its id equals
 * the test id saved in the "MyNewLevel" preferences, the saved newer level is shown instead. Taps
 * on a whole row go to the public listener field, and updateWords swaps the list and redraws every
 * row.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.KnowledgeByUnitBean;

import java.util.List;

public class TestWordsAdapter extends RecyclerView.Adapter<TestWordsAdapter.TestHolder> {

    public class TestHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView level;

        public TestHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout container = itemView.findViewById(R.id.container);
            title = itemView.findViewById(R.id.title);
            ImageView flag = itemView.findViewById(R.id.flag);
            Button action = itemView.findViewById(R.id.action);
            level = itemView.findViewById(R.id.level);
        }
    }

    public interface WordsCallback {

    }

    public interface WordItemListener {
        void onItemClick(View view, int position);
    }

    private Context context;
    private List<KnowledgeByUnitBean.KnowledgesBean> words;
    /**
     * A scratch value reset to 0 on every bind, so nothing carries over between rows.
     */
    private int level;
    public WordItemListener listener;

    public TestWordsAdapter(Context context, List<KnowledgeByUnitBean.KnowledgesBean> words, WordsCallback callback) {
        this.context = context;
        this.words = words;
    }

    @Override
    public void onBindViewHolder(@NonNull TestHolder holder, int position) {
        KnowledgeByUnitBean.KnowledgesBean bean = words.get(position);
        holder.title.setText(bean.getText());
        // 获取学习进度
        SharedPreferences level1 = context.getSharedPreferences("MyNewLevel", Context.MODE_PRIVATE);
        // Both keys default to 0 when nothing is stored, so without saved progress any override
        // still yields 0.
        int myNewLevel = level1.getInt("newLevel", 0);
        int myNewLevelId =  level1.getInt("testId", 0);
        level = 0;
        // A null bean level shows 0%; otherwise the level must parse as an int, and the id is
        // parsed only when the level is 0, since && short-circuits. Example: level "0", id "12",
        // saved testId 12 and newLevel 70 shows 70%, while level "40" shows 40% whatever is saved.
        if (bean.getLevel() != null) {
            level = Integer.parseInt(bean.getLevel());
            String beanId = bean.getId();
            if(level == 0 && (myNewLevelId == Integer.parseInt(beanId))){
                level = myNewLevel;
            }
        }

        holder.level.setText(level + "%");
        // The whole item view takes the tap; the listener is read at tap time, and with none set
        // taps are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });
    }

    @NonNull
    @Override
    public TestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_kyf_words, parent, false);
        TestHolder holder = new TestHolder(view);
        return holder;
    }

    public void setItemListener(WordItemListener l) {
        this.listener = l;
    }

    /**
     * Replaces the list reference and redraws all rows; null is allowed and shows an empty list,
     * since getItemCount checks for it.
     */
    public void updateWords(List<KnowledgeByUnitBean.KnowledgesBean> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return words == null ? 0 : words.size();
    }
}
