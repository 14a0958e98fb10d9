/*
 * Lists question types from a practice result, each with its name and a status icon comparing the
 * type's level with the percentage scored on that type. For each row it finds the first
 * ListViewInfo whose type id, as a string, equals the type's id, and turns that entry's score and
 * total into a percentage. Rows with no match or a zero score count as 0. Row taps report the
 * current layout position to the listener set through setOnItemClickListener.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.PracticeResultBean;

import java.util.ArrayList;
import java.util.List;

public class DetailTxAdapter extends RecyclerView.Adapter<DetailTxAdapter.ViewHolder> {

    private Context context;

    private List<PracticeResultBean.ListBean.TestTypeListBean> testTypes;

    private TxItemClickListener itemClickListener;

    /**
     * Replaced by the constructor argument; the lookup in onBindViewHolder scans it once per bound
     * row.
     */
    private List<ListViewInfo> scoreList = new ArrayList<>();


    public DetailTxAdapter(Context context,List<PracticeResultBean.ListBean.TestTypeListBean> testTypes, List<ListViewInfo> scoreList, int testCount){
        this.context = context;
        this.testTypes = testTypes;
        this.scoreList = scoreList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_ai_detail_tx, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PracticeResultBean.ListBean.TestTypeListBean testType = testTypes.get(position);

        String idT = testType.getId();

        float score = 0;
        float aScore = 0;

        // Matching is on string form, so the type id is converted with +"" before equals; the
        // first matching entry wins.
        for(int i=0; i < scoreList.size(); i++) {
            String tmpId = scoreList.get(i).getTypeId() +"";
            if(idT.equals(tmpId)) {
                score = scoreList.get(i).getScore();
                aScore = scoreList.get(i).getaScore();
                break;
            }
        }

        float result = 0;
        // Example: a score of 18 with aScore 20 gives 90. A level of 85 is below that and picks
        // the first icon, a level of 90 picks the second, and a level of 95 picks the third. With
        // a result of 0, any positive level picks the third.
        if (score > 0) {
            result = score / aScore * 100;
        }

        holder.nameText.setText(testType.getName());

        if(testType.getLevel() < result){
            holder.statusIcon.setImageResource(R.drawable.wp_6_6_icon_shangsheng);
        } else if(testType.getLevel() == result){
            holder.statusIcon.setImageResource(R.drawable.wp_6_6_icon_wending);
        } else {
            holder.statusIcon.setImageResource(R.drawable.kcd_222_ic_cuowu);
        }

        // 为item添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Read when clicked, so the listener receives the row's current layout
                    // position.
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // 返回数据集的大小
        return testTypes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView statusIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.title_text);
            statusIcon = itemView.findViewById(R.id.status_image);

        }
    }

    // 定义一个接口，用于添加内容的点击事件的回调
    public interface TxItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(DetailTxAdapter.TxItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
