/*
 * Builds a horizontal row of clickable cells, one per menu item, and reports taps to a listener
 * along with the item's index. The constructor turns each item in order into a vertical cell that
 * holds an optional icon above an optional title. onClick forwards a tap only when a listener is
 * set and the attached layout reports swiping enabled. The row index stored by setPosition is kept
 * for the caller to read back.
 */
package com.brivetro.highstudent.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	private SwipeMenu menu;
	private OnSwipeItemClickListener onItemClickListener;
	private SwipeMenuLayout layout;
	private int position;

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		this.menu = menu;
		// The counter gives each item its list index, which becomes the cell's view id and later
		// the index passed to the listener.
		int i = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			addMenuItem(item, i);
			i++;
		}
	}

	/**
	 * The cell width comes from the item and its height fills the row, so the total row width is
	 * the sum of the item widths.
	 */
	private void addMenuItem(SwipeMenuItem item, int id) {

		LayoutParams params = new LayoutParams(item.getWidth(),
				LayoutParams.MATCH_PARENT);
		LinearLayout parent = new LinearLayout(getContext());

		// The view id carries the item index back through onClick, so ids here run 0, 1, 2… in
		// menu order.
		parent.setId(id);
		parent.setGravity(Gravity.CENTER);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(params);
		parent.setBackgroundDrawable(item.getBackground());
		parent.setOnClickListener(this);
		addView(parent);

		// An item with a null icon and an empty title still gets a cell, showing only its
		// background.
		if (item.getIcon() != null) {
			parent.addView(createIcon(item));
		}
		if (!TextUtils.isEmpty(item.getTitle())) {
			parent.addView(createTitle(item));
		}

	}

	private ImageView createIcon(SwipeMenuItem item) {
		ImageView iv = new ImageView(getContext());
		iv.setImageDrawable(item.getIcon());
		return iv;
	}

	private TextView createTitle(SwipeMenuItem item) {
		TextView tv = new TextView(getContext());
		tv.setText(item.getTitle());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(item.getTitleSize());
		tv.setTextColor(item.getTitleColor());
		return tv;
	}

	@Override
	public void onClick(View v) {
		// layout is dereferenced here, so setLayout must have run before a tap arrives while a
		// listener is set; with swiping disabled, taps are dropped.
		if (onItemClickListener != null && layout.isSwipeEnabled()) {
			onItemClickListener.onItemClick(this, menu, v.getId());
		}
	}

	public OnSwipeItemClickListener getOnSwipeItemClickListener() {
		return onItemClickListener;
	}

	public void setOnSwipeItemClickListener(
			OnSwipeItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public static interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

	public void setLayout(SwipeMenuLayout mLayout) {
		this.layout = mLayout;
	}

}
