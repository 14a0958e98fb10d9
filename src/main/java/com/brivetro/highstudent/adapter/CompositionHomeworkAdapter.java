/*
 * Binds composition homework entries to list rows that show the answer text or image, an AI
 * correction label and a fine correction label, and either a text summary or a grid of writing
 * statistics. Tapping the title or either label first passes a one-second throttle and a
 * submit-first check, then shows loadingDialog and requests the test records for practiceId.
 * TestsRecordObserver parses the reply and ParseAndShowRunnable saves it through reviewHelper on a
 * new thread. ReviewCallback then dismisses loadingDialog and opens CompositionReviewActivity
 * using this adapter's fields. Each request overwrites loadingDialog, and lastClickTime is static,
 * so every instance shares the throttle.
 */
package com.brivetro.highstudent.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.request.params.PracticeParams2;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CompositionHomeworkPracticeListBean;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.LocalDbSyncHelper;

import java.util.ArrayList;
import java.util.List;

public class CompositionHomeworkAdapter extends BaseAdapter {

    Context context;
    List<CompositionHomeworkPracticeListBean.ListBean> beans;

    private LayoutInflater inflater;

    String practiceId;
    /**
     * Only read together with requireSubmit when a row is tapped, to decide whether an image
     * answer may open its review.
     */
    private boolean submitted = false;
    boolean requireSubmit = false;
    String paperName;

    /**
     * Static, so a tap in any instance of this adapter starts the one-second window for all of
     * them.
     */
    private static long lastClickTime;
    int grade;
    boolean showScore;
    boolean reviewFlag;

    LocalDbSyncHelper reviewHelper;
    int mode;
    int status;
    boolean allowEdit;
    String studentId;
    String extraInfo;

    /**
     * Replaced on every loadTestRecords call and later dismissed by ReviewCallback; only the most
     * recent dialog is reachable from here.
     */
    ProgressDialog loadingDialog;

