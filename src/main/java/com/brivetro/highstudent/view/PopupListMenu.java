/*
 * Shows a drop-down list of strings in a PopupWindow under an anchor view, with the current choice
 * highlighted. initPopup must run first, because it builds the window and the RecyclerView
 * adapter. Before that, show and dismiss do nothing, and setSelectedIndex needs the adapter that
 * initPopup creates. Tapping a row stores it as selectedIndex, redraws every row, passes the
 * position to the listener and closes the popup.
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

public class PopupListMenu {
    private OnItemSelectedListener listener;private Context context;
    private BaseRecyclerViewAdapter adapter;private PopupWindow popupWindow;
    /**
     * selectedIndex starts at 0, so the first row is highlighted until another is chosen; an index
     * outside the list, such as -1, highlights no row.
     */
    private View contentView;private int selectedIndex;
    public PopupListMenu(Context context) {this.context = context;}
    public void initPopup(List<String> data) {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_list_layout, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Giving the window a background lets the outside-touchable setting below close the popup
        // when the user taps outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // This overrides the focusable flag passed to the constructor above.
        popupWindow.setFocusable(false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseRecyclerViewAdapter<String>(
                context,
                data,
                R.layout.item_drop_down_layout
        ) {@Override
        public void convert(BaseHolder holder, String item, int position) {
            holder.setText(R.id.text, item);
            // Every bind recomputes the row colour from selectedIndex, which is why a selection
            // change calls notifyDataSetChanged instead of recolouring a single row.
            if (position == selectedIndex) {
                holder.setBackgroundColor(R.id.text, Color.parseColor("#e6e6e6"));
            } else {
                holder.setBackgroundColor(R.id.text,
                        Color.parseColor("#ffffff"));
            }holder.setOnItemClickListener(new View.OnClickListener() {@Override
            public void onClick(View v) {selectedIndex = position;
                adapter.notifyDataSetChanged();
                if (listener != null) {listener.onItemSelected(position);}dismissPopup();}});}};
        recyclerView.setAdapter(adapter);}
    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();}
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {popupWindow.dismiss();}}
    public void showPopupBelow(View anchor) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            // The offsets are in pixels, so the popup opens 20 pixels below the anchor's bottom
            // edge.
            popupWindow.showAsDropDown(anchor, 0, 20);}}
    public void setSelectedIndex(int index) {this.selectedIndex = index;
        adapter.notifyDataSetChanged();}
    public interface OnItemSelectedListener {void onItemSelected(int position);}
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;}}
