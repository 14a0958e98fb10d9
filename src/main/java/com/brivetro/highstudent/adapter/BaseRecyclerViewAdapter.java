/*
 * Generic RecyclerView adapter in which every row inflates the same layout into a BaseViewHolder.
 * Subclasses only implement bindItem to fill that holder from the item at each position.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.utils.BaseViewHolder;

import java.util.List;

/**
 * RecyclerView抽象适配器类
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder>{

    private LayoutInflater inflater;
    private List<T> data;
    private int layoutResId;

    /**
     * Called from onBindViewHolder with the item already taken from the list, together with its
     * position.
     */
    public abstract void bindItem(BaseViewHolder holder, T item, int position);

    public BaseRecyclerViewAdapter(Context context, List<T> data, int layoutResId) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.layoutResId = layoutResId;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindItem(holder,data.get(position),position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutResId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        // onCreateViewHolder can ignore the type because the layout never differs.
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
