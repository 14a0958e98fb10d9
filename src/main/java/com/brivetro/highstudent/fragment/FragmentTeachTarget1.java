/*
 * Shows a unit's words one starting letter at a time. The side bar or a pull up or down changes
 * the letter, and the sort view cycles between letter order and ascending or descending tlevel.
 * Each change runs refreshWords, which fetches the word beans and then loadWords. The background
 * task in loadWords builds rows for the saved version, grade and unit, skips empty letters in the
 * pull direction, and caches a non-empty result to a private file. Its UI-thread half refills
 * defaultWords and sortedWords and rebuilds the adapter. currentLetter, previousLetter,
 * scrollDirection, searchPrefix and dataReady carry each change between the listeners and the
 * task.
 */
package com.brivetro.highstudent.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.alibaba.fastjson.JSON;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.Basis_Listen_And_Repeat_Activity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.SectionedRecordAdapter;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.data.WordRepository;
import com.brivetro.highstudent.entity.WordWeikeAndLevelBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.KnowledgeDataRepository;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.WordDbHelper;
import com.brivetro.highstudent.utils.WordPartManager;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;
import com.brivetro.highstudent.view.ConfirmDialog2;
import com.brivetro.highstudent.widget.SideBarView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be given arguments, since initState reads the level from getArguments().
 */
public class FragmentTeachTarget1 extends Fragment {
    private final String tag = "FragmentTeachTarget1";
    private SideBarView sideBar;
    private TextView letterHint, progressText;
    private List<WordWeikeAndLevelBean.WordsBean>words;
    /**
     * Posts letter updates from the background task to the UI thread, and hides the letter hint
     * one second after showLetterHint. It holds the fragment only weakly.
     */
    private FragmentHandler handler = new FragmentHandler(this);
    private Button startButton;
    private ProgressBar progressBar;
    private SectionedRecordAdapter adapter;
    /**
     * currentLetter is the letter whose words are shown. previousLetter is saved before each
     * change so that a load that finds nothing can return to it. touchedLetter is the last
     * side-bar letter, and sortMode is default, ASC or DESC. scrollDirection is up or down after a
     * pull and empty before any pull.
     */
    private String currentLetter, touchedLetter, sortMode = "default", scrollDirection = "", previousLetter = "";
    private RelativeLayout emptyContainer, resultContainer;
    private ProgressDialog progressDialog;
    private LinearLayout listContainer;
    /**
     * Read from the fragment arguments (0 when absent) and shown as a percentage by
     * updateProgress.
     */
    private int level;
    private TextView downloadView, sortView;
    private PullToRefreshListView wordListView;
    private ContentComparator contentComparator;

    /**
     * False while loadWords runs; side-bar taps are refused with a toast until it is true again.
     */
    private boolean dataReady = false;
    private boolean softInputShown;

    private WordRepository wordQuery;
    /**
     * defaultWords holds the rows in Content order. sortedWords is a copy made before that sort
     * and is re-sorted by tlevel for the level orders. Both are created once and filled in place.
     */
    private List<Map<String, Object>> sortedWords, defaultWords;
    private SpHelper prefs;
    private TestResourceManager resourceDownloader;
    private KnowledgeDataRepository questionLoader;

