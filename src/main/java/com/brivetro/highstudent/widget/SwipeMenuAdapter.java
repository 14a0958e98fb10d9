/*
 * Decorates any ListAdapter for a SwipeMenuListView. Every row view comes back wrapped in a
 * SwipeMenuLayout whose second child is a SwipeMenuView built from a fresh SwipeMenu. Counts,
 * items, ids, view types, enabled states and data observers all pass straight to the wrapped
 * adapter. The adapter registers itself as each menu view's click listener, so a subclass fills
 * each new menu in createMenu and receives button taps, with the row position the menu view holds,
 * in onItemClick.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list adapter so that every row sits in a SwipeMenuLayout with its own menu. The
 * subclass fills each new menu in createMenu and hears button taps in onItemClick.
 */
public abstract class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {
    private Context context;
    private ListAdapter adapter;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView instanceof SwipeMenuLayout) {
            // A reused row keeps its layout only when the wrapped adapter rebinds the same view.
            SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
            // Child 0 is the content and child 1 is the menu, the order in which the
            // SwipeMenuLayout constructor adds them.
            View oldContent = layout.getChildAt(0);
            // If the wrapped adapter returns any other view, the old layout is dropped and the
            // code falls through to build a new layout and a new menu around that adapter's fresh
            // view.
            if (adapter.getView(position, oldContent, parent) == oldContent) {
                // A recycled row may have been left open. Closing it and moving the menu to the
                // new position makes button taps report the row now shown, not the row this layout
                // held before.
                layout.closeMenu();
                ((SwipeMenuView) layout.getChildAt(1)).setPosition(position);
                return layout;
            }
        }
        // Passing null makes the wrapped adapter create new content, because no reusable content
        // came with convertView.
        View contentView = adapter.getView(position, null, parent);
        SwipeMenu menu = new SwipeMenu(context);
        // createMenu runs only when a new layout is built, not on each bind, so a recycled row
        // keeps the menu it was first given.
        createMenu(menu);
        // The parent is cast to SwipeMenuListView, so this adapter can only be set on that list;
        // any other ListView parent throws ClassCastException here.
        SwipeMenuView menuView = new SwipeMenuView(menu, (SwipeMenuListView) parent);
        menuView.setOnSwipeItemClickListener(this);
        menuView.setPosition(position);
        return new SwipeMenuLayout(contentView, menuView);
    }

    public abstract void createMenu(SwipeMenu menu);

    @Override
    public abstract void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        // View types come from the wrapped adapter, so the list only offers a convertView of the
        // same type back to getView.
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
