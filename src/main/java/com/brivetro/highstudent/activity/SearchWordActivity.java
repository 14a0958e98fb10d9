/*
 * Lets the user look up a word in the local word database and keeps a history of successful
 * lookups. While the input box has text, the list shows prefix matches from WordDao with no
 * header; when the box is empty, the list shows the saved history under a header whose icon
 * deletes it. performSearch calls searchWord, which fills the detail panel and moves the word to
 * the front of the in-memory list, then writes that whole list as JSON to the SharedPreferences
 * file "Sp_1" under key "wordHistory". Both modes share one list shown by WordAdapter, so each
 * mode clears and refills it before notifying. onCreate must call initViews before initData and
 * setListeners, because both use the found views and setListeners attaches callbacks to the
 * MediaPlayer that initData creates.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.WordDao;
import com.brivetro.highstudent.entity.WordDetail;
import com.brivetro.highstudent.entity.WordSearch;
import com.brivetro.highstudent.utils.SpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索单词界面
 */

public class SearchWordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;//返回
    private EditText etWord;//输入待搜索的单词
    private ImageView ivSearch;//搜索
    private ListView searchListView;//历史记录列表
    private ImageView ivClear;//清空
    /**
     * Included detail layout; tvWord, tvRead and tvMeaning are looked up inside it rather than in
     * the whole screen.
     */
    private View view;
    private WordAdapter adapter;
    /**
     * Backs the list view in both modes: prefix matches while typing, or stored history rows when
     * the box is empty or after a successful search.
     */
    private List<WordSearch> list;//历史记录的集合
    /**
     * Rows returned for the last searched word; the play buttons build their audio path from the
     * first row.
     */
    private List<WordDetail> wordDetailList;
    private WordDao db;
    private SpHelper sp;
    /**
     * History header row; it is added and removed as the list switches modes, and the list's
     * header count tells the item click handler whether positions are shifted by one.
     */
    private View headerView;
    private ScrollView scrollView;
    private TextView tvWord;
    private TextView tvRead;
    private TextView tvMeaning;
    private TextView tvSampleEn;
    private TextView tvSampleCh;
    private MediaPlayer mp;
    /**
     * Animation that is currently running, kept so it can be stopped before another one starts or
     * when playback completes.
     */
    private AnimationDrawable animation;
    private ImageView ivPlayUs;
    private ImageView ivPlayUk;
    /**
     * 0 before any play, 1 after the US button, 2 after the UK button. It is set after playAudio
     * returns, which still reaches onPrepared because prepareAsync reports back later through the
     * listener.
     */
    private int playType = 0;

    /**
     * The "word" extra is put into the input box by initData, which opens the screen directly on
     * prefix matches for it.
     */
    public static void start(Context context, String word) {
        Intent intent = new Intent(context, SearchWordActivity.class);
        intent.putExtra("word", word);
        context.startActivity(intent);
    }

    private void initData() {
        mp = new MediaPlayer();
        db = new WordDao(SearchWordActivity.this);
        sp = new SpHelper(this, "Sp_1");
        list = new ArrayList<>();
        wordDetailList = new ArrayList<>();
        adapter = new WordAdapter(SearchWordActivity.this);
        // Stored history JSON, read once here to decide whether the header stays and to fill the
        // list.
        String json = sp.getString("wordHistory");
        headerView = LayoutInflater.from(this).inflate(R.layout.header_textview, null);
        ImageView deleteWord = headerView.findViewById(R.id.iv_deleteWord);
        deleteWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must use the same file name and key as sp above. The header only comes back
                // while sp.getString("wordHistory") returns non-empty.
                SharedPreferences mySharedPreferences = getApplicationContext().getSharedPreferences("Sp_1", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = mySharedPreferences.edit();
                edit.remove("wordHistory");
                edit.commit();
                searchListView.removeHeaderView(headerView);
                list.clear();
                wordDetailList.clear();
                adapter.notifyDataSetChanged();
            }
        });
        //添加检索历史页头
        searchListView.addHeaderView(headerView);
        //将适配器内容填充到主页面
        searchListView.setAdapter(adapter);
        // The header was added before setAdapter; it is removed again when nothing is stored, so
        // the list starts with a header only when there is history to show.
        if (TextUtils.isEmpty(json)) {
            searchListView.removeHeaderView(headerView);
        }
        // loadHistory appends to list, which is still empty at this point.
        loadHistory(json);
        adapter.notifyDataSetChanged();

        Intent intent = getIntent();
        String word = intent.getStringExtra("word");
        // setListeners has not run yet, so this setText does not reach the TextWatcher; the block
        // below repeats the watcher's non-empty branch by hand to switch into prefix-match mode.
        etWord.setText(word);
        if (!TextUtils.isEmpty(etWord.getText().toString())) {
            if (ivClear.getVisibility() == View.GONE) {
                ivClear.setVisibility(View.VISIBLE);
            }
            if (scrollView.getVisibility() == View.VISIBLE) {
                tvMeaning.setText("");
                scrollView.setVisibility(View.GONE);
            }
            list.clear();
            // Replaces any loaded history with the words that start with the passed-in text.
            list.addAll(db.searchWordPrefix(etWord.getText().toString()));
            if (adapter != null) {
                searchListView.removeHeaderView(headerView);
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        etWord = findViewById(R.id.et_word);
        ivSearch = findViewById(R.id.iv_search);
        searchListView = findViewById(R.id.search_listView);
        ivClear = findViewById(R.id.iv_clear);
        view = findViewById(R.id.include_compound_search);
        scrollView = findViewById(R.id.scrollView);
        tvWord = view.findViewById(R.id.tv_word);
        tvRead = view.findViewById(R.id.tv_read);
        tvMeaning = view.findViewById(R.id.tv_meaning);
        tvSampleEn = findViewById(R.id.tv_sampleEn);
        tvSampleCh = findViewById(R.id.tv_sampleCh);
        ivPlayUs = findViewById(R.id.iv_playUs);
        ivPlayUk = findViewById(R.id.iv_playUk);
    }


    /**
     * 设置监听事件
     */
    private void setListeners() {
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivPlayUs.setOnClickListener(this);
        ivPlayUk.setOnClickListener(this);
        etWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    etWord.requestFocus();
                } else {
                    etWord.clearFocus();
                }
            }
        });

        //历史搜索记录点击事件
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Whichever row is tapped, a prefix match or a history entry, its word is put in the
            // box and searched.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                WordSearch info = new WordSearch();
                //有页头
                if (searchListView.getHeaderViewsCount() != 0) {
                    //条目点击事件要跟列表中的条目对齐
                    if (i == 0) {
                        //点击页头时不处理
                        return;
                    }
                    //有页头的情况下，位置index是从1开始的
                    info = list.get(i - 1);
                } else {
                    //没页头，位置index是从0开始的
                    info = list.get(i);
                }
                // setText fires the TextWatcher, which first swaps the list to prefix matches;
                // performSearch then shows the detail panel and rebuilds the list from history
                // with this word first.
                etWord.setText(info.getWord());
                // Moves the cursor to the end of the inserted word.
                etWord.setSelection(info.getWord().length());
                performSearch(info.getWord());
            }
        });

        //监听输入框中字符的变化
        etWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the box rather than charSequence; both hold the same text at this point,
                // since the watcher runs after the change.
                String word = etWord.getText().toString();
                if (!TextUtils.isEmpty(word)) {
                    //清空按钮是gone的状态，则显示
                    if (ivClear.getVisibility() == View.GONE) {
                        ivClear.setVisibility(View.VISIBLE);
                    }
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        tvMeaning.setText("");
                        scrollView.setVisibility(View.GONE);
                    }
                    list.clear();
                    //查询与输入文本匹配的单词
                    list.addAll(db.searchWordPrefix(etWord.getText().toString()));
                    if (adapter != null) {
                        searchListView.removeHeaderView(headerView);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    //清空按钮是显示的状态，则隐藏
                    if (ivClear.getVisibility() == View.VISIBLE) {
                        ivClear.setVisibility(View.GONE);
                    }
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        tvMeaning.setText("");
                        scrollView.setVisibility(View.GONE);
                    }
                    //加载历史记录
                    reloadHistory();
                    //没有页头时，就添加页头
                    if (searchListView.getHeaderViewsCount() == 0) {
                        //添加历史记录页头
                        searchListView.addHeaderView(headerView);
                    }
                    if (adapter != null) {
                        String json = sp.getString("wordHistory");
                        //如果没有历史记录，就删除页头
                        if (TextUtils.isEmpty(json)) {
                            searchListView.removeHeaderView(headerView);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //音频文件准备阶段
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Starts playback once the audio is ready and animates the icon of the button that was
            // pressed. The cast requires that icon's background to be an AnimationDrawable.
            @Override
            public void onPrepared(MediaPlayer player) {
                mp.start();
                if (animation != null) {
                    // Stops an animation still running from an earlier play before another starts.
                    animation.stop();
                }
                if (playType == 1) {
                    animation = (AnimationDrawable) ivPlayUs.getBackground();
                    animation.start();
                } else if (playType == 2) {
                    animation = (AnimationDrawable) ivPlayUk.getBackground();
                    animation.start();
                }
            }
        });
        //音频文件播放完毕
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the icon animation when the audio ends; the icon keeps whatever frame it
                // stopped on.
                if (animation != null) {
                    animation.stop();
                }
            }
        });
    }


    /**
     * Looks up every row for the word and returns false with no UI change when there are none. On
     * a hit it shows the panel, hides the keyboard, renders all rows, and leaves list as stored
     * history with this word first; performSearch saves it afterwards.
     */
    private boolean searchWord(String word) {
        wordDetailList = db.queryWordDetails(word);
        if (wordDetailList.size() > 0) {
            //更新view
            if (scrollView.getVisibility() == View.GONE) {
                scrollView.setVisibility(View.VISIBLE);
            }
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etWord.getWindowToken(), 0);

            String meaning = "";
            String meaningHistory = "";
            boolean isWordUrlEmpty = false;
            // Word, reading and sample fields are overwritten per row, so the last row's values
            // are the ones shown; only the meanings accumulate.
            for (int i = 0; i < wordDetailList.size(); i++) {
                tvWord.setText(wordDetailList.get(i).getWord());
                tvRead.setText(wordDetailList.get(i).getRead());

                // Each row contributes "category meaning". For rows ("n.", "apple") and ("v.",
                // "eat"), the panel shows "n. apple" and "v. eat" on two lines, while
                // meaningHistory becomes "n. apple v. eat " on one line for the history list.
                meaning +=wordDetailList.get(i).getCategory()+" "+wordDetailList.get(i).getMeaning();
                if (i < wordDetailList.size() - 1) {
                    meaning += "\n";
                }
                meaningHistory += wordDetailList.get(i).getCategory() + " " + wordDetailList.get(i).getMeaning()+" ";
                tvSampleEn.setText(wordDetailList.get(i).getSampleEn());
                tvSampleCh.setText(wordDetailList.get(i).getSampleCh());
                // The flag becomes true as soon as any row has a non-empty word URL, and then the
                // US play button is shown; the UK button's visibility is not changed here.
                if (!TextUtils.isEmpty(wordDetailList.get(i).getWordUrl())) {
                    isWordUrlEmpty = true;
                }
            }
            if (!isWordUrlEmpty) {
                if (ivPlayUs.getVisibility()==View.VISIBLE) {
                    ivPlayUs.setVisibility(View.INVISIBLE);
                }
            } else {
                if (ivPlayUs.getVisibility()==View.INVISIBLE) {
                    ivPlayUs.setVisibility(View.VISIBLE);
                }
            }

            tvMeaning.setText(meaning);

            //加载搜索历史
            String historyJson = sp.getString("wordHistory");
            if (!TextUtils.isEmpty(historyJson)) {
                reloadHistory();
            } else {
                list.clear();
            }
            WordSearch wordSearch = new WordSearch();
            wordSearch.setWord(wordDetailList.get(0).getWord());
            wordSearch.setMeaning(meaningHistory);
            // Keeps each word once in history: with stored [cat, dog], searching dog removes the
            // old entry and gives [dog, cat], with dog's new meaning text. The return stops the
            // loop right after the list is changed.
            for (int i = 0; i < list.size(); i++) {
                if (wordDetailList.get(0).getWord().equals(list.get(i).getWord())) {
                    list.remove(list.get(i));
                    list.add(0, wordSearch);
                    return true;
                }

            }
            // A word not yet in history is put first.
            list.add(0, wordSearch);
            return true;

        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_search:
                // Leading and trailing spaces are trimmed before the lookup.
                String word = etWord.getText().toString().trim();
                performSearch(word);
                break;

            case R.id.iv_clear:
                //清空搜索列表详细内容
                wordDetailList.clear();
                //清空数据
                etWord.setText("");
                //隐藏单词详情
                if (scrollView.getVisibility() == View.VISIBLE) {
                    tvMeaning.setText("");
                    scrollView.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_playUs:
                // The US audio path is a fixed base plus the first detail row's word URL.
                String wordUrl = "http://static.wordbook.example/book/mp3/" + wordDetailList.get(0).getWordUrl();
                playAudio(wordUrl);
                playType = 1;
                break;

            case R.id.iv_playUk:
                // The UK path also contains the current book id taken from MyApplication.
                String id = MyApplication.getInstance().getBookId() + "";
                String wordUrlUk = "http://static.wordbook.example/book/jztx/"+id+"/mp3/" + wordDetailList.get(0).getWordUrl();
                playAudio(wordUrlUk);
                playType = 2;
                break;
        }
    }

    /**
     * 搜索单词，成功时保存历史记录
     */
    private void performSearch(String word) {
        // Saves history only when the lookup found rows; searchWord has then left list as the full
        // history with this word first, so the whole stored value is replaced.
        boolean isSearchMeaning = searchWord(word);

        if (!isSearchMeaning) {
            Toast.makeText(this, "未查询到搜索结果!", Toast.LENGTH_SHORT).show();
        } else if (isSearchMeaning) {
            String json = historyToJson(list);
            sp.putString("wordHistory", json);
        }
    }

    /**
     * 获取历史记录
     */
    private List<WordSearch> loadHistory(String json) {
        // Expects {"wordHistory":{"data":[{"word":...,"meaning":...}]}}, as written by
        // historyToJson. Entries are appended without clearing, so callers clear list first or
        // start with it empty. On a parse error, entries read before the bad one stay in list.
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject wordHistory = (JSONObject) jsonObject.get("wordHistory");
            JSONArray jsonArray = wordHistory.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                WordSearch info = new WordSearch();
                JSONObject object = (JSONObject) jsonArray.get(i);
                info.setWord(object.getString("word"));
                info.setMeaning(object.getString("meaning"));
                list.add(info);
            }
        } catch (JSONException e) {
            Log.e("info", "json解析异常:" + e);
        }
        return list;
    }

    /**
     * 将历史记录集合转换为json字符串
     */
    private String historyToJson(List<WordSearch> list) {
        // Writes the shape loadHistory reads. Meanings are written as they are held in list.
        JSONObject jsonObject = null;
        // Builds the object, array and entries in the same nesting that loadHistory walks.
        try {
            jsonObject = new JSONObject();
            JSONObject historyObject = new JSONObject();
            JSONArray wordArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject wordObject = new JSONObject();
                String word = list.get(i).getWord();
                String meaning = list.get(i).getMeaning();
                wordObject.put("word", word);
                wordObject.put("meaning", meaning);
                wordArray.put(wordObject);
            }
            historyObject.put("data", wordArray);
            jsonObject.put("wordHistory", historyObject);
        } catch (JSONException e) {
            Log.e("info", "listToJson异常:" + e);
        }
        return jsonObject.toString();
    }

    /**
     * reset returns the player to its idle state, where setDataSource is allowed even if an
     * earlier clip is still playing. prepareAsync returns at once, and the prepared listener
     * starts playback. An IOException is only logged.
     */
    private void playAudio(String audioUrl) {
        try {
            mp.reset();
            mp.setDataSource(audioUrl);
            Log.i("info", "已接收路径" + audioUrl);
            mp.prepareAsync();
        } catch (IOException e) {
            Log.e("info", "单词播放异常：" + e);
        }
    }

    @Override
    protected void onDestroy() {
        if (mp != null) {
            try {
                // stop throws IllegalStateException when the player was never prepared, for
                // example when no audio was played; that case is logged so release still runs.
                mp.stop();
            } catch (IllegalStateException e) {
                Log.e("info", "单词播放停止异常：" + e);
            }
            mp.release();
            // Dropped after release so the released player is not used again.
            mp = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        initViews();
        initData();
        setListeners();
    }

    /**
     * 重新加载检索历史记录
     */
    private void reloadHistory() {
        list.clear();
        String historyJson = sp.getString("wordHistory");
        loadHistory(historyJson);
    }

    //封装成一个内部类，自定义的基类适配器
    class WordAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public WordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        //条目总数
        @Override
        public int getCount() {
            return list.size();
        }

        //条目的内容
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        //条目的位置
        @Override
        public long getItemId(int position) {
            return position;
        }

        //条目的视图
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: a new row is inflated only when no recycled view is
            // passed in, and its two TextViews are cached in the tag.
            ViewHolder holder;
            WordSearch info = list.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                //引入条目的父容器
                convertView = inflater.inflate(R.layout.item_list_textview, null);
                //利用条目的父容器找到条目内部的子控件，并拿到子控件
                holder.tvWord = convertView.findViewById(R.id.tv_word);
                holder.tvMeaning = convertView.findViewById(R.id.tv_meaning_list);

                convertView.setTag(holder);
            } else {
                //复用缓存的视图
                holder = (ViewHolder) convertView.getTag();
            }
            //设置结果到文本框
            holder.tvWord.setText(info.getWord());
            // History rows show the single-line meaning built by searchWord.
            holder.tvMeaning.setText(info.getMeaning());
            return convertView;
        }

        class ViewHolder {
            TextView tvWord;
            TextView tvMeaning;
        }
    }
}
