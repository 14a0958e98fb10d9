/*
 * Shows one of two phonetic-symbol lists in a RecyclerView. initData reads the "microCenterKeys"
 * argument and starts a LoadSymbolsTask, which fetches the groups off the main thread. On
 * completion, onPostExecute attaches a MicroCenterSymbolAdapter to the list that initView
 * configured.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.MicroCenterSymbolAdapter;
import com.brivetro.highstudent.data.PhoneticSymbolLoader;
import com.brivetro.highstudent.entity.PhoneticSymbolListData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentSymbol extends BaseFragment {
    private RecyclerView symbolList;
    /**
     * The vowel list is kept when there are no arguments or the key is absent.
     */
    private String symbolType = "microCenterVowel";
    private Activity hostActivity;
    private PhoneticSymbolLoader symbolRepository;

    @Override
    public void onAttachActivity(Activity activity) {
        // Used both for the loader and for the list's layout manager.
        this.hostActivity = activity;
    }

    @Override
    public void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getString("microCenterKeys") != null) {
                symbolType = bundle.getString("microCenterKeys");
            }
        }
        symbolRepository = new PhoneticSymbolLoader(hostActivity);
        new LoadSymbolsTask(hostActivity).execute();
    }

    @Override
    public void initView(View view) {
        symbolList = view.findViewById(R.id.rv_imagePrice);
        symbolList.setLayoutManager(new LinearLayoutManager(hostActivity));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_lyly;
    }

    @Override
    public void initListeners() {

    }

    private class LoadSymbolsTask extends AsyncTask<Void, Void, List<PhoneticSymbolListData>> {
        /**
         * Held weakly; onPostExecute returns early when the activity has been collected or is
         * finishing.
         */
        private WeakReference<Activity> activityRef;

        public LoadSymbolsTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts.
            symbolRepository.showProgress("请稍等", "数据正在加载中...");

        }

        @Override
        protected List<PhoneticSymbolListData> doInBackground(Void... voids) {
            // Any other symbolType returns this empty list, and then no adapter is set.
            List<PhoneticSymbolListData> rdata = new ArrayList<>();
            if ("microCenterVowel".equals(symbolType)) {
                rdata = symbolRepository.getVowelGroups();
            } else if ("microCenterPhonetic".equals(symbolType)) {
                rdata = symbolRepository.getConsonantGroups();
            }
            return rdata;
        }

        @Override
        protected void onPostExecute(List<PhoneticSymbolListData> result) {
            super.onPostExecute(result);
            // The progress is dismissed before the activity check, so it closes even when the
            // result is dropped.
            symbolRepository.dismissProgress();
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A null or empty result leaves the list without an adapter.
            if (result != null && result.size() > 0) {
                MicroCenterSymbolAdapter adapter = new MicroCenterSymbolAdapter(activity, result, R.layout.item1);
                symbolList.setAdapter(adapter);
            }
        }
    }
}
