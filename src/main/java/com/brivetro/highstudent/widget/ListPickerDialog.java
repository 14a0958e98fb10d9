package com.brivetro.highstudent.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ScreenUtils;

import java.util.List;

/**
 * Bottom dialog with a title and one list of names, shared by the school, textbook and teacher
 * pickers. The title shows the current selection; a tap on a row reports its index and closes.
 */
abstract class ListPickerDialog extends Dialog {
    protected Context context;
    private TextView titleView;
    private ListView listView;

    ListPickerDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(16);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(context, 48)));
        listView = new ListView(context);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(context, 320)));
        setContentView(root);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                onPicked(position);
            }
        });
    }

    /**
     * Shows the dialog at the bottom of the screen, full width, while the list loads.
     */
    protected void showLoading(String selection) {
        titleView.setText(selection);
        listView.setAdapter(null);
        show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.getScreenWidth(context);
            params.y = 0;
            window.setAttributes(params);
        }
    }

    protected void showNames(List<String> names) {
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
    }

    /**
     * A failed or empty load closes the dialog with a toast.
     */
    protected void showError(String message) {
        dismiss();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    protected abstract void onPicked(int position);
}
