/*
 * Shows a list of self-submitted compositions, one row per item, and turns taps on a row into
 * callbacks or an edit screen. getView inflates a row or reuses a recycled one. It fills the row
 * from the item's three status strings (composition1 to composition3), the title and answer as
 * text or image, a summary or statistics grid, and a score line, then attaches new click handlers
 * bound to the row position. Taps pass a shared one-second throttle and then go to the
 * OnItemActionListener. The exception is the edit tap, which fetches full test info through the
 * repository behind a blocking progress dialog and then opens the editor.
 */
package com.brivetro.highstudent.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.CompositionSelfEditActivity;
import com.brivetro.highstudent.entity.CompositionTestInfoBean;
import com.brivetro.highstudent.entity.SelfApplyListBean;
import com.brivetro.highstudent.utils.CompositionRepository3;

import java.util.ArrayList;
import java.util.List;

public class SelfApplyListAdapter extends BaseAdapter {
    private Context context;
    private List<SelfApplyListBean.ListBean> items;
    private LayoutInflater inflater;
    private OnItemActionListener listener;
    /**
     * Static, so one throttle timestamp is shared by every instance of this adapter and every row;
     * it starts at 0, so the first tap always passes.
     */
    private static long lastClickTime;
    /**
     * Created on the first edit tap and reused for later ones; it stays null until then, which is
     * why the show and dismiss helpers check for null.
     */
    private ProgressDialog loadingDialog;
    /**
     * Fetches the full test info for an item before the editor opens; built once per adapter with
     * the same context.
     */
    private CompositionRepository3 loader;

