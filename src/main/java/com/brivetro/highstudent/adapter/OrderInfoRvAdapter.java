/*
 * Lists orders with one row layout, each row showing title, id, creation time, a status label and
 * a fee with a yuan sign. onBindViewHolder maps the status code to its label inline. It then
 * attaches a SafeClickListener that forwards the row position to the OnOrderClickListener given in
 * the constructor. A null list counts as empty.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.OrderInfoBean;
import com.brivetro.highstudent.utils.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页面列表Adapter
 */
public class OrderInfoRvAdapter extends RecyclerView.Adapter<OrderInfoRvAdapter.OrderInfoHolder> {

    /**
     * The empty-list initializer is replaced by the constructor argument, which may be null;
     * getItemCount treats null as zero rows.
     */
    private List<OrderInfoBean> orders = new ArrayList<>();
    private OnOrderClickListener clickListener;
    private LayoutInflater inflater;

    public OrderInfoRvAdapter(Context context, List<OrderInfoBean> orders, OnOrderClickListener clickListener) {
        this.orders = orders;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull OrderInfoHolder holder, int position) {
        OrderInfoBean order = orders.get(position);
        holder.orderTitleView.setText(order.getOrder_title());
        holder.orderIdView.setText(order.getId());
        holder.createTimeView.setText(order.getCreate_time());
        // A switch on a String needs a non-null status. A code with no case, such as "9", leaves
        // statusView's text unchanged. "8" is shown as a paid combined order.
        switch (order.getStatus()) {
            case "1": //1，待付款  2，待发货  3，已发货 4，已收货   5,申请退款   6,已退款   7，已抵扣 0已关闭
                holder.statusView.setText("待付款");
                break;
            case "2":
                holder.statusView.setText("待发货");
                break;
            case "3":
                holder.statusView.setText("已发货");
                break;
            case "4":
                holder.statusView.setText("已收货");
                break;
            case "5":
                holder.statusView.setText("申请退款");
                break;
            case "6":
                holder.statusView.setText("已退款");
                break;
            case "7":
                holder.statusView.setText("已抵扣");
                break;
            case "0":
                holder.statusView.setText("已关闭");
                break;
            case "8":
                holder.statusView.setText("组合订单已支付");
                break;
        }
        holder.totalFeeView.setText("￥" + order.getTotal_fee());
        // A new listener is set on every bind, so a recycled row reports the position it was last
        // bound to. Repeat clicks reach onFastClick, which does nothing.
        holder.containerView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() { }

            @Override
            protected void onSafeClick() {
                // The listener is optional; with none given, taps are ignored.
                if (clickListener != null) {
                    clickListener.onOrderClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public OrderInfoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {

        View view = inflater.inflate(R.layout.item_rv_order_info, viewGroup, false);
        return new OrderInfoHolder(view);
    }

    /**
     * Looks up the six row views once; containerView is the tap target that onBindViewHolder wires
     * up.
     */
    class OrderInfoHolder extends RecyclerView.ViewHolder {

        RelativeLayout containerView;
        TextView orderTitleView;
        TextView orderIdView;
        TextView statusView;
        TextView createTimeView;
        TextView totalFeeView;

        public OrderInfoHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.container);
            orderTitleView = itemView.findViewById(R.id.info_order_title);
            orderIdView = itemView.findViewById(R.id.info_order_id);
            createTimeView = itemView.findViewById(R.id.info_create_time);
            statusView = itemView.findViewById(R.id.info_status);
            totalFeeView = itemView.findViewById(R.id.info_total_fee);
        }
    }

    /**
     * Receives the adapter position the row was bound to when its listener was created.
     */
    public interface OnOrderClickListener {
        void onOrderClick(int position);
    }
}
