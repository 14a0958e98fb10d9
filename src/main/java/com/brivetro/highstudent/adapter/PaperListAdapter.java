/*
 * Shows a list of papers, each row with a name, index, action buttons and an expandable detail
 * panel. When a paper's isShow flag is set, getView opens the adapter's progress dialog and
 * requests that paper's practice data. bindPaperInfo then fills the score texts and a spider chart
 * built by buildScoreData. Rows are recycled, so the holder remembers its current paper, and a
 * late response is bound only if that paper still owns the row. Clicks go through
 * PaperClickListener, which drops any click within 200 ms of the previous one.
 */
package com.brivetro.highstudent.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PaperPracticeInfoBean;
import com.brivetro.highstudent.entity.ViewSpiderImageBean;
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.view.MainTypeDialog;
import com.brivetro.highstudent.view.ViewSpiderImage2;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class PaperListAdapter extends BaseAdapter {

    private Context context;
    private List<WytPaperListBean.PapersBean> papers;
    private LayoutInflater inflater;

    private PaperItemListener itemListener;
    /**
     * "1" shows the left and right containers in every row; any other value hides them.
     */
    private String showMode;
    private PracticeParams practiceStore;
    /**
     * Static, so the 200 ms click window is shared by every PaperListAdapter instance and every
     * listener they create.
     */
    private static long lastClickTime;
    /**
     * One dialog per adapter, created on first need and shared by all expanded rows.
     */
    private ProgressDialog progressDialog;

    /**
     * PracticeParams is built once here; getView passes its buildIdParams result for each paper id
     * to getWithPracticeData.
     */
    public PaperListAdapter(Context context, List<WytPaperListBean.PapersBean> papers, String showMode) {

        this.context = context;
        this.papers = papers;
        this.showMode = showMode;
        inflater = LayoutInflater.from(context);
        practiceStore = new PracticeParams(context);
    }

    /**
     * Any response, success or failure, dismisses the shared dialog, even while other rows'
     * requests are still pending.
     */
    private void dismissLoading() {
        // 判断进度是否在显示，如果在显示的话，将它杀死
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Aligns the user, class and grade main-type lists into parallel arrays whose length is that
     * of the longest list, for the spider chart. i == 1 leaves every axis name empty; any other i
     * uses course type names.
     */
    private ViewSpiderImageBean buildScoreData(
            List<PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.UserMainTypesBean> userMainTypes,
            List<PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.ClassMainTypesBean> classMainTypes,
            List<PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.GradeMainTypesBean> gradeMainTypes, int i) {

        ViewSpiderImageBean bean = new ViewSpiderImageBean();
        List<String> xNames = new ArrayList<>();
        // If all three lists are null, the bean gets null arrays. If some are non-null but all are
        // empty, neither branch sets the arrays.
        if (userMainTypes != null || classMainTypes != null || gradeMainTypes != null) {
            if (userMainTypes != null && userMainTypes.size() > 0 || classMainTypes != null && classMainTypes.size() > 0
                    || gradeMainTypes != null && gradeMainTypes.size() > 0) {
                int len = 0;
                if (userMainTypes != null && userMainTypes.size() > 0) {
                    len = userMainTypes.size();
                }

                if (classMainTypes != null && classMainTypes.size() > 0) {
                    len = Math.max(len, classMainTypes.size());
                }

                if (gradeMainTypes != null && gradeMainTypes.size() > 0) {
                    len = Math.max(len, gradeMainTypes.size());
                }
                // Example: a user list of 3, a class list of 5 and an empty grade list give len 5,
                // user scores [u0,u1,u2,0,0], five class scores and five grade scores of 0.
                String[] questionNames = new String[len];

                Integer[] personageScores = new Integer[len];
                Integer[] classScores = new Integer[len];
                Integer[] gradeScores = new Integer[len];

                if (userMainTypes != null && userMainTypes.size() > 0) {
                    for (int j = 0; j < userMainTypes.size(); j++) {
                        PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.UserMainTypesBean mainTypes = userMainTypes.get(j);

                        // Each average score must be an integer string, or Integer.parseInt throws
                        // NumberFormatException here and in the two loops below.
                        personageScores[j] = Integer.parseInt(mainTypes.getAverageScore());
                        if (len > j) {
                            if (i == 1) {
                                questionNames[j] = "";
                            } else {
                                questionNames[j] = CommonUtils.getCourseTypeName(String.valueOf(mainTypes.getMainType()));
                            }
                        }
                    }
                    // Only the user scores are padded with 0 past their own list's length.
                    for (int j = userMainTypes.size(); j < len; j++) {
                        personageScores[j] = 0;
                    }
                } else {
                    for (int j = 0; j < len; j++) {
                        personageScores[j] = 0;
                    }
                }

                // When a later list reaches an index, its name overwrites the one an earlier list
                // set there; in the example above, the class list names all five axes.
                if (classMainTypes != null && classMainTypes.size() > 0) {
                    for (int j = 0; j < classMainTypes.size(); j++) {
                        PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.ClassMainTypesBean mainTypes = classMainTypes.get(j);

                        classScores[j] = Integer.parseInt(mainTypes.getAverageScore());
                        if (len > j) {
                            if (i == 1) {
                                questionNames[j] = "";
                            } else {
                                questionNames[j] = CommonUtils.getCourseTypeName(String.valueOf(mainTypes.getMainType()));
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < len; j++) {
                        classScores[j] = 0;
                    }
                }

                if (gradeMainTypes != null && gradeMainTypes.size() > 0) {
                    for (int j = 0; j < gradeMainTypes.size(); j++) {
                        PaperPracticeInfoBean.PaperInfoBean.MainTypesBean.GradeMainTypesBean mainTypes = gradeMainTypes.get(j);

                        gradeScores[j] = Integer.parseInt(mainTypes.getAverageScore());
                        if (len > j) {
                            if (i == 1) {
                                questionNames[j] = "";
                            } else {
                                questionNames[j] = CommonUtils.getCourseTypeName(String.valueOf(mainTypes.getMainType()));
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < len; j++) {
                        gradeScores[j] = 0;
                    }
                }

                bean.setQuestionNames(questionNames);
                bean.setPersonageScores(personageScores);
                bean.setClassScores(classScores);
                bean.setGradeScores(gradeScores);
            }
        } else {
            bean.setQuestionNames(null);
            bean.setPersonageScores(null);
            bean.setClassScores(null);
            bean.setGradeScores(null);
        }

        return bean;
    }

    @SuppressLint("SetTextI18n")
    private void bindPaperInfo(PaperPracticeInfoBean body, PaperViewHolder viewHolder) {
        PaperPracticeInfoBean.PaperInfoBean paperInfo = body.getPaperInfo();

        // Score and average are shown as returned with the 分 suffix. Practice minutes use integer
        // division of the practice time by 60, so "150" shows 2分钟.
        viewHolder.scoreText.setText(paperInfo.getPaper().getScore() + "分");
        viewHolder.practiceMinutesText.setText(Integer.parseInt(
                paperInfo.getPaper().getPracticeTime()) / 60 + "分钟");
        viewHolder.practiceTimesText.setText(paperInfo.getPaper().getPracticeTimes() + "次");
        viewHolder.knowledgeNumText.setText(paperInfo.getPaper().getKnowledgeNum() + "个");
        // 设置平均分
        viewHolder.averageScoreText.setText(paperInfo.getPaper().getAverageScore() + "分");

        // i = 1 builds the inline chart with empty axis names.
        ViewSpiderImageBean example4Data = buildScoreData(paperInfo.getMainTypes().getUserMainTypes(),
                paperInfo.getMainTypes().getClassMainTypes(), paperInfo.getMainTypes().getGradeMainTypes(), 1);

        ViewSpiderImage2 spider = viewHolder.spiderChart;
        // Ring count and text size are reapplied on each bind because the chart view may come from
        // another row.
        spider.setRingCount(4);
        spider.setTextSize(24);// 字体大小
        // Margins are set only for one or two axes; for any other count the chart keeps whatever
        // margins it already had.
        if (example4Data.getQuestionNames() != null && (example4Data.getQuestionNames().length == 1 ||
                example4Data.getQuestionNames().length == 2)) {
            spider.setMargins(0.2f, 0.2f, 0.2f);
        }
        spider.setData(example4Data.getQuestionNames(), example4Data.getPersonageScores(),
                example4Data.getClassScores(), example4Data.getGradeScores());

        // The click handler rebuilds the data with i = 2, so the dialog shows course type names on
        // its axes.
        viewHolder.spiderChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewSpiderImageBean examData = buildScoreData(paperInfo.getMainTypes().getUserMainTypes(),
                        paperInfo.getMainTypes().getClassMainTypes(), paperInfo.getMainTypes().getGradeMainTypes(), 2);

                new MainTypeDialog(examData, context).show();
            }
        });
    }

    @Override
    public int getCount() {
        return papers.size();
    }

    @Override
    public Object getItem(int position) {
        return papers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PaperViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_paper, null);
            viewHolder = new PaperViewHolder();
            viewHolder.container = convertView.findViewById(R.id.rl_container);
            viewHolder.spiderChart = convertView.findViewById(R.id.spider_chart);
            viewHolder.statusIcon = convertView.findViewById(R.id.iv_status_icon);
            viewHolder.indexText = convertView.findViewById(R.id.tv_index);
            viewHolder.nameText = convertView.findViewById(R.id.tv_name);
            viewHolder.typeText = convertView.findViewById(R.id.tv_paper_type);
            viewHolder.detailLayout = convertView.findViewById(R.id.ll_detail);
            viewHolder.scoreText = convertView.findViewById(R.id.tv_avg_score);
            viewHolder.practiceMinutesText = convertView.findViewById(R.id.tv_practice_minutes);
            viewHolder.practiceTimesText = convertView.findViewById(R.id.tv_practice_times);
            viewHolder.knowledgeNumText = convertView.findViewById(R.id.tv_knowledge_num);
            viewHolder.rankText = convertView.findViewById(R.id.tv_paper_rank);
            viewHolder.reportText = convertView.findViewById(R.id.tv_paper_report);
            viewHolder.redoText = convertView.findViewById(R.id.tv_redo_paper);
            viewHolder.leftContainer = convertView.findViewById(R.id.rl_left_container);
            viewHolder.rightContainer = convertView.findViewById(R.id.rl_right_container);
            // 平均分数
            viewHolder.averageScoreText = convertView.findViewById(R.id.tv_avg_average_score);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (PaperViewHolder) convertView.getTag();
        }

        final WytPaperListBean.PapersBean paper = papers.get(position);
        // Records which paper this holder now shows, so a response for an earlier paper can be
        // told apart after recycling.
        viewHolder.boundPaper = paper;
        viewHolder.indexText.setText((position + 1) + "、");
        viewHolder.nameText.setText(paper.getName());
        // INVISIBLE keeps the tag's space, so names line up whether or not the type tag shows.
        if ("1".equals(paper.getType())) {
            viewHolder.typeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.typeText.setVisibility(View.INVISIBLE);
        }

        if ("1".equals(showMode)) {
            viewHolder.leftContainer.setVisibility(View.VISIBLE);
            viewHolder.rightContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.leftContainer.setVisibility(View.GONE);
            viewHolder.rightContainer.setVisibility(View.GONE);
        }

        // New listeners on each bind carry the current position and replace those left from the
        // row's previous position.
        viewHolder.reportText.setOnClickListener(new PaperClickListener(position));
        viewHolder.rankText.setOnClickListener(new PaperClickListener(position));
        viewHolder.redoText.setOnClickListener(new PaperClickListener(position));
        viewHolder.container.setOnClickListener(new PaperClickListener(position));

        // Every bind of an expanded row, including a rebind while scrolling, starts a new request
        // and shows the dialog again.
        if (paper.isShow()) {
            viewHolder.detailLayout.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageResource(R.mipmap.pad_revised_arrow_up);

            createProgressDialog();
            showLoading();

            // The subscription is registered under the key "getWytPaperList" with the shared
            // disposable manager.
            RetrofitHandler.init()
                    .getWithPracticeData(practiceStore.buildIdParams(paper.getId()))
                    .compose(RxTransformerHelper.observableIO2Main(context))
                    .subscribe(new BaseObserver<PaperPracticeInfoBean>() {
                        @Override
                        protected void onSuccess(PaperPracticeInfoBean body) {
                            dismissLoading();
                            // Compares by identity. If the holder now shows another paper, the
                            // body is dropped, though the dialog has already been dismissed.
                            if (body != null && viewHolder.boundPaper == paper) {
                                bindPaperInfo(body, viewHolder);
                            }
                        }

                        @Override
                        protected void onFailure(String message) {
                            dismissLoading();
                            // The failure message is shown as a short toast, and the detail
                            // panel's texts stay as they were.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onMySubscribe(Disposable disposable) {
                            RxDisposableManagerImpl.getInstance().add("getWytPaperList", disposable);
                        }
                    });

        } else {
            // Collapsed rows hide the panel without any request, and the arrow icon shows which
            // state the row is in.
            viewHolder.detailLayout.setVisibility(View.GONE);
            viewHolder.statusIcon.setImageResource(R.mipmap.pad_revised_arrow_down);
        }

        return convertView;
    }

    private void createProgressDialog() {
        // 创建 progress 对话框
        if (progressDialog == null) {
            // Created once and made non-cancelable, so the back key does not close it;
            // dismissLoading closes it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void showLoading() {
        // 判断是否已经显示，如果没有显示，就显示
        if (progressDialog != null && !progressDialog.isShowing()) {
            // A dialog that is already visible is not shown again, so several expanded rows share
            // one visible dialog.
            progressDialog.show();
        }
    }

    /**
     * Maps the clicked view's id to a listener callback, using the row position the listener was
     * created for.
     */
    public class PaperClickListener implements View.OnClickListener {

        private int position;

        public PaperClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The debounce check runs before the itemListener null checks, so even clicks with no
            // listener update the shared click time.
            if (!isDebounced()) return;

            switch (v.getId()) {
                case R.id.rl_container:
                    if (itemListener != null) {
                        itemListener.onItemClick(position);
                    }
                    break;
                // The rank button calls onRedoClick and the redo button calls onShareClick; the
                // report button and the container call the methods with matching names.
                case R.id.tv_paper_rank:
                    if (itemListener != null) {
                        itemListener.onRedoClick(position);
                    }
                    break;
                case R.id.tv_paper_report:
                    if (itemListener != null) {
                        itemListener.onReportClick(position);
                    }
                    break;
                case R.id.tv_redo_paper:
                    if (itemListener != null) {
                        itemListener.onShareClick(position);
                    }
                    break;
            }

        }
    }


    public void setItemListener(PaperItemListener listener) {
        this.itemListener = listener;
    }

    class PaperViewHolder {
        ImageView statusIcon;
        TextView indexText;
        TextView nameText;
        LinearLayout detailLayout;
        RelativeLayout container;
        ViewSpiderImage2 spiderChart;
        TextView scoreText;
        TextView practiceMinutesText;
        TextView practiceTimesText;
        TextView knowledgeNumText;
        TextView rankText;
        TextView reportText;
        TextView redoText;
        TextView typeText;
        RelativeLayout leftContainer;
        RelativeLayout rightContainer;
        TextView averageScoreText;// 平均分数
        /**
         * Declared as Object and compared only by identity against the paper captured by the
         * response callback.
         */
        Object boundPaper;
    }

    public interface PaperItemListener {
        void onReportClick(int position);
        void onRedoClick(int position);
        void onShareClick(int position);
        void onItemClick(int position);
    }

    /**
     * Returns true when at least 200 ms have passed since the previous click, and always records
     * now as the last click. For clicks at 0, 150 and 300 ms, the first passes if earlier clicks
     * are older than 200 ms. The clicks at 150 and 300 are both rejected, since each is measured
     * from the click just before it.
     */
    private static boolean isDebounced() {
        long now = System.currentTimeMillis();
        boolean debounced = (now - lastClickTime) >= 200;
        lastClickTime = now;
        return debounced;
    }
}
