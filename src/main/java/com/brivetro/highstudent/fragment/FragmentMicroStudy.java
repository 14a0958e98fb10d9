/*
 * Loads the micro-lecture list and shows only the free lectures in a vertical RecyclerView.
 * initData creates the data helper and starts loading, which shows a progress dialog and then does
 * the work on a new thread. That thread reads the locally stored micro entries and, when there are
 * any, asks MicroLectureHelper for the center ranking. The callback turns each returned entry into
 * a MicroLectureStudyData, and the adapter is then set on the UI thread. initData and initView use
 * hostActivity, so onAttachActivity must have stored it first, and recyclerView must be found by
 * initView before the success callback reaches it.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.MicroStudyListAdapter;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.entity.MicroLectureStudyAllData;
import com.brivetro.highstudent.entity.MicroLectureStudyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 微课学习
 */
public class FragmentMicroStudy extends BaseFragment {
    private Activity hostActivity;
    private RecyclerView recyclerView;
    private MicroLectureHelper dataHelper;

    /**
     * Replaced on the worker thread by the result of loadLocalMicros; its size decides whether a
     * network request is made at all.
     */
    private List<Map<String, Integer>> weikeMaps;

    @Override
    public void onAttachActivity(Activity activity) {
        hostActivity = activity;
    }
    @Override
    public void initData() {
        dataHelper = new MicroLectureHelper(hostActivity);
        weikeMaps = new ArrayList<>();
        startLoading();
    }
    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView_micro_study);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button does not navigate here; it only posts a CountEvent carrying 119
                // on the default EventBus.
                EventBus.getDefault().post(new CountEvent(119));
            }
        });
    }
    @Override
    public void initListeners() {

    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_micro_study;
    }

    private void startLoading() {
        // The dialog is dismissed on the error path while the activity is alive, on a successful
        // non-null response, and when no local entries exist.
        dataHelper.showProgress("请稍等", "数据正在加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        }).start();
    }

    /**
     * Runs on the worker thread started above, so every view and dialog change in it is posted
     * through runOnUiThread.
     */
    private void fetchData() {
        weikeMaps = dataHelper.loadLocalMicros();
        // Captured by the anonymous callbacks below, where onSuccess fills it before it is handed
        // to the adapter.
        List<MicroLectureStudyData> freeMicros = new ArrayList<>();
        // With no local entries no request is made, and only the progress dialog is closed.
        if (weikeMaps.size() > 0) {
            MicroLectureHelper.fetchMicroCenterRank(hostActivity, weikeMaps, new MicroLectureHelper.MicroCenterRankCallback() {
                @Override
                public void onError(String msg) {
                    // When the activity is already destroyed the error is dropped, and the
                    // progress dialog is left as it is.
                    if (!hostActivity.isDestroyed()) {
                        // The callback may arrive on a thread without a Looper, and creating a
                        // Toast there needs one, so it is shown on the UI thread.
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dataHelper.dismissProgress();
                                CommonUtils.showToast(getContext(), msg);
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(MicroLectureStudyAllData data) {
                    if (data != null) {
                        //所有微课并数据转换
                        List<MicroLectureStudyAllData.WeikeBean> weike = data.getWeike();
                        int size = weike.size();
                        for (int i = 0; i < size; i++) {
                            MicroLectureStudyData studyData = new MicroLectureStudyData();
                            // Integer.parseInt throws NumberFormatException for a non-numeric id,
                            // which stops the conversion of the whole response.
                            studyData.setId(Integer.parseInt(weike.get(i).getId()));
                            studyData.setTitle(weike.get(i).getFile_name());
                            studyData.setTags(weike.get(i).getTags());
                            studyData.setMd5(weike.get(i).getMd5());
                            // The thumbnail address is a fixed prefix plus the lecture id and
                            // ".png"; for example id 12 gives an address ending in "12.png".
                            studyData.setImageUrl("http://static.learning.example/book/micro_lecture/thumbnail/" + weike.get(i).getId() + ".png");
                            studyData.setWordFrequency(weike.get(i).getWord_frequency());
                            studyData.setCore(weike.get(i).getCore());
                            studyData.setDifficult(weike.get(i).getDifficult());
                            studyData.setFreeWeike(weike.get(i).getFree_weike());
                            studyData.setIntroduction(null);
                            // Every entry is converted, but only those whose free flag equals 1
                            // are kept for display.
                            if (weike.get(i).getFree_weike() == 1) {
                                freeMicros.add(studyData);
                            }
                        }
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dataHelper.dismissProgress();
                                // The dialog is dismissed before this check, so it closes even
                                // when the activity is finishing and no adapter is set.
                                if (hostActivity == null || hostActivity.isFinishing()) return;
                                // An empty free list leaves the RecyclerView without an adapter,
                                // so nothing is shown.
                                if (freeMicros != null && freeMicros.size() > 0) {
                                    MicroStudyListAdapter microStudyListAdapter = new MicroStudyListAdapter(hostActivity, freeMicros, R.layout.pack_list_item_vertical);
                                    recyclerView.setAdapter(microStudyListAdapter);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dataHelper.dismissProgress();
                }
            });
        }
    }


}
