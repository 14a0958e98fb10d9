/*
 * Feeds a fixed array of strings to a list view, one row per element. Each row is inflated from a
 * single-text layout and shows the string at its position. A recycled row reuses the text view
 * cached in its tag, so the view lookup runs once per inflated row.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;

class TextListAdapter extends BaseAdapter {
    private Context context;
    private String[] items;
    public TextListAdapter(Context context,String[] items) {
        this.items=items;
        this.context=context;
    }
    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows zero rows instead of failing.
        return items==null?0:items.length;
    }

    @Override
    public Object getItem(int position) {
        return items==null?null:items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder=new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.vocabulary_point_item,null);
            holder.textView=view.findViewById(R.id.tv_vp_text);
            // Every row inflated here gets a holder tag, which is why the cast in the else branch
            // can rely on finding one.
            view.setTag(holder);
        } else {
            view=convertView;
            holder=(ViewHolder)view.getTag();
        }
        holder.textView.setText(items[position]);
        return view;
    }

    class ViewHolder{
        private TextView textView;
    }
}
