/*
 * Lists knowledge points with a mastery icon chosen from each point's level, an optional line for
 * category and meaning, and an expandable detail area. In mode 0 the whole row is clickable and
 * knowledge_type 1 items show the category line. In any other mode the test icon is hidden and an
 * up or down arrow is taken from isLevelUp. The expand icon on every row reports action 1 and the
 * row reports action 0, and both go to OnItemClickListener with the position at bind time. For an
 * item whose show flag is set, the adapter fetches the class level asynchronously and passes it to
 * the row's histogram.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.KnowledgePresenter;
import com.brivetro.highstudent.entity.KlGraspBean;
import com.brivetro.highstudent.utils.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeRvAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<KlGraspBean.KlGraspInfoBean> items;
    private Context context;
    private OnItemClickListener listener;
    /**
     * With type 0 the lecture marker appears for items that have lectures. With any other value
     * the marker is always hidden.
     */
    private int type;
    private int mode;

    public KnowledgeRvAdapter(Context context, List<KlGraspBean.KlGraspInfoBean> items, int type, int mode, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        KlGraspBean.KlGraspInfoBean item = items.get(position);
        holder.setText(R.id.tv_knowledge_item, item.getText());
        if (item.getKnowledge_type() == 1 && mode == 0) {
            holder.setVisibility(R.id.tv_knowledge_item_part, View.VISIBLE);
            holder.setText(R.id.tv_knowledge_item_part, item.getCategory() + item.getMeaning());
        } else {
            holder.setVisibility(R.id.tv_knowledge_item_part, View.GONE);
        }
        int grasp;
        // 掌握程度(0-20,20-40,40-60,60-80,80-100)
        if (item.getLevel() >= 80 && item.getLevel() <= 100) {
            grasp = R.mipmap.kl_grasp5;
        } else if (item.getLevel() >= 60 && item.getLevel() < 80) {
            grasp = R.mipmap.kl_grasp4;
        } else if (item.getLevel() >= 40 && item.getLevel() < 60) {
            grasp = R.mipmap.kl_grasp3;
        } else if (item.getLevel() >= 20 && item.getLevel() < 40) {
            grasp = R.mipmap.kl_grasp2;
        } else if (item.getLevel() > 0 && item.getLevel() < 20) {
            grasp = R.mipmap.kl_grasp1;
        } else if (item.getLevel() == 0){
            grasp = R.mipmap.kl_grasp2_1;
        } else {
            grasp = R.mipmap.kl_grasp1;
        }
        holder.setImageResource(R.id.iv_knowledge_grasp, grasp);

        // Outside mode 0 the row shows a trend arrow in place of the test icon, and this branch
        // attaches no row click listener.
        if (mode != 0){
            holder.setVisibility(R.id.iv_item_know_test, View.GONE);
            boolean levelUp = item.isLevelUp();
            //levelUp
            if (levelUp){
                holder.setImageResource(R.id.iv_graspLevelUp,R.mipmap.kl_grasp_up);
            }else {
                //levelDown
                holder.setImageResource(R.id.iv_graspLevelUp,R.mipmap.kl_grasp_down);
            }
        }else {
            holder.setOnClickListener(R.id.rl_knowledge_item, new ActionClickListener(0, position));
        }

        holder.setBackgroundResource(R.id.iv_expand, R.drawable.expand);
        // The expand icon reports action 1 in every mode. The row reports action 0, and only in
        // mode 0.
        holder.setOnClickListener(R.id.iv_expand, new ActionClickListener(1, position));
        // The marker needs at least one lecture in getWeikes() and type 0.
        if (item.getWeikes().size() > 0 && type == 0) {
            holder.setVisibility(R.id.tv_knowledge_item_design, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_knowledge_item_design, View.GONE);
        }

        if (item.isShow()) {
            holder.setVisibility(R.id.knowledge_item_detail, View.VISIBLE);
            holder.setImageResource(R.id.iv_item_know_test, R.mipmap.icon_item_jia);

            // A new KnowledgePresenter is created on every bind of an expanded item. Its answer
            // can arrive after the holder has been rebound to another row.
            new KnowledgePresenter(context).fetchClassLevel(item.getId(), new KnowledgePresenter.OnClassLevelListener() {
                @Override
                public void onSuccess(String classlevel) {
                    // Drops a result whose holder has moved. For example, a request made while the
                    // holder was bound at position 3 is ignored if the holder now sits at 7.
                    if (holder.getAdapterPosition() != position) {
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("tlevel", item.getLevel());
                    // qsNumSize and qsKnow are always 0 here. Only tlevel and classLevel carry
                    // data from the item.
                    map.put("qsNumSize", 0);
                    map.put("qsKnow", 0);
                    map.put("classLevel", classlevel);
                    holder.setHistogramMessage(R.id.bc, map);
                }
            });
        } else {
            holder.setVisibility(R.id.knowledge_item_detail, View.GONE);
            holder.setImageResource(R.id.iv_item_know_test, R.mipmap.icon_item_jian);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_knowledge_grasp, parent, false);
        BaseViewHolder baseViewHolder = new BaseViewHolder(itemView);
        return baseViewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which gives zero rows.
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onChildClick(int action, int position);
    }

    /**
     * Keeps the action code and the position from bind time. It passes that stored position, not
     * the holder's current position, to the listener given in the constructor.
     */
    class ActionClickListener implements View.OnClickListener {

        private int action;
        private int position;

        public ActionClickListener(int action, int position) {
            this.action = action;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onChildClick(action, position);
        }
    }

}
