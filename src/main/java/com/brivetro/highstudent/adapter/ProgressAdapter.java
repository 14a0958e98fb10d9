/*
 * Shows numbered step rows from ProgressBean entries, each with a step number and a label picked
 * from the bean's type code. The selected and complete flags are mapped onto the views' selected
 * and enabled states, and a complete step loses its number.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ProgressBean;

import java.util.List;

public class ProgressAdapter extends BaseAdapter {

    private List<ProgressBean> beans;
    LayoutInflater inflater;

    public ProgressAdapter(Context context, List<ProgressBean> beans) {
        this.beans = beans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans == null ? null : beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgressViewHolder holder;
        if (convertView == null) {
            holder = new ProgressViewHolder();
            convertView = inflater.inflate(R.layout.item_progress, null);
            holder.number = convertView.findViewById(R.id.number);
            holder.status = convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ProgressViewHolder)convertView.getTag();
        }

        // Only type codes "1", "2" and "3" set the label; any other code leaves the text as it
        // was, which on a recycled row is the previous row's label. A null type throws
        // NullPointerException in the switch.
        switch (beans.get(position).getType()){
            case "1":
                holder.status.setText("绑定手机号");
                break;
            case "2":
                holder.status.setText("修改初始密码");
                break;
            case "3":
                holder.status.setText("填写地区信息");
                break;
        }
        // The number is set before the complete check so that a finished step can blank it;
        // position 0 shows "1".
        holder.number.setText((position+1)+"");
        if(beans.get(position).isSelect()){
            holder.status.setSelected(true);
            holder.number.setSelected(true);
        }else{
            holder.status.setSelected(false);
            holder.number.setSelected(false);
        }
        // Enabled is turned off for complete steps and on otherwise, so state-based drawables or
        // colours in the layout see completion separately from selection.
        if(beans.get(position).isComplete()){
            holder.status.setEnabled(false);
            holder.number.setEnabled(false);
            holder.number.setText("");
        }else{
            holder.status.setEnabled(true);
            holder.number.setEnabled(true);
        }

        return convertView;
    }

    class ProgressViewHolder{
        TextView number,status;
    }

}
