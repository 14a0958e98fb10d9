/*
 * Shows order detail rows in a RecyclerView and picks one of two row layouts for each item from
 * its order_type. getItemViewType maps type 2 to the full layout and every other type to the plain
 * one. onCreateViewHolder inflates the matching holder. onBindViewHolder switches on the same
 * order_type, casts the holder and passes it to bindDetailHolder or bindNormalHolder. Both binders
 * fill the id, title, time and fee text, color the pay-time line by status, and finish with
 * setStatusText, which turns the status code into a label.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.OrderDetailBean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, kept as passed in. A null list gives a count of zero, so RecyclerView never
     * calls the methods that index into it.
     */
    private List<OrderDetailBean> orders;
    private LayoutInflater inflater;

    public OrderDetailRvAdapter(Context context, List<OrderDetailBean> orders) {
        this.orders = orders;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Reduces order_type to three view types: 4 and 2 pass through and everything else becomes 5.
     * For example, order_type 3 gives 5, which onCreateViewHolder inflates with the same plain
     * layout it uses for 4.
     */
    @Override
    public int getItemViewType(int position) {
        int order_type = orders.get(position).getOrder_type();
        switch (order_type) {
            case 4:
                return 4;
            case 2:
                return 2;
            default:
                return 5;
        }
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * Switches on order_type rather than on the holder's view type. The casts hold only while this
     * switch and getItemViewType agree that type 2, and only type 2, gets an
     * OrderDetailFullHolder. Changing one without the other throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int order_type = orders.get(position).getOrder_type();
        switch (order_type) {
            case 2:
                bindDetailHolder((OrderDetailFullHolder) holder, position);
                break;
            case 4:
                bindNormalHolder((OrderDetailHolder) holder, position);
                break;
            case 5:
                bindNormalHolder((OrderDetailHolder) holder, position);
                break;
            default:
                bindNormalHolder((OrderDetailHolder) holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Only view type 2 gets the full layout; 4, 5 and any other value inflate the plain item
        // layout. Inflating against the parent with attachToRoot false gives the row the
        // RecyclerView's layout params without adding it, since RecyclerView attaches rows itself.
        switch (viewType) {
            case 2:
                view = inflater.inflate(R.layout.item_rv_order_detail_full, viewGroup, false);
                holder = new OrderDetailFullHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.item_rv_order_detail, viewGroup, false);
                holder = new OrderDetailHolder(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.item_rv_order_detail, viewGroup, false);
                holder = new OrderDetailHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.item_rv_order_detail, viewGroup, false);
                holder = new OrderDetailHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Fills a plain row. The fee gets a yuan sign in front, so total_fee 25.5 shows as "￥25.5".
     */
    private void bindNormalHolder(OrderDetailHolder holder, int position) {
        OrderDetailBean orderDetailBean = orders.get(position);
        holder.orderTitleView.setText(orderDetailBean.getOrder_title());
        holder.orderIdView.setText(orderDetailBean.getId());
        holder.createTimeView.setText(orderDetailBean.getCreate_time());
        holder.totalFeeView.setText("￥" + orderDetailBean.getTotal_fee());

        // For status "1" or "0", the pay-time line shows the pending text in red instead of a
        // time. Other statuses show the real pay time in grey. Both branches set the color because
        // a recycled holder keeps the color from its previous row.
        if ("1".equals(orderDetailBean.getStatus()) || "0".equals(orderDetailBean.getStatus())) {
            holder.statusTextView.setText(orderDetailBean.getStatus_str());
            holder.payTimeView.setText("待处理");
            holder.payTimeView.setTextColor(Color.parseColor("#FE0301"));
        } else {
            holder.payTimeView.setText(orderDetailBean.getPay_time());
            holder.payTimeView.setTextColor(Color.parseColor("#8A9399"));
        }
        // Runs after the branch above, so for any code it recognizes, its label replaces the one
        // set from getStatus_str.
        setStatusText(orderDetailBean.getStatus(), holder.statusTextView);
    }

    /**
     * Fills a full-layout row. Besides the plain fields, it also shows opd_id, end_time and a
     * fixed note about the payment time.
     */
    private void bindDetailHolder(OrderDetailFullHolder holder, int position) {
        OrderDetailBean orderDetailBean = orders.get(position);
        holder.orderIdView.setText(orderDetailBean.getId());
        holder.orderTitleView.setText(orderDetailBean.getOrder_title());
        holder.createTimeView.setText(orderDetailBean.getCreate_time());
        holder.totalFeeView.setText("￥" + orderDetailBean.getTotal_fee());
        holder.opdIdView.setText(orderDetailBean.getOpd_id());
        holder.noteView.setText("以付款时间为准");
        holder.endTimeView.setText(orderDetailBean.getEnd_time());

        // For status "1" or "0", both the separate statusView and the pay-time line read the
        // pending text in red. Otherwise the pay time is shown and both lines are drawn grey.
        // statusTextView, a different view, is filled by setStatusText below.
        if ("1".equals(orderDetailBean.getStatus()) || "0".equals(orderDetailBean.getStatus())) {
            holder.statusView.setText("待处理");
            holder.statusView.setTextColor(Color.parseColor("#FE0301"));
            holder.payTimeView.setText("待处理");
            holder.payTimeView.setTextColor(Color.parseColor("#FE0301"));
        } else {
            holder.payTimeView.setText(orderDetailBean.getPay_time());
            holder.statusView.setText("待处理");
            holder.statusView.setTextColor(Color.parseColor("#8A9399"));
            holder.payTimeView.setTextColor(Color.parseColor("#8A9399"));
        }
        setStatusText(orderDetailBean.getStatus(), holder.statusTextView);
    }

    /**
     * Maps a status code to a label. "8" is handled in addition to the codes listed beside case
     * "1". A code with no case leaves the view's text unchanged. A switch on a String calls equals
     * on it, so status must be non-null.
     */
    private void setStatusText(String status, TextView statusTextView) {
        String statusStr;
        switch (status) {
            case "1": //1，待付款  2，待发货  3，已发货 4，已收货   5,申请退款   6,已退款   7，已抵扣 0已关闭
                statusStr = "待付款";
                statusTextView.setText(statusStr);
                break;
            case "2":
                statusStr = "待发货";
                statusTextView.setText(statusStr);
                break;
            case "3":
                statusStr = "已发货";
                statusTextView.setText(statusStr);
                break;
            case "4":
                statusStr = "已收货";
                statusTextView.setText(statusStr);
                break;
            case "5":
                statusStr = "申请退款";
                statusTextView.setText(statusStr);
                break;
            case "6":
                statusStr = "已退款";
                statusTextView.setText(statusStr);
                break;
            case "7":
                statusStr = "已抵扣";
                statusTextView.setText(statusStr);
                break;
            case "0":
                statusStr = "已关闭";
                statusTextView.setText(statusStr);
                break;
            case "8":
                statusStr = "已支付";
                statusTextView.setText(statusStr);
                break;
        }
    }

    /**
     * Caches the plain layout's six text views once per inflated row, so binding does not repeat
     * findViewById lookups.
     */
    class OrderDetailHolder extends RecyclerView.ViewHolder {
        // 普通的控件
        TextView orderTitleView;
        TextView orderIdView;
        TextView statusTextView;
        TextView createTimeView;
        TextView payTimeView;
        TextView totalFeeView;

        public OrderDetailHolder(View itemView) {
            super(itemView);
            orderTitleView = itemView.findViewById(R.id.order_title);
            orderIdView = itemView.findViewById(R.id.order_id);
            statusTextView = itemView.findViewById(R.id.status_view);
            createTimeView = itemView.findViewById(R.id.create_time);
            payTimeView = itemView.findViewById(R.id.pay_time);
            totalFeeView = itemView.findViewById(R.id.total_fee);
        }
    }

    /**
     * Holder for the full layout. Its ids carry a detail_ prefix, and it adds four views the plain
     * layout lacks: opd id, a second status line, the note and the end time.
     */
    class OrderDetailFullHolder extends RecyclerView.ViewHolder {

        // 详情布局控件
        TextView orderTitleView;
        TextView opdIdView;
        TextView statusView;
        TextView statusTextView;
        TextView payTimeView;
        TextView orderIdView;
        TextView createTimeView;
        TextView endTimeView;
        TextView noteView;
        TextView totalFeeView;

        public OrderDetailFullHolder(View itemView) {
            super(itemView);
            orderTitleView = itemView.findViewById(R.id.detail_order_title);
            orderIdView = itemView.findViewById(R.id.detail_order_id);
            statusTextView = itemView.findViewById(R.id.detail_status_view);
            createTimeView = itemView.findViewById(R.id.detail_create_time);
            payTimeView = itemView.findViewById(R.id.detail_pay_time);
            totalFeeView = itemView.findViewById(R.id.detail_total_fee);
            // detail view
            opdIdView = itemView.findViewById(R.id.detail_opd_id);
            statusView = itemView.findViewById(R.id.detail_status);
            noteView = itemView.findViewById(R.id.detail_note);
            endTimeView = itemView.findViewById(R.id.detail_end_time);
        }
    }
}
