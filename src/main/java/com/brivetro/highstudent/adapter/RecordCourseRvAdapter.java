/*
 * Binds recorded courses into cards showing title, summary, creation time, play count, cover and a
 * lesson count whose subscribed number is colored orange. A course whose status is 1 shows its
 * learning layout and a charge badge. Any other status shows the locked layout instead. The
 * ViewHolder remembers the course it last bound, and a tap on the card hands that course to the
 * OnItemClickListener given to the constructor, so navigation is left to the caller.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.RecordCourseBean;
import com.brivetro.highstudent.utils.RoundedCornersTransformation;
import com.brivetro.highstudent.widget.CircleImageView;

import java.util.List;

public class RecordCourseRvAdapter extends RecyclerView.Adapter<RecordCourseRvAdapter.ViewHolder> {
    private Context context;
    private final List<RecordCourseBean> courses;
    private final OnItemClickListener clickListener;
    /**
     * Callback for a tapped card; it receives the RecordCourseBean bound to that card at the
     * moment of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(RecordCourseBean item);
    }
    /**
     * The listener may be null, in which case taps are ignored.
     */
    public RecordCourseRvAdapter(Context context,List<RecordCourseBean> courses, OnItemClickListener listener) {
        this.courses=courses;
        this.clickListener=listener;
        this.context=context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so the click listener and the later lines read the same course.
        holder.course=courses.get(position);
        holder.title.setText(courses.get(position).getTitle());
        holder.summary.setText(courses.get(position).getSummary());
        holder.createTime.setText(courses.get(position).getCreate_time());
        holder.playCount.setText(courses.get(position).getPlay_count()+"人观看");
        if (courses.get(position).getStatus()==1){
            holder.lockedLayout.setVisibility(View.GONE);
            holder.learningLayout.setVisibility(View.VISIBLE);
            // Charge type 1 uses the paid list badge, 2 the VIP list badge, and anything else
            // hides the badge.
            if (holder.course.getCharge_type()==1){
                holder.chargeBadge.setVisibility(View.VISIBLE);
                holder.chargeBadge.setBackgroundResource(R.drawable.record_list_badge_pay);
            }else if(courses.get(position).getCharge_type()==2){
                holder.chargeBadge.setVisibility(View.VISIBLE);
               holder.chargeBadge.setBackgroundResource(R.drawable.record_list_badge_vip);
            }else {
                holder.chargeBadge.setVisibility(View.GONE);
            }
        }else {
            // Locked courses never show a charge badge, whatever their charge type.
            holder.lockedLayout.setVisibility(View.VISIBLE);
            holder.learningLayout.setVisibility(View.GONE);
            holder.chargeBadge.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(holder.course.getImage_mobile_url())){
            Glide.with(context).load(holder.course.getImage_mobile_url())
                    .transform(new RoundedCornersTransformation(context,5))
                    .placeholder(R.drawable.img_cover_placeholder)
                    .into(holder.cover);
        }
        // record_course_num and sub_num are strings, so their lengths give character offsets into
        // this text.
        SpannableString spanStr = new SpannableString("共"+holder.course.getRecord_course_num()+"节，您已订阅"+holder.course.getSub_num()+"节");
        // The orange span starts after "共" (1 char), the lesson count and "节，您已订阅" (6 chars), and
        // runs for the length of sub_num; for 12 lessons and 3 subscribed, "共12节，您已订阅3节" is
        // colored from index 9 to 10, covering just the "3".
        spanStr.setSpan( new ForegroundColorSpan(Color.parseColor("#FF8E00")),holder.course.getRecord_course_num().length()+1+6,holder.course.getRecord_course_num().length()+1+ 6+holder.course.getSub_num().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.courseCount.setText(spanStr);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.course is read at click time, so a recycled holder reports the course it
                // now shows.
                if (clickListener != null) {
                    clickListener.onItemClick(holder.course);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView adds the view itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_course, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return courses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView playCount;
        public final TextView title;
        public final TextView createTime;
        public final TextView summary;
        public final TextView courseCount;
        public final ImageView chargeBadge;
        public final RelativeLayout learningLayout,lockedLayout;
        public final View root;
       /**
        * Set in every onBindViewHolder and null until the holder is first bound.
        */
       public RecordCourseBean course;

        public ViewHolder(View view) {
            super(view);
            root=view;
            cover=view.findViewById(R.id.iv_cover);
            TextView statusMessage=view.findViewById(R.id.tv_status_message);
            chargeBadge=view.findViewById(R.id.iv_charge_badge);
            playCount=view.findViewById(R.id.tv_play_count);
           TextView suffix=view.findViewById(R.id.tv_create_suffix);
            title=view.findViewById(R.id.tv_title);
           summary = view.findViewById(R.id.tv_summary);
            CircleImageView authorImage=view.findViewById(R.id.author_avatar);
            TextView authorName=view.findViewById(R.id.tv_author_name);
            createTime=view.findViewById(R.id.tv_create_time);
            courseCount=view.findViewById(R.id.tv_course_count);
            learningLayout=view.findViewById(R.id.rl_course_learning_layout);
            lockedLayout=view.findViewById(R.id.rl_course_locked_layout);
        }

    }
}
