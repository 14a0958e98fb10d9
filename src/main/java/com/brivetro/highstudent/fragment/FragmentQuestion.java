/*
 * Shows a grid of question categories loaded through a TestQuestionPresenter, and swaps in an
 * empty layout when the load returns nothing or fails. onCreateView inflates the layout, then
 * initViews creates the list and the presenter, then loadData starts the load. The presenter
 * reports back through the ResultCallback methods here. A tapped cell's "typeid" and "level" go to
 * presenter.handleResult, and onResult uses the map it receives to open TestActivity.
 */
package com.brivetro.highstudent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.ColorStatAdapter;
import com.brivetro.highstudent.data.BaseLoader;
import com.brivetro.highstudent.data.RewardChecker;
import com.brivetro.highstudent.data.TestQuestionPresenter;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.utils.CallbackHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentQuestion extends Fragment implements CallbackHolder.ResultCallback {

    private GridView gridView;
    private RelativeLayout emptyLayout;
    private ColorStatAdapter adapter;
    /**
     * One list instance, created in initViews and refilled in place on each load; the adapter and
     * the click listener both index into it, so grid positions match its entries.
     */
    private List<Map<String, Object>> questions;

    private final String TAG = "FragmentQuestion.Fragment";


    private BaseLoader presenter;

    private void initViews(View view) {
        gridView = view.findViewById(R.id.gridView);
        emptyLayout = view.findViewById(R.id.layout_empty);
        questions = new ArrayList<Map<String, Object>>();
        // The presenter gets this fragment as its callback, so its results arrive in onDataLoaded,
        // onLoadFailed and onResult.
        presenter = new TestQuestionPresenter(getActivity(), this);
        new RewardChecker(getContext());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("testMode", 2);
                dataMap.put("examMode", 8);
                // The key is renamed from "typeid" to "typeId", the key onResult reads; both casts
                // throw ClassCastException if the loaded map holds other types.
                dataMap.put("typeId", (String) questions.get(position).get("typeid"));
                dataMap.put("level", (Integer) questions.get(position).get("level"));
                presenter.handleResult(dataMap);
            }
        });
    }

    /**
     * Adds up "level" for entries whose level is neither null nor "", then integer-divides by the
     * full list size; e.g. levels 3, 4 and null over three entries give 7 / 3 = 2. It is only
     * called when the list is non-empty.
     */
    private void computeAverageLevel(List<Map<String, Object>> questions) {
        int levels = 0;
        for (int i = 0; i < questions.size(); i++) {
            Map<String, Object> map = questions.get(i);
            if (map.get("level") != null && !map.get("level").equals("")) {
                levels += ((int) map.get("level"));
            }
        }
        levels /= questions.size();
    }

    @Override
    public <T> void onFailed(T item, int position) {

    }

    @Override
    public <T> void onDataLoaded(List<T> data, int type) {
        questions.clear();
        // Unchecked cast: the presenter must deliver maps, or the failure surfaces later when an
        // entry is read.
        questions.addAll((List<Map<String, Object>>) data);
        if (questions.size() > 0) {
            computeAverageLevel(questions);
            emptyLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // A fresh adapter is built on every non-empty load.
            adapter =
                    new ColorStatAdapter(questions, getActivity());
            gridView.setAdapter(adapter);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public <T> void onResult(T e, int type) {
        Map<String, Object> dataMap = (Map<String, Object>) e;
        // Expects an Integer "level" and a String "typeId"; a null level throws when unboxed to
        // int.
        TestActivity.startActivityForZNZX(getActivity(), (Integer) dataMap.get("level"),
                (String) dataMap.get("typeId"));
    }

    @Override
    public void onLoadFailed(int errorType) {
        CommonUtils.showRequestFailed(getActivity());
        emptyLayout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_common_layout, null);
        initViews(view);
        // Must run after initViews, which creates the presenter.
        loadData();
        return view;
    }

    protected void loadData() {
        presenter.loadData();
    }
}
