/*
 * Shows the AI review result for a composition. When the view is created it reads the test and
 * practice record ids saved through SpHelper, shows a blocking progress dialog and requests the
 * score detail for the test record. On success the normalized essay text goes into a TextView, and
 * ten statistics values fill a grid sized for five columns inside a custom horizontal scroll view;
 * the scroll hint disappears after the first clear swipe. The loaded bean is kept in a field so
 * that a tap on the top row can open the detail screen with it. Until statistics have arrived,
 * that tap only shows a toast.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.AIReviewDetailActivity;
import com.brivetro.highstudent.activity.CompositionReviewActivity;
import com.brivetro.highstudent.adapter.StatsAdapter;
import com.brivetro.highstudent.request.params.ExerciseRequestParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CompositionDetailBean;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.view.MyHorizontalScrollView;
import com.brivetro.highstudent.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import io.reactivex.disposables.Disposable;

/**
 * AI批改信息
 */
public class FragmentAIReview extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; it is the context for the dialog,
     * the request transformer, toasts and the adapter.
     */
    private FragmentActivity mActivity;
    private TextView tvEssay;
    private LinearLayout top_linear;

    private SpHelper spHelper;
    /**
     * Read from preferences in initData, sent with the score request, and passed to the detail
     * screen together with practice_record_id.
     */
    private String test_record_id;
    private String practice_record_id;
    private MyGridView statistics_item_layout;
    private MyHorizontalScrollView horizontalScrollView;//自定义横向滚动
    private RelativeLayout ai_review_course_scroll_hint;
    /**
     * Rebuilt on each successful response that carries statistics; it stays null when none
     * arrived, and then no adapter is set.
     */
    private List<Object> statistics_items;
    private StatsAdapter mStatisticsAdapter;
    /**
     * Created lazily by initProgressBar and set back to null after dismissal, so each request gets
     * a fresh dialog.
     */
    private ProgressDialog pd;
    /**
     * Starts as an empty bean before each request, so onClick can call getStatistics before any
     * response arrives; it is replaced by the server result on success.
     */
    private CompositionDetailBean compositionReportBean;

    private void initData() {
        this.spHelper = new SpHelper(mActivity);
        // Both ids must be read before doGetCompositionDetailRequest, which uses test_record_id to
        // build its parameters.
        this.test_record_id = spHelper.getString("test_record_id");//考试id
        this.practice_record_id = spHelper.getString("practice_record_id");
        //获取作文信息
        doGetCompositionDetailRequest();

    }

    private void initProgressBar() {
        // An existing dialog is reused; only a null field leads to a new, non-cancelable one, so
        // the user cannot close it while loading.
        if (null == pd) {
            pd = new ProgressDialog(mActivity);
            pd.setTitle("请稍等");
            pd.setMessage("数据加载中！");
            pd.setCancelable(false);
        }
    }

    private void initView(View view) {
        tvEssay = view.findViewById(R.id.essay_fragment_ai_review_course);
        top_linear = view.findViewById(R.id.top_linear);
        statistics_item_layout = view.findViewById(R.id.statistics_item_layout);
        this.horizontalScrollView = view.findViewById(R.id.ai_review_course_horizontal_scroll_view);
        ai_review_course_scroll_hint = view.findViewById(R.id.ai_review_course_scroll_hint);
    }

    @Override
    //返回初始化的Fragment视图。必须返回一个非null的View 。若Fragment没有UI，则返回null。
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_review, null);
        // Views are looked up first because initData starts the request whose success handler
        // writes into tvEssay and the grid, and setOnListener needs top_linear and the scroll
        // view.
        initView(view);
        initData();
        setOnListener();
        return view;
    }

    private void setOnListener() {
        top_linear.setOnClickListener(this);
        this.horizontalScrollView.setScrollViewListener(new MyHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                //左滑
                if ((x - oldx < 0) && Math.abs(x - oldx) > 25) {
                    ai_review_course_scroll_hint.setVisibility(View.GONE);
                }
                //右滑
                else if ((x - oldx > 0) && Math.abs(x - oldx) > 25) {
                    ai_review_course_scroll_hint.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    //当Activity与Fragment发生关系时调用
    //Attach到Activity，此处拿到的activity是创建Fragment的上下文，如本activity。后续就可以拿这个activity做事了
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context must be the hosting activity; the second cast throws ClassCastException
        // unless it is a CompositionReviewActivity.
        mActivity = (FragmentActivity) context;
        CompositionReviewActivity activity = (CompositionReviewActivity) context;

    }

    @Override
    public void onDetach() { //当Activity与Fragment脱离关系时调用，此后fragment将与activity完全脱离关系
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        mActivity = null;
    }


    @Override
    public void onDestroyView() {//Fragment中的布局被移除时调用
        super.onDestroyView();
    }

    private void dismissProgressBar() {
        // Dismisses only a dialog that is still showing, then drops it so the next initProgressBar
        // builds a new one.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
            pd = null;
        }
    }

    private void doGetCompositionDetailRequest() {
        compositionReportBean = new CompositionDetailBean();
        initProgressBar();//初始化ProgressBar
        // The dialog stays up until onSuccess or onFailure dismisses it.
        pd.show();
        ExerciseRequestParams params = new ExerciseRequestParams();
        // Requests the score detail of test_record_id with correction mode 1, using the host
        // activity in the composed transformer; results arrive in the BaseObserver callbacks
        // below.
        RetrofitHandler.init().getCompositionScoreDetail(params.buildCorrectModeParams(test_record_id, 1))
                .compose(RxTransformerHelper.observableIO2Main(mActivity))
                .subscribe(new BaseObserver<CompositionDetailBean>() {
                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // The subscription is stored under the key "getCompositionScoreDetail" in
                        // the shared disposable manager instance.
                        RxDisposableManagerImpl.getInstance().add("getCompositionScoreDetail", disposable);
                    }

                    @Override
                    protected void onSuccess(CompositionDetailBean bean) {
                        dismissProgressBar();
                        // A null result still replaces the field, and nothing is displayed.
                        compositionReportBean = bean;
                        if (compositionReportBean != null) {
                            showWritingDetailData(bean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        dismissProgressBar();
                        Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                });

    }

    private void showWritingDetailData(CompositionDetailBean bean) {
        // Each null field is skipped on its own, so a response with text but no statistics still
        // shows the essay.
        if (bean.getEssay_normalized() != null) {
            tvEssay.setText(bean.getEssay_normalized());
        }
        if (bean.getStatistics() != null) {
            //设置统计
            statistics_items = new ArrayList<>();
            statistics_items.add(bean.getStatistics().getWord_count());//总字数
            statistics_items.add(bean.getStatistics().getAvg_word_len());
            statistics_items.add(bean.getStatistics().getSentence_count());
            statistics_items.add(bean.getStatistics().getConjunction_word_count().size());
            statistics_items.add(bean.getStatistics().getSentence_count());
            statistics_items.add(bean.getStatistics().getAvg_sentence_len());
            statistics_items.add(bean.getStatistics().getSentence_simple_count());
            statistics_items.add(bean.getStatistics().getSentence_compound_count());
            statistics_items.add(bean.getStatistics().getSentence_complex_count());
            statistics_items.add(bean.getStatistics().getSentence_compound_complex_count());
        }


        //设置布局宽
        final int rowWidth = DensityUtil.dip2px(80);//示意栏格子/dp宽度
        // Each column takes 80 dp plus 15 dp, and five of these make the grid width. At a density
        // of 2.0, rowWidth is 160 px, itemWidth 190 px and allWidth 950 px, whatever the parent's
        // width.
        int itemWidth = rowWidth + DensityUtil.dip2px(15);
        int allWidth = itemWidth * 5;//整个gridView 的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        statistics_item_layout.setLayoutParams(params);
        // 设置Gridview中格子的列宽
        statistics_item_layout.setColumnWidth(rowWidth);
        statistics_item_layout.setHorizontalSpacing(1);
        // 设置适配器

        if (statistics_items != null && statistics_items.size() > 0) {
            mStatisticsAdapter = new StatsAdapter(mActivity, statistics_items);
            statistics_item_layout.setAdapter(mStatisticsAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear:
                // Before a response arrives, or when it had no statistics, the empty bean returns
                // null and only a network hint toast appears. Otherwise the loaded bean and both
                // record ids go to the detail screen.
                if (compositionReportBean.getStatistics() != null) {
                    AIReviewDetailActivity.start(getContext(), null, compositionReportBean, practice_record_id, test_record_id);
                } else
                    Toast.makeText(getContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
