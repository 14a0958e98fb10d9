/*
 * Binds each homework attempt to a row showing its number, score, store time, submitted flag and a
 * marker for the current attempt, and forwards throttled row taps to an ItemClickListener. The
 * score label depends on subjectType: "30" turns the integer score into GREAT, GOOD or BAD through
 * ListenRepeatAssist.scoreBand, and subjects other than "10" and "30" show "--" for free
 * unsubmitted attempts or when scores are hidden. For subjects "8" and "105", each row finds its
 * composition entry by prid. It then nests a CompositionHomeworkAdapter built from that entry and
 * the latest local practice record, and puts a grading status or composition score in the score
 * label. One static timestamp throttles taps for every instance.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.HomeworkDataSource;
import com.brivetro.highstudent.data.ListenRepeatAssist;
import com.brivetro.highstudent.entity.CompositionHomeworkPracticeListBean;
import com.brivetro.highstudent.entity.HomeworkRecord;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.UserPracticeDetailBean;
import com.brivetro.highstudent.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class HomeworkDetailAdapter extends BaseAdapter {
    /**
     * Time of the last row tap in milliseconds. It is static, so every instance of this adapter
     * shares one throttle.
     */
    private static long lastClickTime;
    private Context context;
    private List<UserPracticeDetailBean.UserHomeworkDetailBean> details;
    private LayoutInflater inflater;
    private String type;
    private String subjectType;
    private boolean scoreVisible;
    private ItemClickListener listener;
    /**
     * Set again on every bind from type and passed into each nested CompositionHomeworkAdapter.
     */
    private boolean showPractice;
    /**
     * Maps integer scores to bands 1 to 3 for subject "30"; getView shows an empty label for any
     * other band.
     */
    private ListenRepeatAssist scoreHelper;
    /**
     * Must be non-null whenever subjectType is neither "10" nor "30", because getView reads its
     * free-user flag even when forceFree is set.
     */
    private PracticeTestsBean.InfoBean.AuthBean auth;
    private boolean readOnly;
    private CompositionHomeworkPracticeListBean compositionList;
    private boolean canExpand;
    private boolean showDetail;
    private int level;
    private int tag;
    private String practiceId;
    private int mode;
    private boolean forceFree;
    /**
     * Per-position flags read when a composition row is bound and written by its expand control;
     * they are held only in this adapter's memory.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();

    /**
     * Stores the display options as given, and most are handed unchanged to each nested
     * CompositionHomeworkAdapter. details must be non-null, since getCount calls size on it
     * without a check.
     */
    public HomeworkDetailAdapter(Context context, List<UserPracticeDetailBean.UserHomeworkDetailBean> details, String type, String subjectType, boolean scoreVisible, boolean showPractice, PracticeTestsBean.InfoBean.AuthBean auth, boolean readOnly, CompositionHomeworkPracticeListBean compositionList, boolean canExpand, boolean showDetail, int level, int tag, String practiceId,final int mode, boolean forceFree) {
        this.context = context;
        this.details = details;
        this.type = type;
        this.subjectType = subjectType;
        this.scoreVisible = scoreVisible;
        this.auth = auth;
        this.readOnly = readOnly;
        this.compositionList = compositionList;
        this.canExpand = canExpand;
        this.showDetail = showDetail;
        this.level = level;
        this.tag = tag;
        this.practiceId = practiceId;
        this.mode = mode;
        this.forceFree = forceFree;
        inflater = LayoutInflater.from(context);
        scoreHelper = new ListenRepeatAssist(context);
    }

    /**
     * Returns true when at least 1000 ms have passed since the previous call, and records the
     * current time even when it refuses. Taps at 0, 600 and 1200 ms give allowed (if nothing came
     * just before), refused, refused, because each gap is measured from the last tap, not the last
     * accepted one.
     */
    private static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowed = (currentTime - lastClickTime) >= 1000;
        lastClickTime = currentTime;
        return isAllowed;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int i) {
        return details.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_item_homework_detail, null);
            holder.itemLayout = convertView.findViewById(R.id.fl_item);
            holder.currentIndicator = convertView.findViewById(R.id.view_current);
            holder.indexText = convertView.findViewById(R.id.tv_index);
            holder.scoreText = convertView.findViewById(R.id.tv_score);
            holder.scoreDetailText = convertView.findViewById(R.id.tv_score_detail);
            holder.storeTimeText = convertView.findViewById(R.id.tv_store_time);
            holder.submittedText = convertView.findViewById(R.id.tv_submitted);
            holder.arrowImage = convertView.findViewById(R.id.iv_arrow);
            holder.countText = convertView.findViewById(R.id.tv_count);
            holder.subList = convertView.findViewById(R.id.hd_list);
            holder.divider = convertView.findViewById(R.id.view_divider);
            holder.expandLayout = convertView.findViewById(R.id.ll_expand);
            holder.expandIcon = convertView.findViewById(R.id.iv_expand_icon);
            holder.expandText = convertView.findViewById(R.id.tv_expand);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserPracticeDetailBean.UserHomeworkDetailBean detailBean = details.get(i);
        // 1-based index: position 0 reads "1".
        holder.indexText.setText(i + 1 + "");

        // score is the hundred-point detail line and scoreText the main label; both start from the
        // bean and may be replaced below.
        String score = "百分制: " + detailBean.getPScore() + "分";
        String scoreText = detailBean.getScore();
        if ("30".equals(subjectType)) {
            // Subject "30" needs getScore to be an integer string, or Integer.parseInt throws
            // NumberFormatException; a band outside 1 to 3 leaves the label empty.
            int scoreValue = Integer.parseInt(detailBean.getScore());
            int level = scoreHelper.scoreBand(scoreValue);
            switch (level) {
                case 1:
                    scoreText = "GREAT";
                    break;
                case 2:
                    scoreText = "GOOD";
                    break;
                case 3:
                    scoreText = "BAD";
                    break;
                default:
                    scoreText = "";
                    break;
            }
        }

        // Masking applies only outside subjects "10" and "30"; those two keep the labels set
        // above.
        if (!"10".equals(subjectType) && !"30".equals(subjectType)){
            // With forceFree both first clauses are true, so any unsubmitted attempt is masked.
            // Without it the free flag must be non-null and equal to 1, and the null test comes
            // first so a null Integer is never unboxed. Attempts with isSubmit 1 keep their score.
            if ((auth.getIsFreeUser() != null || forceFree) && (forceFree || auth.getIsFreeUser() == 1) && detailBean.getIsSubmit() != 1) {
                //免费用户且未提交答案隐藏分数
                score = "百分制: --分";
                scoreText = "-- 分";
            }

            // Hidden scores override everything above, whether the attempt was submitted or not.
            if (!scoreVisible) {
                score = "百分制: --分";
                scoreText = "-- 分";
            }
        }

        holder.scoreText.setText(scoreText);
        holder.scoreDetailText.setText(score);
        holder.storeTimeText.setText(detailBean.getStoreTime());

        // Type "1" hides the arrow and turns off practice display in nested lists; any other type
        // turns both on, though the current-row check below may hide the arrow again.
        if ("1".equals(type)) {
            holder.arrowImage.setVisibility(View.GONE);
            showPractice = false;
        } else {
            holder.arrowImage.setVisibility(View.VISIBLE);
            showPractice = true;
        }

        if (detailBean.getIsSubmit() == 1) {
            holder.submittedText.setVisibility(View.VISIBLE);
        } else {
            holder.submittedText.setVisibility(View.GONE);
        }
        // Net effect: the arrow shows only on the current attempt, and only when type is not "1".
        // Other rows make the indicator INVISIBLE, so its space stays reserved.
        if (detailBean.isCurrent()) {
            holder.currentIndicator.setVisibility(View.VISIBLE);
            if ("1".equals(type)) {
                holder.arrowImage.setVisibility(View.GONE);
            } else {
                holder.arrowImage.setVisibility(View.VISIBLE);
            }
        } else {
            holder.currentIndicator.setVisibility(View.INVISIBLE);
            holder.arrowImage.setVisibility(View.GONE);
        }

        // Subjects "10" and "30" get no hundred-point line; for "8" and "105" the composition
        // branch below may change this visibility again.
        if ("10".equals(subjectType) || "30".equals(subjectType)) {
            holder.scoreDetailText.setVisibility(View.GONE);
        } else {
            holder.scoreDetailText.setVisibility(View.VISIBLE);
        }

        // compositionList is null when the composition list failed to load. When it or its getList
        // is null, the nested list and count stay visible but nothing is bound. Every entry whose
        // id equals this row's prid is bound, so if several match, the last one wins.
        if ("8".equals(subjectType) || "105".equals(subjectType)) {
            holder.subList.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            if (compositionList != null && compositionList.getList() != null) {
                for (int index = 0; index < compositionList.getList().size(); index++) {
                    String id = compositionList.getList().get(index).getId();
                    // details.get(i).getPrid() must be non-null, since equals is called on it.
                    if (details.get(i).getPrid().equals(id)) {
                        final CompositionHomeworkPracticeListBean.ListBean currentBean = compositionList.getList().get(index);
                        holder.subList.setVisibility(View.VISIBLE);
                         final CompositionHomeworkPracticeListBean.ListBean bean = compositionList.getList().get(index);
                        // Stores false under the matched entry's index in the composition list.
                        // The check below reads the flag under this row's position i, which
                        // SparseBooleanArray reports as false when no flag is stored there.
                        expandedStates.put(index, false);

                        if (expandedStates.get(i)) {
                            holder.expandText.setText("收起详情");
                            holder.expandIcon.setImageResource(R.drawable.arrow_up);
                            holder.subList.setVisibility(View.VISIBLE);
                        } else {
                            holder.expandText.setText("展开详情");
                            holder.expandIcon.setImageResource(R.drawable.ic_down_arrow);
                            holder.subList.setVisibility(View.GONE);
                        }

                        // A new listener replaces the old one on every bind, so a recycled view
                        // acts on the entry bound last. When composition1 is "0", a tap only
                        // toasts that grading is unfinished and leaves the sub-list visible.
                        // Otherwise a checked entry is expanded and unchecked, an unchecked one is
                        // collapsed and checked, and expandedStates at this position gets the new
                        // flag.
                        holder.expandLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if ("0".equals(currentBean.getCompositionArr().getComposition1())) {
                                    Toast.makeText(context,"系统批改尚未完成，请稍后",Toast.LENGTH_SHORT).show();
                                    holder.subList.setVisibility(View.VISIBLE);
                                    return;
                                }

                                if (bean.isCheck()) {
                                    holder.expandText.setText("收起详情");
                                    holder.expandIcon.setImageResource(R.drawable.arrow_up);
                                    holder.subList.setVisibility(View.VISIBLE);
                                    bean.setCheck(false);
                                    expandedStates.put(i, false);
                                } else {
                                    holder.expandText.setText("展开详情");
                                    holder.expandIcon.setImageResource(R.drawable.ic_down_arrow);
                                    holder.subList.setVisibility(View.GONE);
                                    bean.setCheck(true);
                                    expandedStates.put(i, true);
                                }
                            }
                        });

                        List<CompositionHomeworkPracticeListBean.ListBean> itemList = new ArrayList<>();
                        itemList.add(compositionList.getList().get(index));

                        // Queries local practice records for practiceId and the default user on
                        // every bind of a matching row. mark becomes the first record's localId as
                        // text, or stays empty when there are none.
                        HomeworkDataSource homeworkDataSource = new HomeworkDataSource(context);
                        List<HomeworkRecord> todayRecords = homeworkDataSource.getPracticeRecords(practiceId, MyApplication.getInstance().getDefaultUser());

                        String mark = "";
                        if (todayRecords != null && todayRecords.size() > 0) {
                            HomeworkRecord homeworkRecord = todayRecords.get(0);//当前历史记录
                            mark = homeworkRecord.getLocalId() + "";
                        }

                        // The nested adapter gets a one-item list holding only the matched entry,
                        // keyed by its id.
                        CompositionHomeworkAdapter compositionHomeworkAdapter = new CompositionHomeworkAdapter(context, itemList, id, showPractice, readOnly, subjectType, mode, showDetail, canExpand, level, tag, scoreVisible, practiceId, mark);
                        holder.subList.setAdapter(compositionHomeworkAdapter);

                        // When composition2 or composition3 is "1", the label shows the entry's
                        // own score in bold 18 with the list_score line. getScore and getAscore
                        // must both parse as floats, or Float.parseFloat throws.
                        if ("1".equals(currentBean.getCompositionArr().getComposition3()) || "1".equals(currentBean.getCompositionArr().getComposition2())) {//精细或AI
                            holder.scoreText.setText(currentBean.getScore());
                            holder.scoreText.setTextSize(18);
                            holder.scoreText.setTextColor(Color.parseColor("#333333"));
                            holder.scoreText.setTypeface(holder.scoreText.getTypeface(), Typeface.BOLD);

                            holder.scoreDetailText.setVisibility(View.VISIBLE);

                            double scoreNumber = Float.parseFloat(currentBean.getScore());
                            double userScore = Float.parseFloat(currentBean.getAscore());
                            String userScoreDetail = "百分制: " + currentBean.getCompositionArr().getList_score() + "分";
                            holder.scoreDetailText.setText(userScoreDetail);
                        } else {
                            // Only the four pairs of "0" and "2" get a status message. Any other
                            // pair keeps the label text set earlier, but still gets the grey
                            // italic style and a hidden detail line.
                            if ("0".equals(currentBean.getCompositionArr().getComposition2()) && "0".equals(currentBean.getCompositionArr().getComposition3())) {//AI、精细为"未申请状态"
                                String tips = "未申请AI批改，未申请精细批改";
                                holder.scoreText.setText(tips);
                            } else if ("2".equals(currentBean.getCompositionArr().getComposition2()) && "0".equals(currentBean.getCompositionArr().getComposition3())) {//AI为"待批改状态"
                                String tips = "等待AI批改，未申请精细批改";
                                holder.scoreText.setText(tips);
                            } else if ("0".equals(currentBean.getCompositionArr().getComposition2()) && "2".equals(currentBean.getCompositionArr().getComposition3())) {//精细为"提交状态"
                                String tips = "未申请AI批改，等待精细批改";
                                holder.scoreText.setText(tips);
                            } else if ("2".equals(currentBean.getCompositionArr().getComposition2()) && "2".equals(currentBean.getCompositionArr().getComposition3())) {
                                String tips = "等待AI批改，等待精细批改";
                                holder.scoreText.setText(tips);
                            }
                            holder.scoreText.setTextSize(14);
                            holder.scoreText.setTextColor(Color.parseColor("#718098"));
                            holder.scoreText.setTypeface(holder.scoreText.getTypeface(), Typeface.ITALIC);

                            holder.scoreDetailText.setVisibility(View.GONE);
                        }

                        // These calls override the expand state chosen above. The first row always
                        // shows its sub-list with no expand control, and later rows start
                        // collapsed with the control shown.
                        if (i == 0) {
                            holder.subList.setVisibility(View.VISIBLE);
                            holder.expandLayout.setVisibility(View.GONE);
                        } else {
                            holder.subList.setVisibility(View.GONE);
                            holder.expandLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        } else {
            // Hiding all three nested-list views matters when a recycled view last held a
            // composition row.
            holder.subList.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
            holder.expandLayout.setVisibility(View.GONE);
        }


        // The last row has no divider.
        if (i == details.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // A fresh handler on every bind makes a recycled view report its current position.
        holder.itemLayout.setOnClickListener(new ItemClickHandler(i));

        return convertView;
    }

    /**
     * Receives the 0-based position of a tapped row that passed the throttle.
     */
    public interface ItemClickListener {
        void onItemClick(int i);
    }

    class ViewHolder {
        MyListView subList;
        TextView countText, expandText;
        RelativeLayout itemLayout,expandLayout;
        View currentIndicator;
        TextView indexText;
        TextView scoreText, scoreDetailText;
        TextView storeTimeText;
        TextView submittedText;
        ImageView arrowImage,expandIcon;
        View divider;
    }

    /**
     * Holds the row position fixed at bind time. The id check passes because the handler is only
     * attached to the fl_item layout, and a tap is dropped when the throttle refuses or no
     * listener is set.
     */
    public class ItemClickHandler implements View.OnClickListener {
        private int position;

        public ItemClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (isClickAllowed()) {
                if (view.getId() == R.id.fl_item) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        }
    }
}
