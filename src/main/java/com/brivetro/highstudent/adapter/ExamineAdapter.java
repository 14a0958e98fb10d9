/*
 * Shows knowledge points as rows with their content, an optional article title, a mastery badge
 * taken from the level, and an expandable section. bindItem asks KnowledgePresenter for the
 * point's lectures to decide whether the learn-all layout shows. For rows marked expanded, it also
 * requests the class level for the histogram and starts a LoadMicroLecturesTask that fills a
 * nested lecture list in the background. Each task is kept on the row view under the course_rv
 * tag, so a rebind can cancel it. Card and learn-all taps reach ItemActionListener as actions 0
 * and 1.
 */
package com.brivetro.highstudent.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.KnowledgePresenter;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.data.RewardChecker;
import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.utils.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
********************************************************************************************
 * 知识点列表适配器
********************************************************************************************
*/
public class ExamineAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Activity activity;
    private List<Map<String, Object>> items;
    private ItemActionListener listener;
    private LocalDataDao statsHelper;
    private KnowledgePresenter knowledgeRepository;
    /**
     * Overwritten on each bind with the lectures of the point being bound, so it only reflects the
     * latest bind.
     */
    private List<Map<String, Integer>> levels;
    /**
     * subject stays null when the constructor gets an empty string. All three values are passed to
     * every lecture lookup.
     */
    private String subject, stage, classId;
    private Map<String, Object> extraData;
    private RewardChecker accessChecker;
    private int mode;

    public interface ItemActionListener {
        void onItemAction(int action, int position);
    }

    /**
     * Called without a null check, so the constructor must receive a listener.
     */
    class ItemClickListener implements View.OnClickListener {
        private int position;
        private int type;

        public ItemClickListener(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onItemAction(type, position);
        }
    }

    public ExamineAdapter(Activity activity, List<Map<String, Object>> items, ItemActionListener listener, String subject, String stage, int mode, String cClass) {
        this.activity = activity;
        this.listener = listener;
        this.items = items;
        if (statsHelper == null) {
            statsHelper = new LocalDataDao();
        }
        if (levels == null) {
            levels = new ArrayList<>();
        }
        if (knowledgeRepository == null) {
            knowledgeRepository = new KnowledgePresenter(activity);
        }
        if (!"".equals(subject)) {
            this.subject = subject;
        }
        this.stage = stage;
        accessChecker = new RewardChecker(activity);
        this.mode = mode;
        this.classId = cClass;
    }

    /**
     * Loads a point's lectures in the background and fills the nested course list if the activity
     * is still alive. The item map is read in the constructor, so the task uses the row's data
     * from when it started.
     */
    private class LoadMicroLecturesTask extends AsyncTask<Void, Integer, List<MicroLectureStudyData>> {
        private Map<String, Object> itemData;
        private WeakReference<Activity> activityRef;
        private BaseViewHolder holder;

        public LoadMicroLecturesTask(Activity activity, int position, BaseViewHolder holder) {
            this.activityRef = new WeakReference<>(activity);
            this.itemData = items.get(position);
            this.holder = holder;
        }

        @Override
        protected List<MicroLectureStudyData> doInBackground(Void... voids) {
            // This loads into its own list, separate from the levels field that bindItem writes.
            List<Map<String, Integer>> levels = knowledgeRepository.loadKnowledgeByPaper(itemData.get("knowledgeId").toString(), subject, stage, classId);
            List<MicroLectureStudyData> microLectureStudyDataList = new ArrayList<>();
            // With no lectures the list stays empty, so onPostExecute hides the course block.
            if (levels.size() > 0) {
                microLectureStudyDataList = knowledgeRepository.toMicroLectures(levels);
            }
            return microLectureStudyDataList;
        }

        @Override
        protected void onPostExecute(List<MicroLectureStudyData> microLectureStudyDataList) {
            super.onPostExecute(microLectureStudyDataList);
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The course block shows only when lectures exist and grantReward(0) returns false.
            // Example: 3 lectures set course_nums to "3".
            if (microLectureStudyDataList.size() > 0 && !accessChecker.grantReward(0)) {
                holder.setVisibility(R.id.course_vip_rl, View.VISIBLE);
                KnowledgeMicroAdapter knowledgeMicroAdapter = new KnowledgeMicroAdapter(ExamineAdapter.this.activity, microLectureStudyDataList, R.layout.item_micro_list_cview);
                holder.setAdapter(R.id.course_rv, knowledgeMicroAdapter, ExamineAdapter.this.activity);
                holder.setText(R.id.course_nums, "" + microLectureStudyDataList.size());
            } else {
                holder.setVisibility(R.id.course_vip_rl, View.GONE);
            }
        }
    }

    private void bindItem(BaseViewHolder holder, int position) {
        extraData = new HashMap<>();
        // A task started for this holder's previous bind is cancelled. With cancel(false) a
        // running background load may finish, but AsyncTask then skips onPostExecute, so the old
        // result never reaches the reused row.
        Object pendingTask = holder.itemView.getTag(R.id.course_rv);
        if (pendingTask instanceof LoadMicroLecturesTask) {
            ((LoadMicroLecturesTask) pendingTask).cancel(false);
        }
        // Cleared so a collapsed row keeps no task reference. Expanded rows set it again below.
        holder.itemView.setTag(R.id.course_rv, null);
        holder.setOnClickListener(R.id.more_knowledge_card_rl, new ItemClickListener(0, position));
        // Each item map needs non-null "Content", "knowledgeId" and "isShow" entries and an
        // Integer "level". "TextContent" is optional; without it the title is hidden.
        holder.setText(R.id.know_content_tv, items.get(position).get("Content").toString());
        if (items.get(position).get("TextContent") != null) {
            String articleTitle = String.valueOf(items.get(position).get("TextContent"));
            holder.setVisibility(R.id.article_title_tv, View.VISIBLE);
            holder.setText(R.id.article_title_tv, articleTitle);
        } else {
            holder.setVisibility(R.id.article_title_tv, View.GONE);
        }
        // Badge bands: 80–100 excellent, 60–79 good, 40–59 fair, 20–39 satisfactory, 0 none.
        // Values 1–19 and anything outside 0–100 keep the poor badge; for example, 15 gives poor.
        int level = (int) items.get(position).get("level");
        int levelDrawable = R.drawable.mockexamlevel_poor;
        if (level >= 80 && level <= 100) {
            levelDrawable = R.drawable.mockexamlevel_excellent;
        } else if (level >= 60 && level < 80) {
            levelDrawable = R.drawable.mockexamlevel_good;
        } else if (level >= 40 && level < 60) {
            levelDrawable = R.drawable.mockexamlevel_fair;
        } else if (level >= 20 && level < 40) {
            levelDrawable = R.drawable.mockexamlevel_satisfactory;
        } else if (level == 0) {
            levelDrawable = R.drawable.mockexamlevel_none;
        }
        holder.setImageResource(R.id.know_level_iv, levelDrawable);
        holder.setBackgroundResource(R.id.learn_all_know_btn, R.drawable.microstudy_bg_main_normal);
        holder.setOnClickListener(R.id.learn_all_know_btn, new ItemClickListener(1, position));

        // Runs during bind, separately from the task's own lookup. The learn-all layout shows only
        // when lectures are found and mode is 0.
        levels = knowledgeRepository.loadKnowledgeByPaper(items.get(position).get("knowledgeId").toString(), subject, stage, classId);
        if (levels.size() > 0 && mode == 0) {
            holder.setVisibility(R.id.learn_all_know_layout, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.learn_all_know_layout, View.GONE);
        }
        // Only "true", in any letter case, expands the row.
        boolean isExpanded = Boolean.parseBoolean(items.get(position).get("isShow").toString());
        if (isExpanded) {
            holder.setVisibility(R.id.raw_hide_rl, View.VISIBLE);
            holder.setImageResource(R.id.num_know_arrow_iv, R.drawable.arrow_micro_up);
            String knowId = items.get(position).get("knowledgeId").toString();
            knowledgeRepository.fetchClassLevel(knowId, new KnowledgePresenter.OnClassLevelListener() {
                @Override
                public void onSuccess(String classLevel) {
                    // Skips the result if the holder has been rebound or removed by the time the
                    // class level arrives, so the histogram matches the row on screen.
                    if (holder.getAdapterPosition() != position) {
                        return;
                    }
                    Map<String, Object> extraData = new HashMap<>();
                    extraData.put("tlevel", items.get(position).get("level"));
                    extraData.put("qsNumSize", items.get(position).get("qsNumSize"));
                    extraData.put("qsKnow", items.get(position).get("qsKnow"));
                    extraData.put("classLevel", classLevel);
                    holder.setHistogramMessage(R.id.microstudy_knowdetail_btn, extraData);
                }
            });
            // Tagged before execute so the next bind of this holder can find and cancel it.
            LoadMicroLecturesTask task = new LoadMicroLecturesTask(activity, position, holder);
            holder.itemView.setTag(R.id.course_rv, task);
            task.execute();
        } else {
            holder.setVisibility(R.id.raw_hide_rl, View.GONE);
            holder.setImageResource(R.id.num_know_arrow_iv, R.drawable.arrow_micro_dame);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_knowledge_cview, parent, false);

        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
