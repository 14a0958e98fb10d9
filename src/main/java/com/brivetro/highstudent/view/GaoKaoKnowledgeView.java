/*
 * Shows knowledge items in a RecyclerView with a button that re-sorts them by level, and opens
 * KnowLedgeGaoKaoActivity for an item when the adapter reports an action on it. The constructor
 * inflates the layout and wires the button; setDataList supplies the list and creates the adapter.
 * One list object is shared by the adapter, the sort and the item lookup, so adapter positions
 * match the sorted order.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.KnowLedgeGaoKaoActivity;
import com.brivetro.highstudent.adapter.GaokaoKnowledgeRvAdapter;
import com.brivetro.highstudent.entity.KnowLedgeGaoKaoBean;
import com.brivetro.highstudent.data.LocalDataDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GaoKaoKnowledgeView extends LinearLayout implements GaokaoKnowledgeRvAdapter.KnowledgeItemListener {
    private ViewBundle views;
    private List<KnowLedgeGaoKaoBean.GrammarsDTO> dataList = new ArrayList<>();
    private Context context;
    /**
     * Order the next tap applies: ASC sorts ascending and flips to DESC, which sorts descending
     * and flips back; the arrow icon changes with it.
     */
    private String sortOrder = "ASC";

    public GaoKaoKnowledgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        new LocalDataDao(context);
        // 加载并配置布局
        LayoutInflater.from(context).inflate(R.layout.item_view_table_container, this, true);
        // bindViews must run before bindSortButton, which reads views.sortButton.
        bindViews();
        bindSortButton();
    }

    private void bindSortButton() {
        views.sortButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortOrder.equals("ASC")) {
                    sortOrder = "DESC";
                    views.sortButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.dropdown_icon_arrow, 0);
                    // The sort is in place on the list the adapter was built with, so
                    // notifyDataSetChanged shows the new order; views.adapter exists only after
                    // setDataList, which must come before any tap.
                    sortAscending(dataList);
                } else if (sortOrder.equals("DESC")){
                    sortOrder = "ASC";
                    views.sortButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.dropup_icon_arrow, 0);
                    sortDescending(dataList);
                }
                views.adapter.notifyDataSetChanged();
            }
        });
    }

    private void bindViews() {
        views = new ViewBundle();
        views.titleView = findViewById(R.id.section_title);
        views.recyclerView = findViewById(R.id.recycler_view);
        views.sortButton = findViewById(R.id.iv_sort);
        // 设置嵌套滚动为 false，以防止 RecyclerView 和 NestedScrollView 之间的滚动冲突
        views.recyclerView.setNestedScrollingEnabled(false);
    }

    private void sortAscending(List<KnowLedgeGaoKaoBean.GrammarsDTO> dataList) {
        Collections.sort(dataList, new Comparator<KnowLedgeGaoKaoBean.GrammarsDTO>() {
            @Override
            public int compare(KnowLedgeGaoKaoBean.GrammarsDTO o1, KnowLedgeGaoKaoBean.GrammarsDTO o2) {
                // Orders by level through subtraction; Collections.sort is stable, so equal levels
                // keep their relative order, e.g. levels 3, 1, 2 become 1, 2, 3.
                return o1.getLevel() - o2.getLevel();
            }
        });
    }
    private void sortDescending(List<KnowLedgeGaoKaoBean.GrammarsDTO> dataList) {
        Collections.sort(dataList, new Comparator<KnowLedgeGaoKaoBean.GrammarsDTO>() {
            @Override
            public int compare(KnowLedgeGaoKaoBean.GrammarsDTO o1, KnowLedgeGaoKaoBean.GrammarsDTO o2) {
                return o2.getLevel() - o1.getLevel();
            }
        });
    }

    private void setupRecyclerView() {
        // 初始化 Adapter
        views.adapter = new GaokaoKnowledgeRvAdapter<>(context, dataList, this);
        views.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        views.recyclerView.setAdapter(views.adapter);
    }

    @Override
    public void onKnowledgeAction(int type, int position) {
        // 跳转到 KnowLedgeGaoKaoActivity
        Intent intent = new Intent(getContext(), KnowLedgeGaoKaoActivity.class);
        // position indexes dataList in its current sorted order, the same list the adapter shows.
        intent.putExtra("knowledgeId", dataList.get(position).getId());
        intent.putExtra("testMode", 16);
        intent.putExtra("examMode", 7);
        // knowledgeType is sent as a string, while level is sent as getLevel returns it.
        intent.putExtra("knowledgeType", String.valueOf(dataList.get(position).getKnowledge_type()));
        intent.putExtra("level", dataList.get(position).getLevel());
        intent.putExtra("type", type);
        intent.putExtra("position", position);
        intent.putExtra("name", dataList.get(position).getItemName());
        context.startActivity(intent);
    }

    public void setDataList(List<KnowLedgeGaoKaoBean.GrammarsDTO> dataList) {
        // The list is kept by reference, so sorting also reorders the caller's list; each call
        // builds a new adapter and layout manager.
        this.dataList = dataList;
        setupRecyclerView();
    }

    /**
     * Holds the views found in the inflated layout and the adapter made by setupRecyclerView.
     */
    private class ViewBundle {
        private TextView titleView;
        private RecyclerView recyclerView;
        private GaokaoKnowledgeRvAdapter adapter;
        private TextView sortButton;
    }
}
