/*
 * Binds a list of grammar items to expandable paper rows. Each row shows a running index, a name
 * and a level, and an expanded row (isShow true) also shows a detail panel filled from one shared
 * PaperPracticeInfoBean. getView inflates or reuses a row and stores its PaperItemHolder in the
 * holder field, which bindPaperInfo then reads, so bindPaperInfo must run only right after getView
 * has set it. bindPaperInfo fills the score texts and summary and feeds buildScores' output into a
 * spider chart, and taps on the chart or prompt rebuild the scores with course type names and open
 * a MainTypeDialog. Button and row taps go to the ItemActionListener as an action code plus the
 * row position.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.entity.KnowLedgeGaoKaoBean;
import com.brivetro.highstudent.entity.PaperPracticeInfoBean;
import com.brivetro.highstudent.entity.ViewSpiderImageBean;
import com.brivetro.highstudent.view.MainTypeDialog;
import com.brivetro.highstudent.view.ViewSpiderImage2;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷
 */
public class GaokaoPaperAdapter extends BaseAdapter {

    /**
     * Tag passed to CommonUtils.loggingm when bindPaperInfo logs the chart data it built.
     */
    private final String logTag = "GaokaoPaperLvAdapter2.Adapter";

    /**
     * Replaces the list reference, with no copy made here, and asks the list view to redraw;
     * passing null makes getCount return 0.
     */
    public void updateData(List<KnowLedgeGaoKaoBean.GrammarsDTO> grammars) {
        this.grammars = grammars;
        notifyDataSetChanged();
    }

    private Context context;
    private List<KnowLedgeGaoKaoBean.GrammarsDTO> grammars;
    private ItemActionListener listener;
    /**
     * Holder of the row that getView is binding right now; bindPaperInfo draws into this field
     * rather than a parameter, so it is only meaningful during that getView call.
     */
    private PaperItemHolder holder;
    /**
     * Paper details shared by every expanded row; while null, expanded rows show the detail panel
     * without filling it.
     */
    private PaperPracticeInfoBean paperPractice;

    /**
     * Does not redraw by itself; the new info appears the next time getView binds an expanded row.
     */
    public void setPaperInfo(PaperPracticeInfoBean info) {
        paperPractice = info;
    }

    public GaokaoPaperAdapter(Context context, List<KnowLedgeGaoKaoBean.GrammarsDTO> grammars, ItemActionListener listener) {
        this.context = context;
        this.grammars = grammars;
        this.listener = listener;
    }

