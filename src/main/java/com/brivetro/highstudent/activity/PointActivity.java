/*
 * Lists the knowledge items of one homework, given by the "workId" extra, and reacts to taps from
 * ExamineAdapter. loadData fetches items and knowledge points from HomeworkDataSource, filters the
 * items or fills word levels depending on work type, sorts the items by level, removes knowledge
 * points with duplicate content and builds the adapter over the records list. Tapping an item's
 * content sends a map to actionHandler, and onResult marks one record as shown when the map it
 * receives carries a position. The practice action opens word recitation or a practice test
 * depending on workType and course access, and onRestart runs loadData again to refresh the list.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ExamineAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.BaseLoader;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.HomeworkDataSource;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.KnowledgePoint;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.CallbackHolder.ResultCallback;
import com.brivetro.highstudent.utils.PracticeTestLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业知识点列表
 *
 */
public class PointActivity extends BaseActivity implements ExamineAdapter.ItemActionListener ,ResultCallback{

	private ImageView backButton;
	private TextView hintView;                                           //提示信息
	private RecyclerView recyclerView;
	private ExamineAdapter examineAdapter;
	/**
	 * Dismissed and cleared by end_prodialog when set.
	 */
	private ProgressDialog progressDialog;
	/**
	 * A second HomeworkDataSource, separate from dataRepository, that receives the item-tap maps
	 * built in onItemAction.
	 */
	private BaseLoader actionHandler;                                   //处理监听
	private List<Map<String, Object>> records;
	private List<KnowledgePoint> knowledgePoints;
	private HomeworkDataSource dataRepository;
	private ExpiredContentHelper helper;

    /**
	 * 单词类型 0-非单词
	 */
	private int workType;

