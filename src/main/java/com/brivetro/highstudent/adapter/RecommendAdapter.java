/*
 * Shows recommended courses as cards in a RecyclerView, one card for each HotCourseBean in the
 * list passed to the constructor. onCreateViewHolder inflates item_recommend, and the ViewHolder
 * looks up its views once. onBindViewHolder fills those views from the course at that position and
 * loads the cover with Glide. It also sets a click listener that opens
 * RecordCourseSynopsisActivity for that course. The adapter keeps the list reference it was given,
 * so counting and binding both read the list's current contents.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.RecordCourseSynopsisActivity;
import com.brivetro.highstudent.entity.HotCourseBean;
import com.brivetro.highstudent.utils.RoundedCornersTransformation;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    private Context context;
    private List<HotCourseBean> courses;
    /**
     * Context is used for Glide, for inflation and for starting the synopsis activity.
     */
    public RecommendAdapter(Context context,List<HotCourseBean> courses) {
        this.context=context;
        this.courses=courses;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HotCourseBean course=courses.get(position);
        // Charge type 1 shows the paid badge, 2 the VIP badge, and any other value hides it; every
        // branch sets visibility, so a recycled card never keeps a badge from an earlier course.
        if (course.getCharge_type()==1){
            holder.chargeBadge.setVisibility(View.VISIBLE);
            holder.chargeBadge.setBackgroundResource(R.drawable.record_course_badge_pay);
        }else if(course.getCharge_type()==2){
            holder.chargeBadge.setVisibility(View.VISIBLE);
            holder.chargeBadge.setBackgroundResource(R.drawable.record_course_badge_vip);
        }else {
            holder.chargeBadge.setVisibility(View.GONE);
        }

        // A play count of 120 shows as "120人观看", and a record_course_num of 8 as "共8节".
        holder.playCount.setText(course.getPlay_count() +"人观看");
        holder.courseCount.setText("共" +course.getRecord_course_num()+"节");
        holder.title.setText(course.getTitle());
        holder.summary.setText(course.getSummary());
        // The cover is requested only when a mobile image URL is present; Glide rounds its corners
        // and shows the placeholder while loading.
        if (!TextUtils.isEmpty(course.getImage_mobile_url())){
            Glide.with(context).load(course.getImage_mobile_url())
                    .transform(new RoundedCornersTransformation(context,5))
                    .placeholder(R.drawable.img_cover_placeholder)
                    .into(holder.cover);
        }

        // The listener is replaced on each bind and captures this bind's final course, so a click
        // opens the course currently shown.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,RecordCourseSynopsisActivity.class);
                // The course id travels under the key groupCourse and the cover URL under
                // imageUrl, for the synopsis screen to read.
                intent.putExtra("groupCourse",course.getId());
                intent.putExtra("imageUrl",course.getImage_mobile_url());
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=android.view.View.inflate(context, R.layout.item_recommend,null);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // One card for each course in the list.
        return courses.size();
    }

   public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container;
        ImageView cover,chargeBadge;
        TextView playCount,courseCount,title,summary;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            container=itemView.findViewById(R.id.item_container);
            RelativeLayout rightLayout=itemView.findViewById(R.id.item_right_layout);
            RelativeLayout leftLayout=itemView.findViewById(R.id.item_left_layout);
            cover=itemView.findViewById(R.id.iv_course_cover);
            chargeBadge=itemView.findViewById(R.id.iv_course_charge_badge);
            playCount=itemView.findViewById(R.id.tv_course_play_count);
            courseCount=itemView.findViewById(R.id.tv_course_count);
            title=itemView.findViewById(R.id.tv_course_title);
            summary=itemView.findViewById(R.id.tv_course_summary);

        }
    }
}
