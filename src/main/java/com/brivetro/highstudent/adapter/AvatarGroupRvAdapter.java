/*
 * Shows one image per AvatarGroupBean in a RecyclerView and reports taps to a listener set through
 * setOnItemClickListener. Each bind attaches a click handler that looks up the group at the bound
 * position. The handler passes that group's id, not the position, to the callback. Taps made while
 * no listener is set are ignored.
 */
package com.brivetro.highstudent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.AvatarGroupBean;

import java.util.List;

/**
 * 头像分组列表适配器
 */
public class AvatarGroupRvAdapter extends RecyclerView.Adapter<AvatarGroupRvAdapter.AvatarViewHolder> {

    private Context context;
    private List<AvatarGroupBean> avatarGroups;
    private OnItemClickListener listener;

    public AvatarGroupRvAdapter(Context context, List<AvatarGroupBean> avatarGroups) {
        this.context = context;
        this.avatarGroups = avatarGroups;
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // getGroup_image is passed straight to setImageResource as a drawable resource id.
        holder.avatarImage.setImageResource(avatarGroups.get(position).getGroup_image());
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the tap happens, not when the row is bound, so one set
                // after binding still receives taps.
                if (listener != null) {
                    listener.onItemClick(avatarGroups.get(position).getId());
                }
            }
        });
    }

    @NonNull
    @Override
    public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.avatar_group_item, parent, false);
        AvatarViewHolder avatarViewHolder = new AvatarViewHolder(view);
        return avatarViewHolder;
    }

    /**
     * 设置头像点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return avatarGroups == null ? 0 : avatarGroups.size();
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        public AvatarViewHolder(View view){
            super(view);
            avatarImage = view.findViewById(R.id.avatar_image);
        }
    }

    public interface OnItemClickListener {

        /**
         * Receives the id of the tapped group, taken from its AvatarGroupBean.
         */
        void onItemClick(int id);
    }
}
