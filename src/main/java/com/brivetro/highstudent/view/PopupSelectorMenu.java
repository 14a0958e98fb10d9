/*
 * Shows a list of strings in a PopupWindow below an anchor view and reports the row the user taps.
 * initPopup must be called first to create the window and the adapter; before that, showPopupBelow
 * and dismissPopup do nothing and isPopupShowing returns false. The highlighted row starts at 0
 * and changes only when a row is tapped. A tap stores the new index, redraws the rows, notifies
 * the listener and closes the popup.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.view.MyRecyclerView.BaseHolder;
import com.brivetro.highstudent.view.MyRecyclerView.BaseRecyclerViewAdapter;

import java.util.List;

public class PopupSelectorMenu {
    private OnItemSelectedListener listener;private BaseRecyclerViewAdapter adapter;
    /**
     * Defaults to 0, so the first row is highlighted on first display; nothing outside this class
     * can change it.
     */
    private PopupWindow popupWindow;private View contentView;private int selectedIndex;
    private Context context;
    public PopupSelectorMenu(Context context) {this.context = context;
    }
    public void initPopup(List<String> data) {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_selector_layout, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The second call overrides the focusable flag passed to the constructor, and the
        // background set above lets an outside tap close the popup.
        popupWindow.setOutsideTouchable(true);popupWindow.setFocusable(false);
        RecyclerView recyclerView = contentView.findViewById(R.id.order_type_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseRecyclerViewAdapter<String>(
                context,data,R.layout.item_order_type_layout
        ) {@Override
        public void convert(BaseHolder holder, String item, int position) {
            holder.setText(R.id.order_type_text, item);
            // The colour is recomputed for each row on every bind, so after notifyDataSetChanged
            // exactly one row shows the darker background, and none does if the index is past the
            // list.
            if (position == selectedIndex) {
                holder.setBackgroundColor(R.id.order_type_text,Color.parseColor("#e6e6e6"));
            } else{
                holder.setBackgroundColor(R.id.order_type_text,Color.parseColor("#ffffff"));
            }
            holder.setOnItemClickListener(new View.OnClickListener() {@Override
            public void onClick(View v) {
                    // The selection is stored and the rows are redrawn before the listener runs,
                    // and the popup is dismissed only after the listener returns.
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                    if (listener != null) {listener.onItemSelected(position);}
                    dismissPopup();
                }
            });
        }};
        recyclerView.setAdapter(adapter);
    }
    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    public void showPopupBelow(View anchor) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            // The popup is placed 20 pixels below the anchor, and a call while it is already
            // showing is ignored.
            popupWindow.showAsDropDown(anchor, 0, 20);
        }
    }
    public interface OnItemSelectedListener {void onItemSelected(int position);}
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {this.listener = listener;}}
