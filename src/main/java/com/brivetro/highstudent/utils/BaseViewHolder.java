/*
 * Wraps a RecyclerView item view and caches its child views by id, so repeated binds skip
 * findViewById. Each setter looks the view up through getView, applies one change and returns the
 * holder, so calls can be chained.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.widget.HistogramView;

import java.util.Map;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id and filled lazily by getView.
     */
    private SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        // A null result from findViewById is stored but still counts as a miss, so a missing id is
        // searched again on every call.
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the type the caller assigns to must match the real view class, or a
        // ClassCastException is thrown at the call site.
        return (T) view;
    }

    public BaseViewHolder setHorizontalAdapter(@IdRes int viewId, RecyclerView.Adapter adapter, Context context) {
        RecyclerView recyclerView = getView(viewId);
        // A new LinearLayoutManager is made on every call, replacing any earlier one on that
        // RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return this;
    }

    public BaseViewHolder setBackgroundResource(@IdRes int viewId, @DrawableRes int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * The view behind viewId must be a HistogramView; the map is passed to it as given.
     */
    public BaseViewHolder setHistogramMessage(@IdRes int viewId, Map<String, Object> map){
        HistogramView histogramView=getView(viewId);
        histogramView.setSldMessage(map);
        return this;
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public BaseViewHolder setAdapter(@IdRes int recyclerViewResId, RecyclerView.Adapter adapter, Context context) {
        RecyclerView recyclerView = getView(recyclerViewResId);
        // Vertical counterpart of setHorizontalAdapter, since LinearLayoutManager is vertical by
        // default.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        return this;
    }

    public BaseViewHolder setVisibility(@IdRes int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
