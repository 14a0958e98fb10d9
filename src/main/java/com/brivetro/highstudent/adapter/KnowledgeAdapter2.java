/*
 * Shows each KnowledgeList entry's knowledge text in a single-TextView row. Tapping any row only
 * shows the same short toast.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.KnowledgeList;

import java.util.List;

/**
 * purpose: 知识点列表适配器
 */
public class KnowledgeAdapter2 extends BaseAdapter {

    private List<KnowledgeList> items;
    private Context context;
    private LayoutInflater inflater = null;

    public KnowledgeAdapter2(List<KnowledgeList> items, Context context) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // items must not be null, because size is called on it directly.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_knowledge_list, null);
            holder.textView = convertView.findViewById(R.id.textView);
            // The listener is attached once when the row is inflated. This is enough because it
            // does not use the position, so recycled rows keep it.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "知识点详情暂未开放", Toast.LENGTH_SHORT).show();
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every bind because a recycled row still shows the previous item's
        // text.
        holder.textView.setText(items.get(position).getKnowledge());
        return convertView;
    }

    public class ViewHolder {
        TextView textView;
    }
}
