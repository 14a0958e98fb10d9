/*
 * Shows VIP order options as one-line text rows built from each order's alias and price.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.RecordDeductOrderBean;

import java.util.List;

public class VipOrderAdapter extends BaseAdapter {

    private List<RecordDeductOrderBean.VipOrderBean> orders;

    private LayoutInflater inflater;

    public VipOrderAdapter(Context context, List<RecordDeductOrderBean.VipOrderBean> orders) {
        this.orders = orders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter, so getView is never asked for a row in that case.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders == null ? null : orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        VipOrderViewHolder holder;
        if(convertView == null){
            // The row is inflated against the parent without attaching, so the list's layout
            // parameters apply.
            convertView = inflater.inflate(R.layout.item_vip_order_text,viewGroup,false);
            holder = new VipOrderViewHolder();
            holder.label = convertView.findViewById(R.id.label);
            convertView.setTag(holder);
        }else{
            holder = (VipOrderViewHolder)convertView.getTag();
        }
        // The label puts the price in brackets after the alias with a yuan sign; for example,
        // alias "Annual" and price 98 give "Annual(￥98)".
        holder.label.setText(orders.get(position).getAlias()+"(￥"+orders.get(position).getPrice()+")");
        return convertView;
    }


    class VipOrderViewHolder{
        TextView label;
    }
}
