/*
 * Shows a list of maps as single text rows, each row's text taken from the "class" entry and its
 * background and text colour chosen by the Boolean "bool" entry. Rows are inflated once and then
 * reused through a view holder kept in the view's tag.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;

import java.util.List;
import java.util.Map;

public class ClassAdapter extends BaseAdapter {
	
	private Context context;

	private List<Map<String, Object>> items;

	/**
	 * Holds the holder of the row last bound; getView resets and reassigns it on every call, so it
	 * carries nothing from one call to the next.
	 */
	private ClassViewHolder holder=null;
	
	public ClassAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		holder = null;
		if (convertView == null) {
			holder = new ClassViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_gradelist, null,false);
			holder.text = view.findViewById(R.id.classText);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ClassViewHolder) view.getTag();
		}
		// The "class" value may be any object and is shown through toString, so a missing entry
		// throws NullPointerException.
		holder.text.setText(items.get(position).get("class").toString());
		// "bool" is unboxed here, so each map needs a non-null Boolean under that key or this line
		// throws NullPointerException.
		if ((Boolean) items.get(position).get("bool")) {
			holder.text.setBackgroundResource(R.drawable.vip);
			holder.text.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.text.setBackgroundResource(R.drawable.not_vip);
			holder.text.setTextColor(Color.parseColor("#000000"));
		}
		return view;
	}
	class ClassViewHolder {
		private TextView text;
	}
}