    public CompositionHomeworkAdapter(Context context, List<CompositionHomeworkPracticeListBean.ListBean> beans,
                                      String practiceId, boolean submitted, boolean requireSubmit,
                                      String paperName, int grade, boolean flag, boolean showScore,
                                      int mode, int status, boolean allowEdit, String studentId, String extraInfo) {
        this.context = context;
        this.beans = beans;
        this.practiceId = practiceId;
        this.submitted = submitted;
        this.requireSubmit = requireSubmit;
        inflater = LayoutInflater.from(context);
        this.paperName = paperName;
        this.grade = grade;
        this.reviewFlag = flag;
        this.showScore = showScore;
        this.mode = mode;
        this.status = status;
        this.allowEdit = allowEdit;
        this.studentId = studentId;
        this.extraInfo = extraInfo;
        new CompositionHelper(context);
        reviewHelper = new LocalDbSyncHelper(context);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row position doubles as the id.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CompositionViewHolder holder;
        final boolean hasAnswer;
        if (convertView == null) {
            holder = new CompositionViewHolder();
            convertView = inflater.inflate(R.layout.item_composition_answer, null);
            holder.answerText = convertView.findViewById(R.id.compositionAnswer);
            holder.answerImage = convertView.findViewById(R.id.compositionImage);
            LinearLayout answerLayout = convertView.findViewById(R.id.homeworkAnswerLayout);
            holder.titleText = convertView.findViewById(R.id.compositionTitle);
            holder.aiStatusText = convertView.findViewById(R.id.compositionAIState);
            holder.preciseStatusText = convertView.findViewById(R.id.compositionPreciseState);
            LinearLayout operLayout = convertView.findViewById(R.id.operLayout);
            holder.statsGrid = convertView.findViewById(R.id.composiStatsGrid);
            holder.moreDetailText = convertView.findViewById(R.id.moreDetail);
            holder.summaryLayout = convertView.findViewById(R.id.composiSummaryLayout);
            holder.summaryText = convertView.findViewById(R.id.composiSummary);

            // Storing the holder in the tag lets recycled rows skip the findViewById lookups
            // above.
            convertView.setTag(holder);
        } else {
            holder = (CompositionViewHolder) convertView.getTag();
        }
        CompositionHomeworkPracticeListBean.ListBean bean = beans.get(position);
        // A recycled row may carry state from another entry, so visibility and texts are set again
        // for every bind.
        holder.aiStatusText.setVisibility(View.VISIBLE);
        String btnStateText1 = "";
        String btnStateText2 = "";

        // getCompositionArr() must be non-null here. Status "0" means not requested, "2" in
        // progress and "1" done; any other value leaves the label empty.
        if ("0".equals(bean.getCompositionArr().getComposition2())) {
            btnStateText1 = "申请AI批改";
        } else if ("2".equals(bean.getCompositionArr().getComposition2())) {
            btnStateText1 = "AI批改中...";
        } else if ("1".equals(bean.getCompositionArr().getComposition2())) {
            btnStateText1 = "查看AI批改";
        }

        if ("0".equals(bean.getCompositionArr().getComposition3())) {
            btnStateText2 = "申请精细批改";
        } else if ("2".equals(bean.getCompositionArr().getComposition3())) {
            btnStateText2 = "精细批改中...";
        } else if ("1".equals(bean.getCompositionArr().getComposition3())) {
            btnStateText2 = "查看精细批改";
        }
        holder.aiStatusText.setText(btnStateText1);
        holder.preciseStatusText.setText(btnStateText2);
        String moreDetailText;
        // Fine correction wins when both are done: with composition2 "1" and composition3 "1" the
        // text is "更多详情请查看精细批改".
        if ("1".equals(bean.getCompositionArr().getComposition3())) {
            moreDetailText = "更多详情请" + btnStateText2;
        } else if ("1".equals(bean.getCompositionArr().getComposition2())) {
            moreDetailText = "更多详情请" + btnStateText1;
        } else {
            moreDetailText = "更多详情请查看系统分析";
        }
        holder.moreDetailText.setText(moreDetailText);
        // A non-empty summary replaces the statistics grid; without one, the grid is filled from
        // the entry's ten counts.
        if (bean.getCompositionArr().getSummary() != null && !TextUtils.isEmpty(bean.getCompositionArr().getSummary())) {
            holder.statsGrid.setVisibility(View.GONE);
            holder.summaryLayout.setVisibility(View.VISIBLE);
            //去除摘要中的换行符
            String summaryStr = bean.getCompositionArr().getSummary().replaceAll("\r|\n", "");
            holder.summaryText.setText(summaryStr);
        } else {
            holder.statsGrid.setVisibility(View.VISIBLE);
            holder.summaryLayout.setVisibility(View.GONE);
            bindStatsList(bean, holder);
        }
        // Text answers take precedence over image answers. hasAnswer is true only in the image
        // branch, so the submit-first check in OptionClickListener blocks only image answers.
        if (!TextUtils.isEmpty(bean.getCompositionArr().getAnswer())) {
            hasAnswer = false;
            holder.answerText.setVisibility(View.VISIBLE);
            holder.answerText.setText(bean.getCompositionArr().getAnswer());
            holder.answerImage.setVisibility(View.GONE);
            holder.moreDetailText.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(bean.getCompositionArr().getAnswerImgUrl())) {
            hasAnswer = true;
            holder.answerText.setVisibility(View.GONE);
            holder.answerImage.setVisibility(View.VISIBLE);
            // Glide loads the bitmap into the row's ImageView, replacing any earlier load for that
            // view.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                    .asBitmap();
            requestBuilder.load(bean.getCompositionArr().getAnswerImgUrl())
                    .into(holder.answerImage);
            // Overrides the grid visibility chosen above, so image answers never show statistics;
            // the summary layout keeps the state set earlier.
            holder.statsGrid.setVisibility(View.GONE);
            holder.moreDetailText.setVisibility(View.GONE);
        } else {
            // With neither text nor image the grid and detail hint are hidden, while the summary
            // layout keeps what the summary check chose.
            hasAnswer = false;
            holder.answerText.setVisibility(View.GONE);
            holder.answerImage.setVisibility(View.GONE);
            holder.statsGrid.setVisibility(View.GONE);
            holder.moreDetailText.setVisibility(View.GONE);
        }

        // New listeners are attached on every bind so a recycled view reports its current position
        // and answer kind, not those of the entry it showed before.
        holder.titleText.setOnClickListener(new OptionClickListener(position, hasAnswer));
        holder.aiStatusText.setOnClickListener(new OptionClickListener(position, hasAnswer));
        holder.preciseStatusText.setOnClickListener(new OptionClickListener(position, hasAnswer));
        return convertView;
    }

