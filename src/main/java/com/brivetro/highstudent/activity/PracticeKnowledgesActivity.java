/*
 * Shows the knowledge points of a homework or a test paper and starts practice from them, acting
 * as the view for the presenter made in createPresenter. initData2 reads "type", "id" and
 * "practiceType" from the intent and asks the presenter to load. The presenter answers through
 * showPracticeKnowledges, which either builds the adapter over the returned list or shows an empty
 * message. The sort button then reorders that same list by level, and adapter callbacks either
 * toggle an item's expanded state or launch word recitation or a practice test. onDestroy ends by
 * calling cancelAll on the shared RxDisposableManagerImpl instance.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.PracticeKnowledgesAdapter;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.PracticeKnowledgesBean;
import com.brivetro.highstudent.utils.PracticeTestStarter;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.mvp.BaseMvpActivity;
import com.brivetro.highstudent.utils.mvp.contract.PracticeKnowledgesContract;
import com.brivetro.highstudent.utils.mvp.contract.PracticeKnowledgesView;
import com.brivetro.highstudent.utils.mvp.presenter.PracticeKnowledgesPrestener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 知识点和知识点练习页
 */
public class PracticeKnowledgesActivity extends BaseMvpActivity<PracticeKnowledgesView, PracticeKnowledgesContract> implements PracticeKnowledgesView, View.OnClickListener {

    private ImageView backButton;
    private TextView emptyText;
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    /**
     * sortKnowledges moves this through "default", "up" and "down"; once it leaves "default", that
     * value is not set again.
     */
    private String sortOrder = "default"; //排序类型
    private TextView sortButton;
    private PracticeKnowledgesAdapter adapter;
    /**
     * Set only when the presenter returns a non-empty list; the adapter and the sort both act on
     * this same list object.
     */
    private List<PracticeKnowledgesBean.KnowledgesBean> knowledges;
    private LinearLayout contentLayout;
    private String type;//1  代表作业详情页
                        //3  代表单元检测详情页
    private String id; //  作业的id或者试卷的id
    private String practiceType;//练习类型，和type区别开
                              //10-单词
                              //30-背诵记忆


