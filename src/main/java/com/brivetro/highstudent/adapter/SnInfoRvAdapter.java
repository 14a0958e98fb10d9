/*
 * Shows the user's serial-number packages as cards, each with a name, a serial, validity text and
 * icons for pay status and activation status. When a list is given, the constructor appends a null
 * to it. A null entry is bound as an invisible card, so the list ends with one blank slot that
 * takes space but shows nothing. Status values are compared as strings: pay states "1", "2" and
 * "3" and statuses "0", "1" and "2" each map to their own drawable.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.SnInfo;

import java.util.List;

public class SnInfoRvAdapter extends RecyclerView.Adapter<SnInfoRvAdapter.SnInfoViewHolder> {
    private static final String logTag = SnInfoRvAdapter.class.getSimpleName();
    private List<SnInfo> infos;
    private Context context;

    /**
     * The null is added to the caller's own list, so that list grows by one, and a second adapter
     * over the same list would add another.
     */
    public SnInfoRvAdapter(Context context, List<SnInfo> infos) {
        this.context = context;
        // A trailing null entry is bound as an invisible card.
        if (infos != null) infos.add(null);
        this.infos = infos;
    }

    @Override
    public void onBindViewHolder(@NonNull SnInfoViewHolder holder, int position) {
        // With no list nothing is bound, though getItemCount still reports one row, which stays as
        // inflated.
        if (infos != null) {
            SnInfo info = infos.get(position);
            // INVISIBLE rather than GONE keeps the blank card's space in the layout.
            if (info == null) {
                Log.i(logTag, "onBindViewHolder: " + position);
                holder.card.setVisibility(View.INVISIBLE);
            } else {
                holder.card.setVisibility(View.VISIBLE);
                // An empty name falls back to "免费学生套餐"; an empty serial falls back to "本套餐暂无序列号",
                // and any other serial is shown after "序列号：".
                if (TextUtils.isEmpty(info.getName())) holder.name.setText("免费学生套餐");
                else holder.name.setText(info.getName());
                if (TextUtils.isEmpty(info.getSn())) holder.serial.setText("本套餐暂无序列号");
                else holder.serial.setText("序列号：" + info.getSn());
                // Only status "1" together with pay status "1" reads "有效期内"; every other pair
                // shows the entry's term validity text.
                if ("1".equals(info.getStatus()) && "1".equals(info.getPayStatus())) {
                    holder.validity.setText("有效期内");
                } else {
                    holder.validity.setText(info.getTermValidity());
                }
                holder.payIcon.setVisibility(View.VISIBLE);
                // The icon was just made visible so a recycled card does not stay hidden; unknown
                // pay statuses hide it again but keep its space.
                if ("1".equals(info.getPayStatus())) {
                    holder.payIcon.setImageResource(R.drawable.sn_pay_status_1);
                } else if ("2".equals(info.getPayStatus())) {
                    holder.payIcon.setImageResource(R.drawable.sn_pay_status_2);
                } else if ("3".equals(info.getPayStatus())) {
                    holder.payIcon.setImageResource(R.drawable.sn_pay_status_3);
                } else holder.payIcon.setVisibility(View.INVISIBLE);
                if ("0".equals(info.getStatus())) {
                    holder.statusIcon.setImageResource(R.drawable.sn_status_0);
                } else if ("1".equals(info.getStatus())) {
                    holder.statusIcon.setImageResource(R.drawable.sn_status_1);
                } else if ("2".equals(info.getStatus())) {
                    holder.statusIcon.setImageResource(R.drawable.sn_status_2);
                } else {
                    // Unknown statuses clear the icon, so a recycled card does not keep an earlier
                    // status image.
                    holder.statusIcon.setImageDrawable(null);
                }
            }
        }
    }

    @NonNull
    @Override
    public SnInfoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_sn_info, viewGroup, false);
        return new SnInfoViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list still reports one row.
        return infos == null ? 1 : infos.size();
    }

    class SnInfoViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView statusIcon;
        ImageView payIcon;
        TextView name;
        TextView validity;
        TextView serial;

        public SnInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.cv_card);
            statusIcon = itemView.findViewById(R.id.iv_sn_status_icon);
            payIcon = itemView.findViewById(R.id.iv_sn_pay_status_icon);
            name = itemView.findViewById(R.id.tv_sn_name);
            validity = itemView.findViewById(R.id.tv_sn_validity);
            serial = itemView.findViewById(R.id.tv_sn_serial);
        }

    }
}
