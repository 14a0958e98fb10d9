/*
 * Lists the knowledge points of one exam paper from local storage and lets the user expand an item
 * or start practice on it. onCreate reads the paper id from the launching intent, binds the views
 * and starts an AsyncTask that builds the item maps off the UI thread. onRestart runs the same
 * load again, so returning to the screen rebuilds the list, adapter and presenter. Item taps reach
 * onItemAction, which hands a request map to the presenter. onResult rewrites the "isShow" flag on
 * every item and refreshes the adapter.
 */
package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import com.brivetro.highstudent.data.KnowledgePresenter2;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.PracticeTestLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamineKnowledgeActivity extends BaseActivity implements View.OnClickListener, ExamineAdapter.ItemActionListener, CallbackHolder.ResultCallback  {
    private Intent intent;
    private RecyclerView recyclerView;
    private ImageView ivBack;
    /**
     * Item maps from the last completed load. The adapter is given this same list object, so
     * setting "isShow" here changes the data the adapter holds.
     */
    private List<Map<String,Object>> list;
    private ExamineAdapter adapter;
    private String paperId;
    /**
     * Reset to an empty map on each load and replaced by the item passed to onResult.
     */
    private Map<String,Object> map;
    private RelativeLayout noPageLayout;
    private LinearLayout llList;
    /**
     * Created in onPostExecute, so item actions depend on the first load having finished.
     */
    private BaseLoader model;
    /**
     * Recreated on every load and used only to report the missing-VIP case in onItemAction.
     */
    private ExpiredContentHelper dialog;
    private ProgressDialog pd;
    private  final String tag=ExamineKnowledgeActivity.class.getSimpleName()+".Activity";
    private LocalDataDao localdao=new LocalDataDao(this);

    @SuppressLint("StaticFieldLeak")
    private void getKnowledgeInfo() {
        // A new helper is built each time a load starts, including reloads from onRestart.
        dialog =new ExpiredContentHelper(this);
        AsyncTask<Void, Integer, List<Map<String, Object>>> task = new AsyncTask<Void, Integer, List<Map<String, Object>>>() {
            @Override
            protected List<Map<String,Object>> doInBackground(Void... params) {
                List<String> lists= localdao.getKnowledgeIdsByPaper(paperId);
                // Only the list returned by copyDistinct goes on to buildItems, not the ids as
                // read from localdao.
                List<String> knowledgeList=localdao.copyDistinct(lists);
                // The field is assigned in onPostExecute on the UI thread. onItemSelected and
                // onItemAction index into that list.
                return new KnowledgePresenter2(ExamineKnowledgeActivity.this,ExamineKnowledgeActivity.this).buildItems(knowledgeList);
            }
            @Override
            protected void onPostExecute(List<Map<String,Object>> map) {
                super.onPostExecute(map);
                // Closes the dialog opened in onPreExecute before the views are switched.
                CommonUtils.dismissDialog(pd);
                // Presenter that receives the request maps built in onItemAction; each load gets a
                // fresh instance.
                model=new KnowledgePresenter2(ExamineKnowledgeActivity.this,ExamineKnowledgeActivity.this);
                ExamineKnowledgeActivity.this.map=new HashMap<>();
                list=map;
                // An empty result hides both the list container and the RecyclerView and shows the
                // no-data layout instead.
                if (map.size()>0){
                    llList.setVisibility(View.VISIBLE);
                    noPageLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    int courseLimit = CourseAuthHelper.getCourseAuthStatus(ExamineKnowledgeActivity.this,21, 1);
                    // A courseLimit of 0 becomes hasCourse 1; any other status, for example 2,
                    // becomes 0.
                    int hasCourse = courseLimit == 0 ? 1 : 0;
                    adapter=new ExamineAdapter(ExamineKnowledgeActivity.this,map,ExamineKnowledgeActivity.this,paperId,"exam",hasCourse,"");
                    recyclerView.setLayoutManager(new LinearLayoutManager(ExamineKnowledgeActivity.this));
                    recyclerView.setAdapter(adapter);
                }else {
                    noPageLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    llList.setVisibility(View.GONE);
                }
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd=CommonUtils.showProgressDialog(ExamineKnowledgeActivity.this,"请稍等", "正在加载数据...");
            }
        };
        task.execute();
    }

    /**
     * Classifies a knowledge id by its first character and length: an 8-character id starting with
     * "1" gives 1, an 8-character id starting with "2" gives 2, and anything else gives 3. For
     * example, the 7-character "2000000" gives 3. The id must be non-null, since startsWith is
     * called on it directly.
     */
    public static int getKnowledgeType(String knowledgeId){
        if(knowledgeId.startsWith("1") && knowledgeId.length() == 8){
            return  1;
        } else if(knowledgeId.startsWith("2") && knowledgeId.length() == 8){
            return 2;
        } else {
            return  3;
        }
    }

    private void init() {
        ivBack =  findViewById(R.id.imageView_examine_knowledger_back);
        TextView tvTitle =  findViewById(R.id.tv_examine_knowledge_back);
        recyclerView =  findViewById(R.id.RecycleView);
        noPageLayout =  findViewById(R.id.nopageLayout);
        llList=findViewById(R.id.llList);
        ivBack.setOnClickListener(this);
    }
    private void getParam(){
        intent=getIntent();
        // Null if the launching intent has no "PaperId" extra. The value goes to both the local
        // query and the adapter.
        paperId = intent.getStringExtra("PaperId");
    }
    @Override
    public <T> void onResult(T item,int position) {
        // Items without a "position" entry are ignored. Otherwise only the item at that index gets
        // "isShow" = "true" and every other item gets "false", so at most one item is expanded; an
        // index outside the list expands none.
        map=(Map<String,Object>)item;
        if(item!= null && map!=null && map.get("position")!= null){
            int selectedPosition =(int)map.get("position");
            for (int i = 0; i < list.size(); i++) {
                if (i==selectedPosition){
                    list.get(i).put("isShow","true");
                }else {
                    list.get(i).put("isShow","false");
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onItemAction(int type, int position){
        switch (type){
            case 0:
                Map<String, Object> infos=new HashMap<>();
                infos.put("testMode",16);
                infos.put("knowledgeId",list.get(position).get("knowledgeId"));
                infos.put("knowledgeType",getKnowledgeType((String) list.get(position).get("knowledgeId"))+"");
                infos.put("level",list.get(position).get("level"));
                // The loop acts only when i equals position, so it amounts to one check of the
                // tapped item. An expanded item is collapsed here and the request goes without a
                // position. Otherwise "position" is added, which is the key onResult reads to
                // choose the expanded item.
                for (int i = 0; i < list.size(); i++) {
                    if (i==position){
                        if(list.get(position).get("isShow")!= ""){
                            if (Boolean.parseBoolean(list.get(position).get("isShow").toString())){
                                list.get(i).put("isShow","false");
                                adapter.notifyDataSetChanged();
                            }else{
                                infos.put("position",position);
                            }
                        }
                    }
                }
                model.handleResult(infos);
                break;
            case 1:
                // Without an active VIP course for the default user, the helper runs resource
                // check 4. Otherwise practice for this knowledge point is launched, and launch
                // errors appear as a toast.
                if(!CourseAuthHelper.hasActiveVipCourse(this, MyApplication.getInstance().getDefaultUser())){
                    dialog.handleResourceCheck(4);
                }else {
                    //获取这个知识点下的试题
                    new PracticeTestLauncher(this, "154", list.get(position).get("knowledgeId") + "", "0", 3,
                            message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
                }
                break;
        }
    }

    @Override
    public <T> void onDataLoaded(List<T> data, int count) {

    }

    @Override
    public void onLoadFailed(int page) {

    }

    @Override
    public <T> void onFailed( T t,int code) {
        // Code -100 is the only failure code that shows no toast.
        if (code!=-100){
            Toast.makeText(this, "资源下载失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageView_examine_knowledger_back:
                this.finish();
            break;
            default:break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_knowledge);
        getParam();
        init();
        getKnowledgeInfo();

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from local storage each time the activity returns from the stopped state.
        getKnowledgeInfo();

    }

}
