/*
 * Fills a paged list of paper rows. Each row shows a serial number offset by the saved page, the
 * paper name, an authorisation icon and a pass level, plus an expandable detail panel with summary
 * counts and a spider chart of per-type average scores for the user, class and grade. Callers
 * supply the rows, an action listener, an imitate type and a mode, and push detail data later
 * through setPaperPracticeInfo. getView stores the bound row's holder in a shared field that
 * bindPaperInfo then writes through, so detail data lands only in the row currently being bound.
 * Button and row clicks reach PaperItemListener as an action code, a position and a grade id.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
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
import com.brivetro.highstudent.entity.ClassPaperInfomation;
import com.brivetro.highstudent.entity.PaperPracticeInfoBean;
import com.brivetro.highstudent.entity.ViewSpiderImageBean;
import com.brivetro.highstudent.view.MainTypeDialog;
import com.brivetro.highstudent.view.ViewSpiderImage2;

import java.util.ArrayList;
import java.util.List;

public class PaperListAdapter2 extends BaseAdapter {
    private final String TAG = "Test_Paper_ListviewAdapter.Adapter";
    private List<ClassPaperInfomation> paperInfos;
    private Context context;
    /**
     * Detail data for expanded rows. While it is null, expanded rows show their detail layout
     * without refreshing its contents.
     */
    private PaperPracticeInfoBean paperPracticeInfo;
    /**
     * Holder of the row getView is binding right now. bindPaperInfo reads this field, so it must
     * be set before that call.
     */
    private PaperViewHolder holder;
    private PaperItemListener clickListener;                    //the paper item  Listener;
    /**
     * Only "writtenImitate" and "speakImitate" change the imitate views in getView, and equals is
     * called on this field directly.
     */
    private String imitateType;
    /**
     * bindPaperInfo also checks this field, while buildSpiderData takes its own mode argument and
     * ignores it.
     */
    private int mode = 0;     //为1时不显示考察范围和指标名称

    public PaperListAdapter2(Context context, List<ClassPaperInfomation> paperInfos,
                             PaperItemListener clickListener, String imitateType,
                             int mode) {
        this.context = context;
        this.paperInfos = paperInfos;
        this.clickListener = clickListener;
        this.imitateType = imitateType;
        this.mode = mode;
    }

    /**
     * Only swaps the list reference; nothing here notifies the list view. A null list makes
     * getCount return 0.
     */
    public void setPaperInfos(List<ClassPaperInfomation> paperInfos) {
        this.paperInfos = paperInfos;
    }

    public void setPaperPracticeInfo(PaperPracticeInfoBean paperPracticeInfo) {
        this.paperPracticeInfo = paperPracticeInfo;
    }

    @Override
    public int getCount() {
        return (paperInfos != null) ? paperInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return paperInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassPaperInfomation paperInfo = paperInfos.get(position);
        // Cleared before the lookup so bindPaperInfo cannot write into a holder left over from the
        // previous row.
        holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_paper2, null);
            holder = new PaperViewHolder();
            holder.rootLayout = convertView.findViewById(R.id.rl_cpl_paper);
            holder.spiderChart = convertView.findViewById(R.id.spider_graph);
            holder.statusIcon = convertView.findViewById(R.id.cpl_tag);
            holder.indexText = convertView.findViewById(R.id.tv_serial);
            holder.nameText = convertView.findViewById(R.id.cpl_title);
            holder.dateText = convertView.findViewById(R.id.last_text);

            holder.detailLayout = convertView.findViewById(R.id.fl_cpl_detail);
            holder.imitateLayout = convertView.findViewById(R.id.rl_transform_title);
            holder.scoreText = convertView.findViewById(R.id.tv_cpl_test_problem_count);
            holder.timeText = convertView.findViewById(R.id.tv_cpl_fill_time);
            holder.practiceCountText = convertView.findViewById(R.id.tv_cpl_practice_count);
            holder.knowledgeCountText = convertView.findViewById(R.id.cpl_know_point_count);
            holder.extraText = convertView.findViewById(R.id.cpl_pass_number);
            holder.viewKnowledgeButton = convertView.findViewById(R.id.tv_view_know_point);
            holder.scopeButton = convertView.findViewById(R.id.cpl_view_know_scope);
            holder.lastItemLayout = convertView.findViewById(R.id.tag);
            holder.expandButton = convertView.findViewById(R.id.cpl_expand);
            holder.collapsedLayout = convertView.findViewById(R.id.ll_cpl_collapsed);
            holder.imitateButton = convertView.findViewById(R.id.cpl_interactive_tran);
            holder.speakLayout = convertView.findViewById(R.id.cpl_layout_speak);
            holder.averageText = convertView.findViewById(R.id.cpl_average_score);
            holder.levelText = convertView.findViewById(R.id.cpl_pass_rate);
            holder.rangeText = convertView.findViewById(R.id.cpl_point_mastery);
            holder.authIcon = convertView.findViewById(R.id.iv_auth);
            convertView.setTag(holder);
        } else {
            holder = (PaperViewHolder) convertView.getTag();
        }
        //设置索引
        int currentPage = (context.getSharedPreferences("pages", Context.MODE_PRIVATE).getInt("page", 1) - 1) * 10;
        // The serial runs on across pages of ten. The saved page, default 1, gives an offset of
        // (page - 1) * 10, so page 3 at position 4 shows 25.
        int index = currentPage + position + 1;
        holder.indexText.setText(index + "");
        holder.nameText.setText(paperInfo.getPaperName());

        //认证标识
        if (paperInfo.getHasAuth() != null) {
            // 0 shows the icon, and any other value hides it. A null value hides it too.
            if (paperInfo.getHasAuth() == 0) {
                holder.authIcon.setVisibility(View.VISIBLE);
            } else if (paperInfo.getHasAuth() == 1 || paperInfo.getHasAuth() == -1) {
                holder.authIcon.setVisibility(View.GONE);
            } else {
                holder.authIcon.setVisibility(View.GONE);
            }
        } else {
            holder.authIcon.setVisibility(View.GONE);
        }
        // Expanded rows get the down arrow and, once detail data exists, are refilled from it.
        // Collapsed rows hide the detail layout and show the right arrow.
        if (paperInfo.isShow()) {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.activity_exam_down_triangle);
            if (paperPracticeInfo != null) {
                bindPaperInfo(paperPracticeInfo);
            }
        } else {
            holder.detailLayout.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.arrow_right_circle);
        }
        // The level value is shown as-is with "%" appended.
        holder.levelText.setText(paperInfo.getLevel() + "%");

        // Only the last row hides lastItemLayout; with 5 papers that is position 4. Every other
        // row sets it visible again, which resets recycled rows.
        if (paperInfos.size() > 0 && (paperInfos.size() == position + 1)) {
            holder.lastItemLayout.setVisibility(View.GONE);
        } else {
            holder.lastItemLayout.setVisibility(View.VISIBLE);
        }
        final String paperId = paperInfo.getGradeId();

        //更新更多按钮的点击动作
        if (imitateType.equals("writtenImitate")) {
            //笔试互动版
            holder.viewKnowledgeButton.setVisibility(View.VISIBLE);
            // Written imitate shows the knowledge button and hides the speak layout, leaving the
            // imitate layout as it was.
            holder.speakLayout.setVisibility(View.GONE);
            holder.imitateButton.setOnClickListener(new ItemClickListener(4, position, paperId));
        } else if (imitateType.equals("speakImitate")) {
            //口语模仿版
            holder.viewKnowledgeButton.setVisibility(View.GONE);
            // Speak imitate hides the knowledge button and the imitate layout and shows the speak
            // layout. For any other imitateType, these views and the imitate button's listener are
            // not touched here.
            holder.speakLayout.setVisibility(View.VISIBLE);
            holder.imitateLayout.setVisibility(View.GONE);
            holder.imitateButton.setOnClickListener(new ItemClickListener(4, position, paperId));
        }

        // mode 1 hides the range text and relabels the knowledge button, forcing it visible even
        // after the speak branch hid it. In any other mode, its visibility is left to the
        // imitateType branch.
        if (mode == 1) {
            holder.rangeText.setVisibility(View.GONE);
            holder.viewKnowledgeButton.setText("查看知识点");
            holder.viewKnowledgeButton.setVisibility(View.VISIBLE);
        } else {
            holder.rangeText.setVisibility(View.VISIBLE);
            holder.viewKnowledgeButton.setText("考察范围");
        }
        // Action codes sent to PaperItemListener: 1 for the knowledge button, 2 for the scope
        // button, 3 for the whole row and 4 for the imitate button. Each listener carries this
        // row's position and grade id.
        holder.viewKnowledgeButton.setOnClickListener(new ItemClickListener(1, position, paperId));
        holder.scopeButton.setOnClickListener(new ItemClickListener(2, position, paperId));
        holder.rootLayout.setOnClickListener(new ItemClickListener(3, position, paperId));

        // This runs after bindPaperInfo, so on devices where isArchimedesDevice is true it
        // overrides the expand button visibility chosen there. The three action buttons then share
        // one wrap-content params object whose width is set to 130 pixels. Nothing restores the
        // earlier params when the check is false.
        if (MyApplication.getInstance().isArchimedesDevice()) {
            holder.expandButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width=130;
            holder.viewKnowledgeButton.setLayoutParams(layoutParams);
            holder.scopeButton.setLayoutParams(layoutParams);
            holder.imitateButton.setLayoutParams(layoutParams);
        }
        return convertView;
    }

    /**
     * Cached child views of one inflated row, kept as its tag so a recycled row skips the
     * findViewById lookups.
     */
    private class PaperViewHolder {
        private RelativeLayout rootLayout;
        private ImageView statusIcon, authIcon;          //箭头, 认证标识
        private TextView indexText, nameText, dateText;
        private LinearLayout detailLayout;                 //展开后显示的布局
        private RelativeLayout imitateLayout, speakLayout;    //笔试和口语模仿版显示的布局
        private TextView averageText, levelText;              //平均分, 通过率
        private TextView rangeText;                         //考察范围掌握情况
        private TextView scoreText, timeText;
        private TextView practiceCountText;
        private TextView knowledgeCountText, extraText;
        private TextView viewKnowledgeButton, scopeButton, imitateButton;
        private RelativeLayout lastItemLayout;
        private TextView expandButton;
        private LinearLayout collapsedLayout;
        private ViewSpiderImage2 spiderChart;
    }


    /**
     * Captures the action code, position and grade id when the row is bound, so a click reports
     * the values of that row as last bound.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int actionType, position;
        private String gradeId;

        public ItemClickListener(int actionType, int position, String gradeId) {
            this.actionType = actionType;
            this.position = position;
            this.gradeId = gradeId;
        }

        @Override
        public void onClick(View view) {
            clickListener.onItemAction(actionType, position, gradeId);
        }
    }

    public interface PaperItemListener {
        void onItemAction(int actionType, int position, String gradeId);
    }

    /**
     * 构建蜘蛛图数据
     */
    private ViewSpiderImageBean buildSpiderData(List<PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.UserMainTypesBean> userTypes,
                                                List<PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.ClassMainTypesBean> classTypes,
                                                List<PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.GradeMainTypesBean> gradeTypes, int mode) {
        // Builds parallel arrays for the chart whose length is that of the longest non-empty list;
        // 3 user, 4 class and 2 grade types give 4 slots. When all three lists are null, every
        // field is set to null. When all are empty, the bean is returned without any field set.
        ViewSpiderImageBean spiderImageBean = new ViewSpiderImageBean();
        List<String> score = new ArrayList<>();
        if (userTypes == null && classTypes == null && gradeTypes == null) {
            spiderImageBean.setQuestionNames(null);
            spiderImageBean.setPersonageScores(null);
            spiderImageBean.setClassScores(null);
            spiderImageBean.setGradeScores(null);
        } else {
            if ((userTypes != null && userTypes.size() > 0) || (classTypes != null && classTypes.size() > 0)
                    || (gradeTypes != null && gradeTypes.size() > 0)) {
                int total = 0;
                if (userTypes != null && userTypes.size() > 0) {
                    total = userTypes.size();
                }
                if (classTypes != null && classTypes.size() > 0) {
                    total = Math.max(total, classTypes.size());
                }
                if (gradeTypes != null && gradeTypes.size() > 0) {
                    total = Math.max(total, gradeTypes.size());
                }
                String[] names = new String[total];
                Integer[] personageScore = new Integer[total];
                Integer[] classScore = new Integer[total];
                Integer[] gradeScore = new Integer[total];

                //三组分数共用同一组指标名称
                if ((userTypes != null && userTypes.size() > 0)) {
                    for (int i = 0; i < userTypes.size(); i++) {
                        PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.UserMainTypesBean userType = userTypes.get(i);
                        // Average scores are parsed with Integer.parseInt, so a non-numeric or
                        // null value throws NumberFormatException out to the caller.
                        personageScore[i] = Integer.parseInt(userType.getAverageScore());

                        if (total > i) {
                            // The three series share one name array, and each later list
                            // overwrites earlier names at the same index, so grade names win over
                            // class names and class over user. mode 1 leaves the labels blank; any
                            // other mode looks up a course type name from the main type.
                            if (mode == 1) {
                                names[i] = "";
                            } else {
                                names[i] = CommonUtils.getCourseTypeName(String.valueOf(userType.getMainType()));
                            }
                        }
                    }
                    // Pads the user series with zeros up to total when the class or grade list is
                    // longer; with 2 user types and total 4, slots 2 and 3 become 0.
                    for (int i = userTypes.size(); i < total; i++) {
                        personageScore[i] = 0;
                    }
                } else {
                    // An absent or empty user list gives an all-zero personal series, which makes
                    // allScoresZero true in bindPaperInfo.
                    for (int i = 0; i < total; i++) {
                        personageScore[i] = 0;
                    }
                }
                if ((classTypes != null && classTypes.size() > 0)) {
                    for (int i = 0; i < classTypes.size(); i++) {
                        PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.ClassMainTypesBean classMainType = classTypes.get(i);
                        classScore[i] = Integer.parseInt(classMainType.getAverageScore());
                        if (total > i) {
                            if (mode == 1) {
                                names[i] = "";
                            } else {
                                names[i] = CommonUtils.getCourseTypeName(String.valueOf(classMainType.getMainType()));
                            }
                        }
                    }
                } else {
                    // Same zero fill as for the user series when the class list is absent or
                    // empty.
                    for (int i = 0; i < total; i++) {
                        classScore[i] = 0;
                    }
                }
                if ((gradeTypes != null && gradeTypes.size() > 0)) {

                    for (int i = 0; i < gradeTypes.size(); i++) {
                        PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.GradeMainTypesBean gradeMainType = gradeTypes.get(i);
                        gradeScore[i] = Integer.parseInt(gradeMainType.getAverageScore());
                        if (total > i) {
                            if (mode == 1) {
                                names[i] = "";
                            } else {
                                names[i] = CommonUtils.getCourseTypeName(String.valueOf(gradeMainType.getMainType()));
                            }
                        }
                    }
                } else {
                    // Same zero fill for an absent or empty grade list.
                    for (int i = 0; i < total; i++) {
                        gradeScore[i] = 0;
                    }
                }
                spiderImageBean.setQuestionNames(names);
                spiderImageBean.setPersonageScores(personageScore);
                spiderImageBean.setClassScores(classScore);
                spiderImageBean.setGradeScores(gradeScore);
            }
        }
        return spiderImageBean;
    }

    /**
     * Returns true when every score equals 0, and also when the array is null or empty. For {0, 0,
     * 3}, the loop stops at 3 and returns false.
     */
    private boolean allScoresZero(Integer[] personageScores) {
        boolean allZero = true;
        if (personageScores != null && personageScores.length > 0) {
            for (Integer integer : personageScores) {
                if (!integer.equals(0)) {
                    allZero = false;
                    break;
                }
            }
        }
        return allZero;
    }

    /**
     * 考察范围数据绑定
     */
    private void bindPaperInfo(PaperPracticeInfoBean paperInfo) {
        // Everything below runs in one try block, so a null nested bean or an unparseable number
        // stops binding at that step. The views after it keep whatever values they had before, and
        // only a stack trace is printed.
        try {
            //考察范围的各项数据
            PaperPracticeInfoBean.PaperInfoBean paperInfoBean = paperInfo.getPaperInfo();
            holder.scoreText.setText(paperInfoBean.getPaper().getScore() + "分");
            // The practice time is parsed, divided by 60 with truncation and labelled in minutes,
            // so 150 shows as 2分钟.
            holder.timeText.setText((Integer.parseInt(paperInfoBean.getPaper().getPracticeTime()) / 60) + "分钟");
            holder.practiceCountText.setText(paperInfoBean.getPaper().getPracticeTimes() + "次");
            holder.knowledgeCountText.setText(paperInfoBean.getPaper().getKnowledgeNum() + "个");
            holder.averageText.setText(paperInfoBean.getPaper().getAverageScore() + "分");
            String knowledgeNum = paperInfoBean.getPaper().getKnowledgeNum();
            String low_knowledge_level_num = paperInfoBean.getPaper().getLow_knowledge_level_num();
            String types = paperInfoBean.getPaper().getLow_main_type_num();
            if (knowledgeNum == null || knowledgeNum.equals("")) //数目为null或空字符串时按0处理
                knowledgeNum = "0";
            if (low_knowledge_level_num == null || low_knowledge_level_num.equals(""))
                low_knowledge_level_num = "0";
            if (types == null || types.equals(""))
                types = "0";
            // Counts the user's main types for the summary sentence, and stays 0 when that list is
            // null.
            int allTypeNum = 0;
            if (paperInfoBean.getMainTypes().getUserMainTypes() != null) {
                allTypeNum = paperInfoBean.getMainTypes().getUserMainTypes().size();
            }
            // Unlike the chart data, this check uses the adapter's mode field. mode 1 hides the
            // summary sentence built from the counts above.
            if (mode == 1) {
                holder.rangeText.setVisibility(View.GONE);
            } else {
                holder.rangeText.setVisibility(View.VISIBLE);
                holder.rangeText.setText("本套试题共包含" + knowledgeNum + "个考察点" + "，其中" + low_knowledge_level_num + "个考察点掌握较差。本套试题共包含" + allTypeNum + "类题型，其中" + types + "类题型需要提高");
            }
            // More than two user types get the first background image; two or fewer, or a null
            // list, get the second.
            if (paperInfoBean.getMainTypes().getUserMainTypes() != null && paperInfoBean.getMainTypes().getUserMainTypes().size() > 2) {
                holder.spiderChart.setBackgroundResource(R.mipmap.icon_spider_bg);
            } else {
                holder.spiderChart.setBackgroundResource(R.mipmap.icon_spider_bg2);
            }
            // The inline chart is always built with mode 1, so its axis labels are empty strings.
            // Both dialogs rebuild the data with mode 2 to get course type names.
            ViewSpiderImageBean spiderData = buildSpiderData(paperInfoBean.getMainTypes().getUserMainTypes(),
                    paperInfoBean.getMainTypes().getClassMainTypes(),
                    paperInfoBean.getMainTypes().getGradeMainTypes(), 1);
            CommonUtils.loggingm(TAG, spiderData.toString());
            //配置蜘蛛图
            ViewSpiderImage2 spiderImage = holder.spiderChart;
            spiderImage.setRingCount(4);
            spiderImage.setTextSize(24);

            // Charts with one or two axes get 0.2f for each setMargins argument; other axis counts
            // keep the chart's existing margins.
            if (spiderData.getQuestionNames() != null && (spiderData.getQuestionNames().length == 1 || spiderData.getQuestionNames().length == 2)) {
                holder.spiderChart.setMargins(0.2f, 0.2f, 0.2f);
            }
            holder.spiderChart.setData(spiderData.getQuestionNames(), spiderData.getPersonageScores(), spiderData.getClassScores(), spiderData.getGradeScores());
            // Beyond hiding the expand button, all-zero personal scores show collapsedLayout and
            // remove the chart's click listener. Otherwise the chart and the expand button both
            // open MainTypeDialog.
            if (spiderData != null && allScoresZero(spiderData.getPersonageScores())) {
                // 个人得分全为0时隐藏展开按钮
                holder.expandButton.setVisibility(View.GONE);
                holder.collapsedLayout.setVisibility(View.VISIBLE);
                holder.spiderChart.setOnClickListener(null);
            } else {
                holder.collapsedLayout.setVisibility(View.GONE);
                holder.expandButton.setVisibility(View.VISIBLE);
                // Captures paperInfoBean and rebuilds the chart data on every click instead of
                // reusing the inline spiderData.
                holder.spiderChart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewSpiderImageBean spiderData = buildSpiderData(paperInfoBean.getMainTypes().getUserMainTypes(),
                                paperInfoBean.getMainTypes().getClassMainTypes(),
                                paperInfoBean.getMainTypes().getGradeMainTypes(), 2);
                        new MainTypeDialog(spiderData, context).show();
                    }
                });
            }
            // Attached on every bind regardless of the zero check, even though the button may be
            // hidden.
            holder.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewSpiderImageBean spiderData = buildSpiderData(paperInfoBean.getMainTypes().getUserMainTypes(),
                            paperInfoBean.getMainTypes().getClassMainTypes(),
                            paperInfoBean.getMainTypes().getGradeMainTypes(), 2);
                    new MainTypeDialog(spiderData, context).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
