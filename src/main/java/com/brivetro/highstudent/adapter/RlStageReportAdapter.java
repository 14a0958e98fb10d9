/*
 * Shows a timeline of stage learning reports, one row for each ReportMonthBean.ListsBean, with a
 * date, a free/VIP tag, the knowledge stage and an HTML summary of poorly mastered checkpoints and
 * question types. The row count is the count passed to the constructor, not the list size, and
 * binding reads reports at each position below that count. onCreateViewHolder reads the device
 * type from MyApplication into the shared userType field and picks the TV layout when it is "1".
 * onBindViewHolder uses that same field for the date format and the VIP tag, relying on
 * RecyclerView creating a holder before any bind. Tapping a row opens LearnDetailsActivity for its
 * month when more data is flagged, and otherwise shows a toast.
 */
package com.brivetro.highstudent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.LearnDetailsActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.ReportMonthBean;

import java.util.List;

public class RlStageReportAdapter extends RecyclerView.Adapter <RlStageReportAdapter.MonthViewHolder>{
    private List<ReportMonthBean.ListsBean> reports;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the most recently inflated view only while onCreateViewHolder builds its holder.
     */
    private View inflatedView;
    /**
     * Device type read in onCreateViewHolder; "1" selects the TV layout, a compact date and an
     * empty VIP tag.
     */
    private String userType;
   /**
    * Number of rows reported to the RecyclerView; it also picks the row whose highlight gets the
    * dotted background.
    */
   private int count;
    public RlStageReportAdapter(Context context, List<ReportMonthBean.ListsBean> reports,int count) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.reports = reports;
        this.count=count;
    }


    @Override

    public void onBindViewHolder(final MonthViewHolder holder,  @SuppressLint("RecyclerView") final int position) {
        Log.d("adapter","222");
        final ReportMonthBean.ListsBean item = reports.get(position);
        // Null items and items whose dataFlag is not 1 get cleared texts and no click listener.
        if (item != null && item.getDataFlag() == 1) {
            // The highlight line is hidden on the last entry of reports and shown on every other
            // row.
            if (position==reports.size()-1){
                holder.highlight.setVisibility(View.GONE);
            } else {
                holder.highlight.setVisibility(View.VISIBLE);
            }


           // Row count-1 gets the dotted_line1 background; every other row gets back the
           // background captured when its holder was made, which undoes the dotted style on a
           // recycled view.
           if(position==count-1){
                holder.highlight.clearAnimation();
               holder.highlight.setBackgroundResource(R.drawable.dotted_line1);
            } else {
               holder.highlight.setBackground(holder.highlightBackground);
            }
           // freeFlag 1 shows "免费"; otherwise the tag reads "VIP", except on device type "1",
           // where it is emptied and given a white background.
           if (item.getFreeFlag() == 1) {
                holder.freeTag.setText("免费");
            } else {
               holder.freeTag.setText("VIP");
                if (!TextUtils.isEmpty(userType) && "1".equals(userType)) {
                    holder.freeTag.setText("");
                    holder.freeTag.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            // The month text is split on '-': the third part becomes the day text and the first
            // two form the month label, so parts Y, M, D give "Y年M月", or "Y.M" on device type "1".
            String[] date = item.getMonth().split("-");
            holder.dayText.setText(date[2]);
            if (TextUtils.isEmpty(userType) || !"1".equals(userType)) {
                if (date != null && date.length > 0) {
                    holder.monthText.setText(date[0] + "年" + date[1] + "月");
                } else {
                    holder.monthText.setText(item.getMonthStr());
                }
            } else {
                if (date != null && date.length > 0) {
                    holder.monthText.setText(date[0] + "." + date[1]);
                } else {
                    holder.monthText.setText(item.getMonthStr());
                }
            }

            ReportMonthBean.ListsBean.KnowledgeBean knowledgeBean = item.getKnowledge();
            ReportMonthBean.ListsBean.Maintype maintype = item.getMaintype();
            // The knowledge stage text is the knowledge bean's month, or empty when there is no
            // bean.
            holder.knowledgeText.setText(knowledgeBean != null ? knowledgeBean.getMonth() : "");
            holder.badge.setVisibility(View.VISIBLE);
            // Starts as an open paragraph and stays that way only when knowledge counts are
            // present but the total is 0.
            String summary = "<p>";
            // Without knowledge counts, the summary starts as plain "本阶段", and any question-type
            // sentence is appended after it.
            if (knowledgeBean == null || knowledgeBean.getTotalCount() == null) {
                summary = "本阶段";
            } else {
                int knowledgeTotal = 0;
                // Null or empty counts count as 0; other text is parsed with Integer.valueOf,
                // which throws NumberFormatException if it is not a whole number.
                if (knowledgeBean.getTotalCount() != null && !knowledgeBean.getTotalCount().equals("")) {
                    knowledgeTotal = Integer.valueOf(knowledgeBean.getTotalCount());
                }
                int knowledgeUnmaster = 0;
                if (knowledgeBean.getUnmasterCount() != null && !knowledgeBean.getUnmasterCount().equals("")) {
                    knowledgeUnmaster = Integer.valueOf(knowledgeBean.getUnmasterCount());
                }
                // With total "8" and unmastered "0" the text reads 本阶段8个考察点已全部掌握; with total "8"
                // and unmastered "2" it reads 本阶段共8个考察点，其中2个掌握较差. The counts appear in bold blue.
                if (knowledgeTotal > 0) {
                    if (knowledgeUnmaster == 0) {
                        summary = "<p>本阶段<b><font size=\"13sp\" color=#0FA2FF>" + knowledgeBean.getTotalCount() + "</font></b>个考察点已全部掌握。";
                    } else {
                        summary = "本阶段共<b><font size=\"13sp\" color=#0FA2FF>" + knowledgeBean.getTotalCount() + "</font></b>个考察点，其中<b><font size=\"13sp\" color=#0FA2FF>" + knowledgeBean.getUnmasterCount() + "</font></b>个掌握较差。";
                    }
                }

            }
            // Question-type counts are appended in the same way: 3 types with 0 unmastered adds
            // 题型3类已全部掌握 and closes the paragraph, and 3 with 1 unmastered adds 共3类题型，其中1个掌握较差.
            if (maintype != null) {
                int typeTotal = 0;
                if (maintype.getTotalCount() != null && !maintype.getTotalCount().equals("")) {
                    typeTotal = Integer.valueOf(maintype.getTotalCount());
                }
                int typeUnmaster = 0;
                if (maintype.getUnmasterCount() != null && !maintype.getUnmasterCount().equals("")) {
                    typeUnmaster = Integer.valueOf(maintype.getUnmasterCount());
                }
                if (typeTotal > 0) {
                    if (typeUnmaster == 0) {
                        summary += "题型<b><font size=\"13sp\" color=#0FA2FF>" + typeTotal + "</font></b>类已全部掌握。" + "</p>";
                    } else {
                        summary += "共<b><font size=\"13sp\" color=#0FA2FF>" + typeTotal + "</font></b>类题型，其中<b><font size=\"13sp\" color=#0FA2FF>" + typeUnmaster + "</font></b>个掌握较差。";
                    }
                }
            }
            // Html.fromHtml turns the bold and font-color tags into styled text.
            holder.summaryText.setText(Html.fromHtml(summary));
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // moreFlag 1 opens the details for this report's month string; any other value
                    // shows a toast saying the report has no detail data or needs permission.
                    if (item.getMoreFlag() == 1) {
                        Intent intent = new Intent(context, LearnDetailsActivity.class);
                        intent.putExtra("month", item.getMonth());
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "您选择的这份报告详情页没有数据，或者需要查看权限", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Clearing every text and the listener keeps a recycled holder from showing or opening
            // an earlier report.
            holder.monthText.setText("");
            holder.dayText.setText("");
            holder.freeTag.setText("");
            holder.knowledgeText.setText("");
            holder.summaryText.setText("");
            holder.detailLayout.setOnClickListener(null);
        }
    }


    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("adapter","111");
        // Read again on every holder creation, so binds follow the device type from the most
        // recent creation.
        userType = MyApplication.getInstance().getDeviceType();
        if (!TextUtils.isEmpty(userType) && "1".equals(userType)) {
            inflatedView = inflater.inflate(R.layout.item_stage_report_tv, parent, false);

        } else {
            inflatedView = inflater.inflate(R.layout.item_stage_report, parent, false);
        }

        return new MonthViewHolder(inflatedView);
    }
    @Override
    public int getItemCount() {
Log.d("adapter","333");
        // This is not tied to reports.size(), and binding reads reports at every position below
        // count.
        return count;
    }

    class MonthViewHolder extends RecyclerView.ViewHolder {
        private TextView monthText;
        private TextView dayText;
        private TextView knowledgeText;
        private TextView summaryText;
        private ImageView badge;
        private LinearLayout detailLayout;
        private TextView freeTag;
        private TextView highlight;
        /**
         * The highlight view's background as inflated, kept so later binds can restore it after
         * the dotted background was applied.
         */
        private Drawable highlightBackground;

        public MonthViewHolder(View itemView) {
            super(itemView);
            monthText = itemView.findViewById(R.id.tv_month);
            dayText = itemView.findViewById(R.id.tv_day);
            freeTag = itemView.findViewById(R.id.tv_free_flag);
            knowledgeText = itemView.findViewById(R.id.tv_knowledge_stage);
            summaryText = itemView.findViewById(R.id.tv_summary_report);
            badge = itemView.findViewById(R.id.iv_task_badge);
            detailLayout = itemView.findViewById(R.id.detail_layout);
            highlight=itemView.findViewById(R.id.tv_back_color);
            highlightBackground = highlight.getBackground();
        }
    }
}
