/*
 * Lists knowledge points for a homework or an exam, each row showing a title, an optional reminder
 * line, a mastery percent and, when the bean is marked shown, an expanded panel. Binding an
 * expanded row starts two loads: fetchClassLevel for a class-level chart, and a KnowledgeLoadTask
 * that fetches micro-lecture records off the main thread. Both results are checked against the
 * holder's current adapter position before they are applied, because the holder may have been
 * recycled meanwhile. Taps on the row and on its exercise button reach the ItemActionListener as
 * first and second actions.
 */
package com.brivetro.highstudent.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.KnowledgePresenter;
import com.brivetro.highstudent.data.RewardChecker;
import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.entity.PracticeKnowledgesBean;
import com.brivetro.highstudent.utils.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 知识点列表Adapter
 *
 */
public class PracticeKnowledgesAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<PracticeKnowledgesBean.KnowledgesBean> knowledges;
    private Activity activity;
    /**
     * Optional and set through setItemListener; taps are ignored while it is null.
     */
    private ItemActionListener itemListener;
    private String sourceType; // 来源类型
    private String sourceId; // 作业或考试id

    /**
     * Asked in onPostExecute through grantReward(0); a true answer hides the lecture panel.
     */
    private RewardChecker guard;
    private KnowledgePresenter repository;
    /**
     * Shared by all tasks: each background run replaces it with its own result, so it holds
     * whatever load finished last.
     */
    private List<Map<String, Integer>> studyRecords;

    public PracticeKnowledgesAdapter(Activity activity, String sourceType, String sourceId, List<PracticeKnowledgesBean.KnowledgesBean> knowledges) {
        this.activity = activity;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.knowledges = knowledges;
        guard = new RewardChecker(activity);
        repository = new KnowledgePresenter(activity);
        if (studyRecords == null) {
            studyRecords = new ArrayList<>();
        }
    }

    /**
     * RecyclerView reads this id only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return knowledges.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindKnowledge(holder, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_paper_p_knowledges, parent, false);
        return new BaseViewHolder(itemView);
    }

    private void bindKnowledge(final BaseViewHolder holder, final int position) {
        final PracticeKnowledgesBean.KnowledgesBean bean = knowledges.get(position);
        holder.setText(R.id.knowledge_title_view, bean.getText()); // 知识点标题
        // 提醒文字，副标题
        if (bean.getMeaning() != null && !TextUtils.isEmpty(bean.getMeaning())) { // 有提醒信息
            holder.setVisibility(R.id.knowledge_reminder_view, View.VISIBLE);
            if (bean.getCategoryText() != null && !TextUtils.isEmpty(bean.getCategoryText())) {
                holder.setText(R.id.knowledge_reminder_view, bean.getCategoryText() + bean.getMeaning());
            } else {
                holder.setText(R.id.knowledge_reminder_view, bean.getMeaning());
            }
        } else {
            holder.setVisibility(R.id.knowledge_reminder_view, View.GONE);
        }
        // 微课(显示隐藏)
        if (bean.getWeikes() != null && bean.getWeikes().size() > 0) {
            holder.setVisibility(R.id.expand_switch_view, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.expand_switch_view, View.GONE);
        }
        // 掌握程度
        if (bean.getLevel() != null) {
            holder.setText(R.id.master_level_view, bean.getLevel() + "%");
        } else {
            holder.setText(R.id.master_level_view, "");
        }
        // Listeners capture the bound position, and each rebind replaces them, so a recycled
        // holder reports its new row.
        holder.setOnClickListener(R.id.knowledge_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onFirstAction(position);
                }
            }
        });
        // 去练习
        holder.setBackgroundResource(R.id.text_do_exercise, R.drawable.do_exercise_style);
        holder.setOnClickListener(R.id.text_do_exercise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onSecondAction(position);
                }
            }
        });

        // Runs on every bind of an expanded row, so scrolling an expanded row back into view
        // fetches both results again.
        if (bean.isShow()) {
            // 显示
            holder.setVisibility(R.id.knowledge_expand_layout, View.VISIBLE);
            holder.setImageResource(R.id.expand_arrow_view, R.drawable.up_arrow);
            // 掌握水平
            repository.fetchClassLevel(bean.getId(), new KnowledgePresenter.OnClassLevelListener() {
                @Override
                public void onSuccess(String classLevelNew) {
                    // Drops results that arrive after the holder has been rebound to a different
                    // row.
                    if (holder.getAdapterPosition() != position) {
                        return;
                    }
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("tlevel", bean.getLevel());
                    extras.put("classLevel", classLevelNew);
                    // The level_data_view chart gets "tlevel" (the bean's level) and "classLevel"
                    // (the fetched value).
                    holder.setHistogramMessage(R.id.level_data_view, extras);
                }
            });
            // 获取知识点下对应微课
            new KnowledgeLoadTask(activity, position, holder).execute();

        } else {
            // 隐藏
            holder.setVisibility(R.id.knowledge_expand_layout, View.GONE);
            holder.setImageResource(R.id.expand_arrow_view, R.drawable.down_arrow);
        }
    }


    /**
     * Loads the micro-lecture list for one knowledge point. The bean is read in the constructor on
     * the main thread, so the background step does not index the list.
     */
    private class KnowledgeLoadTask extends AsyncTask<Void, Integer, List<MicroLectureStudyData>> {

        /**
         * Held weakly so a pending task does not keep the activity alive; onPostExecute stops when
         * the activity is gone or finishing.
         */
        private WeakReference<Activity> activityRef;
        private PracticeKnowledgesBean.KnowledgesBean knowledge;
        private BaseViewHolder holder;
        private int position;

        public KnowledgeLoadTask(Activity activity, int position, BaseViewHolder holder) {
            activityRef = new WeakReference<>(activity);
            knowledge = knowledges.get(position);
            this.holder = holder;
            this.position = position;
        }

        @Override
        protected List<MicroLectureStudyData> doInBackground(Void... voids) {
            // Only one id is filled. Source type "1" sends the id as sourceId with type
            // "homework", and "3" sends it as examId with type "exam". Any other value leaves both
            // ids and the type blank.
            String examId = "";
            String type;
            String sourceId = "";
            // 1代表作业，3代表考试
            if ("1".equals(PracticeKnowledgesAdapter.this.sourceType)) {
                sourceId = PracticeKnowledgesAdapter.this.sourceId;
                type = "homework";
            } else if ("3".equals(PracticeKnowledgesAdapter.this.sourceType)) {
                examId = PracticeKnowledgesAdapter.this.sourceId;
                type = "exam";
            } else {
                type = "";
            }
            // Replaces the shared field from the background thread, and converts to
            // MicroLectureStudyData only when records came back, so no records gives an empty
            // list.
            studyRecords = repository.loadKnowledgeByPaper(knowledge.getId(), examId, type, sourceId);
            List<MicroLectureStudyData> data = new ArrayList<>();
            if (studyRecords.size() > 0) {
                data = repository.toMicroLectures(studyRecords);
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<MicroLectureStudyData> data) {
            super.onPostExecute(data);
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Skip if the holder now shows a different row.
            if (holder.getAdapterPosition() != position) {
                return;
            }
            // When lectures exist, grantReward(0) decides what shows. True hides the lecture
            // panel. False shows it with a KnowledgeMicroAdapter and the count, so three lectures
            // set text_total_time to "3".
            if (data.size() > 0) {
                boolean isOpen = guard.grantReward(0);
                if (isOpen == true) {
                    holder.setVisibility(R.id.lectures_view, View.GONE);
                } else {
                    holder.setVisibility(R.id.lectures_view, View.VISIBLE);
                    KnowledgeMicroAdapter adapter = new KnowledgeMicroAdapter(PracticeKnowledgesAdapter.this.activity, data, R.layout.item_recreview);
                    holder.setAdapter(R.id.recycler_view_kno_lectures, adapter, PracticeKnowledgesAdapter.this.activity);
                    // 微课数量
                    holder.setText(R.id.text_total_time, "" + data.size());
                }
            } else {
                holder.setVisibility(R.id.lectures_view, View.GONE);
            }
        }
    }

    /**
     * Swaps only the list reference; the caller must call a notify method so RecyclerView re-reads
     * the count and rebinds.
     */
    public void setKnowledges(List<PracticeKnowledgesBean.KnowledgesBean> knos) {
        this.knowledges = knos;
    }

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * onFirstAction fires on a tap on the row container, onSecondAction on the exercise button;
     * both receive the position captured at bind.
     */
    public interface ItemActionListener {
        void onFirstAction(int position);
        void onSecondAction(int position);
    }
}
