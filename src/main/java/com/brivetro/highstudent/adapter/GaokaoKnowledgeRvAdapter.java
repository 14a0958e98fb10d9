/*
 * Lists grammar knowledge points, each with a name, a type icon, a mastery percentage and an
 * expandable section. Taps on the row header and the learn-all button reach KnowledgeItemListener
 * as types 0 and 1, along with the row position. An expanded row fetches its class level through a
 * new KnowledgePresenter. It fills the histogram once the level arrives, unless the holder has
 * moved to another row.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.KnowledgePresenter;
import com.brivetro.highstudent.entity.KnowLedgeGaoKaoBean;
import com.brivetro.highstudent.utils.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
********************************************************************************************
 *高考知识点列表适配器
********************************************************************************************
*/
public class GaokaoKnowledgeRvAdapter <T> extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;

    private KnowledgeItemListener listener;
    /**
     * Typed as T, but binding casts each element to KnowLedgeGaoKaoBean.GrammarsDTO, so every
     * element must be one.
     */
    private List<T> items;
    private KnowledgePresenter knowledgeRepository;

    public interface KnowledgeItemListener {
        void onKnowledgeAction(int type, int position);
    }

    class KnowledgeClickListener implements View.OnClickListener {
        private int type;
        private int position;

        public KnowledgeClickListener(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Called without a null check, so a listener must be supplied.
            listener.onKnowledgeAction(type, position);
        }
    }

    public GaokaoKnowledgeRvAdapter(Context context, List<T> items, KnowledgeItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        if (knowledgeRepository == null) {
            knowledgeRepository = new KnowledgePresenter(context);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        KnowLedgeGaoKaoBean.GrammarsDTO grammar = (KnowLedgeGaoKaoBean.GrammarsDTO) items.get(position);

        holder.setText(R.id.kpnt_name_y, grammar.getItemName());

        // Only knowledge type "1" shows the type icon. The type must be non-null.
        if (grammar.getKnowledge_type().equals("1")) {
            holder.setVisibility(R.id.kpnt_type_icon, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.kpnt_type_icon, View.GONE);
        }
        // Example: a level of 75 is shown as "75%".
        holder.setText(R.id.grammar_master_ratio_tv, grammar.getLevel() + "%");

        holder.setBackgroundResource(R.id.learn_all_knowledges_btn, R.drawable.microstudy_bg_main_normal);
        holder.setOnClickListener(R.id.learn_all_knowledges_btn, new KnowledgeClickListener(1, position));

        holder.setOnClickListener(R.id.grammar_rl, new KnowledgeClickListener(0, position));

        // Expansion state is read from the data item on each bind, so it survives recycling.
        if (grammar.isShow()) {
            holder.setVisibility(R.id.content_grammar_ll, View.VISIBLE);
            holder.setImageResource(R.id.arrow_iv, R.drawable.arrow_grammar_up);
            new KnowledgePresenter(context).fetchClassLevel(grammar.getId(), new KnowledgePresenter.OnClassLevelListener() {
                @Override
                public void onSuccess(String classLevel) {
                    // Drops the result if the holder now shows another row or none, so a late
                    // reply can't fill the wrong histogram.
                    if (holder.getAdapterPosition() != position) {
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("tlevel", grammar.getLevel());
                    // Question counts are always 0 for grammar points. Only the level and class
                    // level carry data.
                    map.put("qsNumSize", 0);
                    map.put("qsKnow", 0);
                    map.put("classLevel", classLevel);
                    holder.setHistogramMessage(R.id.learn_detail_knowledges_btn, map);
                }
            });
        } else {
            holder.setVisibility(R.id.content_grammar_ll, View.GONE);
            holder.setImageResource(R.id.arrow_iv, R.drawable.arrow_grammar_down);
        }

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.expandable_micro_child, parent, false);

        return new BaseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }


}
