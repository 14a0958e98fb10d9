/*
 * Lists grammar test items in a recycler list, showing each bean's item name and, when positive,
 * its level as a percentage. Taps on an item's container are passed by position to a listener set
 * through setItemListener, which may stay unset. The hint view is hidden on every row.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.SixInterfacesKyfBean;

import java.util.List;

public class TestGrammarAdapter extends RecyclerView.Adapter<TestGrammarAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView hint;
        private TextView level;
        private RelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            hint = itemView.findViewById(R.id.hint);
            level = itemView.findViewById(R.id.level);
            container = itemView.findViewById(R.id.itemContainer);
        }
    }

    /**
     * Used to inflate item views in onCreateViewHolder.
     */
    private Context context;
    private List<SixInterfacesKyfBean.DataBean> beans;

    public TestGrammarAdapter(Context context, List<SixInterfacesKyfBean.DataBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SixInterfacesKyfBean.DataBean bean = beans.get(position);
        holder.title.setText(bean.getItemName());
        holder.hint.setVisibility(View.GONE);
        // The level must parse as an int or parseInt throws. Only positive values set the text,
        // e.g. "45" shows "45%". A level of 0 or less clears the level text.
        if (Integer.parseInt(bean.getLevel()) > 0) {
            holder.level.setText(bean.getLevel() + "%");
        } else {
            holder.level.setText("");
        }
        // The handler captures the position given to this bind and reads the listener field only
        // when tapped.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the field is read at tap time, a listener set after binding still
                // receives taps; with none set, taps are ignored.
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root means the root element's layout_width and layout_height
        // are not turned into layout params.
        return  new ViewHolder(View.inflate(context, R.layout.adapter_test_grammar, null));
    }

    public interface GrammarItemListener {
        void onItemClick(int position);
    }

    /**
     * Null until setItemListener is called; the click handler checks it before use.
     */
    private GrammarItemListener listener;

    public void setItemListener(GrammarItemListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read directly.
        return beans.size();
    }
}
