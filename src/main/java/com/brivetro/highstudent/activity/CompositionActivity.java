/*
 * Shows composition chapters in an expandable list backed by CompositionStore. Group titles come
 * from getChapterTitles and each group's children from getPartNames; both go into
 * ChapterExpandableAdapter. Only one group stays expanded at a time. Tapping a child looks up its
 * CompositionDetails with 1-based indices and passes it as a Parcelable to
 * CompositionStudyActivity.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ChapterExpandableAdapter;
import com.brivetro.highstudent.data.CompositionStore;
import com.brivetro.highstudent.entity.CompositionDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositionActivity extends BaseActivity {
    private ImageView backButton;
    private ExpandableListView listView;

    private CompositionActivity activity;
    private CompositionStore repository;
    private List<String> groupTitles;
    private Map<Integer,List<String>> childTitles;
    private ChapterExpandableAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.activity_composition);
        // initView must run before initData, because initData sets the adapter on listView. The
        // listeners use groupTitles and repository, which initData sets.
        initView();
        initData();
        initListeners();
    }


    private void initData() {
        repository = new CompositionStore(activity);
        groupTitles = repository.getChapterTitles();
        loadChildTitles();
        adapter = new ChapterExpandableAdapter(activity, groupTitles, childTitles);
        // A null indicator removes the list's default expand arrow.
        this.listView.setGroupIndicator(null);
        this.listView.setAdapter(adapter);
    }

    private void initView() {
        backButton = findViewById(R.id.iv_composition_back);
        listView = findViewById(R.id.ev_parts_list);
    }

    /**
     * Fills the map with getPartNames(i) for each index i; the adapter gets this map as the
     * children of each group. getPartNames takes a 0-based index here, while getCompositionDetails
     * below gets 1-based ones.
     */
    private void loadChildTitles(){
        childTitles = new HashMap<>();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i <= groupTitles.size(); i++) {
            List<String> partNames = repository.getPartNames(i);
            childTitles.put(i,partNames);
        }
    }


    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 只保持一个分组展开
        this.listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group whenever one expands; collapsing a group that is
                // already collapsed has no effect.
                for (int i = 0; i < groupTitles.size(); i++) {
                    if (groupPosition != i) {
                        listView.collapseGroup(i);
                    }
                }
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Converts the list positions to 1-based indices: the first child of the first
                // group becomes (1, 1). bigIndex is also stored on the details object for the
                // study screen.
                int bigIndex = groupPosition+1;
                int smallIndex = childPosition+1;
                CompositionDetails compositionDetails = repository.getCompositionDetails(bigIndex, smallIndex);
                compositionDetails.setBigIndex(bigIndex);

                Intent intent = new Intent(CompositionActivity.this, CompositionStudyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("compositionDetail",compositionDetails);
                intent.putExtras(bundle);
                startActivity(intent);
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }
}