    /**
     * Keeps the caller's list itself rather than a copy; getCount, getItem, getView and the click
     * dispatchers all index straight into it.
     */
    public SelfApplyListAdapter(Context context, List<SelfApplyListBean.ListBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        loader = new CompositionRepository3(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    /**
     * Caches a row's child views; it is stored as the row view's tag so a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder {
        TextView answerText;// answer
        TextView titleText;// title
        TextView timeText;//createTime
        TextView overviewText;//查看概述
        TextView editButton;//修改
        TextView systemStatusText;//系统分析
        TextView aiStatusText;//AI
        TextView preciseStatusText;//精细
        TextView scoreText;//分或者文案
        TextView summaryText;//JSON对应的summary
        TextView moreDetailText;//"更多详情请..."
        ImageView titleImage;//title     对应的图片
        ImageView answerImage;//answer    对应的图片
        LinearLayout placeholderLayout;//占位布局
        LinearLayout summaryLayout;//summary  概述
        GridView statsGrid;//grid分析
    }

    /**
     * Captures the position at bind time; getView creates a new one on every bind, so a recycled
     * row never reports the position of the item it showed before.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // isRapidClick returns true when the tap may proceed. A tap within one second of the
            // previous call is dropped here, and since every call records its time, taps 600 ms
            // apart (at 0, 600 and 1200 ms) let only the first one through.
            if (!isRapidClick()) {
                return;
            }
            // fen1 to fen3 become status 1 to 3 (system, AI, precise); any other view id falls
            // through and does nothing.
            switch (v.getId()) {
                case R.id.fen1:
                    dispatchStatusClick(position, 1);
                    break;
                case R.id.fen2:
                    dispatchStatusClick(position, 2);
                    break;
                case R.id.fen3:
                    dispatchStatusClick(position, 3);
                    break;
                case R.id.tv_showresult:
                    dispatchDetailAction(position);
                    break;
                case R.id.tv_edit:
                    openEditPage(position);
                    break;
            }
        }
    }


    /**
     * Collects ten statistics in a fixed order: word count, average word length, unique words,
     * conjunctions, sentence count, average sentence length, then simple, compound, complex and
     * compound-complex sentence counts. A new StatsAdapter is built on each bind. With a null bean
     * the list stays empty and the grid keeps whatever adapter it had.
     */
    private void bindAnalysisGrid(SelfApplyListBean.ListBean selfApplyListBean, final ViewHolder holder) {
        List<Object> data = new ArrayList<>();
        if (selfApplyListBean != null) {
            data.add(selfApplyListBean.getWordCount());
            data.add(selfApplyListBean.getAvgWordLen());
            data.add(selfApplyListBean.getUniqueWord());
            data.add(selfApplyListBean.getConjunctionWordCount());
            data.add(selfApplyListBean.getSentenceCount());
            data.add(selfApplyListBean.getAvgSentenceLen());
            data.add(selfApplyListBean.getSentenceSimpleCount());
            data.add(selfApplyListBean.getSentenceCompoundCount());
            data.add(selfApplyListBean.getSentenceComplexCount());
            data.add(selfApplyListBean.getSentenceCompoundComplexCount());
        }
        if (data.size() > 0) {
            StatsAdapter adapter = new StatsAdapter(context, data);
            holder.statsGrid.setAdapter(adapter);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled row is offered; otherwise the holder saved as the tag is
        // reused, so every branch below sets visibility and text explicitly to clear what the
        // previous item left behind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_composition_self_apply, null);
            holder = new ViewHolder();
            holder.answerText = convertView.findViewById(R.id.tv_content);
            holder.answerImage = convertView.findViewById(R.id.iv_showphoto);

            holder.titleText = convertView.findViewById(R.id.tv_title);
            holder.titleImage = convertView.findViewById(R.id.iv_showphoto_title);
            holder.timeText = convertView.findViewById(R.id.tv_time);
            holder.overviewText = convertView.findViewById(R.id.tv_showresult);
            holder.editButton = convertView.findViewById(R.id.tv_edit);
            holder.systemStatusText = convertView.findViewById(R.id.fen1);
            holder.aiStatusText = convertView.findViewById(R.id.fen2);
            holder.preciseStatusText = convertView.findViewById(R.id.fen3);
            holder.placeholderLayout = convertView.findViewById(R.id.ll_zhanwei);
            holder.scoreText = convertView.findViewById(R.id.item_score);
            holder.statsGrid = convertView.findViewById(R.id.grid_analysis);
            holder.summaryLayout = convertView.findViewById(R.id.ll_summary);
            holder.summaryText = convertView.findViewById(R.id.item_summary);
            holder.moreDetailText = convertView.findViewById(R.id.item_detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelfApplyListBean.ListBean bean = items.get(position);
        //显示作文-内容
        if (!TextUtils.isEmpty(bean.getAnswer())) {
            holder.answerText.setVisibility(View.VISIBLE);
            holder.answerImage.setVisibility(View.GONE);
            holder.answerText.setText(bean.getAnswer());
        } else if (!TextUtils.isEmpty(bean.getAnswerImg())) {//显示作文-图片
            holder.answerText.setVisibility(View.GONE);
            holder.answerImage.setVisibility(View.VISIBLE);
            // Clearing the drawable and tagging the view with the URL stop a recycled row from
            // showing the previous item's picture. The callback sets the bitmap only if the tag
            // still equals the URL it was loaded for, so a late load for an item that scrolled
            // away is discarded.
            holder.answerImage.setImageDrawable(null);
            final String answerImg = bean.getAnswerImg();
            holder.answerImage.setTag(answerImg);
            Glide.with(context).asBitmap().load(answerImg).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (answerImg.equals(holder.answerImage.getTag())) {
                        holder.answerImage.setImageBitmap(resource);
                    }
                }
            });
        } else {
            holder.answerText.setVisibility(View.GONE);
            holder.answerImage.setVisibility(View.GONE);
        }
        //显示题目-内容
        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleImage.setVisibility(View.GONE);
            holder.titleText.setText(bean.getTitle());
        } else if (!TextUtils.isEmpty(bean.getTitleImg())) {//显示题目-图片
            holder.titleText.setVisibility(View.GONE);
            holder.titleImage.setVisibility(View.VISIBLE);
            holder.titleImage.setImageDrawable(null);
            final String titleImg = bean.getTitleImg();
            holder.titleImage.setTag(titleImg);
            Glide.with(context).asBitmap().load(titleImg).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (titleImg.equals(holder.titleImage.getTag())) {
                        holder.titleImage.setImageBitmap(resource);
                    }
                }
            });
        } else {
            holder.titleText.setVisibility(View.GONE);
            holder.titleImage.setVisibility(View.GONE);
        }
        holder.timeText.setText(bean.getCreateTime());//时间
        // Each status string maps "0" to an apply label, "1" to a view label and "2" to an
        // in-progress label; any other value, including null, leaves the button blank.
        holder.systemStatusText.setText("0".equals(bean.getComposition1()) ? "申请系统分析" : ("1".equals(bean.getComposition1()) ? "查看系统分析" : ("2".equals(bean.getComposition1()) ? "系统分析中..." : "")));//申请系统分析
        holder.aiStatusText.setText("0".equals(bean.getComposition2()) ? "申请AI批改" : ("1".equals(bean.getComposition2()) ? "查看AI批改" : ("2".equals(bean.getComposition2()) ? "AI批改中..." : "")));//申请AI分析
        holder.preciseStatusText.setText("0".equals(bean.getComposition3()) ? "申请精细批改" : ("1".equals(bean.getComposition3()) ? "查看精细批改" : ("2".equals(bean.getComposition3()) ? "精细批改中..." : "")));//申请精细批改
        // The placeholder shows only while all three statuses are "0", that is, before any request
        // has been made.
        if ("0".equals(bean.getComposition1()) && "0".equals(bean.getComposition2()) && "0".equals(bean.getComposition3())) {
            holder.placeholderLayout.setVisibility(View.VISIBLE);

        } else {//不为0说明状态显示隐藏
            holder.placeholderLayout.setVisibility(View.GONE);
        }
        // 摘要分析有的时候返回数据   有的时候不返回数据
        String showFirst = "";
        String who1 = "查看系统分析";
        String who2 = "查看AI批改";
        String who3 = "查看精细批改";
        // A non-empty summary takes precedence and hides the grid, with carriage returns and line
        // feeds removed. Without a summary, the grid appears only once system analysis is finished
        // ("1").
        if (!TextUtils.isEmpty(bean.getSummary())) {
            holder.statsGrid.setVisibility(View.GONE);
            holder.summaryLayout.setVisibility(View.VISIBLE);
            final String result = bean.getSummary().replaceAll("\r|\n", "");
            holder.summaryText.setText(result);
        } else {
            //系统分析完成时显示分析表格
            if ("1".equals(bean.getComposition1())) {
                holder.statsGrid.setVisibility(View.VISIBLE);
                bindAnalysisGrid(bean, holder);
            } else {
                holder.statsGrid.setVisibility(View.GONE);
            }

            holder.summaryLayout.setVisibility(View.GONE);
        }
        //显示分和文案
        if ("1".equals(bean.getComposition2()) || "1".equals(bean.getComposition3())) {
            //AI批改或精细批改完成时显示分数
            holder.scoreText.setText(bean.getScore() + "分");
            // A finished AI or precise correction shows the score large and bold; every other
            // branch sets size, colour and style again because a recycled row keeps the previous
            // item's styling.
            holder.scoreText.setTextSize(18);
            holder.scoreText.setTextColor(Color.parseColor("#333333"));
            holder.scoreText.setTypeface(holder.scoreText.getTypeface(), Typeface.BOLD);
        } else {
            // With no score to show, the first matching case wins: finished system analysis, then
            // pending precise, pending AI, pending system, else not yet requested. For example,
            // composition1 "2" with composition2 "2" shows the AI waiting text.
            if ("1".equals(bean.getComposition1())) {
                //系统分析完成
                holder.scoreText.setText("已完成系统分析");
                holder.scoreText.setTextSize(14);
                holder.scoreText.setTextColor(Color.parseColor("#718098"));
                holder.scoreText.setTypeface(holder.scoreText.getTypeface(), Typeface.ITALIC);
            } else if ("2".equals(bean.getComposition3())) {
                holder.scoreText.setText("等待精细批改");
                holder.scoreText.setTextSize(14);
                holder.scoreText.setTextColor(Color.parseColor("#718098"));
                holder.scoreText.setTypeface(holder.scoreText.getTypeface(), Typeface.ITALIC);
            } else if ("2".equals(bean.getComposition2())) {
                holder.scoreText.setText("等待AI批改");
                holder.scoreText.setTextSize(14);
                holder.scoreText.setTextColor(Color.parseColor("#718098"));
                holder.scoreText.setTypeface(holder.scoreText.getTypeface(), Typeface.ITALIC);
            } else if ("2".equals(bean.getComposition1())) {
                holder.scoreText.setText("等待系统分析");
                holder.scoreText.setTextSize(14);
                holder.scoreText.setTextColor(Color.parseColor("#718098"));
                holder.scoreText.setTypeface(holder.scoreText.getTypeface(), Typeface.ITALIC);
            } else {
                holder.scoreText.setText("待申请批改");
                holder.scoreText.setTextSize(14);
                holder.scoreText.setTextColor(Color.parseColor("#718098"));
                holder.scoreText.setTypeface(holder.scoreText.getTypeface(), Typeface.ITALIC);
            }
        }
        // The detail hint names the most thorough finished check, preferring precise over AI over
        // system. With none finished, the view is hidden and its text set to empty.
        holder.moreDetailText.setVisibility(View.VISIBLE);
        if ("1".equals(bean.getComposition3())) {
            showFirst = "更多详情请" + who3;
        } else if ("1".equals(bean.getComposition2())) {
            showFirst = "更多详情请" + who2;
        } else if ("1".equals(bean.getComposition1())) {
            showFirst = "更多详情请" + who1;
        } else {
            holder.moreDetailText.setVisibility(View.GONE);
        }
        holder.moreDetailText.setText(showFirst);
        // New listeners on every bind replace those set for the item this recycled row showed
        // before.
        holder.editButton.setOnClickListener(new ItemClickListener(position));//编辑
        holder.overviewText.setOnClickListener(new ItemClickListener(position));//查看概述
        holder.systemStatusText.setOnClickListener(new ItemClickListener(position));//申请系统分析/查看系统分析
        holder.aiStatusText.setOnClickListener(new ItemClickListener(position));//申请AI分析/查看AI批改
        holder.preciseStatusText.setOnClickListener(new ItemClickListener(position));//申请精细分析/查看精细分析
        return convertView;
    }

    // 距上次点击至少1000ms时返回true，每次调用都记录本次点击时间
    private static boolean isRapidClick() {
        long diff = 1000;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Recorded before comparing, so a dropped tap still pushes the one-second window forward.
        lastClickTime = time;
        return timeD >= diff;
    }


    /**
     * Only the system button with status "0" goes to onApplySystemAnalysis. Every other case goes
     * to onStatusClick with the button number, including AI and precise buttons still at "0"; for
     * example, tapping fen2 on an unrequested item calls onStatusClick(position, 2).
     */
    private void dispatchStatusClick(int position, int status) {
        if (status == 1 && "0".equals(items.get(position).getComposition1())) {
            listener.onApplySystemAnalysis(position);
            return;
        }
        listener.onStatusClick(position, status);
    }

    private void dispatchDetailAction(int position) {
        listener.onShowResult(position);
    }

    /**
     * The progress dialog cannot be cancelled with the back key and is dismissed in both
     * callbacks, so the repository must call one of them or the screen stays blocked. On success
     * the editor opens in "edit" mode with the loaded bean and the row position; on failure the
     * error message is shown as a toast.
     */
    private void openEditPage(int position) {
        createLoadingDialog();
        showLoadingDialog();
        loader.getCompositionTestInfo(items.get(position).getId(), new CompositionRepository3.CompositionInfoCallback() {
            @Override
            public void onLoaded(CompositionTestInfoBean bean) {
                dismissLoadingDialog();
                CompositionSelfEditActivity.launchEditor(context, "edit", bean, position);
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the dialog only once; later edit taps reuse the same instance.
     */
    private void createLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setTitle("数据加载");
            loadingDialog.setMessage("数据加载中......");
            loadingDialog.setCancelable(false);//不能通过取消键取消
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * The isShowing checks keep a repeated show or dismiss call from acting twice.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Must be called before any status or overview tap, because the dispatch methods call the
     * listener without a null check.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onStatusClick(int position, int status);

        void onApplySystemAnalysis(int position);

        void onShowResult(int position);
    }
}
