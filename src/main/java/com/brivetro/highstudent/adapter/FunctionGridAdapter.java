/*
 * Feeds a grid with a fixed menu of six functions, each shown as an icon with a label. The entries
 * are built once in the constructor, and getView binds each recycled cell through a holder kept in
 * the view's tag. Tapping a cell's container hands that entry's numeric id to the listener given
 * at construction, which must therefore be non-null.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.FreeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能选择区域适配器
 */
public class FunctionGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Called from every cell click without a null check.
     */
    private OnFunctionSelectedListener listener;
    /**
     * Reassigned on each getView call, so it only ever refers to the holder of the cell bound
     * last.
     */
    private FunctionViewHolder holder;
    private List<FreeBean> functions = new ArrayList<>();

    public interface OnFunctionSelectedListener {
        void onFunctionSelected(int functionID);
    }

    public FunctionGridAdapter(Context context, OnFunctionSelectedListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        loadFunctions();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.scaledDensity;
        int height = dm.heightPixels;
        int width = dm.widthPixels;
    }

    private void loadFunctions() {
        // Clearing first keeps the list at exactly six entries even if this runs again.
        functions.clear();
        // Ids run 0 to 5 in insertion order, so each id here equals its grid position.
        functions.add(new FreeBean(0, "点读经典", R.drawable.dudejingdian));
        functions.add(new FreeBean(1, "词汇训练", R.drawable.ciyuxunlian));
        functions.add(new FreeBean(2, "微课学习", R.drawable.shiping));
        functions.add(new FreeBean(3, "搜单词", R.drawable.soudanci));
        functions.add(new FreeBean(4, "学单词", R.drawable.benziyuan));
        functions.add(new FreeBean(5, "考语法", R.drawable.tongbuyufa));
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public Object getItem(int position) {
        return functions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            holder = new FunctionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.neiye_function_flat, null, false);
            holder.container = convertView.findViewById(R.id.linear_function);
            holder.iconView = convertView.findViewById(R.id.image_function);
            holder.nameView = convertView.findViewById(R.id.text_function_name);
            convertView.setTag(holder);
        } else {
            holder = (FunctionViewHolder) convertView.getTag();
        }
        holder.nameView.setText(functions.get(position).getName());
        holder.iconView.setImageResource(functions.get(position).getDrawable());
        // A new listener is attached on every bind so a recycled cell reports the id of its
        // current entry, not the one it was first created for.
        holder.container.setOnClickListener(new FunctionClickListener(functions.get(position).getId()));
        return convertView;
    }

    private class FunctionClickListener implements View.OnClickListener {

        private int functionId;

        private FunctionClickListener(int functionId) {
            super();
            this.functionId = functionId;
        }

        @Override
        public void onClick(View v) {
            // Passes the FreeBean id, not the adapter position.
            listener.onFunctionSelected(functionId);
        }
    }

    class FunctionViewHolder {
        private LinearLayout container;
        private ImageView iconView;
        private TextView nameView;
    }
}