	/**
	 * Holds the last map received by onResult.
	 */
	private Map<String, Object> selectedItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_point_list);
	    bindViews();
	    loadData();
	    setupListeners();
    }	

    /**
     * 获得当前作业数据
     */
	private void loadData() {
		String workId = getIntent().getStringExtra("workId");
		// The "isWord" extra: 0 keeps the default title and any other value shows "单词";
		// onItemAction treats 1 and 2 as word work types.
		workType = getIntent().getIntExtra("isWord", 0);
		if(workType != 0) {
			TextView tvTitle = findViewById(R.id.tv_title);
			tvTitle.setText("单词");
		}
		Log.d("info","PointActivity_workId:"+workId);
		dataRepository = new HomeworkDataSource(this,this);
		knowledgePoints = new ArrayList<>();
		actionHandler = new HomeworkDataSource(this,this);
		helper = new ExpiredContentHelper(this);
		selectedItem = new HashMap<>();
		records = new ArrayList<>();					//当前作业
		new LocalDataDao(this);
		// These calls replace the empty lists created above.
		knowledgePoints = dataRepository.getKnowledgePoints(workId);
		records = dataRepository.getKnowledgeItems(workId);

		LinearLayout reciteTitle = findViewById(R.id.ll_recite_title);
		RelativeLayout emptyView = findViewById(R.id.work_is_null);
		Log.e("comdz","knowledges=="+knowledgePoints.size()+"id=="+workId);
        // With no records, the list, title row and hint are hidden and the empty view is shown
        // instead.
        if(records.size() < 1){
        	dataRepository.fillWordLevels(records);
            reciteTitle.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else {
			// Non-word work keeps the list returned by filterLinkedKnowledge, while word work has
			// levels filled in place on the same list.
			if(workType == 0){
				records = dataRepository.filterLinkedKnowledge(records);
			}else {
				dataRepository.fillWordLevels(records);
			}

			// Sorts records by their "level" entry before the adapter is built.
			CommonUtils.sortByMapField(records,"level",2,true);
		}

		// Keeps the first point for each content value. For every i, the inner loop walks from the
		// end down to i+1 and removes later matches, so a removal never shifts an index still to
		// be checked. For contents [A, B, A, A], i=0 removes indices 3 and 2, leaving [A, B].
		for(int i=0;i<knowledgePoints.size();i++) {

			for(int j=knowledgePoints.size()-1;j>i;j--) {

				if(knowledgePoints.get(j).getContent().equals(knowledgePoints.get(i).getContent())) {

					knowledgePoints.remove(j);
				}
			}
		}
		// A status of 0 is passed to the adapter as authentication 1; any other status passes 0.
		int permission = CourseAuthHelper.getCourseAuthStatus(PointActivity.this, 21, 1);
		int authentication=0;
        if(permission == 0) {
            authentication=1;
        }
		// The adapter is given the records list itself, so flag changes made in onResult and
		// onItemAction appear after notifyDataSetChanged.
		examineAdapter = new ExamineAdapter(this,records,this,"","homework",authentication,workId);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(examineAdapter);
	}

	private void bindViews() {
		backButton = findViewById(R.id.back_button);
		recyclerView = findViewById(R.id.recycler_view);                //当前作业名称和内容
		hintView = findViewById(R.id.hint);                    //无内容提示
	}

	private void setupListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public <T> void onDataLoaded(List<T> data, int actionId) {}

	@Override
	public <T> void onResult(T data, int actionId) {
		// data must be a Map, because the cast is unchecked. It is kept as selectedItem.
		this.selectedItem = (Map<String, Object>) data;
		// A null map, or one without "position", leaves the records unchanged.
		if (data != null && this.selectedItem.get("position") != null) {
			int position = (int)this.selectedItem.get("position");
			// Sets "isShow" to "true" for the record at position and "false" for all others, so at
			// most one item is expanded; position 2 in a list of four marks only index 2.
			for (int i = 0; i < records.size(); i++) {
				if (i == position){
					records.get(i).put("isShow", "true");
				} else {
					records.get(i).put("isShow", "false");
				}
			}
			examineAdapter.notifyDataSetChanged();

		}

	}

	@Override
	public <T> void onFailed(T data, int actionId) {}

	@Override
	public void onLoadFailed(int code) {}

    @Override
    public void onItemAction(int actionId, int position) {
        switch (actionId) {
            case 0:                                             //知识点内容
                // testMode 16 and the record's knowledge id, type and level are copied into the
                // map handed to actionHandler.
                Map<String,Object> result = new HashMap<>();
                result.put("testMode", 16);
                result.put("knowledgeId", records.get(position).get("knowledgeId"));
                result.put("knowledgeType", records.get(position).get("knowledgeType"));
                result.put("level", records.get(position).get("level"));

                // A record whose "isShow" parses as true is collapsed here and the map carries no
                // position; otherwise the position is added so that onResult can expand it.
                for (int i = 0; i < records.size(); i++) {
                	if (i == position && records.get(position).get("isShow") != "") {
						if (Boolean.parseBoolean(records.get(position).get("isShow").toString())) {
							records.get(i).put("isShow", "false");
							examineAdapter.notifyDataSetChanged();
						} else {
							result.put("position", position);
						}
					}
				}
                actionHandler.handleResult(result);
                break;
	        case 1:                                         //练习（练习按钮）
		        // workType 1 opens recitation in "word" mode and workType 2 in "repeatalone" mode,
		        // each passing the knowledge id as "wordId". For other types, a user without an
		        // active VIP course goes to the resource check, and any other user gets a practice
		        // test whose messages are shown as toasts.
		        if(workType == 1){//单词，跳转到背单词界面
		        	Intent intent = new Intent(PointActivity.this, Recite_Practice_2_Activity.class);
			        intent.putExtra("activity","word");
			        intent.putExtra("wordId",(String)records.get(position).get("knowledgeId"));
			        startActivity(intent);
		        }else if(workType==2) {
					Intent intent = new Intent(PointActivity.this, Recite_Practice_2_Activity.class);
					intent.putExtra("activity", "repeatalone");
					intent.putExtra("wordId", (String) records.get(position).get("knowledgeId"));
					startActivity(intent);
				}else if(!CourseAuthHelper.hasActiveVipCourse(PointActivity.this, MyApplication.getInstance().getDefaultUser())){
			        helper.handleResourceCheck(4);
		        }else{//其它知识点
			        new PracticeTestLauncher(this, "154", ""+(String)records.get(position).get("knowledgeId"), "0", 3,
					        message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
		        }
		        break ;
        }
    }

	/**
	 * 关闭进度对话框
	 */
	private void end_prodialog(){
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

    @Override
    protected void onRestart() {
    	super.onRestart();
	    // loadData then assigns new lists and a new adapter, so the cleared list is replaced
	    // rather than refilled.
	    records.clear();
	    loadData();
    	//刷新UI
	    if(examineAdapter!=null){
		    examineAdapter.notifyDataSetChanged();
	    }
    	
    	//如果是单词数据
		if(workType != 0){
			// wordList ends up as the same object as records, so word levels are filled again in
			// place before the adapter is refreshed.
			List<Map<String, Object>> wordList = new ArrayList<Map<String, Object>>();
			wordList = records;
			dataRepository.fillWordLevels(wordList);
			records = wordList;
			if(examineAdapter!=null){
				examineAdapter.notifyDataSetChanged();
			}
		}
    }

	@Override
	protected void onStop() {
		// Dismisses any open dialog before the activity stops.
		end_prodialog();
		super.onStop();
	}
}
