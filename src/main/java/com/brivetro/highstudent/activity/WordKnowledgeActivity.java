/*
 * Steps through a fixed sequence of three word-knowledge entries loaded from the local data store,
 * showing one at a time in a WordKnowledgeView. The "mode" extra (default 1) is passed to the view
 * and decides whether the skip/next bar is shown. Next advances the entry, skip jumps to the
 * history screen, and back closes.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.WordKnowledgeBean;
import com.brivetro.highstudent.widget.WordKnowledgeView;

import java.util.ArrayList;
import java.util.List;

public class WordKnowledgeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = WordKnowledgeActivity.class.getName();

    private WordKnowledgeActivity activity;

    private ImageView backButton;
    private WordKnowledgeView knowledgeView;
    private TextView skipButton;
    private TextView nextButton;
    private Intent intent;
    /**
     * Read from the intent with default 1; 1 hides the bottom bar, so a caller in mode 1 can only
     * go back.
     */
    private int mode;
    private List<WordKnowledgeBean> wordBeans;
    /**
     * Index into wordBeans of the entry currently shown; starts at 0.
     */
    private int wordIndex;
    private LinearLayout bottomBar;

    private void initData() {
        intent = getIntent();
        mode = intent.getIntExtra("mode", 1);
        wordBeans = new ArrayList<>();
        LocalDataDao dao = new LocalDataDao();
        // The three beans are fetched by fixed ids and shown in this order; whatever the DAO
        // returns for an id is added as is.
        WordKnowledgeBean bean = dao.getKnowledgeWordBean("2000000076");
        wordBeans.add(bean);
        bean = dao.getKnowledgeWordBean("2000000077");
        wordBeans.add(bean);
        bean = dao.getKnowledgeWordBean("2000000078");
        wordBeans.add(bean);
        wordIndex = 0;
        if (mode == 1) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
        knowledgeView.setData(wordBeans.get(wordIndex), mode);
    }

    private void initView() {
        backButton = findViewById(R.id.word_knowledge_back_iv);
        TextView title = findViewById(R.id.title_tv);
        knowledgeView = findViewById(R.id.word_knowledge_view);
        skipButton = findViewById(R.id.skip_tv);
        nextButton = findViewById(R.id.next_tv);
        bottomBar = findViewById(R.id.bottom_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_knowledge);

        activity = this;

        // initView must precede initData, since initData uses bottomBar and knowledgeView.
        initView();
        initData();
        setupListeners();
    }

    /**
     * Increments first, then checks bounds: with three beans, presses move 0→1→2, and the third
     * press makes the index 3, disables next and shows the last-word toast.
     */
    private void showNextWord() {
        wordIndex++;
        if (wordBeans.size() > wordIndex) {
            knowledgeView.setData(wordBeans.get(wordIndex), mode);
        } else {
            nextButton.setEnabled(false);
            Toast.makeText(activity, "已是最后一个词汇", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        knowledgeView.setOnPlayClickListener(new WordKnowledgeView.OnPlayClickListener() {
            @Override
            public void onPlay(final View view, String filename) {
                // The play callback schedules a reset of the view's background to the play image
                // 3000 ms later.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setBackgroundResource(R.mipmap.play);
                    }
                }, 3 * 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.word_knowledge_back_iv: {
                finish();

                break;
            }
            case R.id.next_tv: {
                showNextWord();

                break;
            }
            // Skipping opens HistoryActivity with "which" = 4 and finishes this screen, so back
            // from history does not return here.
            case R.id.skip_tv: {
                Toast.makeText(activity, "跳过学习", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(activity, HistoryActivity.class);
                intent.putExtra("which", 4);
                startActivity(intent);
                finish();

                break;
            }

            default:
                break;
        }
    }
}
