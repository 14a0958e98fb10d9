/*
 * Binds recommended-paper cards the same way as the package list, but from GetRecommendBean data
 * and without writing shared preferences. Each card shows name, paper count, practice count, a
 * progress line and a new badge, and takes a background and type flag from kind. A tap starts
 * TestPaperBagActivity with the grade id, paper id, name, paper count and type extras.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TestPaperBagActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.GetRecommendBean;

import java.util.List;

public class PaperRecommendAdapter extends RecyclerView.Adapter<PaperRecommendAdapter.ViewHolder> {

    private Context context;
    private String recommendType;
    private List<GetRecommendBean.PaperBean> papers;
    /**
     * Overwritten on each bind, so it holds the id of the last row bound.
     */
    private String currentPaperId;

    public PaperRecommendAdapter(Context context, List<GetRecommendBean.PaperBean> papers, String type) {
        this.context = context;
        this.papers = papers;
        this.recommendType = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_outsidesj_more2, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final GetRecommendBean.PaperBean paper = papers.get(position);
        holder.titleView.setText(paper.getName());
        holder.paperCountView.setText(paper.getPaperNum());

        holder.practiceCountView.setText(paper.getPracticeNum() + "");
        // No null substitution here: practiceNum 2 and paperNum "10" show "已练2/10", while a null
        // practiceNum shows as "null".
        holder.progressView.setText("已练" + paper.getPracticeNum() + "/" + paper.getPaperNum());
        currentPaperId = paper.getId();

        // Unlike the package list, is_new_package is compared as the string "1", so it must be
        // non-null. Both branches set visibility, which keeps recycled cards correct.
        if (paper.getIs_new_package().equals("1")) {
            // 新版
            holder.newBadgeView.setVisibility(View.VISIBLE);
        } else {
            holder.newBadgeView.setVisibility(View.GONE);
        }

        // Same kind mapping as the package list: only kind "1" yields type "1", and an unlisted
        // kind keeps the current background.
        final String type;
        if (paper.getKind().equals("1")) {
            holder.containerView.setBackground(context.getResources().getDrawable(R.drawable.yw));
            type = "1";
        } else if (paper.getKind().equals("2")) {
            holder.containerView.setBackground(context.getResources().getDrawable(R.drawable.sx));
            type = "0";
        } else if (paper.getKind().equals("3")) {
            holder.containerView.setBackground(context.getResources().getDrawable(R.drawable.yy));
            type = "0";
        } else if (paper.getKind().equals("4")) {
            holder.containerView.setBackground(context.getResources().getDrawable(R.drawable.taiga));
            type = "0";
        } else {
            type = "0";
        }

        // 每一个条目的点击事件
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grade id is read from MyApplication when the card is tapped, not when it is
                // bound.
                Intent intent = new Intent(context, TestPaperBagActivity.class);
                intent.putExtra("GradeId", MyApplication.getInstance().getGradeId());
                intent.putExtra("Speak", "synchronization");
                intent.putExtra("pid", paper.getId());
                intent.putExtra("type", type);
                intent.putExtra("packName", paper.getName());
                intent.putExtra("type", paper.getType());
                intent.putExtra("paperNum", paper.getPaperNum());
                intent.putExtra("ztType", paper.getType());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return papers.size();
    }

    /**
     * Caches the card views that binding writes to, once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView paperCountView;
        private TextView practiceCountView;
        private TextView progressView;
        private RelativeLayout containerView;
        private ImageView newBadgeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.package_title); // 试卷包标题
            TextView mTv = itemView.findViewById(R.id.square_theme);
            paperCountView = itemView.findViewById(R.id.paper_total); // 该试卷包中试卷总数
            practiceCountView = itemView.findViewById(R.id.practice_num); // 该试卷包中被练试卷总数
            progressView = itemView.findViewById(R.id.already_practiced); // 练习进度文字，格式: 已练1/24
            containerView = itemView.findViewById(R.id.theme_container);
            newBadgeView = itemView.findViewById(R.id.zhuanti_new);
        }
    }
}
