/*
 * Lists course lessons with a title, the teacher's name and an icon, in one of two modes fixed at
 * construction. The title gets a leading image label when the lesson has status 0, or a second
 * label when it is marked. Mode 1 hides the icon and shows the selected lesson by title colour
 * instead.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.CourseContentsBean;
import com.brivetro.highstudent.widget.VerticalImageSpan;

import java.util.List;

/**
 * The type parameter is not enforced: getView casts every item to CourseContentsBean, so any other
 * element type fails at bind time.
 */
public class CourseContentsAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> items;
	private LayoutInflater inflater;
	private int mode;

	public CourseContentsAdapter(Context context, List<T> items, int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		return items == null ? null : items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		CourseContentsBean bean = (CourseContentsBean) items.get(i);
		CourseViewHolder holder;
		if (view == null) {
			holder = new CourseViewHolder();
			view = inflater.inflate(R.layout.item_couse_path, null);
			holder.titleText = view.findViewById(R.id.lesson_title);
			holder.teacherText = view.findViewById(R.id.lesson_teacher);
			holder.icon = view.findViewById(R.id.lessonIcon);
			view.setTag(holder);
		} else {
			holder = (CourseViewHolder) view.getTag();
		}
		// Two spaces are prefixed so the image span can cover index 0 while the second space keeps
		// the label apart from the title text.
		SpannableString span = new SpannableString("  " + bean.getTitle());
		// Status 0 is checked first, so it wins over the marked flag; a lesson that matches
		// neither case gets the plain title with no span.
		if(bean.getStatus() == 0){
			span.setSpan(new VerticalImageSpan(context, R.drawable.label, 2), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.titleText.setText(span);
		}else if (bean.getIs_mark()==1){//是否掌握
			span.setSpan(new VerticalImageSpan(context, R.drawable.label_green, 2), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.titleText.setText(span);
		}else {
			holder.titleText.setText(bean.getTitle());
		}
		holder.teacherText.setText(bean.getTeacher_name()+"老师");
		// In mode 1 the selected lesson is highlighted by title colour; in any other mode all
		// titles share one colour and the icon shows the playing image.
		if (mode == 1) {
			holder.icon.setVisibility(View.GONE);
			if (bean.isSelect()) {
				holder.titleText.setTextColor(Color.parseColor("#0FA2FF"));
			} else {
				holder.titleText.setTextColor(Color.parseColor("#333333"));
			}
		} else {
			holder.titleText.setTextColor(Color.parseColor("#333333"));
			holder.icon.setImageResource(R.drawable.playing);
			holder.icon.setVisibility(View.VISIBLE);
		}
		return view;
	}

	class CourseViewHolder {
		TextView titleText;
		TextView teacherText;
		ImageView icon;
	}

}
