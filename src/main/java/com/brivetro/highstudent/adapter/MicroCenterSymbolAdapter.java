/*
 * Binds each phonetic symbol group to a row showing the group's category title and a nested list
 * of its symbols. bindItem maps the group's tip text to one of five category labels. It then
 * builds a new MicroCenterSymbolDetailAdapter over the group's symbol list and passes it through
 * holder.setAdapter for the row's inner list view.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.PhoneticSymbolListData;
import com.brivetro.highstudent.utils.BaseViewHolder;

import java.util.List;

public class MicroCenterSymbolAdapter extends BaseRecyclerViewAdapter<PhoneticSymbolListData> {

    private Context context;

    public MicroCenterSymbolAdapter(Context context, List<PhoneticSymbolListData> datas, int resId) {
        super(context,datas,resId);
        this.context = context;
    }

    @Override
    public void bindItem(BaseViewHolder holder, PhoneticSymbolListData data, int position) {
        // Each of the five known labels maps to itself, and any other tip falls back to the first
        // label, so the title always gets a value.
        String tip = data.getTip();
        String title;
        switch (tip) {
            case "单元音":
                title = "单元音";
                break;
            case "双元音":
                title = "双元音";
                break;
            case "清辅音":
                title = "清辅音";
                break;
            case "浊辅音":
                title = "浊辅音";
                break;
            case "辅音连缀":
                title = "辅音连缀";
                break;
            default:
                title = "单元音";
                break;
        }

        // A new detail adapter is built on every bind, so after recycling the inner list shows
        // only the current group's symbols.
        holder.setText(R.id.microCenterSymbolTitle,title);
        //音标列表内的课程列表的适配器设置
        holder.setAdapter(R.id.microCenterSymbolListView, new MicroCenterSymbolDetailAdapter(context, data.getPhoneticSymbolData(), R.layout.item_micro_center_symbol)
                ,context);

    }
}
