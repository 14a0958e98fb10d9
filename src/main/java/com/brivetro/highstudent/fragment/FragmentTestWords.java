/*
 * Shows a unit's word list with each word's test level, plus the progress percentage passed in the
 * arguments, and starts either a whole-unit test or a single-word test. loadData fires two
 * requests: one for the unit's words with their levels, and one for the unit's knowledge items.
 * The knowledge items are filtered, given levels from the words, de-duplicated by text and handed
 * to a new TestWordsAdapter. Whichever response arrives second does the level merge, so words and
 * knowledges are shared state read by both callbacks, the sort listener and startWordTest. Tapping
 * a row or confirming the test dialog opens Basis_Listen_And_Repeat_Activity with different
 * extras.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.Basis_Listen_And_Repeat_Activity;
import com.brivetro.highstudent.adapter.TestWordsAdapter;
import com.brivetro.highstudent.data.WordRepository;
import com.brivetro.highstudent.entity.KnowledgeByUnitBean;
import com.brivetro.highstudent.entity.NewLevelBean;
import com.brivetro.highstudent.entity.WordWeikeAndLevelBean;
import com.brivetro.highstudent.utils.ItemApiManager;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.WordPartManager;
import com.brivetro.highstudent.view.ConfirmDialog2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own TestWordsAdapter.WordsCallback; the adapter gets this instance as its third
 * constructor argument.
 */
public class FragmentTestWords extends Fragment implements TestWordsAdapter.WordsCallback {
    private ProgressBar progressBar;
    private TextView progressText;
    private TestWordsAdapter wordAdapter; // 单词适配器
    // UI
    private RecyclerView recyclerView; // 单词列表
    private Button startTestButton; // 开始测试按钮
    private LinearLayout sortLayout; // 排序布局
    private ImageView sortIcon; // 排序图标
    /**
     * Starts at "ASC", so the first tap on the sort layout sorts ascending and stores "DESC", and
     * the next tap sorts descending and stores "ASC" again; it keeps its value across reloads from
     * onResume.
     */
    private String sortOrder = "ASC";
    private ProgressDialog loadingDialog; // 加载对话框
    /**
     * Null until the word response arrives; each entry's wordId, parsed as an integer, is matched
     * against a knowledge item's knowledgeId.
     */
    private List<WordWeikeAndLevelBean.WordsBean> words; // 单词列表
    /**
     * Read once from the arguments key "level", default 0, and shown on the progress bar and as
     * percentage text.
     */
    private int level; // 显示的进度（百分比）
    /**
     * The filtered, de-duplicated list that backs the adapter; startWordTest indexes it by row
     * position, so it must stay the very list the adapter shows, which the sort listener keeps by
     * sorting it in place.
     */
    private List<KnowledgeByUnitBean.KnowledgesBean> knowledges; // 知识列表

    // 基础数据
    private SpHelper settings;
    /**
     * Used only by startUnitTest to read the selected unit's mastery counts.
     */
    private WordRepository resourceCounter;

