/*
 * Lists main question types for a learning report, each with a title, a status icon chosen from
 * its change flag, and a collapsible section. Expansion is one shared state: setExpansion stores
 * one position and an open flag, and the next rebind opens only that row. An open row shows its
 * expand layout but keeps its lesson list and score text hidden. Taps reach one listener with
 * click type 0 for the row and 1 for the open row's toggle.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.MainTypePeportBean;

import java.util.ArrayList;
import java.util.List;

public class DetailTxForLearnReportAdapter extends RecyclerView.Adapter<DetailTxForLearnReportAdapter.ViewHolder> {

    private Context context;

    private List<MainTypePeportBean.Levels> levelList;

    private TxLearnReportItemClickListener itemClickListener;

    private List<ListViewInfo> scoreList = new ArrayList<>();
    /**
     * Together with expandedPosition, these start as false and 0, so all rows are collapsed until
     * setExpansion is called.
     */
    private boolean expanded;
    private int  expandedPosition;

    public DetailTxForLearnReportAdapter(Context context,List<MainTypePeportBean.Levels> levelList){
        this.context = context;
        this.levelList = levelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_ai_detail_tx_for_report, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MainTypePeportBean.Levels levelData = levelList.get(position);

        String idT = levelData.getId();

        float score = 0;
        float aScore = 0;

        for(int i=0; i < scoreList.size(); i++) {
            String tmpId = scoreList.get(i).getTypeId() +"";
            if(idT.equals(tmpId)) {
                score = scoreList.get(i).getScore();
                aScore = scoreList.get(i).getaScore();
                break;
            }
        }

        if (score > 0) {
        }

        holder.titleText.setText(levelData.getMainTypeName());
        // The badge is hidden on every bind.
        holder.badgeIcon.setVisibility(View.GONE);

        // Only expandedPosition opens, and only while expanded is true; all other rows show the
        // down arrow and a hidden section.
        if(expandedPosition == position) {
            // 设置为展开
            if(expanded) {
                // Attached only while this row is open; it reports click type 1 with the layout
                // position at click time.
                holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            int position = holder.getLayoutPosition();
                            itemClickListener.onItemClick(v, position, 1);
                        }
                    }
                });
                // The open section is shown with its list and score text hidden.
                holder.lessonList.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.GONE);

                holder.expandLayout.setVisibility(View.VISIBLE);
                holder.arrowIcon.setImageResource(R.drawable.ic_arrow_up);
            }
            // 设置为收缩
            else {
                holder.expandLayout.setVisibility(View.GONE);
                holder.arrowIcon.setImageResource(R.drawable.ic_arrow_down);
            }
        }
        else {
            holder.expandLayout.setVisibility(View.GONE);
            holder.arrowIcon.setImageResource(R.drawable.ic_arrow_down);
        }

        // Positive, zero and negative change flags each pick one of three status icons.
        if (levelData.getChangeFlag() > 0) {
            holder.statusIcon.setImageResource(R.drawable.wp_6_6_icon_shangsheng);
        } else if (levelData.getChangeFlag() == 0) {
            holder.statusIcon.setImageResource(R.drawable.wp_6_6_icon_wending);
        } else {
            holder.statusIcon.setImageResource(R.drawable.kcd_222_ic_cuowu);
        }

        // 为item添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = holder.getLayoutPosition();
                    // Click type 0 marks a tap on the row itself, as distinct from the toggle's 1.
                    itemClickListener.onItemClick(v, position, 0);
                }
            }
        });
    }

    /**
     * Expects levelList to be non-null.
     */
    @Override
    public int getItemCount() {
        // 返回数据集的大小
        return levelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView statusIcon;

        private ImageView badgeIcon;
        private TextView toggleButton;
        private LinearLayout expandLayout;
        private ImageView arrowIcon;

        private RecyclerView lessonList;
        private TextView scoreText;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            statusIcon = itemView.findViewById(R.id.status_image);
            badgeIcon = itemView.findViewById(R.id.badgeIcon);
            arrowIcon = itemView.findViewById(R.id.tx_arrow_icon);

            expandLayout = itemView.findViewById(R.id.tx_expand_layout);
            lessonList = itemView.findViewById(R.id.tx_recycler_view);
            scoreText = itemView.findViewById(R.id.tvScore);
            toggleButton = itemView.findViewById(R.id.tx_open);

        }
    }

    // 定义一个接口，用于添加内容的点击事件的回调
    public interface TxLearnReportItemClickListener {
        void onItemClick(View view, int position, int clickType);
    }

    public void setOnItemClickListener(DetailTxForLearnReportAdapter.TxLearnReportItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only stores the state; rows change after the caller notifies the adapter, since nothing here
     * triggers a rebind.
     */
    public void setExpansion(int position, boolean isExpansion){

        this.expandedPosition = position;
        this.expanded = isExpansion;
    }
}
