/*
 * Shows the composition words of one word type, titled with the type and its count. start packs
 * the type, the count and a JSON string of the list into the intent, and initData reads them back.
 * loadWords hands the JSON string to CompositionRepository, whose callback fills a RecyclerView
 * through showWords. A progress dialog covers each fetch, and a top image is hidden once the list
 * scrolls or turns out empty.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.CompositionWordsDetailAdapter;
import com.brivetro.highstudent.entity.CompositionWordListBean;
import com.brivetro.highstudent.utils.CompositionRepository;

import java.util.List;

public class CompositionWordsDetailActivity extends BaseActivity {

    private RecyclerView mRcy;
    private ImageView mIvTop;
    private ImageView mIvBack;
    private CompositionRepository wordListRequester;
    private TextView mTvCenterTitle;
    private String wordType;
    private String wordCount;
    private String wordListJsonStr;
    private CompositionWordsDetailAdapter adapter;
    private ProgressDialog progressDialog;


    private void initData() {
        Intent intent = getIntent();
        wordType = intent.getStringExtra("type");
        wordCount = intent.getStringExtra("type_count");
        wordListJsonStr = intent.getStringExtra("list_arr");
        wordListRequester = new CompositionRepository(this);
        // The title is the type plus the count in full-width brackets, e.g. type "A" and count
        // "12" give "A（12）".
        mTvCenterTitle.setText(wordType + "（" + wordCount + "）");
        loadWords();
    }

    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_one_back);
        mTvCenterTitle = findViewById(R.id.word_detail_centertext);
        mRcy = findViewById(R.id.rcy_words_detail);
        mIvTop = findViewById(R.id.iv_details_top);
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is hidden on both outcomes. A result with no word list or no inner list shows
     * nothing and leaves any previous adapter in place.
     */
    private void loadWords() {
        initProgressDialog();
        showProgressDialog();
        wordListRequester.fetchCompositionWordList(wordListJsonStr, new CompositionRepository.CompositionWordListCallback() {

            @Override
            public void onSuccess(CompositionWordListBean result) {
                hideProgressDialog();
                if (result.getWordList() != null) {
                    if (result.getWordList().getList() != null) {
                        showWords(result.getWordList().getList());
                    }
                }
            }

            @Override
            public void onError(String message) {
                hideProgressDialog();
                Toast.makeText(CompositionWordsDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setListeners() {

        // Any scroll state change, including the start of a drag, hides the top image; nothing in
        // this class shows it again.
        mRcy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mIvTop.getVisibility() == View.VISIBLE) {
                    mIvTop.setVisibility(View.GONE);
                }
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a fresh layout manager and adapter on every call, so a reload replaces the rows
     * rather than adding to them.
     */
    private void showWords(List<CompositionWordListBean.WordListBean.ListBean> list) {
        mRcy.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CompositionWordsDetailAdapter(this, list);
        mRcy.setAdapter(adapter);
        // With no rows, the top image is hidden at once instead of waiting for a scroll.
        if (list.size() == 0) {
            mIvTop.setVisibility(View.GONE);
        }

    }

    /**
     * mHReferenceCount and hWordList become the "type_count" and "list_arr" extras that initData
     * reads back; the list travels as a string for the repository to resolve.
     */
    public static void start(Context context, String type, String mHReferenceCount, String hWordList) {
        Intent intent = new Intent(context, CompositionWordsDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("type_count", mHReferenceCount);
        intent.putExtra("list_arr", hWordList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composition_words_detail);
        // initView must run before initData, which writes the title view and starts a load.
        initView();
        initData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Refetches each time the screen returns to the foreground. The first onResume follows
     * onCreate, which has already started one load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("msg", "onResume");
        loadWords();
    }
}