    /**
     * Set by a side-bar letter tap. After the load, a toast says no words start with it if
     * currentLetter differs from it. It is cleared after every load.
     */
    private String searchPrefix = "";

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setupListeners() {
        // The confirm dialog is created per click, and only its confirm button starts practice.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog2 dialog = new ConfirmDialog2(getContext());
                dialog.showDialog(dialog);
                dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPractice();
                        dialog.dismiss();
                    }
                });
                dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Returning false leaves the touch to the list, so scrolling and pulling still work after
        // the keyboard check.
        wordListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                touchedLetter = s;
                Log.d("shz_debug", "onTouchingLetterChanged:" + s);
                // dataReady stays false while loadWords runs, which keeps taps from starting a
                // second load over the first.
                if (dataReady) {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    sideBar.setCurrCharacter(s);
                    letterHint.setText(s);
                    showLetterHint();
                    // Saved before the change so loadWords can return to it if the new letter has
                    // no words.
                    previousLetter = currentLetter;
                    if (!currentLetter.equals(s)) {
                        // # shows the a words and leaves searchPrefix empty, so no missing-letter
                        // toast follows. Other letters set searchPrefix: tapping q from c when q
                        // is empty sends the view back to c, and the toast names q.
                        // scrollDirection keeps whatever the last pull set, so an empty letter
                        // tapped here is searched onward in that direction, or not at all before
                        // any pull.
                        if (s.equals("#")) {
                            currentLetter = "a";
                        } else {
                            searchPrefix = s;
                            currentLetter = s;
                        }

                        // refreshList runs right away and only ends the pull animation and
                        // redraws. The new rows arrive later through onPostExecute, which builds a
                        // new adapter.
                        refreshWords();
                        refreshList();
                    }
                } else {
                    Toast.makeText(getContext(), "亲，您点的太快了！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles default, ASC, DESC and back, and the icon shows the mode. The level
                // orders sort sortedWords in place and hide the side bar. Default puts back
                // defaultWords, which the level sorts never touch.
                if (sortMode.equals("default")) {
                    sortMode = "ASC";
                    sortAscending(sortedWords);
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sx), null);
                    sideBar.setVisibility(View.GONE);
                    // adapter is null until the first load finishes, so a tap before then only
                    // changes the mode, which onPostExecute then applies.
                    if (adapter != null) {
                        adapter.setItems(sortedWords);
                    }

                } else if (sortMode.equals("ASC")) {
                    sortMode = "DESC";
                    sortDescending(sortedWords);
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.jx), null);
                    sideBar.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setItems(sortedWords);
                    }

                } else if (sortMode.equals("DESC")) {
                    sortMode = "default";
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sortorder), null);
                    sideBar.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.setItems(defaultWords);
                    }

                }
            }
        });
        wordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                previousLetter = currentLetter;
                // Pulling up moves to the next character, so c becomes d; at z only the toast
                // shows. refreshList runs in both cases so the pull indicator closes.
                if (!(currentLetter.equals("z") || currentLetter.equals("Z"))) {
                    char c = currentLetter.charAt(0);
                    currentLetter = ++c + "";
                    scrollDirection = "up";
                    sideBar.setCurrCharacter(currentLetter);
                    letterHint.setText(currentLetter);
                    showLetterHint();
                    refreshWords();
                } else {
                    Toast.makeText(getActivity(), "已经到底了", Toast.LENGTH_SHORT).show();
                }
                refreshList();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                previousLetter = currentLetter;
                // Pulling down moves back one character, so d becomes c, and it stops at a, A or
                // #.
                if (!(currentLetter.equals("a") || currentLetter.equals("A") || currentLetter.equals("#"))) {
                    char c = currentLetter.charAt(0);
                    currentLetter = --c + "";
                    scrollDirection = "down";
                    sideBar.setCurrCharacter(currentLetter);
                    letterHint.setText(currentLetter);
                    showLetterHint();
                    refreshWords();
                } else {
                    Toast.makeText(getActivity(), "已经到顶了", Toast.LENGTH_SHORT).show();
                }

                refreshList();
            }
        });
    }

    private void initViews(View view) {
        emptyContainer = view.findViewById(R.id.empty_view_container);
        resultContainer = view.findViewById(R.id.container);
        downloadView = view.findViewById(R.id.download);
        sortView = view.findViewById(R.id.wordfile_dictionary_sort);

        // Created once here so loadWords and the sort button can clear and refill the same lists.
        defaultWords = new ArrayList<Map<String, Object>>();
        sortedWords = new ArrayList<Map<String, Object>>();

        LocalDataDao dao = new LocalDataDao(getContext());
        Map<String, String> wordInfo = new HashMap<String, String>();

        prefs = new SpHelper(getContext());
        questionLoader = new KnowledgeDataRepository(getContext());
        resourceDownloader = new TestResourceManager(getContext());

        listContainer = view.findViewById(R.id.word_listview_container);
        sideBar = view.findViewById(R.id.sidrbar);
        letterHint = view.findViewById(R.id.tooltip);
        startButton = view.findViewById(R.id.starttrain);
        progressText = view.findViewById(R.id.progress_text);
        progressBar = view.findViewById(R.id.progress);
        wordListView = view.findViewById(R.id.word_listview);
    }




    /**
     * Must run after words is set, as refreshWords does. Builds rows for currentLetter on a
     * background thread and shows them on the UI thread.
     */
    private void loadWords() {
        new AsyncTask<Void, Integer, List<Map<String, Object>>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Cleared before the background work so side-bar taps are refused until the rows
                // are shown.
                dataReady = false;
            }

            @Override
            protected List<Map<String, Object>> doInBackground(Void... params) {
                // A new SpHelper is made here so the task reads the saved version, grade and unit
                // ids when it runs.
                SpHelper spHelper = new SpHelper(getContext());
                WordRepository repository = new WordRepository();

                List<Map<String, Object>> items = repository.buildWordItems(words, spHelper.getString("versionId"), spHelper.getString("gradeId"),spHelper.getString("unitId"),2,currentLetter);
                // Step through neighbouring letters in the scroll direction until one has words
                if (items == null || items.size() <= 0) {
                    if (items == null || items.size() == 0) {
                        if (scrollDirection.equals("up")) {
                            // Each step stores the letter it leaves in previousLetter, moves one
                            // character on and retries, stopping at z. The side bar and hint are
                            // updated through handler.post because views may only be changed on
                            // the UI thread. For example, from d with d and e empty and f filled,
                            // the loop tries e, then f, and shows f.
                            while (items == null || items.size() == 0) {
                                previousLetter = currentLetter;
                                if(currentLetter.equals("z") || currentLetter.equals("Z")){
                                    break;
                                } else {
                                    char c = currentLetter.charAt(0);
                                    currentLetter = ++c + "";
                                    final String letter = currentLetter;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sideBar.setCurrCharacter(letter);
                                            letterHint.setText(letter);
                                            showLetterHint();
                                        }
                                    });
                                    items = repository.buildWordItems(words, spHelper.getString("versionId"), spHelper.getString("gradeId"),spHelper.getString("unitId"),2,currentLetter);
                                }
                            }
                        } else if (scrollDirection.equals("down")) {
                            // Same search downward, stopping at a or A.
                            while (items == null || items.size() == 0) {
                                previousLetter = currentLetter;
                                if(currentLetter.equals("a") || currentLetter.equals("A")){
                                    break;
                                } else {
                                    char c = currentLetter.charAt(0);
                                    currentLetter = --c + "";
                                    final String letter = currentLetter;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sideBar.setCurrCharacter(letter);
                                            letterHint.setText(letter);
                                            showLetterHint();
                                        }
                                    });
                                    items = repository.buildWordItems(words, spHelper.getString("versionId"), spHelper.getString("gradeId"),spHelper.getString("unitId"),2,currentLetter);
                                }
                            }
                        }
                    }
                }
                if ((items != null && items.size() > 0)) {
                    // Only non-empty results are written, so the file holds the rows of the last
                    // letter that had words.
                    cacheWords(items);
                } else if (items==null || items.size() == 0) {
                        CommonUtils.dismissDialog(progressDialog);
                        // No letter had words, so currentLetter goes back to previousLetter and
                        // the rows come from the cached file, or an empty list if it cannot be
                        // read. After a full search, previousLetter is the end letter the loop
                        // stopped on.
                        currentLetter = previousLetter;
                        final String letter = currentLetter;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                sideBar.setCurrCharacter(letter);
                                letterHint.setText(letter);
                            }
                        });
                        items = readCachedWords("fragmentTeachTarget1File.txt");
                        if (items == null) {
                            items = new ArrayList<Map<String, Object>>();
                        }
                        dataReady = true;
                }
                return items;
            }

            @Override
            protected void onPostExecute(List<Map<String, Object>> result) {
                super.onPostExecute(result);
                // defaultWords is refilled here on the UI thread, so a second load still running
                // never changes it while it is sorted or shown. The letter sort below reorders it
                // in place.
                defaultWords.clear();
                defaultWords.addAll(result);
                result = defaultWords;
                CommonUtils.dismissDialog(progressDialog);
                // searchPrefix differs from currentLetter when the tapped letter was replaced,
                // either by the search or by the fallback.
                if (!searchPrefix.equals(currentLetter) && !searchPrefix.equals("")) {
                    Toast.makeText(getActivity(), "暂无" + searchPrefix + "开头的单词", Toast.LENGTH_SHORT).show();
                }
                if (result != null && result.size() > 0) {
                    // sortedWords is copied before the Content sort, so it keeps the repository's
                    // order. Collections.sort is stable, so in the level orders rows with equal
                    // tlevel keep that order.
                    sortedWords.clear();
                    sortedWords.addAll(result);
                    // result is defaultWords here, so this sort puts the default list itself into
                    // Content order.
                    Collections.sort(result, contentComparator);
                    if (result.size() > 0) {
                        emptyContainer.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                        resultContainer.setVisibility(View.VISIBLE);

                        // A level order sorts and shows sortedWords, so defaultWords keeps the
                        // default order for the sort button.
                        if (sortMode.equals("DESC")) {
                            sortDescending(sortedWords);
                            result = sortedWords;
                        } else if (sortMode.equals("ASC")) {
                            sortAscending(sortedWords);
                            result = sortedWords;
                        }
                        // A failure here is only printed and does not stop the list from being
                        // shown.
                        try {
                            CourseAuthHelper.getCourseAuthStatus(getContext(), 21, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A new adapter is built on every load, and the sort button then updates
                        // it through setItems.
                        adapter = new SectionedRecordAdapter(getActivity(), result);
                        wordListView.setAdapter(adapter);
                        CommonUtils.dismissDialog(progressDialog);

                        Context context=getContext();
                        if(context!=null) {
                            // The rows on screen, in their current order, are saved as Gson JSON.
                            // commit writes synchronously on the UI thread.
                            SharedPreferences mWordsSharedPreferences = context.getSharedPreferences("words",
                                    Context.MODE_PRIVATE);
                            String result_String = new Gson().toJson(result);
                            SharedPreferences.Editor editor = mWordsSharedPreferences.edit();
                            editor.putString("KEY_NewUserModel_LIST_DATA",result_String);
                            editor.commit();
                        }
                        CommonUtils.dismissDialog(progressDialog);
                    } else {

                        CommonUtils.dismissDialog(progressDialog);
                        emptyContainer.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                        resultContainer.setVisibility(View.GONE);
                    }
                }

                // Set even when no rows came back, so the side bar unlocks after each completed
                // load.
                dataReady = true;
                searchPrefix = "";
            }
        }.execute();
    }

    /**
     * Reads the whole file as one string, joining lines without separators, and parses it into
     * rows with fastjson, using the Gson TypeToken only for its Type. A missing file or read error
     * is printed and leaves the text empty. A parse failure is logged and null is returned, which
     * loadWords replaces with an empty list.
     */
    private List<Map<String, Object>> readCachedWords(String fileName) {
        List<Map<String, Object>> wordsList = null;
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // With no activity attached nothing is read.
            if (getActivity() != null) {
                FileInputStream in = getActivity().openFileInput(fileName);
                reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (!builder.equals("")) {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        try {
            wordsList = JSON.parseObject(String.valueOf(builder), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        } catch (Exception e) {
            Log.d("异常：", "" + e);
            e.printStackTrace();
        }
        return wordsList;
    }

    /**
     * Ends the pull-to-refresh animation. The notify only redraws the current adapter, whose rows
     * loadWords replaces later.
     */
    private void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        wordListView.onRefreshComplete();
    }

    /**
     * Orders rows by their Content text with String.compareTo, so apple comes before banana and
     * Apple before apple. It returns -1 whenever the first row's Content is #, placing # rows
     * ahead. Each row must have a Content value.
     */
    public class ContentComparator implements Comparator<Map<String, Object>> {
        @Override
        public int compare(Map<String, Object> o1, Map<String, Object> o2) {
            if (o1.get("Content").toString().equals("#")) {
                return -1;
            }
            return o1.get("Content").toString().compareTo(o2.get("Content").toString());

        }
    }

    private void sortAscending(List<Map<String, Object>> list) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                // A missing or empty tlevel counts as 0, and any other value must parse as an int
                // or NumberFormatException is thrown. For tlevel 3 against a missing one, 3 - 0 =
                // 3, so the missing one sorts first.
                int c1 = o1.get("tlevel") == null || "".equals(o1.get("tlevel")) ? 0 : Integer.parseInt(o1.get("tlevel") + "");
                int c2 = o2.get("tlevel") == null || "".equals(o2.get("tlevel")) ? 0 : Integer.parseInt(o2.get("tlevel") + "");
                return c1 - c2;
            }
        });
    }

    /**
     * Mirror of sortAscending: c2 - c1 puts higher levels first. For tlevel 3 against 1, 1 - 3 =
     * -2, so the 3 row comes first. Missing or empty values count as 0 and sort last.
     */
    private void sortDescending(List<Map<String, Object>> list) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                int c1 = o1.get("tlevel") == null || "".equals(o1.get("tlevel")) ? 0 : Integer.parseInt(o1.get("tlevel") + "");
                int c2 = o2.get("tlevel") == null || "".equals(o2.get("tlevel")) ? 0 : Integer.parseInt(o2.get("tlevel") + "");
                return c2 - c1;
            }
        });
    }

    private static class FragmentHandler extends Handler {
        /**
         * Weak so that a pending delayed message does not keep a destroyed fragment alive.
         */
        WeakReference<FragmentTeachTarget1> target;

        public FragmentHandler(FragmentTeachTarget1 fragment) {
            target = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the hide-hint message sent by showLetterHint.
            if (msg.what == 0) {
                target.get().hideLetterHint();
            }
        }
    }

    /**
     * Removing the pending message first restarts the one-second timer, so quick letter changes
     * keep the hint shown until one second after the last change.
     */
    private void showLetterHint() {
        letterHint.setVisibility(View.VISIBLE);
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000L);
    }

    private void startPractice() {
        // Index 0 of the mastery array decides whether the saved unit has words to practice. The
        // screen opens only when it is above 0 and no study-timer dialog is showing; while such a
        // dialog shows, the click does nothing.
        int number = wordQuery.getWordUnitMastery(prefs.getString("versionId"),prefs.getString("gradeId"),prefs.getString("unitId"))[0];
        if (number > 0) {
            if (!StudyTimerManager.dialogShowing){
                Intent intent = new Intent(getActivity(), Basis_Listen_And_Repeat_Activity.class);
                intent.putExtra("testMode", 0);
                intent.putExtra("testStyle", 2);
                startActivity(intent);
            }
        } else{
            Toast.makeText(getActivity(), "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the word beans and, on success, stores them in words before loadWords, so the task
     * builds rows from the fresh list.
     */
    private void refreshWords() {
        // The old dialog is dismissed first so only one progress dialog is on screen. The new one
        // is closed by loadWords or onError.
        CommonUtils.dismissDialog(progressDialog);
        progressDialog = CommonUtils.showProgressDialog(getActivity(), "请稍等", "正在加载数据...");
        new WordPartManager(getActivity()).loadWordWeikeAndLevel("wordself", new WordPartManager.WordWeikeCallback() {
            @Override
            public void onSuccess(WordWeikeAndLevelBean wordWeikeAndLevelBean) {
               FragmentTeachTarget1.this.words = wordWeikeAndLevelBean.getWords();
                loadWords();
            }

            @Override
            public void onError(String msg) {
                CommonUtils.dismissDialog(progressDialog);
                if(getActivity()!=null) {
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinished() {

            }
        });
        // Runs on every refresh, each time replacing the download view's listener. Only
        // onSafeClick opens the test.
        downloadView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onSafeClick() {
                openKnowledgeTest();
            }
        });
    }

    /**
     * Fetches weak-knowledge test ids for the saved version, grade and unit, loads their
     * resources, then opens the test screen with a copy of the ids. An empty or null id list shows
     * an error toast instead.
     */
    private void openKnowledgeTest() {
        progressDialog = CommonUtils.showProgressDialog(getContext(), "请稍等", "数据加载中……");
        questionLoader.getKnowledgeWeakTests(prefs.getString("versionId"), prefs.getString("gradeId"),
                prefs.getString("unitId"), new KnowledgeDataRepository.KnowledgeWeakCallback() {
                    @Override
                    public void onWeakTestsLoaded(final List<String> ids) {
                        if (ids != null && ids.size() > 0) {
                            resourceDownloader.loadByTestIds(ids, new CallbackHolder.DownloadCallback() {
                                @Override
                                public void onSuccess() {
                                    ArrayList<String> testIds = new ArrayList<>(ids);

                                    TestActivity.startActivityForKnowledgeRXQH(getActivity(), testIds);
                                }

                                @Override
                                public void onFail(String msg) {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Toast.makeText(getContext(), "获取试题异常", Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed once loadByTestIds returns, or right after the toast when
                        // there were no ids.
                        CommonUtils.dismissDialog(progressDialog);
                    }

                    @Override
                    public void onError(String msg) {
                        CommonUtils.dismissDialog(progressDialog);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void hideLetterHint() {
        letterHint.setVisibility(View.GONE);
    }

    /**
     * Runs from onCreateView and again from onResume, so each time the fragment resumes it goes
     * back to letter a and reloads. It needs initViews first, since it uses wordListView and
     * sideBar.
     */
    private void initState() {
        contentComparator = new ContentComparator();
        wordQuery = new WordRepository();
        new WordDbHelper(getActivity(), "BookStore.db", null, 3);
        // BOTH enables pull up and pull down, which step through the letters.
        wordListView.setMode(PullToRefreshBase.Mode.BOTH);
        // getArguments must not be null here.
        level = getArguments().getInt("level", 0);
        currentLetter = "a";
        previousLetter = currentLetter;
        sideBar.setCurrCharacter("a");
        refreshWords();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teach_target1, container, false);

        // Order matters: initViews finds the views the other calls use, initState sets level
        // before updateProgress shows it, and setupListeners attaches handlers to the found views.
        initViews(view);
        initState();
        updateProgress();
        setupListeners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initState();
    }

    /**
     * For example, level 40 shows 40% and sets the bar's progress to 40.
     */
    protected void updateProgress() {
        progressText.setText(level + "%");
        progressBar.setProgress(level);
    }

    /**
     * Writes the rows as fastjson text to a private file, replacing the earlier contents.
     * readCachedWords reads this back when a letter search finds nothing. With no activity
     * attached nothing is written.
     */
    public void cacheWords(List<Map<String, Object>> words) {
        BufferedWriter writer = null;
        String json = JSON.toJSONString(words);
        Log.d(tag, "writeContext1:" + json);
        FileOutputStream out = null;
        Log.d(tag, "writer1:" + writer);
        try {
            if (getActivity() != null) {
                out = getActivity().openFileOutput("fragmentTeachTarget1File.txt",
                        Context.MODE_PRIVATE);
                writer = new BufferedWriter(new OutputStreamWriter(out));
                writer.write(json);

            }
            Log.d(tag, "writeContext2:" + json);
            Log.d(tag, "writer2:" + writer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Log.d(tag, "writeContext3:" + json);
            Log.d(tag, "writer3:" + writer);
            // Closing the writer flushes its buffer; without the close, the text could stay
            // unwritten.
            if (!(json == null || json.equals(""))) {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void hideKeyboard() {
        Activity activity = new Activity();
        View focus = activity.getCurrentFocus();
        if (focus != null && softInputShown) {
            softInputShown = false;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
