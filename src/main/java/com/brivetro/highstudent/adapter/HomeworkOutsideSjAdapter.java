/*
 * Shows each paper package as a card inflated from item_outsidesj_more, with its paper count,
 * practised count, progress, a new badge and a background chosen by subject kind. onBindViewHolder
 * reads one PaperBean and parses its counts, falling back to zero. It then sets a click on the
 * card container that opens TestPaperBagActivity with the package id, name, type and the current
 * grade. The list passed in is kept as given and read at bind time.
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
import com.brivetro.highstudent.entity.GetMingshiDataBean;

import java.util.List;

/**
 * 课外试卷: the famous-teacher paper packages of the out-of-school homework tab, as cards like
 * OutsideSjMoreAdapter's. Tapping a card opens TestPaperBagActivity for that package.
 */
public class HomeworkOutsideSjAdapter extends RecyclerView.Adapter<HomeworkOutsideSjAdapter.ViewHolder> {

    private Context context;
    private List<GetMingshiDataBean.PaperBean> papers;

    public HomeworkOutsideSjAdapter(Context context, List<GetMingshiDataBean.PaperBean> papers) {
        this.context = context;
        this.papers = papers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root layout params are not applied.
        return new ViewHolder(View.inflate(context, R.layout.item_outsidesj_more, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final GetMingshiDataBean.PaperBean paper = papers.get(position);
        holder.titleView.setText(paper.getName());
        // A null or non-numeric paper count becomes 0 through parse.
        int paperNum = parse(paper.getPaperNum());
        // A null practice count is read as 0 instead of being unboxed.
        int practiceNum = paper.getPracticeNum() == null ? 0 : paper.getPracticeNum();
        holder.paperCountView.setText(paperNum + "");
        holder.practiceCountView.setText(practiceNum + "");
        // For example, 3 practised of 24 reads "已练3/24".
        holder.progressView.setText("已练" + practiceNum + "/" + paperNum);
        // Only the string "1" shows the badge; any other value, including null, hides it.
        holder.newBadgeView.setVisibility("1".equals(paper.getIsNewPackage()) ? View.VISIBLE : View.GONE);
        // Kind "1" (Chinese) passes type "1" to the package screen; every other kind passes "0".
        final String type = "1".equals(paper.getKind()) ? "1" : "0";
        // Kinds other than "1" to "4" leave the container background unchanged.
        if ("1".equals(paper.getKind())) {
            holder.containerView.setBackgroundResource(R.drawable.yw);
        } else if ("2".equals(paper.getKind())) {
            holder.containerView.setBackgroundResource(R.drawable.sx);
        } else if ("3".equals(paper.getKind())) {
            holder.containerView.setBackgroundResource(R.drawable.yy);
        } else if ("4".equals(paper.getKind())) {
            holder.containerView.setBackgroundResource(R.drawable.taiga);
        }
        // The listener is attached to the container, not the whole item view, and is replaced on
        // each bind.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TestPaperBagActivity.class);
                // The grade comes from the application object at tap time, not from the package.
                intent.putExtra("GradeId", MyApplication.getInstance().getGradeId());
                // "Speak" is always "synchronization". "type" is the value derived from the kind,
                // and "ztType" is the package's own type.
                intent.putExtra("Speak", "synchronization");
                intent.putExtra("pid", paper.getId());
                intent.putExtra("packName", paper.getName());
                intent.putExtra("type", type);
                intent.putExtra("ztType", paper.getType());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Returns 0 for null or non-numeric text, since Integer.parseInt throws NumberFormatException
     * for both; "24" gives 24.
     */
    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return papers == null ? 0 : papers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView paperCountView;
        private TextView practiceCountView;
        private TextView progressView;
        private RelativeLayout containerView;
        private ImageView newBadgeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.package_title);
            paperCountView = itemView.findViewById(R.id.paper_total);
            practiceCountView = itemView.findViewById(R.id.practice_num);
            progressView = itemView.findViewById(R.id.already_practiced);
            containerView = itemView.findViewById(R.id.theme_container);
            newBadgeView = itemView.findViewById(R.id.zhuanti_new);
        }
    }
}
