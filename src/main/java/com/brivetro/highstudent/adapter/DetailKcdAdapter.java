/*
 * Lists knowledge points from a practice result, each with a title, a video icon shown only for a
 * non-zero weike id, and a status icon taken from the supplied test results. For each row it scans
 * the result map for the knowledge point's test id, and the first TestResultInfo of the match
 * chooses between two icons; with no match the icon stays empty. Tapping the video icon opens the
 * micro lecture online, and tapping the row reports its current layout position to the listener
 * set through setOnItemClickListener.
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
import com.brivetro.highstudent.activity.MicroLectureVideoActivity;
import com.brivetro.highstudent.entity.PracticeResultBean;
import com.brivetro.highstudent.entity.TestResultInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailKcdAdapter extends RecyclerView.Adapter<DetailKcdAdapter.ViewHolder> {

    private Context context;

    private List<PracticeResultBean.ListBean.KnowledgeListBean> knowledgeList;

    private Map<String, Object> testResults = new HashMap<>();

    private DetailKcdAdapter.KcdItemClickListener itemClickListener;

    public DetailKcdAdapter(Context context, List<PracticeResultBean.ListBean.KnowledgeListBean> knowledgeList, Map<String, Object> testResults){
        this.context = context;
        this.knowledgeList = knowledgeList;
        this.testResults = testResults;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the item's root element are not
        // turned into layout params.
        View itemView = View.inflate(context, R.layout.item_ai_detail_kcd, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PracticeResultBean.ListBean.KnowledgeListBean knowledge = knowledgeList.get(position);
        holder.titleText.setText(knowledge.getText());
        if (knowledge.getWeikeId() != 0) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }

        // Cleared first because holders are recycled; a row whose test id has no entry, or whose
        // entry is null, shows no status icon.
        holder.statusIcon.setImageDrawable(null);
        if (testResults != null) {
            for ( String testId : testResults.keySet()) {
                if (knowledge.getTestId().equals(testId)) {
                    // Values are cast to List<TestResultInfo> unchecked; only the first element's
                    // isTrue decides the icon, and an empty list throws on get(0).
                    List<TestResultInfo> result = (List<TestResultInfo>)testResults.get(testId);
                    if (result != null) {
                        if (result.get(0).isTrue()) {
                            holder.statusIcon.setImageResource(R.drawable.wp_6_6_icon_shangsheng);
                        } else {
                            holder.statusIcon.setImageResource(R.drawable.kcd_222_ic_cuowu);
                        }
                    }
                }
            }
        }

        // Captures this bind's knowledge item and passes its md5, file name and weike id to launch
        // the lecture online.
        holder.videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /// 调用微课
                MicroLectureVideoActivity.launchOnline(context, knowledge.getMd5(), knowledge.getFileName(), knowledge.getWeikeId());
            }
        });

        // 为item添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Read at click time, so the listener gets the row's current layout position
                    // rather than the position it was bound with.
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(v, position);
                }
            }
        });


    }


    /**
     * Expects knowledgeList to be non-null.
     */
    @Override
    public int getItemCount() {
        // 返回数据集的大小
        return knowledgeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        private ImageView statusIcon;
        private ImageView videoIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            statusIcon = itemView.findViewById(R.id.status_image);
            videoIcon = itemView.findViewById(R.id.video_image);
        }
    }

    // 定义一个接口，用于添加内容的点击事件的回调
    public interface KcdItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Can be set after binding, since each click reads itemClickListener at that moment; while it
     * is null, row taps do nothing.
     */
    public void setOnItemClickListener(DetailKcdAdapter.KcdItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
