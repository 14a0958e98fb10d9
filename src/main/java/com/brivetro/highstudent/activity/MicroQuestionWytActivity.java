/*
 * Lists the micro-lecture entries of one specialty item using the MVP base, with a
 * WytQuestionPresenter as presenter. initView2 finds the views, and initData2 calls
 * loadSpecialtyItems(1), reads the "weikes" index extra and sets the back listener. When the
 * presenter calls showSpecialtyItems, the entries of the item at that index fill a vertical
 * RecyclerView; the two test callbacks do nothing.
 */
package com.brivetro.highstudent.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.MicroQuestionWtyAdapter;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SmartSpecialtyBean;
import com.brivetro.highstudent.utils.mvp.BaseMvpActivity;
import com.brivetro.highstudent.utils.mvp.contract.SmartSpecialtyContract;
import com.brivetro.highstudent.utils.mvp.contract.SmartSpecialtyView;
import com.brivetro.highstudent.utils.mvp.presenter.WytQuestionPresenter;

import java.util.List;

public class MicroQuestionWytActivity extends BaseMvpActivity<SmartSpecialtyView, SmartSpecialtyContract> implements SmartSpecialtyView {

    private RecyclerView recyclerView;
    private int weikeIndex;
    private ImageView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.micro_item_error;
    }

    @Override
    public SmartSpecialtyContract createPresenter() {
        return new WytQuestionPresenter(this);
    }


    private void initView(){
        backButton = findViewById(R.id.mict_back);
        recyclerView = findViewById(R.id.micro_error_recycler);
    }

    private void initListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData2() {
        presenter.loadSpecialtyItems(1);
        // Defaults to 0 when the extra is missing.
        weikeIndex = getIntent().getIntExtra("weikes", 0);
        initListeners();
    }

    @Override
    public void initView2() {
        initView();
    }

    @Override
    public void showSpecialtyItems(List<SmartSpecialtyBean.ItemsBean> items) {
        // Nothing is shown for a null or empty list. weikeIndex must be below the list's size or
        // get throws, and each call builds a new adapter.
        if (items == null || items.size() == 0)
            return;
        List<SmartSpecialtyBean.ItemsBean.WeikesBean> lists = items.get(weikeIndex).getWeikes();
        MicroQuestionWtyAdapter adapter = new MicroQuestionWtyAdapter(this, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showSpecialtyTests(PracticeTestsBean practiceTests, int homeworkId) {

    }

    @Override
    public void showSpecialtyTestsPage(PracticeTestsBean practiceTests, int homeworkId) {

    }
}