    /**
     * 关闭 loading 对话框
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Starts two independent requests. Nothing here orders them, so if the knowledge response
     * comes first, the levels are merged when the word response arrives.
     */
    private void loadData() {
        // The word request does no dialog handling; only the knowledge request below opens and
        // closes the loading dialog.
        WordPartManager manager = new WordPartManager(this.getActivity());
        manager.loadWordWeikeAndLevel("unit", new WordPartManager.WordWeikeCallback() {
            @Override
            public void onError(String message) {
            }

            @Override
            public void onSuccess(WordWeikeAndLevelBean words) {
                // Stores the list; if knowledges is already loaded, levels are merged into it here.
                FragmentTestWords.this.words = words.getWords();
                // mergeWordLevels returns at once while knowledges is still null, which is the
                // case when this response comes first; the knowledge callback then merges the
                // levels itself.
                mergeWordLevels();
                if (wordAdapter != null && knowledges != null) {
                    // Refreshes the rows with the merged levels when the adapter already exists;
                    // otherwise the knowledge callback builds it later with levels already in
                    // place.
                    wordAdapter.updateWords(knowledges);
                }
            }

            @Override
            public void onFinished() {
            }
        });

        // Does nothing unless initLoadingDialog has run; the user cannot close this dialog, so it
        // stays up until one of this request's callbacks calls dismissLoading.
        showLoading();
        ItemApiManager manager1 = new ItemApiManager(getContext());
        manager1.fetchKnowledgeByUnit(new ItemApiManager.KnowledgeCallback() {
            @Override
            public void onError(String message) {
                // 处理错误
                if (getContext() != null) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
                dismissLoading(); // 关闭加载对话框
            }

            @Override
            public void onSuccess(KnowledgeByUnitBean knowledgeByUnitBeans) {
                // Reset to an empty list at once, so a reload never keeps old items; if the
                // response is null, the activity is gone or the list is empty, knowledges stays
                // empty and the adapter field and RecyclerView are left as they were.
                knowledges = new ArrayList<>();
                List<KnowledgeByUnitBean.KnowledgesBean> knowledgeText = new ArrayList<>();
                if (knowledgeByUnitBeans != null) {
                    if (getActivity() != null) {
                        knowledgeText = knowledgeByUnitBeans.getKnowledges();
                        if (knowledgeText != null && knowledgeText.size() > 0) {

                            // 排除 id 以 2 开头的知识点
                            for (int i = 0; i < knowledgeText.size(); i++) {
                                String id = knowledgeText.get(i).getId();
                                // Example: id "1053" is kept and "2107" dropped; every id must be
                                // non-null and at least one character long for substring(0, 1).
                                if (!"2".equals(id.substring(0, 1))) {
                                    knowledges.add(knowledgeText.get(i));
                                }
                            }

                            // 获取单词等级
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyNewLevel", Activity.MODE_PRIVATE);
                            // The last level and test id, each defaulting to 0, seed a one-entry
                            // history list.
                            int lastLevel = sharedPreferences.getInt("newLevel", 0);
                            int lastTestId = sharedPreferences.getInt("testId", 0);
                            List<NewLevelBean> beanList = new ArrayList<>();
                            NewLevelBean vocabularyGrowthBean = new NewLevelBean(); // 词汇增长实体
                            vocabularyGrowthBean.setLevel(lastLevel);
                            vocabularyGrowthBean.setTest_id(lastTestId);
                            beanList.add(vocabularyGrowthBean);
                            SharedPreferences settings2 = getActivity().getSharedPreferences("MyNewLevels", Activity.MODE_PRIVATE);
                            String data = settings2.getString("data", null);
                            if (data != null && !data.equals("")) {
                                // A non-empty JSON array stored under "MyNewLevels" replaces the
                                // seeded list entirely.
                                beanList = new Gson().fromJson(data, new TypeToken<List<NewLevelBean>>() {
                                }.getType());
                            }

                            NewLevelBean vocabularyGrowthBean2 = new NewLevelBean(); // 词汇增长实体
                            vocabularyGrowthBean2.setTest_id(lastTestId);
                            vocabularyGrowthBean2.setLevel(lastLevel);
                            // Appends the entry built from "MyNewLevel", so the list written out
                            // is the stored history, or the seed, plus one more copy of the latest
                            // level and test id.
                            beanList.add(vocabularyGrowthBean);
                            String s = new Gson().toJson(beanList);
                            // 新等级
                            sharedPreferences.edit().putString("data", s).apply();

                            // 用于过滤重复数据
                            Set<String> seenTexts = new HashSet<>();
                            List<KnowledgeByUnitBean.KnowledgesBean> uniqueKnowledges = new ArrayList<>();

                            // When the word response has already arrived, levels are merged here;
                            // otherwise mergeWordLevels does it once the words come.
                            if (words != null) {
                                for (int i = 0; i < words.size(); i++) {
                                    for (int j = 0; j < knowledges.size(); j++) {
                                        if (i < 0 || i >= words.size() || j < 0 || j >= knowledges.size()) {
                                            continue;
                                        }

                                        // Matches after passing wordId through Integer.parseInt,
                                        // so wordId "0042" matches knowledgeId "42"; a non-numeric
                                        // wordId throws NumberFormatException, and getLevelApp()
                                        // must be non-null.
                                        if (knowledges.get(j).getKnowledgeId().equals(Integer.parseInt(words.get(i).getWordId()) + "")) {
                                            if (words.get(i).getLevelApp().getLevel() != null) {
                                                // The level is stored in string form, e.g. 3 becomes
                                                // "3", which compareLevels parses back when sorting.
                                                String levelStr2 = words.get(i).getLevelApp().getLevel() + "";
                                                knowledges.get(j).setLevel(levelStr2);
                                            }
                                        }
                                    }
                                }

                                // Keeps the first item for each text and drops later ones in list
                                // order, e.g. texts apple, book, apple give apple, book; levels
                                // were merged before this, so a dropped duplicate takes its level
                                // with it.
                                for (KnowledgeByUnitBean.KnowledgesBean knowledge : knowledges) {
                                    String text = knowledge.getText();
                                    if (!seenTexts.contains(text)) { // 如果这个 text 还没有被添加
                                        seenTexts.add(text);
                                        uniqueKnowledges.add(knowledge);
                                    }
                                }

                                // knowledges and the adapter share one list, so a clicked row
                                // position matches knowledges.get(pos) in startWordTest.
                                knowledges = uniqueKnowledges;
                                // A new adapter is built on each successful response, including
                                // each reload from onResume.
                                wordAdapter = new TestWordsAdapter(getContext(), uniqueKnowledges, FragmentTestWords.this);
                            } else {
                                // Same de-duplication without levels; the word callback fills them
                                // in later through mergeWordLevels and updateWords.
                                for (KnowledgeByUnitBean.KnowledgesBean knowledge : knowledges) {
                                    String text = knowledge.getText();
                                    if (!seenTexts.contains(text)) { // 如果这个 text 还没有被添加
                                        seenTexts.add(text);
                                        uniqueKnowledges.add(knowledge);
                                    }
                                }

                                knowledges = uniqueKnowledges;
                                wordAdapter = new TestWordsAdapter(getContext(), uniqueKnowledges, FragmentTestWords.this);
                            }

                            // Both the layout manager and the adapter are replaced on each load.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(wordAdapter);

                            // The row position goes straight to startWordTest, which indexes
                            // knowledges with it.
                            wordAdapter.setItemListener(new TestWordsAdapter.WordItemListener() {
                                @Override
                                public void onItemClick(View itemView, int position) {
                                    startWordTest(position);
                                }
                            });
                        }
                    }

                }
                // Reached for every response, whether or not the list was built.
                dismissLoading();
            }

        });
    }

