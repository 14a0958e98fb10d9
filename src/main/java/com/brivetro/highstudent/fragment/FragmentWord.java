/*
 * Shows the micro-lecture list: initData puts up a progress dialog and starts a worker thread that
 * reads the locally recorded lectures, sends them to MicroLectureHelper.fetchMicroCenterRank,
 * turns each returned lecture into a MicroLectureStudyData row and sets a MicroStudyListAdapter on
 * the RecyclerView. Each of the four endings (empty local list, error, null data, success)
 * dismisses the dialog. onAttachActivity must run before initView, because the layout manager and
 * the helper are both built from the stored activity.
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
import com.brivetro.highstudent.entity.MicroLectureStudyAllData;
import com.brivetro.highstudent.entity.MicroLectureStudyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单词微课列表的Fragment
 */

public class FragmentWord extends BaseFragment {

    private Activity activity;

    /**
     * Replaced on the worker thread by loadLocalMicros; the empty list made in initView only
     * stands until then.
     */
    private List<Map<String, Integer>> wordList;// 获得学的课程
    private RecyclerView recyclerView;// 显示学的课程
    private MicroLectureHelper wordManager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_word;
    }

    @Override
    public void initData() {
        loadWords();
        prepareData();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        wordManager = new MicroLectureHelper(activity);
        wordList = new ArrayList<>();
    }

    @Override
    public void onAttachActivity(Activity mActivity) {
        activity = mActivity;
    }

    /**
     * 异步请求微课信息
     */
    private void loadWords(){
        // Shown on the calling thread before the worker starts, so the dialog is already up before
        // any ending can dismiss it.
        wordManager.showProgress("请稍等","数据正在加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchWords();
            }
        }).start();
    }

    /**
     * 获取微课信息，并绑定
     */
    private void fetchWords(){
        // Runs on the worker thread, which is why the UI work on the empty and error paths is
        // posted with runOnUiThread.
        wordList = wordManager.loadLocalMicros();// 获得学的课程
        final List<MicroLectureStudyData> list = new ArrayList<>();
        // With no local lectures nothing is requested and the list is left without an adapter.
        if(wordList.size() <= 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wordManager.dismissProgress();
                }
            });
        }
        if(wordList.size() > 0) {
            MicroLectureHelper.fetchMicroCenterRank(activity, wordList, new MicroLectureHelper.MicroCenterRankCallback() {
                @Override
                public void onError(final String message) {
                    // A Toast needs a Looper on the calling thread, so it is shown on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wordManager.dismissProgress();
                            CommonUtils.showToast(getContext(), message);
                        }
                    });
                }

                @Override
                public void onSuccess(MicroLectureStudyAllData data) {
                    if(data == null){
                        wordManager.dismissProgress();
                        return;
                    }
                    List<MicroLectureStudyAllData.WeikeBean> spoken = data.getWeike();
                    for (int i = 0; i < spoken.size(); ++i) {
                        MicroLectureStudyData item = new MicroLectureStudyData();
                        // Ids must be decimal integer strings; any other text makes parseInt throw
                        // NumberFormatException.
                        item.setId(Integer.parseInt(spoken.get(i).getId()));
                        item.setTitle(spoken.get(i).getFile_name());
                        item.setTags(spoken.get(i).getTags());
                        item.setMd5(spoken.get(i).getMd5());
                        // The thumbnail address is a fixed path followed by the lecture id and
                        // ".png", so id "37" gives an address ending in "/37.png".
                        item.setImageUrl("http://static.microlesson.example/book/micro_lecture/thumbnail/" + spoken.get(i).getId() + ".png");
                        item.setWordFrequency(spoken.get(i).getWord_frequency());
                        item.setCore(spoken.get(i).getCore());
                        item.setDifficult(spoken.get(i).getDifficult());
                        item.setFreeWeike(spoken.get(i).getFree_weike());
                        item.setIntroduction(null);
                        list.add(item);
                    }

                    wordManager.dismissProgress();
                    // Stops before touching the RecyclerView once the activity is gone or
                    // finishing; the dialog has already been dismissed just above.
                    if(activity==null || activity.isFinishing()){
                        return;
                    }

                    // An empty result leaves the list without an adapter.
                    if (list != null && list.size() > 0) {
                        MicroStudyListAdapter microAdapter = new MicroStudyListAdapter(activity,
                                list, R.layout.listview_word_micro);
                        recyclerView.setAdapter(microAdapter);
                    }

                }
            });
        }

    }

    /**
     * Runs right after loadWords returns, while the worker thread may still be loading.
     */
    private void prepareData() {
        wordManager.countLearned();
        wordManager.countTotal();
    }
}