    public static void start(Context context, String type, String id) {
    	// Any exception from building or starting the intent is printed instead of being thrown to
    	// the caller.
    	try{
			Intent intent = new Intent(context, PracticeKnowledgesActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("id", id);
			context.startActivity(intent);
		}catch (Exception e){
    		e.printStackTrace();
		}

    }

    /**
     * Unlike start, this also passes practiceType and lets exceptions reach the caller.
     */
    public static void startWithPracticeType(Context context, String type, String id, String practiceType) {
    	Intent intent = new Intent(context, PracticeKnowledgesActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		intent.putExtra("practiceType", practiceType);
		context.startActivity(intent);
	}

    @Override
    public void initData2() {
	    Intent intent = getIntent();
	    type = intent.getStringExtra("type");
	    id = intent.getStringExtra("id");
	    practiceType = intent.getStringExtra("practiceType");
	    new TestResourceManager(this);
	    new LocalDataDao(this);

	    // presenter comes from BaseMvpActivity, and its result arrives through
	    // showPracticeKnowledges.
	    presenter.loadPracticeKnowledges(type,id);
	    
    }

    @Override
    public void initView2() {
        backButton = findViewById(R.id.back_button);
        emptyLayout = findViewById(R.id.wordlist_null);
        emptyText = findViewById(R.id.text_null);
        recyclerView = findViewById(R.id.recycler_view);
        sortButton = findViewById(R.id.rating_sort);
        contentLayout = findViewById(R.id.ll_recite_title);
        backButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.rating_sort:
                // adapter stays null until a non-empty list has been shown, so the button does
                // nothing before then or when the list is empty.
                if (adapter == null) {
                    break;
                }
                // Sorts the list in place; setKnowledges and notifyDataSetChanged then redraw it.
                sortKnowledges(knowledges);
                adapter.setKnowledges(knowledges);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    //更改排序按钮图标
    private void updateSortIcon(int sort){
        Drawable drawable;
        // sortKnowledges only passes 0 and 1, so sort_down is not reached from the shown callers.
        if(sort == 0) {
            drawable = getResources().getDrawable(R.drawable.sort_up);
        }else if(sort == 1){
            drawable = getResources().getDrawable(R.drawable.sort_normal);
        }else {
            drawable = getResources().getDrawable(R.drawable.sort_down);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first; here the
        // left edge starts at 5 px.
        drawable.setBounds(5, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sortButton.setCompoundDrawables(null, null, drawable, null);//绘制
    }

    /*
     * 排序方法
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private List<PracticeKnowledgesBean.KnowledgesBean> sortKnowledges(List<PracticeKnowledgesBean.KnowledgesBean> knowledges){
        try{
            // Each click moves to the next state. The first click sorts by level descending and
            // moves to "up", the next sorts ascending and moves to "down", and the one after sorts
            // descending and returns to "up". Clicks therefore alternate descending, ascending,
            // descending.
            if(sortOrder.equals("default")){
                Collections.sort(knowledges, new Comparator<PracticeKnowledgesBean.KnowledgesBean>() {
                    @Override
                    public int compare(PracticeKnowledgesBean.KnowledgesBean o1, PracticeKnowledgesBean.KnowledgesBean o2) {
                        return o2.getLevel().compareTo(o1.getLevel());
                    }
                });
                sortOrder = "up";
                updateSortIcon(0);
            }else if(sortOrder.equals("up")){
                Collections.sort(knowledges, new Comparator<PracticeKnowledgesBean.KnowledgesBean>() {
                    @Override
                    public int compare(PracticeKnowledgesBean.KnowledgesBean o1, PracticeKnowledgesBean.KnowledgesBean o2) {
                        return o1.getLevel().compareTo(o2.getLevel());
                    }
                });
                sortOrder = "down";
                updateSortIcon(1);
            }else if(sortOrder.equals("down")){
                Collections.sort(knowledges, new Comparator<PracticeKnowledgesBean.KnowledgesBean>() {
                    @Override
                    public int compare(PracticeKnowledgesBean.KnowledgesBean o1, PracticeKnowledgesBean.KnowledgesBean o2) {
                        return o2.getLevel().compareTo(o1.getLevel());
                    }
                });
                sortOrder = "up";
                updateSortIcon(0);
            }
        }catch (Exception e){
            // An exception from a comparator, such as a null level, is printed; sortOrder and the
            // icon stay as they were, since their updates come after the sort.
            e.printStackTrace();
        }
        return knowledges;
    }

	@Override
	public PracticeKnowledgesContract createPresenter() {
		return new PracticeKnowledgesPrestener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_point_2_list;
	}

	@Override
	public void showPracticeKnowledges(PracticeKnowledgesBean practiceKnowledgesBean) {
		// A null or empty list shows the empty layout instead. Its text depends on type: "1" for a
		// homework, "3" for a test paper, and any other type keeps the layout's own text.
		if(practiceKnowledgesBean.getKnowledges() != null && practiceKnowledgesBean.getKnowledges().size() > 0){
			knowledges = practiceKnowledgesBean.getKnowledges();
			adapter = new PracticeKnowledgesAdapter(PracticeKnowledgesActivity.this,type,id,knowledges);
			recyclerView.setLayoutManager(new LinearLayoutManager(PracticeKnowledgesActivity.this));
			recyclerView.setAdapter(adapter);
			adapter.setItemListener(new PracticeKnowledgesAdapter.ItemActionListener() {
				@Override
				public void onFirstAction(int position) {
					// Collapses every other item and toggles this one, so at most one item is
					// expanded: with item 2 open, tapping 4 closes 2 and opens 4, and tapping 4
					// again closes it.
					for(int i = 0;i<knowledges.size();i++){
						if(i!=position){
							knowledges.get(i).setShow(false);
						}
					}
					if(knowledges.get(position).isShow()){
						knowledges.get(position).setShow(false);
					}else {
						knowledges.get(position).setShow(true);
					}
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onSecondAction(int position) {
					// For a homework, practiceType "10" opens word recitation and "30" opens
					// "repeatalone" mode, each with the knowledge id; other practice types start a
					// practice test for that knowledge point. For a test paper, the test is
					// started for the paper id whatever row was tapped. Other type values do
					// nothing.
					if("1".equals(type)){
						if("10".equals(practiceType)){
							Intent intent = new Intent(PracticeKnowledgesActivity.this, Recite_Practice_2_Activity.class);
							intent.putExtra("activity","word");
							intent.putExtra("wordId",knowledges.get(position).getId());
							startActivity(intent);
						}else if("30".equals(practiceType)){
							Intent intent = new Intent(PracticeKnowledgesActivity.this, Recite_Practice_2_Activity.class);
							intent.putExtra("activity","repeatalone");
							intent.putExtra("wordId",knowledges.get(position).getId());
							startActivity(intent);
						}else {
							new PracticeTestStarter(PracticeKnowledgesActivity.this).loadPracticeTests("16", knowledges.get(position).getId(), "0",1);
						}
					}else if("3".equals(type)){
						new PracticeTestStarter(PracticeKnowledgesActivity.this).loadPracticeTests("3", id, "0", 2);
					}
				}
			});
		}else {
			recyclerView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			if("1".equals(type)){
				emptyText.setText("本作业没有知识点");
			}else if("3".equals(type)){
				emptyText.setText("本试卷没有知识点");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxDisposableManagerImpl.getInstance().cancelAll();
	}
}
