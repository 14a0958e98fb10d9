/*
 * Binds test-paper package cards with name, paper count, practice count, a practiced x/y progress
 * line, a new badge and a background chosen by the package's kind. Each bind also writes that
 * package's paper count into the paperNums shared preferences under one key, so the stored value
 * is always the last row bound. A tap opens TestPaperBagActivity with the grade id from
 * MyApplication, the package id and name, a type flag derived from kind, and the package type.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.brivetro.highstudent.entity.ObtainTestPaperPackageBean;

import java.util.List;

public class OutsideSjMoreAdapter extends RecyclerView.Adapter<OutsideSjMoreAdapter.ViewHolder> {

    private Context context;
    private List<ObtainTestPaperPackageBean.PackageListBean> packages;
    /**
     * Overwritten on every bind, so it holds the id of the most recently bound row, not the tapped
     * one.
     */
    private String packId;

    public OutsideSjMoreAdapter(Context context, List<ObtainTestPaperPackageBean.PackageListBean> datas) {
        this.context = context;
        this.packages = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without a parent, so layout params on the item XML's root are not carried over
        // to the row.
        return new ViewHolder(View.inflate(context, R.layout.item_outsidesj_more, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ObtainTestPaperPackageBean.PackageListBean pkg = packages.get(position);
        holder.titleView.setText(pkg.getName());
        final String packName = pkg.getName(); // 包名
        holder.paperCountView.setText(pkg.getPaperNum()); // 试卷总数
        // Each bind overwrites the same key. A null or empty paperNum stores 0, any other
        // non-numeric text makes parseInt throw, and commit writes synchronously on the calling
        // thread.
        SharedPreferences.Editor edit = context.getSharedPreferences("paperNums", context.MODE_PRIVATE).edit();
        edit.putInt("paperNum", pkg.getPaperNum() == null || pkg.getPaperNum().equals("") ? 0 : Integer.parseInt(pkg.getPaperNum()));
        edit.commit();
        // Appending "" turns the Integer into text, so a null count shows "null" here. The
        // progress line below substitutes 0 instead.
        holder.practiceCountView.setText(pkg.getPracticeNum() + "");
        packId = pkg.getId();

        Integer practiceNum = pkg.getPracticeNum() == null ? 0 : pkg.getPracticeNum();
        int paperNum = pkg.getPaperNum() == null || pkg.getPaperNum().equals("") ? 0 : Integer.valueOf(pkg.getPaperNum());
        // Example: practiceNum 3 and paperNum "24" give "已练3/24"; a null practiceNum and empty
        // paperNum give "已练0/0".
        String practiceValue = "已练" + practiceNum + "/" + paperNum;
        holder.progressView.setText(practiceValue);

        // Both branches set visibility, so a recycled card never keeps a badge from an earlier
        // package.
        if (pkg.getIs_new_package() == 1) {
            holder.newBadgeView.setVisibility(View.VISIBLE);
        } else {
            holder.newBadgeView.setVisibility(View.GONE);
        }

        // Kind "1" gets the yw background and type "1". Kinds "2" to "4" get their own
        // backgrounds, and all other kinds get type "0". An unlisted kind leaves the background as
        // it was, and getKind must be non-null.
        final String type;
        if (pkg.getKind().equals("1")) {
            holder.containerView.setBackground(context.getResources().getDrawable(R.drawable.yw));
            type = "1";
        } else if (pkg.getKind().equals("2")) {
            holder.containerView.setBackground(context.getResources().getDrawable(R.drawable.sx));
            type = "0";
        } else if (pkg.getKind().equals("3")) {
            holder.containerView.setBackground(context.getResources().getDrawable(R.drawable.yy));
            type = "0";
        } else if (pkg.getKind().equals("4")) {
            holder.containerView.setBackground(context.getResources().getDrawable(R.drawable.taiga));
            type = "0";
        } else {
            type = "0";
        }

        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TestPaperBagActivity.class);
                intent.putExtra("GradeId", MyApplication.getInstance().getGradeId());
                intent.putExtra("Speak", "synchronization");
                // The id is read from the list at tap time by the position captured at bind, while
                // the name and ztType come from the bound pkg.
                intent.putExtra("pid", packages.get(position).getId());
                intent.putExtra("packName", packName);
                intent.putExtra("type", type);
                intent.putExtra("ztType", pkg.getType());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return packages.size();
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
            TextView mTv = itemView.findViewById(R.id.square_theme);
            itemView.findViewById(R.id.practice_progress);
            ImageView mImg = itemView.findViewById(R.id.img_level);
            progressView = itemView.findViewById(R.id.already_practiced);
            containerView = itemView.findViewById(R.id.theme_container);
            newBadgeView = itemView.findViewById(R.id.zhuanti_new);
        }
    }
}