    class CompositionViewHolder {
        TextView answerText;
        ImageView answerImage;
        TextView titleText;
        TextView aiStatusText;
        TextView preciseStatusText;
        GridView statsGrid;
        LinearLayout summaryLayout;
        TextView summaryText;
        TextView moreDetailText;
    }

    /**
     * Only delegates to buildStatsAdapter.
     */
    private void bindStatsList(CompositionHomeworkPracticeListBean.ListBean bean, CompositionViewHolder holder) {
        buildStatsAdapter(bean, holder);
    }

    /**
     * Collects ten statistics in a fixed order and gives them to a new StatsAdapter. Values are
     * added even when null, so whenever getCompositionArr() is non-null the list has ten entries
     * and the size check passes.
     */
    private void buildStatsAdapter(CompositionHomeworkPracticeListBean.ListBean bean, CompositionViewHolder holder) {
        List<Object> items = new ArrayList<>();
        if (bean.getCompositionArr() != null) {
            items.add(bean.getCompositionArr().getWordCount());
            items.add(bean.getCompositionArr().getAvgWordLen());
            items.add(bean.getCompositionArr().getUniqueWord());
            items.add(bean.getCompositionArr().getConjunctionWordCount());
            items.add(bean.getCompositionArr().getSentenceCount());
            items.add(bean.getCompositionArr().getAvgSentenceLen());
            items.add(bean.getCompositionArr().getSentenceSimpleCount());
            items.add(bean.getCompositionArr().getSentenceCompoundCount());
            items.add(bean.getCompositionArr().getSentenceComplexCount());
            items.add(bean.getCompositionArr().getSentenceCompoundComplexCount());
        }
        if (items.size() > 0) {
            StatsAdapter gridAdapter = new StatsAdapter(context, items);
            holder.statsGrid.setAdapter(gridAdapter);
        }
    }

    /**
     * Always requests records for this.practiceId as a one-element array, whatever the row.
     * position and type only travel to the observer, where they choose the entry and the review
     * mode (1 title, 2 AI, 3 fine).
     */
    private void loadTestRecords(int position, int type) {
        loadingDialog = CommonUtils.showProgressDialog(context, "请稍等", "数据加载中!");
        String[] parmas = {this.practiceId};
        PracticeParams2 params = new PracticeParams2();
        // String concatenation turns the user value into text; a null becomes "null".
        String shareUserId = "" + MyApplication.getInstance().getDefaultUser();
        RetrofitHandler.init()
                .getTestsRecordByPracticeids(params.practiceIdsParams(shareUserId, parmas))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new TestsRecordObserver(this, type, position));
    }

    // 一秒内的重复点击不予响应
    private static boolean isClickAllowed() {
        // lastClickTime is updated even when the click is refused. For example, with a last click
        // at 10000 ms, a tap at 10500 is refused (500 < 1000) and moves the mark to 10500, so taps
        // every 600 ms stay refused after the first.
        long currentTime = System.currentTimeMillis();
        boolean shouldAllow = currentTime - lastClickTime >= 1000;
        lastClickTime = currentTime;
        return shouldAllow;
    }

    /**
     * Created per bind with the row's position and answer kind, which are fixed when the row is
     * drawn.
     */
    public class OptionClickListener implements View.OnClickListener {
        private int position;
        private boolean hasAnswer;

        public OptionClickListener(int position, boolean hasAnswer) {
            this.position = position;
            this.hasAnswer = hasAnswer;
        }

        @Override
        public void onClick(View v) {
            if (CompositionHomeworkAdapter.isClickAllowed()) {
                // Shows the hint instead of loading only when submission is required, the homework
                // is not yet submitted and the answer is an image.
                if (requireSubmit && !submitted && hasAnswer) {
                    Toast.makeText(context, "请先提交作业", Toast.LENGTH_SHORT).show();
                } else {
                    // Each of the three views maps to a review type; any other view id does
                    // nothing.
                    switch (v.getId()) {
                        case R.id.compositionTitle:
                            loadTestRecords(position, 1);
                            break;
                        case R.id.compositionAIState:
                            loadTestRecords(position, 2);
                            break;
                        case R.id.compositionPreciseState:
                            loadTestRecords(position, 3);
                            break;
                    }
                }
            }
        }
    }
}
