/*
 * Shows the same knowledge list as KnowledgeRvAdapter for KnowledgeByKDTJBean items, whose level
 * arrives as a string and is parsed to an int. An expanded item starts two follow-ups: a
 * class-level fetch that fills the histogram, and loadMicroLectures. loadMicroLectures turns the
 * item's weike entries into MicroLectureStudyData and shows them in a nested
 * KnowledgeMicroRvAdapter when there is at least one and grantReward(0) returns false. Clicks go
 * out through OnKnowledgeClickListener as action 0 (the row, in mode 0 only) or action 1 (the
 * expand icon). The field currentItem is shared between onBindViewHolder and loadMicroLectures.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.KnowledgePresenter;
import com.brivetro.highstudent.data.RewardChecker;
import com.brivetro.highstudent.entity.KnowledgeByKDTJBean;
import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.utils.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class KnowledgeRvWytAdapter extends RecyclerView.Adapter<BaseViewHolder> {


    private List<KnowledgeByKDTJBean.KnowledgesBean> items;
    private Context context;
    private OnKnowledgeClickListener listener;
    /**
     * Holds the item from the most recent bind. loadMicroLectures reads its lectures and text from
     * this field.
     */
    private KnowledgeByKDTJBean.KnowledgesBean currentItem;
    private KnowledgePresenter apiClient;
    private RewardChecker accessChecker;
    private int type;
    private int mode;

    public KnowledgeRvWytAdapter(Context context, List<KnowledgeByKDTJBean.KnowledgesBean> datas, OnKnowledgeClickListener listener, int open, int mode) {
        super();
        this.context = context;
        this.listener = listener;
        this.items = datas;
        // Both fields are still null inside the constructor, so both checks always pass and every
        // adapter builds its own presenter and checker.
        if (apiClient == null) {
            apiClient = new KnowledgePresenter(context);
        }
        if (accessChecker == null) {
            accessChecker = new RewardChecker(context);
        }
        // Stored as type. A value of 0 lets items with lectures show the lecture marker.
        type = open;
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        currentItem = this.items.get(position);
        holder.setText(R.id.tv_knowledge_item, currentItem.getText());
        if (currentItem.getKnowledgeType() == 1 && mode == 0) {
            holder.setVisibility(R.id.tv_knowledge_item_part, View.VISIBLE);
            holder.setText(R.id.tv_knowledge_item_part, currentItem.getCategory() + currentItem.getMeaning());
        } else {
            holder.setVisibility(R.id.tv_knowledge_item_part, View.GONE);
        }
        int grasp;
        // 掌握程度(0-20,20-40,40-60,60-80,80-100)
        int level = Integer.parseInt(currentItem.getLevel());
        if (level >= 80 && level <= 100) {
            grasp = R.mipmap.kl_grasp5;
        } else if (level >= 60 && level < 80) {
            grasp = R.mipmap.kl_grasp4;
        } else if (level >= 40 && level < 60) {
            grasp = R.mipmap.kl_grasp3;
        } else if (level >= 20 && level < 40) {
            grasp = R.mipmap.kl_grasp2;
        } else if (level > 0 && level < 20) {
            grasp = R.mipmap.kl_grasp1;
        } else if (level == 0) {
            grasp = R.mipmap.kl_grasp2_1;
        } else {
            grasp = R.mipmap.kl_grasp1;
        }
        holder.setImageResource(R.id.iv_knowledge_grasp, grasp);

        // Outside mode 0 only the test icon is hidden. This adapter shows no trend arrow.
        if (mode != 0) {
            holder.setVisibility(R.id.iv_item_know_test, View.GONE);

        } else {
            holder.setOnClickListener(R.id.rl_knowledge_item, new KnowledgeClickListener(0, position));
        }

        holder.setBackgroundResource(R.id.iv_expand, R.drawable.expand);
        holder.setOnClickListener(R.id.iv_expand, new KnowledgeClickListener(1, position));
        if (currentItem.getWeikes().size() > 0 && type == 0) {
            holder.setVisibility(R.id.tv_knowledge_item_design, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_knowledge_item_design, View.GONE);
        }

        if (currentItem.isShow()) {
            holder.setVisibility(R.id.knowledge_item_detail, View.VISIBLE);
            holder.setImageResource(R.id.iv_item_know_test, R.mipmap.icon_item_jia);
            // Captured so the callback can check that the holder still shows this exact object.
            final KnowledgeByKDTJBean.KnowledgesBean boundItem = currentItem;
            new KnowledgePresenter(context).fetchClassLevel(currentItem.getId(), new KnowledgePresenter.OnClassLevelListener() {
                @Override
                public void onSuccess(String classlevel) {
                    // The result is dropped when the holder has no position, when the list has
                    // shrunk below that position, or when a different object now sits there. An
                    // item that moved from position 2 to 5 still passes, because the object is the
                    // same.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION || pos >= items.size() || items.get(pos) != boundItem) {
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    // Uses the level parsed during this bind, which the callback captures.
                    map.put("tlevel", level);
                    map.put("qsNumSize", 0);
                    map.put("qsKnow", 0);
                    map.put("classLevel", classlevel);
                    holder.setHistogramMessage(R.id.bc, map);
                }
            });
            //知识点对应的 微课列表
            loadMicroLectures(currentItem.getId(), holder);
        } else {
            holder.setVisibility(R.id.knowledge_item_detail, View.GONE);
            holder.setImageResource(R.id.iv_item_know_test, R.mipmap.icon_item_jian);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_knowledge_grasp, parent, false);
        BaseViewHolder baseViewHolder = new BaseViewHolder(itemView);
        //返回一个新的ViewHolder对象
        return baseViewHolder;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The Observable has no subscribeOn, so the conversion in subscribe runs synchronously during
     * this call, while currentItem still holds the item being bound. Only the delivery to onNext
     * is moved to the main thread by observeOn. The knowledgeId argument is not read.
     */
    private void loadMicroLectures(String knowledgeId, BaseViewHolder holder) {
        Observable.create(new ObservableOnSubscribe<List<MicroLectureStudyData>>() {

            @Override
            public void subscribe(ObservableEmitter<List<MicroLectureStudyData>> emitter) throws Exception {
                List<MicroLectureStudyData> data = new ArrayList<>();
                // A null or empty weike list produces an empty list, and that empty list is still
                // emitted.
                List<KnowledgeByKDTJBean.KnowledgesBean.WeikesBean> weikes = currentItem.getWeikes();
                if (weikes != null && weikes.size() > 0) {
                    for (int i = 0; i < weikes.size(); i++) {
                        MicroLectureStudyData microLectureStudyData = new MicroLectureStudyData();
                        KnowledgeByKDTJBean.KnowledgesBean.WeikesBean weikesBean = weikes.get(i);
                        microLectureStudyData.setTags(weikesBean.getTags());
                        // Id, core, difficult, freeWeike and wordFrequency arrive as strings and
                        // are parsed here. A non-numeric value throws inside subscribe,
                        // Observable.create routes the exception to onError, and onError shows a
                        // toast.
                        microLectureStudyData.setId(Integer.parseInt(weikesBean.getId()));
                        microLectureStudyData.setMd5(weikesBean.getMd5());
                        // Every lecture takes the knowledge point's text as its title.
                        microLectureStudyData.setTitle(currentItem.getText());
                        microLectureStudyData.setCore(Integer.parseInt(weikesBean.getCore()));
                        microLectureStudyData.setDifficult(Integer.parseInt(weikesBean.getDifficult()));
                        microLectureStudyData.setFreeWeike(Integer.parseInt(weikesBean.getFreeWeike()));
                        microLectureStudyData.setImage(0);
                        microLectureStudyData.setImageUrl("");
                        microLectureStudyData.setIntroduction(weikesBean.getIntroduction());
                        microLectureStudyData.setNumber(null);
                        microLectureStudyData.setWordFrequency(Integer.parseInt(weikesBean.getWordFrequency()));
                        data.add(microLectureStudyData);
                    }
                }
                // Emits one list and never calls onComplete.
                emitter.onNext(data);

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MicroLectureStudyData>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MicroLectureStudyData> microLectureStudyData) {
                        // The lecture list is shown only when there is at least one lecture and
                        // grantReward(0) returns false. An empty list, or a true result, hides the
                        // area.
                        if (microLectureStudyData.size() > 0 && !accessChecker.grantReward(0)) {
                            holder.setVisibility(R.id.tv_knowedge_item_design_context, View.VISIBLE);

                            KnowledgeMicroRvAdapter kmrAdapter = new KnowledgeMicroRvAdapter(context, microLectureStudyData, R.layout.item_knowledge_micro_body);
                            holder.setAdapter(R.id.rv_study_micro, kmrAdapter, context);
                            // Shows the count as text. For example, three lectures give "3".
                            holder.setText(R.id.tv_study_micro_count, microLectureStudyData.size() + "");
                        } else {
                            holder.setVisibility(R.id.tv_knowedge_item_design_context, View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error message in a short toast. This is where parse failures
                        // from the conversion end up.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    public interface OnKnowledgeClickListener {
        /**
         * @param action 动作
         * @param postion 对应项索引
         */
        void onKnowledgeClick(int action, int postion);
    }

    /**
     * Keeps the action code and bind-time position and passes them to the listener given in the
     * constructor.
     */
    class KnowledgeClickListener implements View.OnClickListener {

        private int action;
        private int position;

        public KnowledgeClickListener(int action, int position) {
            this.action = action;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onKnowledgeClick(action, position);
        }
    }

}
