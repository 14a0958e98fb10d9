package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * Empty space of the given dp after every item of a horizontal list but the last.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public HorizontalItemDecoration(int spaceDp, Context context) {
        this.space = ScreenUtils.dpToPx(context, spaceDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        boolean last = adapter == null || parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
        outRect.set(0, 0, last ? 0 : space, 0);
    }
}
