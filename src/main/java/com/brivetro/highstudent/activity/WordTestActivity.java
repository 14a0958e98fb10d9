/*
 * Lists units and their words for a word test, with a learn mode (titled sections) and a remember
 * mode (words only), switched by a radio group. Tapping a word opens the knowledge screen in mode
 * 1. A long press enters a selection mode in which taps toggle words in selectedWords, and back
 * leaves that mode before closing the screen. The start button shows a choice dialog and then
 * opens the knowledge screen in mode 2. The word data is built in code.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.WordListOrderAdapter;
import com.brivetro.highstudent.entity.ItemTitle;
import com.brivetro.highstudent.entity.ItemWord;
import com.brivetro.highstudent.utils.CallbackHolder.ListEntry;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.widget.ChoiceDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词考试
 */
public class WordTestActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = WordTestActivity.class.getName();

    private ImageView backButton;
    private TextView actionText;
    private ImageView searchButton;
    private TextView selectAllButton;
    private RadioGroup modeGroup;
    private RecyclerView recyclerView;
    private WordListOrderAdapter adapter;
    private TextView startButton;

    private ChoiceDialog popupDialog;

    /**
     * The list bound to the adapter; the same instance is cleared and refilled on mode changes and
     * handed to each new adapter.
     */
    private List<ListEntry> items;
    private List<ItemTitle> titles;
    private List<ItemWord> words;
    /**
     * Words picked in selection mode; emptied whenever updateSelectionMode(false) runs.
     */
    private List<ItemWord> selectedWords = new ArrayList<>();

    private SpHelper preferences;

    /**
     * Set to the option chosen in the start dialog.
     */
    private int selectedOption;
    /**
     * Loaded from preferences in setupList; when true, the adapter is told to give its first title
     * (learn list) or first word (remember list) special treatment.
     */
    private boolean firstTitleFlag = true;
    private boolean firstWordFlag = true;
    /**
     * While true, item taps toggle selection instead of opening a word, and back exits this mode
     * rather than the screen.
     */
    private boolean selectionMode = false;

    private void initData() {
        items = new ArrayList<>();
        preferences = new SpHelper(this);

        popupDialog = new ChoiceDialog(this, R.style.DialogTheme);

        // 内容（目前模拟数据）
        titles = new ArrayList<>();
        ItemTitle title = new ItemTitle("Welcome to the unit", "0", 0);
        titles.add(title);
        title = new ItemTitle("Project", "0", 0);
        titles.add(title);

        words = new ArrayList<>();
        ItemWord word = new ItemWord(1, "1000001", "word", "n.单词", false);
        words.add(word);
        word = new ItemWord(1, "1000002", "glass", "n.玻璃", false);
        words.add(word);
        word = new ItemWord(1, "1000003", "animal", "n.动物", false);
        words.add(word);
        word = new ItemWord(1, "1000004", "without", "prep.无", false);
        words.add(word);
        word = new ItemWord(1, "1000005", "glasses", "n.眼镜", false);
        words.add(word);
        word = new ItemWord(1, "1000006", "word", "n.单词", false);
        words.add(word);
        word = new ItemWord(1, "1000007", "glass", "n.玻璃", false);
        words.add(word);
        word = new ItemWord(1, "1000008", "animal", "n.动物", false);
        words.add(word);
        word = new ItemWord(1, "1000009", "without", "prep.无", false);
        words.add(word);
        word = new ItemWord(1, "1000010", "glasses", "n.眼镜", false);
        words.add(word);

        // The same words list is added twice, so items holds 22 entries (2 titles and 20 words),
        // where each ItemWord object appears at two positions; marking one selected marks both
        // rows.
        items.add(titles.get(0));
        items.addAll(words);
        items.add(titles.get(1));
        items.addAll(words);

        setupList(items, 0);
    }

    private void initView() {
        backButton = findViewById(R.id.back_btn_iv);
        actionText = findViewById(R.id.action_tv);
        searchButton = findViewById(R.id.search_btn_iv);
        selectAllButton = findViewById(R.id.select_all_tv);
        modeGroup = findViewById(R.id.mode_radio_group);
        startButton = findViewById(R.id.start_btn_tv);
        recyclerView = findViewById(R.id.list_container_rv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_test);

        // 初始化视图组件
        initView();
        // 填充视图数据
        initData();

        // 设置事件监听器
        setupListeners();
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        modeGroup.setOnCheckedChangeListener(this);
        startButton.setOnClickListener(this);
    }

    /**
     * Builds a new adapter each call; listType 0 is the titled learn list, 1 the untitled remember
     * list, and it also selects which first-visit hint applies.
     */
    private void setupList(final List<ListEntry> list, final int listType) {
        // 内容列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WordListOrderAdapter(this, list, listType);
        adapter.setActionListener(new WordListOrderAdapter.WordActionListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (selectionMode) {
                    // Assumes the tapped position holds an ItemWord; contains/remove make the tap
                    // a toggle, and the start label is refreshed with the new count.
                    if (selectedWords.contains((ItemWord) list.get(position))) {
                        selectedWords.remove((ItemWord) list.get(position));
                    } else {
                        selectedWords.add((ItemWord) list.get(position));
                    }
                    startButton.setText("练习选中单词（" + selectedWords.size() + "）");
                } else {
                    // 进入单词练习流程界面
                    Intent intent = new Intent(WordTestActivity.this, WordKnowledgeActivity.class);
                    // Mode 1 makes the knowledge screen hide its skip/next bar.
                    intent.putExtra("mode", 1);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, int position) {
                // Any long press switches the whole list into selection mode and updates the
                // toolbar to match.
                selectionMode = true;
                adapter.setSelectMode(true);
                adapter.notifyDataSetChanged();
                updateSelectionMode(selectionMode);

                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        // 判断是否第一次进入本界面
        firstWordFlag = preferences.getBoolean("isFirstWord", true);
        firstTitleFlag = preferences.getBoolean("isFirstTitle", true);
        if(firstTitleFlag && listType == 0) {
            if(adapter != null) {
                adapter.setFirstTitle(true);
                adapter.notifyDataSetChanged();
            }
        }
        if(firstWordFlag && listType == 1) {
            if(adapter != null) {
                adapter.setFirstWord(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Syncs toolbar and start label with the given mode; leaving it also empties selectedWords and
     * resets the select-all label.
     */
    private void updateSelectionMode(boolean selectionMode) {
        if(selectionMode) {
            startButton.setText("练习选中单词（" + selectedWords.size() + "）");
            actionText.setText(R.string.word_list_order_item_action_cancel);
            searchButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setText("随机练习");
            actionText.setText(R.string.word_list_order_item_action_select);
            selectedWords.clear();
            searchButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
            // The select-all handler compares this label text to choose between selecting and
            // clearing, so it must be back to "全选" when selection mode ends.
            selectAllButton.setText("全选");
        }
    }

    /**
     * Same behaviour as the on-screen back button: the first press leaves selection mode and
     * clears every entry's selected flag, the next press closes.
     */
    @Override
    public void onBackPressed() {
        if(selectionMode) {
            selectionMode = false;
            adapter.setSelectMode(false);
            adapter.notifyDataSetChanged();
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(false);
            }
            updateSelectionMode(selectionMode);
        } else {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.mode_learn_rb: {
                selectionMode = false;
                updateSelectionMode(false);
                // The learn list is rebuilt as title, the 10 original words, title, then 5 new
                // words: 17 entries, bound with listType 0.
                items.clear();
                items.add(titles.get(0));
                items.addAll(words);
                items.add(titles.get(1));
                List<ItemWord> list = new ArrayList<>();
                ItemWord word = new ItemWord(1, "1000011", "word", "n.单词", false);
                list.add(word);
                word = new ItemWord(1, "1000012", "glass", "n.玻璃", false);
                list.add(word);
                word = new ItemWord(1, "1000013", "animal", "n.动物", false);
                list.add(word);
                word = new ItemWord(1, "1000014", "without", "prep.无", false);
                list.add(word);
                word = new ItemWord(1, "1000015", "glasses", "n.眼镜", false);
                list.add(word);

                items.addAll(list);

                setupList(items, 0);
                adapter.setSelectMode(false);
                adapter.notifyDataSetChanged();

                break;
            }
            case R.id.mode_remember_rb: {
                selectionMode = false;
                // The remember list has no titles: the 10 original words plus 5 new ones make 15
                // entries, bound with listType 1.
                items.clear();
                updateSelectionMode(false);
                List<ItemWord> list = new ArrayList<>();
                ItemWord word = new ItemWord(1, "1000011", "word", "n.单词", false);
                list.add(word);
                word = new ItemWord(1, "1000012", "glass", "n.玻璃", false);
                list.add(word);
                word = new ItemWord(1, "1000013", "animal", "n.动物", false);
                list.add(word);
                word = new ItemWord(1, "1000014", "without", "prep.无", false);
                list.add(word);
                word = new ItemWord(1, "1000015", "glasses", "n.眼镜", false);
                list.add(word);
                items.addAll(words);
                items.addAll(list);

                setupList(items, 1);
                adapter.setSelectMode(false);
                adapter.notifyDataSetChanged();

                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_iv: {
                if(selectionMode) {
                    selectionMode = false;
                    adapter.setSelectMode(false);
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(false);
                    }
                    updateSelectionMode(selectionMode);
                } else {
                    finish();
                }

                break;
            }
            case R.id.search_btn_iv: {
                startActivity(new Intent(this, WordTestSearchActivity.class));

                break;
            }
            // Entries with tag 1 are treated as words. Because each original word appears twice in
            // the initial list, the contains check keeps selectedWords at 10 distinct objects, not
            // 20.
            case R.id.select_all_tv: {
                selectedWords.clear();
                if (selectAllButton.getText().equals("全选")) {
                    for (int i = 0; i < items.size(); i++) {
                        if(items.get(i).getTag() == 1) {
                            items.get(i).setSelected(true);
                            if (!selectedWords.contains((ItemWord) items.get(i))) {
                                selectedWords.add((ItemWord)items.get(i));
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    selectAllButton.setText("取消全选");
                } else if (selectAllButton.getText().equals("取消全选")) {
                    // Clears the flag on every word entry and empties selectedWords, which ends
                    // with a count of 0.
                    for (int i = 0; i < items.size(); i++) {
                        if(items.get(i).getTag() == 1) {
                            items.get(i).setSelected(false);
                            selectedWords.clear();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    selectAllButton.setText("全选");
                }
                startButton.setText("练习选中单词（" + selectedWords.size() + "）");

                break;
            }

            // The listener is attached right after the dialog is shown and fires when an option is
            // picked.
            case R.id.start_btn_tv: {
                popupDialog.showOptions(popupDialog);
                popupDialog.setListener(new ChoiceDialog.OptionListener() {
                    @Override
                    public void onOptionSelected(int option) {
                        popupDialog.dismiss();
                        selectedOption = option;
                        Intent intent = new Intent(WordTestActivity.this, WordKnowledgeActivity.class);
                        if(selectedWords != null && selectedWords.size() > 0) {
                            // Mode 2 makes the knowledge screen show its skip/next bar; this
                            // screen finishes after launching it.
                            intent.putExtra("mode", 2);
                        } else
                            intent.putExtra("mode", 2);
                        startActivity(intent);
                        finish();
                    }
                });

                break;
            }

            default:
                break;
        }
    }
}
