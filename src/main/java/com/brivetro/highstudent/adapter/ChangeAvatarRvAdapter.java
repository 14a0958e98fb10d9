/*
 * Lists selectable avatar images and tracks one selected position, drawing a mark on the row at
 * that position. A tap stores that row's position and reports the position and avatar id to the
 * listener. setSelectedPosition sets the selection from outside. Neither path notifies the
 * adapter, so the mark changes only on rows that are bound again afterwards.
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
import com.brivetro.highstudent.entity.AvatarBean;
import com.brivetro.highstudent.widget.CircleImageView;

import java.util.List;

/**
 * 选择修改头像列表适配器
 */
public class ChangeAvatarRvAdapter extends RecyclerView.Adapter<ChangeAvatarRvAdapter.AvatarSelectViewHolder> {

    private List<AvatarBean> avatars;
    private Context context;
    private OnAvatarSelectedListener listener;
    // 选中的position
    private int selectedPosition = -1;

    public ChangeAvatarRvAdapter(Context context, List<AvatarBean> avatars){
        this.context = context;
        this.avatars = avatars;
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarSelectViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A null or empty list binds nothing, and getItemCount already returns 0 for both.
        if (avatars != null && avatars.size() > 0) {
            final AvatarBean avatar = avatars.get(position);
            // getImageUrl holds a drawable resource id, which goes straight to setImageResource.
            int resId = avatar.getImageUrl();
            holder.avatarImage.setImageResource(resId);
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is stored before the callback runs, so a listener that rebinds
                    // the list already sees the new position.
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onAvatarSelected(position, avatar.getId());
                    }
                }
            });

            // 刷新头像选中的样式
            if (selectedPosition != -1 && selectedPosition == position) {
                holder.selectedMark.setImageResource(R.drawable.ic_selected);
            }else {
                // Resource id 0 clears the image, which removes a mark a recycled holder may still
                // carry from its previous row.
                holder.selectedMark.setImageResource(0);
            }
        }
    }

    @NonNull
    @Override
    public AvatarSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.avatar_img_item, parent, false);
        AvatarSelectViewHolder avatarSelectViewHolder = new AvatarSelectViewHolder(view);
        return avatarSelectViewHolder;
    }

    /**
     * 头像选中的监听回调
     */
    public interface OnAvatarSelectedListener{
        void onAvatarSelected(int position, int id);
    }

    /**
     * 设置监听
     */
    public void setOnAvatarSelectedListener(OnAvatarSelectedListener listener){
        this.listener = listener;
    }

    /**
     * 外部设置当前头像
     */
    public void setSelectedPosition(int position){
        // -1 means nothing is selected; rows only show the change once they are bound again.
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return avatars == null ? 0 : avatars.size();
    }

    class AvatarSelectViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarImage;
        private ImageView selectedMark;

        public AvatarSelectViewHolder(View view){
            super(view);
            avatarImage = view.findViewById(R.id.avatar_select_image);
            selectedMark = view.findViewById(R.id.selected_mark);
        }
    }
}
