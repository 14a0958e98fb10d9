/*
 * Lists the micro lectures of a smart specialty item, one row per entry, showing the file name and
 * a VIP marker. Pressing a row's play image builds a MicroLectureStudyData from the entry's file
 * name, md5 and numeric id. That object goes to playMicro on a MicroLectureHelper created once per
 * adapter.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.entity.SmartSpecialtyBean;

import java.util.List;

public class MicroQuestionWtyAdapter extends RecyclerView.Adapter<MicroQuestionWtyAdapter.ViewHolder> {
    private Context context;
    /**
     * Backing list shared with the caller; binds and getItemCount read it directly.
     */
    private List<SmartSpecialtyBean.ItemsBean.WeikesBean> lectureList;
    /**
     * Built once in the constructor and reused by every row's play action.
     */
    private MicroLectureHelper lectureManager;
    
    public MicroQuestionWtyAdapter(Context context, List<SmartSpecialtyBean.ItemsBean.WeikesBean> list) {
        this.context = context;
        this.lectureList = list;
        this.lectureManager = new MicroLectureHelper(context);
    }

    @Override
    public MicroQuestionWtyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout params on the item XML's root are dropped, and
        // RecyclerView supplies default ones for the row.
        View view = View.inflate(context, R.layout.item_micro_question_wty, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MicroQuestionWtyAdapter.ViewHolder viewHolder, int i) {
        // The item is captured by the click listener, so a tap plays the entry bound to this row
        // at that time.
        final SmartSpecialtyBean.ItemsBean.WeikesBean item = lectureList.get(i);
        viewHolder.titleText.setText(item.getFileName());
        // Only the exact string "1" shows the VIP icon; every other value hides it, which also
        // resets the icon on recycled rows.
        if (item.getIsvip().equals("1")){
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipIcon.setVisibility(View.GONE);
        }
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击微课后直接播放
                MicroLectureStudyData lecture = new MicroLectureStudyData();
                lecture.setTitle(item.getFileName());
                lecture.setMd5(item.getMd5());
                // The entry's id is a string and must hold a decimal integer; otherwise
                // Integer.parseInt throws NumberFormatException inside the click handler.
                lecture.setId(Integer.parseInt(item.getId()));
                lectureManager.playMicro(context,lecture);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's current size.
        return lectureList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView actionButton;
        private ImageView vipIcon;
        private TextView titleText;
        public ViewHolder(View view) {
            super(view);
            actionButton = view.findViewById(R.id.image_micro_question_play);
            vipIcon = view.findViewById(R.id.image_vip_logo);
            titleText = view.findViewById(R.id.text_micro_question_title);
        }
    }
}
