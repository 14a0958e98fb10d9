/*
 * Turns a list of ShareInfoBean into rows of an icon and a name, and treats a null list as having
 * no rows.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ShareInfoBean;

import java.util.List;

public class ShareInfoAdapter extends BaseAdapter {
    private List<ShareInfoBean> shareInfos;
    private LayoutInflater inflater;

    public ShareInfoAdapter(Context context, List<ShareInfoBean> shareInfos) {
        this.shareInfos = shareInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shareInfos == null ? 0 : shareInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null instead of throwing when no list was given.
        return shareInfos == null ? null : shareInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ShareInfoViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the item root's layout
            // parameters without adding it to the parent; the list view adds the row itself.
            convertView = inflater.inflate(R.layout.view_item_share_info, viewGroup, false);
            holder = new ShareInfoViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_share_icon);
            holder.nameText = convertView.findViewById(R.id.tv_share_name);
            convertView.setTag(holder);
        } else {
            holder = (ShareInfoViewHolder) convertView.getTag();
        }
        holder.nameText.setText(shareInfos.get(i).getName());
        // getImage is used as a drawable resource id.
        holder.icon.setImageResource(shareInfos.get(i).getImage());
        return convertView;
    }

    class ShareInfoViewHolder {
        TextView nameText;
        ImageView icon;
    }
}
