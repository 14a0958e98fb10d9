/*
 * Shows knowledge entries read from local data in a KnowledgeView. initData loads three entries by
 * fixed ids from LocalDataDao into knowledgeList and hands only the first to the view. The play
 * callback resets the tapped view's background after a delay, and the back image closes the screen
 * through the activity's own onClick.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.KnowledgeBean;
import com.brivetro.highstudent.widget.KnowledgeView;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = KnowledgeActivity.class.getName();
    private KnowledgeView knowledgeView;
    private List<KnowledgeBean> knowledgeList;
    private ImageView backButton;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        initView();
        initData();
        bindListeners();
    }

    /**
     * Keeps the three beans in a fixed order, so the displayed entry is always the one for the
     * first id.
     */
    private void initData() {
        intent = getIntent();
        knowledgeList = new ArrayList<>();
        LocalDataDao dao = new LocalDataDao();
        KnowledgeBean knowledgeBean = dao.getKnowledgeBean("2000000076");
        knowledgeList.add(knowledgeBean);
        KnowledgeBean knowledgeBean2 = dao.getKnowledgeBean("2000000077");
        knowledgeList.add(knowledgeBean2);
        KnowledgeBean knowledgeBean3 = dao.getKnowledgeBean("2000000078");
        knowledgeList.add(knowledgeBean3);
        // Only index 0 reaches the view; the other two entries stay in the list.
        knowledgeView.setKnowledge(knowledgeList.get(0));
    }

    private void initView() {
        backButton = findViewById(R.id.img_back);
        TextView title = findViewById(R.id.tv_title);
        knowledgeView = findViewById(R.id.kv_knowledge);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        knowledgeView.setOnPlayClickListener(new KnowledgeView.OnPlayClickListener() {
            @Override
            public void onPlay(View v, String audioPath) {
                // Posted on the tapped view, so after 3000 ms, or 3 seconds, its background
                // returns to the play drawable; audioPath is not used here.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setBackgroundResource(R.drawable.knowledge_btn_play);
                    }
                }, 3000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so other ids fall through with no
        // action.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
