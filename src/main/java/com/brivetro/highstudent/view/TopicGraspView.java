/*
 * Compound LinearLayout that inflates view_topic_grasp and shows a list of TopicGraspBean items
 * with a header, a statistics row, a sort toggle and a "more" link. bindData picks which parts are
 * visible from a page type and installs a new list adapter; setName must run before it for page
 * type 0. Each click on the sort button steps the shared sortState through 0, 1, -1 and back to 0,
 * swaps the icon and reports the new state. Either listener may be null, in which case clicks only
 * update the view.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.TopicGraspAdapter;
import com.brivetro.highstudent.entity.TopicGraspBean;
import com.brivetro.highstudent.utils.SafeClickListener;

import java.util.List;

public class TopicGraspView extends LinearLayout {
    private static final String TAG = TopicGraspView.class.getName();
    private Context context;
    private RelativeLayout headerLayout;
    private TextView titleText;
    private RelativeLayout statisticsLayout;
    private LinearLayout sortButton;
    private ImageView sortIcon;
    private ListView listView;
    private TextView moreText;
    private String title;
    private int sortState = 0; // 排序状态：0、1、-1 循环切换
    private TopicGraspAdapter adapter;
    private OrderClickListener orderListener;
    private MoreClickListener moreListener;

    /**
     * Receives the new sort state, 1, -1 or 0, after each sort button click.
     */
    public interface OrderClickListener {
        void onOrderChanged(int orderState);
    }

    public interface MoreClickListener {
        void onMoreClick();
    }

    public TopicGraspView(Context context) {
        // Delegates to the two-argument constructor, which inflates the layout.
        this(context, null);
    }

    public TopicGraspView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 初始化视图
        LayoutInflater.from(context).inflate(R.layout.view_topic_grasp, this, true);
        // 初始化控件
        initViews(this);
    }

    private void initViews(View view) {
        headerLayout = view.findViewById(R.id.ll_topic_item_header);
        titleText = view.findViewById(R.id.tv_topic_item_title);
        statisticsLayout = view.findViewById(R.id.rl_topic_item_statistics);
        sortButton = view.findViewById(R.id.ll_topic_item_sort);
        sortIcon = view.findViewById(R.id.iv_topic_item_sort);
        listView = view.findViewById(R.id.lv_task_score_detail_topic);
        moreText = view.findViewById(R.id.tv_topic_item_more);

        // 设置排序点击事件
        sortButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other value can only come from bindData's orderState; it falls to the empty
                // default, so clicks change nothing until bindData sets 0, 1 or -1.
                switch (sortState) {
                    case 0:
                        sortState = 1;
                        // The icon changes before the callback, so the listener sees the view
                        // already showing the new state.
                        sortIcon.setBackgroundResource(R.drawable.grasp_order_up_icon);
                        if (orderListener != null) {
                            orderListener.onOrderChanged(sortState);
                        }
                        break;
                    case 1:
                        sortState = -1;
                        sortIcon.setBackgroundResource(R.drawable.grasp_order_down_icon);
                        if (orderListener != null) {
                            orderListener.onOrderChanged(sortState);
                        }
                        break;
                    case -1:
                        sortState = 0;
                        sortIcon.setBackgroundResource(R.drawable.grasp_order_icon);
                        if (orderListener != null) {
                            orderListener.onOrderChanged(sortState);
                        }
                        break;
                    default:
                }
            }
        });

        // 设置更多点击事件
        moreText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSafeClick() {
                if (moreListener != null) {
                    moreListener.onMoreClick();
                }
            }
        });
    }

    /**
     * 绑定数据
     */
    public void bindData(int pageType,
                         int orderState,
                         List<TopicGraspBean> topicGrasps) {
        // Taking the caller's state means the next sort click advances from it; for example
        // orderState 1 makes the next click report -1.
        this.sortState = orderState;
        // Page type 0 hides the header and applies the setName title, 1 sets a fixed title and
        // hides statistics without touching the sort icon, and 2 shows header and statistics but
        // hides the sort icon; any other value only replaces the adapter.
        switch (pageType) {
            case 0:
                headerLayout.setVisibility(GONE);
                statisticsLayout.setVisibility(VISIBLE);
                sortIcon.setVisibility(VISIBLE);
                moreText.setVisibility(GONE);
                titleText.setText(title);
                break;
            case 1:
                headerLayout.setVisibility(VISIBLE);
                titleText.setText("题型掌握度");
                statisticsLayout.setVisibility(GONE);
                moreText.setVisibility(VISIBLE);
                break;
            case 2:
                headerLayout.setVisibility(VISIBLE);
                statisticsLayout.setVisibility(VISIBLE);
                sortIcon.setVisibility(GONE);
                titleText.setText("题型统计");
                moreText.setVisibility(VISIBLE);
                break;
            default:
        }

        // Every call builds a new adapter, and setUpdateAdapter afterwards refreshes this one.
        adapter = new TopicGraspAdapter(context, topicGrasps, pageType);
        listView.setAdapter(adapter);
    }

    /**
     * 设置名称
     */
    public void setName(String name) {
        // Only bindData with page type 0 reads this, so it must be set before that call.
        title = name;
    }

    /**
     * 设置排序点击事件
     */
    public void setOrderClickListener(OrderClickListener listener) {
        orderListener = listener;
    }

    /**
     * 设置点击更多事件
     */
    public void setClickMoreListener(MoreClickListener listener) {
        moreListener = listener;
    }

    /**
     * 更新数据
     */
    public void setUpdateAdapter(List<TopicGraspBean> topicGraspn) {
        // adapter is null until bindData has run, so calling this first throws
        // NullPointerException; otherwise it only tells the current adapter to refresh.
        adapter.notifyDataSetChanged();
    }
}
