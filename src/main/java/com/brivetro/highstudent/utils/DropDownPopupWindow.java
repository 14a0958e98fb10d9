/*
 * Shows a full-width drop-down panel, inflated from popup_dropdown, under an anchor view, with a
 * public RecyclerView that callers fill. The window is focusable and closes on the back key, on a
 * tap on its rl_bk background area or on an outside touch. On Android 7.0 and later,
 * showAsDropDown first caps the height to the space between the anchor and the bottom of the
 * content area.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;

/**
 * 下拉列表弹出窗口
 */
public class DropDownPopupWindow extends PopupWindow {
    /**
     * Cast to Activity in showAsDropDown on Android 7.0 and later, so there it must be an
     * Activity.
     */
    private Context context;
    private View contentView;

    /**
     * Set at the end of initView; callers attach the adapter and layout manager.
     */
    public RecyclerView recyclerView;

    public DropDownPopupWindow(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_dropdown, null);
        View rl_bk = contentView.findViewById(R.id.rl_bk);

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#FFFFFF"));
        setBackgroundDrawable(dw);
        //窗口外可点击
        setOutsideTouchable(true);
        // The content view takes focus so that its key listener receives the back key.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    DropDownPopupWindow.this.dismiss();
                }
                // Returning false leaves the key event unconsumed, so other handling still runs
                // after the dismiss.
                return false;
            }
        });
        //点击背景区域关闭弹窗
        rl_bk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DropDownPopupWindow.this.dismiss();
            }
        });

        recyclerView = contentView.findViewById(R.id.popup_rv);


    }

    @Override
    public void showAsDropDown(View v) {
        //Android 7.0及以上将弹窗高度限制在锚点下方的可用空间内
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            super.showAsDropDown(v);
        } else {
            int screenHeight = ScreenUtils.getContentHeight((Activity) context);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int y = location[1];
            // Space below the anchor: with a content height of 1800, an anchor top of 300 and an
            // anchor height of 100, this is 1400.
            int height = screenHeight - y - v.getHeight();
            // initView sets WRAP_CONTENT, a negative constant, so the first show always takes the
            // else branch and fixes the height to the free space. Later shows keep a positive
            // height only while it is smaller than that space.
            if (this.getHeight() > 0 && this.getHeight() < height){
                super.showAsDropDown(v);
            } else {
                setHeight(height);
                super.showAsDropDown(v);
            }
        }

    }

}