    private void initListeners() {
        // A new confirm dialog is built and its buttons are wired on every tap; confirm starts the
        // unit test before closing the dialog.
        startTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog2 confirmDialog = new ConfirmDialog2(getContext()); //自定义对话框
                confirmDialog.showDialog(confirmDialog);
                confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startUnitTest();
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {   //取消按钮被点击了的监听器
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
            }
        });

        // Both branches sort knowledges in place and hand the same list to the adapter. Nothing
        // happens before knowledges is loaded, and every present level must parse as an integer.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换排序状态并按等级重新排序
                if (knowledges == null) {
                    return;
                }
                // Example: levels "3", null, "1" become null, "1", "3" on an ascending tap and
                // "3", "1", null on a descending tap.
                if (sortOrder.equals("DESC")) {
                    sortOrder = "ASC";
                    sortIcon.setImageResource(R.drawable.jx);
                    sortDescending(knowledges);
                    if (wordAdapter != null) {
                        wordAdapter.updateWords(knowledges);
                    }
                } else {
                    sortOrder = "DESC";
                    sortIcon.setImageResource(R.drawable.sx);
                    sortAscending(knowledges);
                    if (wordAdapter != null) {
                        wordAdapter.updateWords(knowledges);
                    }
                }
            }
        });
    }

    /**
     * Built in initData before loadData so showLoading has a dialog to show; since the user cannot
     * close it, each knowledge-request callback must call dismissLoading.
     */
    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setTitle("请稍等");
        loadingDialog.setMessage("正在请求加载数据...");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false); // 禁止返回键取消
        loadingDialog.setCanceledOnTouchOutside(false); // 禁止点击对话框外部取消
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before initData, because initData sets the progress views and the
        // knowledge callback uses recyclerView.
        View view = inflater.inflate(R.layout.fragment_test_words, container, false);
        bindViews(view); // 初始化控件
        initData(); // 初始化其他信息
        initListeners();
        return view;
    }

    /**
     * Caches the views the other methods use; runs once per onCreateView.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyview_words);
        RelativeLayout rlFind = view.findViewById(R.id.words_find);
        LinearLayout llTest = view.findViewById(R.id.word_test_ll);
        LinearLayout llSwipe = view.findViewById(R.id.words_sum_ll);
        startTestButton = view.findViewById(R.id.word_test);
        sortLayout = view.findViewById(R.id.ll_sortLayout);
        sortIcon = view.findViewById(R.id.iv_sortIcon);
        progressBar = view.findViewById(R.id.pb_word_progress);
        progressText = view.findViewById(R.id.et_word_process);
    }

    /**
     * 显示加载对话框
     */
    private void showLoading() {
        // Does nothing before initLoadingDialog has run or while the dialog is already up.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Sorts the given list in place; Collections.sort is stable, so items with equal levels keep
     * their de-duplicated order.
     */
    private void sortAscending(List<KnowledgeByUnitBean.KnowledgesBean> knowledges) {
        Collections.sort(knowledges, new Comparator<KnowledgeByUnitBean.KnowledgesBean>() {
            @Override
            public int compare(KnowledgeByUnitBean.KnowledgesBean word1, KnowledgeByUnitBean.KnowledgesBean word2) {
                // A missing level sorts first; a non-numeric level throws NumberFormatException.
                return compareLevels(word1.getLevel(), word2.getLevel());
            }
        });
    }

    /**
     * Swaps the arguments rather than negating the result, so a missing level sorts last here.
     */
    private void sortDescending(List<KnowledgeByUnitBean.KnowledgesBean> knowledges) {
        Collections.sort(knowledges, new Comparator<KnowledgeByUnitBean.KnowledgesBean>() {
            @Override
            public int compare(KnowledgeByUnitBean.KnowledgesBean word1, KnowledgeByUnitBean.KnowledgesBean word2) {
                return compareLevels(word2.getLevel(), word1.getLevel());
            }
        });
    }

    /**
     * Null orders before any number and two nulls are equal; otherwise both strings are parsed and
     * compared as numbers, so "10" comes after "9" although it would come first in string order.
     */
    private static int compareLevels(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
    }

    /**
     * Copies each word's level onto every knowledge item whose knowledgeId equals the word's id
     * parsed as an integer; it does nothing until both lists exist, and a word with a null level
     * leaves the item's current level untouched.
     */
    private void mergeWordLevels() {
        if (words == null || knowledges == null) {
            return;
        }
        for (WordWeikeAndLevelBean.WordsBean word : words) {
            for (KnowledgeByUnitBean.KnowledgesBean knowledge : knowledges) {
                if (knowledge.getKnowledgeId().equals(Integer.parseInt(word.getWordId()) + "")
                        && word.getLevelApp().getLevel() != null) {
                    knowledge.setLevel(word.getLevelApp().getLevel() + "");
                }
            }
        }
    }

    /**
     * 开始单元测试
     */
    private void startUnitTest() {
        // 检查是否有资源
        int levelMastery = resourceCounter.getWordUnitMastery(settings.getString("versionId"), settings.getString("gradeId"), settings.getString("unitId"))[0];
        // Index 0 of the mastery array for the stored version, grade and unit ids must be
        // positive; zero or less shows the no-resources toast.
        if (levelMastery > 0) {
            // While StudyTimerManager.dialogShowing is true the tap is ignored and no message is
            // shown.
            if (!StudyTimerManager.dialogShowing) {
                Intent intent = new Intent(getActivity(), Basis_Listen_And_Repeat_Activity.class);
                intent.putExtra("testMode", 0);
                // A unit test sends testStyle 2 and no wordId; startWordTest sends 0 together with
                // a wordId and isSingleWord.
                intent.putExtra("testStyle", 2);
                startActivity(intent);
            }
        } else {
            Toast.makeText(getActivity(), "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始单词测试
     *
     * @param pos 单词位置
     */
    private void startWordTest(int pos) {
        // pos comes from an adapter row, which indexes the same list; a pos past the end, e.g.
        // after a reload emptied the list, shows the no-resource toast.
        if (knowledges == null || knowledges.size() <= pos) {
            Toast.makeText(getActivity(), "该单词没有资源，请重新选择单词！", Toast.LENGTH_SHORT).show();
            return;
        }
        // 实体
        KnowledgeByUnitBean.KnowledgesBean knowledge = knowledges.get(pos);
        if (knowledge == null || knowledge.equals("")) {
            Toast.makeText(getActivity(), "该单词没有资源，请重新选择单词！", Toast.LENGTH_SHORT).show();
            return;
        }

        // As in startUnitTest, nothing opens while dialogShowing is true.
        if (!StudyTimerManager.dialogShowing) {
            Intent intent = new Intent(getActivity(), Basis_Listen_And_Repeat_Activity.class);
            intent.putExtra("testMode", 0);
            intent.putExtra("testStyle", 0);
            // This is the knowledgeId, the same value the level merge compares word ids against.
            intent.putExtra("wordId", knowledge.getKnowledgeId()); // 单词 id
            intent.putExtra("isSingleWord", true); // 标记为单个单词测试
            startActivity(intent);
        }
    }

    protected void initData() {
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle; a missing "level" key shows 0%.
        level = getArguments().getInt("level", 0);
        List<String> images = new ArrayList<>();
        settings = new SpHelper(getContext());
        getContext();
        new TestResourceManager(getContext());
        resourceCounter = new WordRepository();

        initLoadingDialog(); // 初始化加载对话框

        // The requests are only started here; their callbacks update views that bindViews has
        // already bound.
        loadData();

        // level is shown as a percentage, e.g. 45 sets the bar's progress to 45 and the text to
        // "45%".
        progressBar.setProgress(level);
        progressText.setText(level + "%");
    }

    /**
     * 回到界面时重新加载数据
     */
    @Override
    public void onResume() {
        // Each resume requests both lists again and rebuilds the adapter from the new response,
        // while sortOrder and the sort icon keep their last state.
        super.onResume();
        loadData();
    }
}