    /**
     * Builds spider chart data from the per-type averages of the user, class and grade lists, with
     * arrays sized to the longest list (sizes 3, 5 and 4 give length 5). State 1 leaves every name
     * blank for the small chart, and any other state looks names up with
     * CommonUtils.getCourseTypeName. Each list that has an entry at an index overwrites the name
     * there, so grade names win over class names and class names win over user names. Averages go
     * through Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    private ViewSpiderImageBean buildScores(List<PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.UserMainTypesBean> listU, List<PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.ClassMainTypesBean> listCC, List<PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.GradeMainTypesBean> listH, int state) {
        ViewSpiderImageBean images = new ViewSpiderImageBean();
        List<Double> personageScoresList = new ArrayList<>();
        // All three lists absent: every chart field is set to null, so the chart gets no question
        // names.
        if (listU == null && listCC == null && listH == null) {
            images.setQuestionNames(null);
            images.setPersonageScores(null);
            images.setClassScores(null);
            images.setGradeScores(null);
        } else if ((listU != null && listU.size() > 0) || (listCC != null && listCC.size() > 0) || (listH != null && listH.size() > 0)) {
            int longLength = 0;

            if (listU != null && listU.size() > 0) {
                longLength = listU.size();
            }
            if (listCC != null && listCC.size() > 0) {
                longLength = Math.max(longLength, listCC.size());
            }
            if (listH != null && listH.size() > 0) {
                longLength = Math.max(longLength, listH.size());
            }

            String[] questionNames = new String[longLength];
            Integer[] personageScores = new Integer[longLength];
            Integer[] classScores = new Integer[longLength];
            Integer[] gradeScores = new Integer[longLength];

            if (listU != null && listU.size() > 0) {
                for (int i = 0; i < listU.size(); i++) {
                    PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.UserMainTypesBean bean = listU.get(i);
                    personageScores[i] = Integer.parseInt(bean.getAverageScore());
                    if (longLength > i) {
                        if (state == 1) {
                            questionNames[i] = "";
                        } else {
                            questionNames[i] = CommonUtils.getCourseTypeName(String.valueOf(bean.getMainType()));
                        }
                    }
                }
                // Personal scores past the end of the user list are padded with 0 so allZero sees
                // a value in every slot; class and grade slots past their own list lengths are not
                // padded and stay null.
                for (int i = listU.size(); i < longLength; i++) {
                    personageScores[i] = 0;
                }
            } else {
                // With no user entries, every personal slot is 0, which makes allZero true and
                // shows the prompt layout instead of a clickable chart.
                for (int i = 0; i < longLength; i++) {
                    personageScores[i] = 0;
                }
            }

            if (listCC != null && listCC.size() > 0) {
                for (int i = 0; i < listCC.size(); i++) {
                    PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.ClassMainTypesBean bean = listCC.get(i);
                    classScores[i] = Integer.parseInt(bean.getAverageScore());
                    if (longLength > i) {
                        if (state == 1) {
                            questionNames[i] = "";
                        } else {
                            questionNames[i] = CommonUtils.getCourseTypeName(String.valueOf(bean.getMainType()));
                        }
                    }
                }
            } else {
                for (int i = 0; i < longLength; i++) {
                    classScores[i] = 0;
                }
            }

            if (listH != null && listH.size() > 0) {
                for (int i = 0; i < listH.size(); i++) {
                    PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.GradeMainTypesBean bean = listH.get(i);
                    gradeScores[i] = Integer.parseInt(bean.getAverageScore());

                    if (longLength > i) {
                        if (state == 1) {
                            questionNames[i] = "";
                        } else {
                            questionNames[i] = CommonUtils.getCourseTypeName(String.valueOf(bean.getMainType()));
                        }
                    }
                }
            } else {
                for (int i = 0; i < longLength; i++) {
                    gradeScores[i] = 0;
                }
            }

            images.setQuestionNames(questionNames);
            images.setPersonageScores(personageScores);
            images.setClassScores(classScores);
            images.setGradeScores(gradeScores);
        }

        return images;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        int count = 0;
        if (grammars != null) {
            count = grammars.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return grammars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills the detail panel of the row in holder from the paper info. Any exception, such as a
     * null nested bean or a non-numeric test count, is caught and printed. The views after the
     * failing step keep whatever they showed before.
     */
    private void bindPaperInfo(final PaperPracticeInfoBean paperPractice) {
        try {
            final PaperPracticeInfoBean.PaperInfoBean paperInfo = paperPractice.getPaperInfo();
            holder.scoreText.setText(paperInfo.getPaper().getScore() + "分");
            holder.testNumText.setText(Integer.parseInt(paperInfo.getPaper().getTestNum()) + "道");
            holder.practiceTimesText.setText(paperInfo.getPaper().getPracticeTimes() + "次");
            holder.knowledgeNumText.setText(paperInfo.getPaper().getKnowledgeNum() + "个");
            holder.averageScoreText.setText(paperInfo.getPaper().getAverageScore() + "分");
            String summaryKnowledgeNum = paperInfo.getPaper().getKnowledgeNum();
            String summaryLowKnowledgeLevelNum = paperInfo.getPaper().getLow_knowledge_level_num();
            String summaryLowMainTypeNum = paperInfo.getPaper().getLow_main_type_num();
            String summary = "";
            String knowledgeNum = "";
            String lowKnowledgeNum = "";
            String lowTypeNum = "";
            // Missing or empty counts are shown as 0 in the summary sentence instead of a blank.
            if (summaryKnowledgeNum == null || summaryKnowledgeNum.equals("")) {
                knowledgeNum = "0";
            } else {
                knowledgeNum = summaryKnowledgeNum;
            }
            if (summaryLowKnowledgeLevelNum == null || summaryLowKnowledgeLevelNum.equals("")) {
                lowKnowledgeNum = "0";
            } else {
                lowKnowledgeNum = summaryLowKnowledgeLevelNum;
            }
            if (summaryLowMainTypeNum == null || summaryLowMainTypeNum.equals("")) {
                lowTypeNum = "0";
            } else {
                lowTypeNum = summaryLowMainTypeNum;
            }
            // The type count in the summary is the number of user main types, taken from the list
            // size and not from a field of the paper bean.
            int length = 0;
            if (paperInfo.getMainTypes().getUserMainTypes() != null) {
                length = paperInfo.getMainTypes().getUserMainTypes().size();
            }
            summary = "本套试题共包含" + knowledgeNum + "个考察点，其中" + lowKnowledgeNum + "个考察点掌握较差。本套试题共包含" + length + "类题型，其中" + lowTypeNum + "类题型需要提高";
            holder.summaryText.setText(summary);

//        根据数据长度设置背景
            if (paperInfo.getMainTypes().getUserMainTypes() != null && paperInfo.getMainTypes().getUserMainTypes().size() > 2) {
                // Three or more user types get the data background; zero, one or two get the
                // empty-chart background.
                holder.spiderChart.setBackgroundResource(R.drawable.spider_data_bg);
            } else {
                holder.spiderChart.setBackgroundResource(R.drawable.kg_spider_none_bg);
            }


            //蜘蛛网图
            ViewSpiderImageBean images = buildScores(paperInfo.getMainTypes().getUserMainTypes(), paperInfo.getMainTypes().getClassMainTypes(), paperInfo.getMainTypes().getGradeMainTypes(), 1);
            CommonUtils.loggingm(logTag, images.toString());
            ViewSpiderImage2 spiderImage = holder.spiderChart;
            // Ring count and text size are the same for every row; they are set before setData so
            // the chart draws with them.
            spiderImage.setRingCount(4);
            spiderImage.setTextSize(24);
            // Charts with only one or two axes get margins of 0.2 on the three sides that
            // setMargins takes.
            if (images.getQuestionNames() != null && (images.getQuestionNames().length == 1 || images.getQuestionNames().length == 2)) {
                holder.spiderChart.setMargins(0.2f, 0.2f, 0.2f);
            }
            spiderImage.setData(images.getQuestionNames(), images.getPersonageScores(), images.getClassScores(), images.getGradeScores());
            //控制是否可点击
            if (images != null && allZero(images.getPersonageScores())) {
                holder.promptText.setVisibility(View.GONE);
                holder.promptLayout.setVisibility(View.VISIBLE);
            } else {
                holder.promptLayout.setVisibility(View.GONE);
                holder.promptText.setVisibility(View.VISIBLE);
                holder.spiderChart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebuilt on each tap with state 2, so the dialog gets the course type
                        // names that the chart itself leaves blank.
                        ViewSpiderImageBean images = buildScores(paperInfo.getMainTypes().getUserMainTypes(), paperInfo.getMainTypes().getClassMainTypes(), paperInfo.getMainTypes().getGradeMainTypes(), 2);
                        MainTypeDialog dialog = new MainTypeDialog(images, context);
                        dialog.show();
                    }
                });
            }
            //题型查看点击事件
            holder.promptText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same data as the chart tap, so both entry points open an identical dialog.
                    ViewSpiderImageBean images = buildScores(paperInfo.getMainTypes().getUserMainTypes(), paperInfo.getMainTypes().getClassMainTypes(), paperInfo.getMainTypes().getGradeMainTypes(), 2);
                    MainTypeDialog dialog = new MainTypeDialog(images, context);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the array is null, empty or holds only zeros. For example, {0, 0, 0} gives
     * true, and {0, 7} gives false after checking two entries.
     */
    private boolean allZero(Integer[] personageScores) {
        boolean allzero = true;
        if (personageScores != null && personageScores.length > 0) {
            for (Integer num : personageScores) {
                if (!num.equals(0)) {
                    allzero = false;
                    break;
                }
            }
        }
        return allzero;
    }

    /**
     * Binds one row. holder is reset and then set to this row's holder before anything reads it,
     * because bindPaperInfo writes into the field.
     */
    @Override
    public View getView(int position, View root, ViewGroup parent) {
        KnowLedgeGaoKaoBean.GrammarsDTO data = grammars.get(position);
        holder = null;
        if (root == null) {
            // Inflated with a null parent, so the inflater does not apply layout parameters from
            // the row layout's root element.
            root = LayoutInflater.from(context).inflate(R.layout.item_paper, null);

            holder = new PaperItemHolder();

            holder.rootLayout = root.findViewById(R.id.rl_layout);
            holder.spiderChart = root.findViewById(R.id.chartView);
            holder.statusIcon = root.findViewById(R.id.iv_expand);
            holder.indexText = root.findViewById(R.id.tv_index);
            holder.nameText = root.findViewById(R.id.tv_name);

            holder.hiddenText = root.findViewById(R.id.tv_vip);
            holder.detailLayout = root.findViewById(R.id.ll_more);
            holder.hiddenActionLayout = root.findViewById(R.id.rl_vip);
            holder.scoreText = root.findViewById(R.id.tv_paper_score);
            holder.testNumText = root.findViewById(R.id.tv_number);
            holder.practiceTimesText = root.findViewById(R.id.tv_times);
            holder.knowledgeNumText = root.findViewById(R.id.tv_tag);
            holder.extraText = root.findViewById(R.id.tv_wait);
            holder.startLearnButton = root.findViewById(R.id.tv_action_1);
            holder.secondButton = root.findViewById(R.id.tv_action_2);
            holder.hiddenLayout = root.findViewById(R.id.ll_hidden);
            holder.promptText = root.findViewById(R.id.tv_prompt);
            holder.thirdButton = root.findViewById(R.id.tv_action_3);
            holder.bottomLayout = root.findViewById(R.id.bootom_layout);
            holder.averageScoreText = root.findViewById(R.id.attr_value_averageScore);
            holder.levelText = root.findViewById(R.id.tv_paper_level);
            holder.summaryText = root.findViewById(R.id.paper_summary);
            holder.promptLayout = root.findViewById(R.id.ll_prompt);

            // The holder is kept in the view tag so a recycled row skips the findViewById lookups.
            root.setTag(holder);
        } else {
            holder = (PaperItemHolder) root.getTag();
        }

        // The current page number comes from the pages preferences and defaults to 1 when it was
        // never stored.
        SharedPreferences preferences = context.getSharedPreferences("pages", Context.MODE_PRIVATE);
        int page = preferences.getInt("page", 1);

        // Running index across pages of ten: page 3, position 4 gives (3 - 1) * 10 + 4 + 1 = 25.
        int itemIndex = (page - 1) * 10 + position + 1;
        holder.indexText.setText(itemIndex + "");
        holder.nameText.setText(data.getItemName());
        holder.hiddenText.setVisibility(View.INVISIBLE);

        // Only expanded rows bind paper details, and every expanded row uses the same
        // paperPractice.
        if (data.isShow()) {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.icon_benzhishi_expend);

            if (paperPractice != null) {
                bindPaperInfo(paperPractice);
            }
        } else {
            holder.detailLayout.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.icon_benzhishi_collapse);
        }

        holder.startLearnButton.setText("开始学习");
        holder.levelText.setText(data.getLevel() + "%");

        // The last row hides hiddenLayout; with 5 items that is position 4.
        if (grammars.size() > 0 && grammars.size() == position + 1) {
            holder.hiddenLayout.setVisibility(View.GONE);
        } else {
            holder.hiddenLayout.setVisibility(View.VISIBLE);
        }

        holder.startLearnButton.setVisibility(View.VISIBLE);
        holder.bottomLayout.setVisibility(View.GONE);
        holder.hiddenActionLayout.setVisibility(View.GONE);


        // Action codes sent to the listener: 1 for the start-learning button, 2 for the second
        // button, 3 for the whole row, 4 for the third button.
        holder.thirdButton.setOnClickListener(new ActionClickListener(4, position));
        holder.startLearnButton.setOnClickListener(new ActionClickListener(1, position));
        holder.secondButton.setOnClickListener(new ActionClickListener(2, position));
        holder.rootLayout.setOnClickListener(new ActionClickListener(3, position));

        // When isArchimedesDevice is true, the prompt text is hidden and the three buttons share
        // one params object with a width of 130 pixels, since LayoutParams widths are in pixels.
        if (MyApplication.getInstance().isArchimedesDevice()) {//阿基米德
            holder.promptText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams textParam =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            textParam.width=130;
            holder.startLearnButton.setLayoutParams(textParam);
            holder.secondButton.setLayoutParams(textParam);
            holder.thirdButton.setLayoutParams(textParam);

        }
        return root;
    }

    /**
     * Forwards a click to ItemActionListener with the action code and row position captured at
     * bind time. The listener is called without a null check, so the constructor needs a non-null
     * listener.
     */
    private class ActionClickListener implements View.OnClickListener {
        private int position;
        private int action;

        public ActionClickListener(int action, int position) {
            this.action = action;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            listener.onItemAction(action, position);
        }
    }

    /**
     * Cached views of one paper row, kept in the row's tag.
     */
    private class PaperItemHolder {

        private ImageView statusIcon;
        private TextView indexText;
        private TextView nameText;
        private TextView averageScoreText;

        private TextView hiddenText;
        private RelativeLayout rootLayout;


        private TextView scoreText;
        private TextView testNumText;
        private TextView practiceTimesText;
        private TextView knowledgeNumText;
        private TextView extraText;
        private TextView startLearnButton;
        private TextView secondButton;
        private TextView thirdButton;
        private TextView levelText;
        private TextView summaryText;
        private RelativeLayout hiddenLayout;

        private TextView promptText;
        private RelativeLayout bottomLayout;
        private RelativeLayout hiddenActionLayout;
        private ViewSpiderImage2 spiderChart;
        private LinearLayout detailLayout;//显示更多隐藏区域
        private LinearLayout promptLayout;
    }

    /**
     * Receives row taps; getView sets which action code each view sends.
     */
    public interface ItemActionListener {
        public void onItemAction(int action, int position);
    }
}
