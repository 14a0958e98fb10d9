/*
 * Lists knowledge points for a learning report. Each row has a title, a video icon shown when the
 * point has weikes, a status icon picked from its change flag, and an expandable section.
 * Expansion is one shared state: setExpansion records a single position and whether it is open,
 * and the next rebind applies it, so at most one row is open at a time. An open row shows its
 * weike count and lists the weikes through a nested KcdForLearnReportWkAdapter. Taps go to one
 * listener with a click type: 0 for the row and 1 for the open row's toggle button.
 */
package com.brivetro.highstudent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.entity.KnowledgeReportDetailBean;

import java.util.List;

public class DetailKcdForLearnReportAdapter extends RecyclerView.Adapter<DetailKcdForLearnReportAdapter.ViewHolder> {

    private Context context;

    private List<KnowledgeReportDetailBean.Knowledge> knowledgeList;

    private DetailKcdForLearnReportAdapter.KcdLearnReportItemClickListener itemClickListener;

    /**
     * Together with expandedPosition, this is the only expansion state; both start as false and 0,
     * so every row is collapsed until setExpansion is called.
     */
    private boolean expanded;
    private int  expandedPosition;

    public DetailKcdForLearnReportAdapter(Context context, List<KnowledgeReportDetailBean.Knowledge> knowledgeList){
        this.context = context;
        this.knowledgeList = knowledgeList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_ai_detail_kcd_for_report, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,@SuppressLint("RecyclerView") int position) {
        KnowledgeReportDetailBean.Knowledge knowledge = knowledgeList.get(position);
        holder.titleText.setText(knowledge.getText());
        if (knowledge.getWeikes() != null && knowledge.getWeikes().size() > 0) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }

        // Only the row at expandedPosition opens, and only while expanded is true; every other
        // row, and that row when expanded is false, is collapsed with a down arrow.
        if(expandedPosition == position) {
            // 设置为展开
            if(expanded) {
                // The toggle listener is attached only while the row is open, and it reports click
                // type 1 with the layout position at click time.
                holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            int position = holder.getLayoutPosition();
                            itemClickListener.onItemClick(v, position, 1);
                        }
                    }
                });

                if (knowledge.getWeikes() != null && knowledge.getWeikes().size() > 0) {
                    // Built as HTML so only the middle span takes the colour; with three weikes,
                    // that span holds 3.
                    String countTextTmp = "<span>微课共</span><span style=\"color:#0FA2FF\">" + knowledge.getWeikes().size() + "</span><span>节</span>";
                    holder.countText.setText(Html.fromHtml(countTextTmp));
                    holder.lessonList.setLayoutManager(new LinearLayoutManager(context));

                    // A new nested adapter and layout manager are created on every bind of the
                    // open row, each over this knowledge point's weike list.
                    KcdForLearnReportWkAdapter microLectureStudyAdapter = new KcdForLearnReportWkAdapter(context, knowledge.getWeikes());
                    holder.lessonList.setAdapter(microLectureStudyAdapter);
                    holder.lessonList.setVisibility(View.VISIBLE);
                    holder.countText.setVisibility(View.VISIBLE);

                    // The helper is not stored.
                    new MicroLectureHelper(context);

                } else {
                    // With no weikes, the open section is still shown, but without the count line
                    // or the list.
                    holder.lessonList.setVisibility(View.GONE);
                    holder.countText.setVisibility(View.GONE);
                }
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
        if (knowledge.getChangeFlag() > 0) {
            holder.statusIcon.setImageResource(R.drawable.wp_6_6_icon_shangsheng);
        } else if (knowledge.getChangeFlag() == 0) {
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


    @Override
    public int getItemCount() {
        // 返回数据集的大小
        return knowledgeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        private ImageView statusIcon;
        private ImageView videoIcon;

        private TextView toggleButton;
        private LinearLayout expandLayout;
        private RecyclerView lessonList;
        private ImageView arrowIcon;
        private TextView countText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            statusIcon = itemView.findViewById(R.id.status_image);
            videoIcon = itemView.findViewById(R.id.video_image);
            countText = itemView.findViewById(R.id.tvCount);
            expandLayout = itemView.findViewById(R.id.expand_layout);
            lessonList = itemView.findViewById(R.id.recycler_view);
            toggleButton = itemView.findViewById(R.id.tvOpen);
            arrowIcon = itemView.findViewById(R.id.arrowIcon);
        }
    }

    // 定义一个接口，用于添加内容的点击事件的回调
    public interface KcdLearnReportItemClickListener {
        void onItemClick(View view, int position, int clickType);
    }

    public void setOnItemClickListener(DetailKcdForLearnReportAdapter.KcdLearnReportItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Only stores the state; rows redraw after the caller notifies the adapter, since nothing here
     * triggers a rebind.
     */
    public void setExpansion(int position, boolean isExpansion){
        this.expandedPosition = position;
        this.expanded = isExpansion;
    }

}
