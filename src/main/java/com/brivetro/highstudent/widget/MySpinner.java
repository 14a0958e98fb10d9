/*
 * Drop-up selector: tapping the container disables it and opens a popup above it that lists up to
 * five strings from setItemList. Choosing an entry writes it into the label, passes its index to
 * the optional listener and closes the popup. Closing the popup re-enables the container. The
 * popup width is the width recorded in the last onMeasure.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;

import java.util.ArrayList;
import java.util.List;

public class MySpinner extends RelativeLayout {
    private Context context;
    private PopupWindow popup;
    private SpinnerViews viewHolder;
    private OnItemSelectListener itemListener;

    private List <String> items;
    /**
     * Width spec size from the latest onMeasure, applied to the popup.
     */
    private int popupWidth;

    private class SpinnerViews{
        RelativeLayout container;
        TextView label;
    }

    public MySpinner(Context context) {
        // Passes null attrs and neither stores context nor inflates the layout or binds views.
        super(context, null);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.custom_spinner, this, true);
        bindViews();
    }

    /**
     * items must be set before the first tap. The layout has five fixed slots: slot i shows
     * items[i] if it exists and is hidden otherwise, so a list of three shows three rows and
     * entries past the fifth never appear.
     */
    private void showPopup(){
        List <TextView> itemViews = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_popup_txt5, null, false);

        TextView txtItem1 = view.findViewById(R.id.popup_item1);
        TextView txtItem2 = view.findViewById(R.id.popup_item2);
        TextView txtItem3 = view.findViewById(R.id.popup_item3);
        TextView txtItem4 = view.findViewById(R.id.popup_item4);
        TextView txtItem5 = view.findViewById(R.id.popup_item5);

        itemViews.add(txtItem1);
        itemViews.add(txtItem2);
        itemViews.add(txtItem3);
        itemViews.add(txtItem4);
        itemViews.add(txtItem5);

        for (int i=0;i<itemViews.size();i++){
            if (items.size() > i) {
                itemViews.get(i).setVisibility(VISIBLE);
                itemViews.get(i).setText(items.get(i));
            }
            else
                itemViews.get(i).setVisibility(View.GONE);
        }

        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popup.setAnimationStyle(R.style.Spinner_PopUp_Window);

        int [] location = new int[2];
        viewHolder.container.getLocationOnScreen(location);

        popup.setWidth(popupWidth);
        // measure(0,0) passes UNSPECIFIED for both sides and yields the content's natural height.
        // The popup is then placed so its bottom sits 2 px above the container's top. Example: a
        // container at screen y 800 with a 300 px popup puts the popup's top at 498.
        popup.getContentView().measure(0,0);
        int popupHeight = popup.getContentView().getMeasuredHeight();
        int x = location[0];
        int y = location[1];
        popup.showAtLocation(viewHolder.container, Gravity.NO_GRAVITY, x, y - popupHeight-2);

        // Re-enables the container that was disabled by the tap that opened this popup, however
        // the popup closes.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                viewHolder.container.setEnabled(true);
            }
        });
        // Listeners go only on visible slots, so position always indexes an existing item.
        for (int i=0;i<itemViews.size();i++) {
            if (itemViews.get(i).getVisibility() == VISIBLE) {
                final int position = i;
                itemViews.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectItem(position);
                        if (itemListener != null)
                            itemListener.onItemSelected(position);
                        popup.dismiss();
                    }
                });
            }
        }
    }

    private void bindViews(){
        viewHolder = new SpinnerViews();
        viewHolder.container = findViewById(R.id.spinner_container);
        viewHolder.label = findViewById(R.id.spinner_label);
        viewHolder.container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling blocks further taps while the popup is open.
                viewHolder.container.setEnabled(false);
                showPopup();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is recorded before super.onMeasure and is the spec size, so under UNSPECIFIED it
        // can differ from the final width.
        popupWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    public void setEnabled(boolean enabled){
        // Toggles only the container and the label; super is not called, so this view's own
        // enabled state stays as it was.
        viewHolder.container.setEnabled(enabled);
        viewHolder.label.setEnabled(enabled);
    }
    public void setItemList(List<String> items) {
        this.items = items;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int item);
    }

    public void setItemSelectClickListener(OnItemSelectListener listener) {
        itemListener = listener;
    }

    public void setSelectItem(int position) {
        // Ignored when items is null or empty, or when position is at least the list size.
        if (items != null && items.size() > 0 && position < items.size())
            viewHolder.label.setText(items.get(position));
    }
}
