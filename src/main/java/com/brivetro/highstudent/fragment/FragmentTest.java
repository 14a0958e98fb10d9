/*
 * Lists exam paper records and opens a practice test, the knowledge review or a record screen for
 * a row. Loading waits until onCreateView, onActivityCreated and a visible user hint have all
 * happened, in any order; each sets its flag and calls loadDataIfReady. The presenter returns rows
 * to onDataLoaded and test data to onResult, which starts the test screen, while onRecordAction
 * maps a row's action code to a screen or a presenter request.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.ExamRecordActivity;
import com.brivetro.highstudent.activity.ExamineKnowledgeActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.PaperRecordAdapter;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.PaperListPresenter;
import com.brivetro.highstudent.data.RewardChecker;
import com.brivetro.highstudent.utils.CallbackHolder.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTest extends Fragment implements PaperRecordAdapter.OnRecordActionListener, ResultCallback {

    private final String tag = "FragmentTest.Fragment";
    private PaperRecordAdapter testAdapter;
    /**
     * Rows keyed by PaperId and ExWritten, both read as strings in onRecordAction.
     */
    private List<Map<String, Object>> testItems;
    private ListView listView;
    private Intent intent;
    private RelativeLayout emptyLayout;
    private Activity hostActivity;
    /**
     * One of three readiness flags; all must be true for loadDataIfReady to call the presenter.
     */
    private boolean viewCreated = false;
    private boolean userVisible = false;
    private boolean activityCreated = false;
    private PaperListPresenter presenter;
    /**
     * Sent with every record screen intent as the "examFlag" extra.
     */
    private String examFlag = "testUnit";

    private void initViews(View root) {
        listView = root.findViewById(R.id.test_listview);
        emptyLayout = root.findViewById(R.id.test_nodata);

        hostActivity = getActivity();
        presenter = new PaperListPresenter(getActivity(), this);
        testItems = new ArrayList<Map<String, Object>>();

        new RewardChecker(getContext());
    }

    @Override
    public void onDataLoaded(List dataList, int type) {
        // An empty result shows the empty view but keeps any earlier rows in testItems.
        if (dataList.size() > 0) {
            testItems.clear();
            testItems.addAll(dataList);
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            testAdapter = new PaperRecordAdapter(testItems, hostActivity, this);
            listView.setAdapter(testAdapter);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailed(Object data, int type) {

    }

    @Override
    public void onResult(Object data, int position) {
        // ExWritten is read here as an Integer, unlike the string form held in the rows.
        Map<String, Object> test = (Map<String, Object>) data;
        TestActivity.startActivityForKCSJ(hostActivity, (String) test.get("PaperId"), (Integer) test.get("ExWritten"), 9, null, "");
    }

    @Override
    public void onLoadFailed(int error) {
        CommonUtils.showRequestFailed(getActivity());
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onRecordAction(int action, int position) {
        Map<String, Object> test = (Map<String, Object>) testItems.get(position);
        if (action == 1) {
            intent = new Intent();
            // ExWritten "0" opens the knowledge review with request code 1, and "1" opens the
            // record screen with PaperType "1"; any other value does nothing.
            if (((String) test.get("ExWritten")).equals("0")) {
                intent.setClass(hostActivity, ExamineKnowledgeActivity.class);
                intent.putExtra("PaperId", (String) test.get("PaperId"));
                startActivityForResult(intent, 1);
            } else if (((String) test.get("ExWritten")).equals("1")) {
                Intent recordIntent = new Intent(getActivity(), ExamRecordActivity.class);
                recordIntent.putExtra("PaperId", (String) test.get("PaperId"));
                recordIntent.putExtra("PaperType", "1");
                recordIntent.putExtra("examFlag", examFlag);
                startActivity(recordIntent);
            }

        } else if (action == 2) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("testMode", 3);
            data.put("examMode", 9);
            data.put("PaperId", (String) test.get("PaperId"));
            // ExWritten is converted to an int for the request, so "1" becomes 1; a non-numeric
            // value throws NumberFormatException.
            data.put("ExWritten", Integer.parseInt(((String) test.get("ExWritten"))));
            presenter.handleResult(data);
        } else if (action == 3) {
            // Opens the same record screen as the ExWritten "1" case, but with PaperType "0".
            Intent recordIntent = new Intent(getActivity(), ExamRecordActivity.class);
            recordIntent.putExtra("PaperId", (String) test.get("PaperId"));
            recordIntent.putExtra("PaperType", "0");
            recordIntent.putExtra("examFlag", examFlag);
            startActivity(recordIntent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activityCreated = true;
        this.loadDataIfReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_test_item_layout, null);
        initViews(root);
        // Set only after initViews, so the presenter exists when loadDataIfReady calls it.
        this.viewCreated = true;
        this.loadDataIfReady();
        return root;
    }

    // Loads only once the view and activity exist and the page is visible.
    protected void loadDataIfReady() {
        if (this.activityCreated && this.viewCreated && this.userVisible) {
            presenter.loadData();
            // Clearing this flag makes the load happen once: later visibility changes do not
            // reload until onActivityCreated sets it again.
            this.activityCreated = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden only clears the flag, so the check that follows then does nothing.
        if (isVisibleToUser) {
            this.userVisible = true;
        } else {
            this.userVisible = false;
        }
        this.loadDataIfReady();
    }

}
