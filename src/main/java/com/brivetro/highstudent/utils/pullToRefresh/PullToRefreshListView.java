/*
 * Adapts a ListView to the pull container: the base calls the two readiness checks to decide
 * whether a drag may pull the header or footer, and the setters pass straight to the wrapped list.
 * An empty list counts as being at both its start and its end, so either pull may begin.
 */
package com.brivetro.highstudent.utils.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can be pulled down to refresh and up to load more (see PullToRefreshBase). The
 * list calls that screens make on it go to the wrapped ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // Also keeps getChildAt(0) below from returning null when no rows are laid out.
        if (isEmpty(listView)) {
            return true;
        }
        // Ready only when row 0 is shown and its top is not above the top padding: top 0 with
        // padding 0 passes; after a 5 px scroll, top is -5 and fails.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        if (isEmpty(listView)) {
            return true;
        }
        // Rows still below the last visible one mean the end is not shown.
        if (listView.getLastVisiblePosition() < listView.getCount() - 1) {
            return false;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // The last row must end within the inner bottom edge, not be cut off by it.
        return last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    private static boolean isEmpty(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // A list with adapter rows that is not laid out yet has no children and is treated as
        // empty.
        return adapter == null || adapter.isEmpty() || listView.getChildCount() == 0;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * The list hides itself and shows emptyView while its adapter is empty.
     */
    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
