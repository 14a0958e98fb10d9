/*
 * Custom LinearLayout that lists knowledge entries in a RecyclerView, with a sort toggle and a
 * "more" link, and starts a practice test when an entry is tapped. setData stores the list, mode
 * and sort order and rebuilds the adapter, and appendData can then extend that list. The adapter
 * reports taps back through onKnowledgeClick. Code 0 expands one entry. Code 1 checks VIP access
 * and fetches that entry's practice tests over Retrofit, then checkAndStartTest checks the test's
 * auth and loads its resources before opening TestActivity. Sort and "more" taps are only passed
 * on to the listeners the host sets.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.KnowledgeRvWytAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.KnowledgeByKDTJBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.TestResourceManager;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class KnowledgeGraspWytView extends LinearLayout implements KnowledgeRvWytAdapter.OnKnowledgeClickListener {
    private static final String TAG = KnowledgeGraspWytView.class.getName();
    private Context context;
    private List<KnowledgeByKDTJBean.KnowledgesBean> knowledges;
    private KnowledgeGraspWytView.ViewHolder viewHolder;
    private OnOrderClickListener orderListener;
    private OnMoreClickListener moreListener;
    /**
     * Layout mode given by setData: 0 shows the sortable layout titled for tap-to-practice, 1 and
     * 2 show the header and "more" link with sorting disabled, and any other value leaves the
     * views as they were.
     */
    private int mode = 0;
    /**
     * Expected to be 0 or 1, flipped by the order button; any other value passed to setData makes
     * that button do nothing until setData sets 0 or 1.
     */
    private int sortOrder = 0;
    /**
     * Receives handleResourceCheck with code 0 when a fetched test is not authorised and code 4
     * when the user has no active VIP course.
     */
    private ExpiredContentHelper stateView;

    public KnowledgeGraspWytView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        stateView = new ExpiredContentHelper(context);
        new LocalDataDao(context);
        LayoutInflater.from(context).inflate(R.layout.view_knowledge_grasp_wyt, this, true);
        initViews();
    }

    // 检查权限并开始测试
    private void checkAndStartTest(PracticeTestsBean testBean, int mode, final KnowledgeByKDTJBean.KnowledgesBean knowledge) {
        // Only an auth status of 1 on the fetched test lets it start; any other status goes to the
        // helper with code 0 and nothing is downloaded.
        if (testBean.getInfo().getAuth().getStatus() != 1) {
            stateView.handleResourceCheck(0);
            return;
        }

        // 使用 TestResourceManager 统一处理
        new TestResourceManager(context).loadResourcesFromBean(testBean, new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                // The list entry is read at click time, so a setData or appendData during the
                // request or the download does not change which entry is used. getLevel()
                // must hold a numeric string or parseInt throws.
                TestActivity.startActivityForZSD(context, testBean, knowledge.getKnowledgeId(), Integer.parseInt(knowledge.getLevel()), false);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void initViews() {
        viewHolder = new KnowledgeGraspWytView.ViewHolder();
        viewHolder.header = findViewById(R.id.ll_unstudied_header);
        viewHolder.titleView = findViewById(R.id.tv_title);
        viewHolder.orderButton = findViewById(R.id.button_homework_order_alter);
        viewHolder.orderIcon = findViewById(R.id.iv_order_icon);
        viewHolder.recyclerView = findViewById(R.id.rv_knowledges);
        viewHolder.moreButton = findViewById(R.id.tv_more);
        // With nested scrolling off, the list does not take part in a parent's nested scrolling.
        viewHolder.recyclerView.setNestedScrollingEnabled(false);
        viewHolder.orderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换排序方向并通知监听者
                switch (sortOrder) {
                    case 0:
                        sortOrder = 1;
                        viewHolder.orderIcon.setBackgroundResource(R.drawable.order_positive_icon);
                        if (orderListener != null) {
                            orderListener.onOrderClick(sortOrder);
                        }
                        break;
                    case 1:
                        sortOrder = 0;
                        viewHolder.orderIcon.setBackgroundResource(R.drawable.order_reversed_icon);
                        if (orderListener != null) {
                            orderListener.onOrderClick(sortOrder);
                        }
                        break;
                }
            }
        });


        // Only taps that SafeClickListener routes to onSafeClick reach the listener; onFastClick
        // is empty, so those taps are dropped.
        viewHolder.moreButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onSafeClick() {
                if (moreListener != null) {
                    moreListener.onMoreClick();
                }
            }
        });


    }

    /**
     * Runs only from setData, after knowledges, mode and sortOrder are updated, and makes a new
     * adapter and layout manager on every call instead of reusing them.
     */
    private void updateView() {
        switch (mode) {
            case 0:
                viewHolder.header.setVisibility(GONE);
                viewHolder.titleView.setText("考察点（点击练习）");
                viewHolder.orderButton.setEnabled(true);
                viewHolder.orderIcon.setVisibility(VISIBLE);
                viewHolder.moreButton.setVisibility(GONE);
                break;
            case 1:
            case 2:
                viewHolder.header.setVisibility(VISIBLE);
                viewHolder.titleView.setText("考察点");
                viewHolder.orderButton.setEnabled(false);
                viewHolder.orderIcon.setVisibility(GONE);
                viewHolder.moreButton.setVisibility(VISIBLE);
                break;
        }

        // A status of 0 for these arguments passes 1 to the adapter, and any other status passes
        // 0.
        int auth = CourseAuthHelper.getCourseAuthStatus(context, 21, 1);
        int i = auth == 0 ? 1 : 0;
        viewHolder.adapter = new KnowledgeRvWytAdapter(context, knowledges, this,i,mode);
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(viewHolder.adapter);
    }

    /**
     * point is the tapped entry's index in knowledges; codes 0 and 1 are the only ones handled,
     * and others are ignored.
     */
    @Override
    public void onKnowledgeClick(int code, int point) {
        switch (code) {
            case 0:
                // Sets the tapped entry as shown and clears every other one, so at most one is
                // expanded; e.g. point 2 in a list of four gives false, false, true, false.
                if (knowledges != null && knowledges.size() > 0) {
                    for (int i = 0; i < knowledges.size(); i++) {
                        if (i == point) {
                            knowledges.get(i).setShow(true);
                        } else {
                            knowledges.get(i).setShow(false);
                        }
                    }
                }
                // Runs even for a null or empty list, so the adapter must exist, which holds once
                // setData has run.
                viewHolder.adapter.notifyDataSetChanged();
                break;
            case 1:

                // 检查权限
                if (!CourseAuthHelper.hasActiveVipCourse(context, MyApplication.getInstance().getDefaultUser())) {
                    stateView.handleResourceCheck(4);
                    return;
                }

                if (knowledges != null && knowledges.size() > 0) {
                    // The entry is taken before the request, and the callbacks use it; point must
                    // be a valid index or get throws.
                    final KnowledgeByKDTJBean.KnowledgesBean knowledge = knowledges.get(point);
                    PracticeParams params = new PracticeParams(context);
                    RetrofitHandler.init().getPracticeTests(params.buildExerciseParams("16",
                                    knowledge.getKnowledgeId(),
                                    "0",
                                    0,
                                    ""))
                            .compose(RxTransformerHelper.observableIO2Main(context))
                            .subscribe(new BaseObserver<PracticeTestsBean>() {
                                @Override
                                protected void onSuccess(PracticeTestsBean testBean) {
                                    // A null body is dropped with no toast and no state change.
                                    if (testBean != null) {
                                        checkAndStartTest(testBean, 0, knowledge);
                                    }
                                }

                                @Override
                                protected void onFailure(String error) {
                                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                protected void onMySubscribe(Disposable disposable) {
                                    RxDisposableManagerImpl.getInstance().add("getPracticeTests", disposable);
                                }
                            });

                } else {
                    // Reached only when the list is null or empty; the toast says this point has
                    // no questions and asks for another.
                    CommonUtils.showToast(context, "该考察点没有试题，请选择其他考察点！");
                }

                break;
        }
    }

    /**
     * The list is kept by reference, not copied, so appendData later grows the caller's list as
     * well.
     */
    public void setData(int mode, int sortOrder, List<KnowledgeByKDTJBean.KnowledgesBean> data) {
        this.knowledges = data;
        this.mode = mode;
        this.sortOrder = sortOrder;
        updateView();
    }

    /**
     * setData must have run first with a non-null list that supports addAll, or this throws; the
     * adapter is notified, not rebuilt.
     */
    public void appendData(List<KnowledgeByKDTJBean.KnowledgesBean> data) {
        this.knowledges.addAll(data);
        if (viewHolder.adapter != null) {
            viewHolder.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 存放控件
     */
    private class ViewHolder {
        private RelativeLayout header;
        private TextView titleView;
        private LinearLayout orderButton;
        private ImageView orderIcon;
        private RecyclerView recyclerView;
        private KnowledgeRvWytAdapter adapter;
        private TextView moreButton;
    }

    //设置监听接口

    public void setClickMoreListener(OnMoreClickListener listener) {
        moreListener = listener;
    }

    public void setOrderClickListener(OnOrderClickListener listener) {
        orderListener = listener;
    }

    public interface OnOrderClickListener {
        void onOrderClick(int order);
    }

    public interface OnMoreClickListener {
        /**
         * 跳转到更多
         */
        void onMoreClick();
    }

}
