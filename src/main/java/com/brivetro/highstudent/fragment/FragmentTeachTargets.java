/*
 * Shows one unit's words one starting letter at a time, with a letter side bar, pull-up and
 * pull-down to step to the next or previous letter, a three-way sort by tlevel, a progress bar,
 * and buttons that open a listen-and-repeat screen or a knowledge test. onCreateView finds the
 * views, reads the level argument and starts the first load for "a", then binds the listeners.
 * Every load goes through loadWords, which fetches the word bean and hands it to loadWordsAsync;
 * that task builds the rows for currentLetter on a background thread, walks on to neighbouring
 * letters in scrollDirection when a letter is empty, and falls back to the last cached list when
 * nothing is found. The listeners and the task share currentLetter, previousLetter, pendingLetter,
 * scrollDirection, ready, allWords and sortedWords. A new adapter is built in onPostExecute after
 * each successful load.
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
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.WordPartManager;
import com.brivetro.highstudent.utils.KnowledgeDataRepository;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.WordDbHelper;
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

public class FragmentTeachTargets extends Fragment
{
    private final String TAG = "FragmentTeachTarget.Fragment";

    private RelativeLayout emptyLayout;
    private RelativeLayout bottomLayout;
    private TextView startTestView;
    private TextView sortView;
    /**
     * Receives message 0 to hide the letter hint after a delay, and runs side bar updates that the
     * background load posts to it.
     */
    private HideHandler handler = new HideHandler(this);
    /**
     * Rows shown in the default mode, sorted by Content. It is filled in place by loadWordsAsync
     * and also used as that task's result.
     */
    private List<Map<String, Object>> allWords;
    /**
     * Copy of the loaded rows in load order, sorted by tlevel when the sort mode is ASC or DESC.
     */
    private List<Map<String, Object>> sortedWords;
    private SectionedRecordAdapter adapter;
    private WordRepository wordDao;
    /**
     * Percentage read from the "level" argument and shown by updateProgress.
     */
    private int progress;
    /**
     * Cycles default, ASC, DESC, then back to default on each tap of sortView.
     */
    private String sortOrder = "default";//升序、降序、默认
    /**
     * Set to "up" by pull-up and "down" by pull-down; the side bar does not change it, so a tap
     * keeps the direction of the last pull. It decides which way loadWordsAsync walks past an
     * empty letter.
     */
    private String scrollDirection = "";//滚动方向
    /**
     * One-character string that is stepped by char arithmetic, so it must stay a single letter.
     */
    private String currentLetter;//当前滑动到的字母a~z
    /**
     * Letter restored by loadWordsAsync when no words are found, so the side bar goes back to
     * where it was.
     */
    private String previousLetter = "";//上一次滑动到的字母 a~z
    private String touchedLetter;//点击字母排序所点击到的字母a~z
    private TestResourceManager testLoader;
    private KnowledgeDataRepository knowledgeLoader;
    private ProgressDialog progressDialog;
    private SpHelper spHelper;
    private boolean keyboardShown;

    // ui
    private PullToRefreshListView listView;
    private LinearLayout contentContainer;
    private SideBarView sideBar;
    private TextView letterHint;
    private Button dialogButton;
    // ui
    private TextView progressText ;
    private ProgressBar progressBar ;

    /**
     * False while loadWordsAsync runs and true once it finishes, so a side bar tap during a load
     * only shows a toast.
     */
    private boolean ready = false;// 是否就绪(滚动顶部底部，点击字母导航用到)

    /**
     * Set by the bean callback in loadWords just before loadWordsAsync starts, and read on the
     * background thread.
     */
    private List<WordWeikeAndLevelBean.WordsBean> wordBeans;

    /**
     * Compared with currentLetter after a load; if the walk or the fallback ended on another
     * letter, the user is told the tapped letter has no words.
     */
    private String pendingLetter = "";  // 侧边栏点击的目标字母，加载结束后清空
    private ContentComparator contentComparator;

    //---------------------------------------------------------------------
    //region 内部类
    private static class HideHandler extends Handler {

        WeakReference<FragmentTeachTargets> fragmentRef;
        public HideHandler(FragmentTeachTargets f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    fragmentRef.get().hideLetterHint();
                    break;
            }
        }
    }
    /**
     * Orders rows by their "Content" string, with a left-hand "#" placed first; for example, "#"
     * against "apple" gives -1 and "bee" against "ant" is positive. Each row must hold a non-null
     * Content, since toString is called on it.
     */
    public class ContentComparator implements Comparator<Map<String, Object>>
    {
        @Override
        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {

            if(lhs.get("Content").toString().equals("#"))
            {
                return -1;
            }
            else
            {
                return lhs.get("Content").toString().compareTo(rhs.get("Content").toString());
            }

        }
    }
    //endregion
    //---------------------------------------------------------------------
    //region lifecycle
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teach_target, container, false);

        // Must run before initState, which uses listView and sideBar, and before updateProgress,
        // which writes to progressText and progressBar.
        findViews(view);

        initState();
        // Runs after initState because progress is only read from the arguments there.
        updateProgress();

        bindListeners();
        return view;
    }
    //endregion
    //---------------------------------------------------------------------
    //region init
    private void findViews(View view){
        emptyLayout = view.findViewById(R.id.empty_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        startTestView = view.findViewById(R.id.start_test_view);
        sortView = view.findViewById(R.id.sort_view);
        // Created here, before the first load, so loadWordsAsync can clear and refill them in
        // place.
        allWords = new ArrayList<>();
        sortedWords = new ArrayList<>();
        LocalDataDao dao = new LocalDataDao(getContext());

        HashMap<String, Object> map = new HashMap<String, Object>();

        spHelper = new SpHelper(getContext());
        knowledgeLoader = new KnowledgeDataRepository(getContext());
        testLoader = new TestResourceManager(getContext());
        contentContainer = view.findViewById(R.id.content_container);
        sideBar = view.findViewById(R.id.sidrbar);
        letterHint = view.findViewById(R.id.letter_hint);
        dialogButton = view.findViewById(R.id.dialog_basiclisten_show);
        progressText = view.findViewById(R.id.progress_text);
        progressBar = view.findViewById(R.id.progress_bar);
        listView = view.findViewById(R.id.listview);
    }

    /**
     * Prepares the comparator, the repository and the list, sets the starting letter to "a" on
     * both letter fields and the side bar, and then starts the first load.
     */
    private void initState(){
        contentComparator = new ContentComparator();
        wordDao = new WordRepository();
        new WordDbHelper(getActivity(), "BookStore.db", null, 3);

        // 初始化下拉刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        Bundle bundle = getArguments();
        // getArguments must not be null; when "level" is missing, getInt gives 0.
        progress = 	bundle.getInt("level");
        currentLetter = "a";
        previousLetter = "a";
        sideBar.setCurrCharacter("a");

        loadWords();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void bindListeners(){
        dialogButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                ConfirmDialog2 dialog=new ConfirmDialog2(getContext());
                dialog.showDialog(dialog);
                dialog.confirmButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {

                        // Runs before dismiss, so the confirm tap opens the new activity or shows
                        // the no-resource toast while the dialog is still up.
                        openBasisListenActivity();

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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the event to the list, so scrolling and pulling still
                // work.
                return false;
            }
        });
        // Example: current "c" and a tap on "f" set previousLetter "c", pendingLetter "f" and
        // currentLetter "f", then reload. If "f" and the walk find nothing, the letter goes back
        // to "c" and a toast names "f".
        sideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String s) {
                touchedLetter = s;
                Log.d("shz_debug", "onTouchingLetterChanged:" + touchedLetter);
                if(ready) {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    sideBar.setCurrCharacter(s);
                    letterHint.setText(s);
                    showLetterHint();

                    // 记录上一个字母
                    previousLetter = currentLetter;
                    // 点击的字母与当前字母不同时重新加载
                    if (!currentLetter.equals(s)) {
                        // "#" reloads from "a" and does not set pendingLetter, so it never causes
                        // the no-words toast.
                        if (s.equals("#")) {
                            // # 当作 a 加载
                            currentLetter = "a";
                        } else {
                            pendingLetter = s; // 记录目标字母，加载后判断是否有该字母的单词
                            currentLetter = s; // 当前字母更新到点击字母
                        }
                        loadWords();
                        // Runs at once, before the async load ends; it notifies the old adapter
                        // and ends the pull state, and the new rows appear when onPostExecute sets
                        // a new adapter.
                        refreshAdapter();// 刷新列表并结束刷新状态
                    }
                }else {
                    Toast.makeText(getContext(),"亲，您点的太快了！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The ASC and DESC modes sort sortedWords in place and hide the side bar, since letter
        // sections do not fit a tlevel order. Returning to default shows allWords, which keeps the
        // letter order, and shows the side bar again.
        sortView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if(sortOrder.equals("default"))
                {
                    sortOrder = "ASC";
                    sortAscending(sortedWords);
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sx), null);
                    sideBar.setVisibility(View.GONE);
                    if(adapter != null) {
                        adapter.setItems(sortedWords);
                    }
                }
                else if(sortOrder.equals("ASC"))
                {
                    sortOrder = "DESC";
                    sortDescending(sortedWords);
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.jx), null);
                    sideBar.setVisibility(View.GONE);
                    if(adapter != null) {
                        adapter.setItems(sortedWords);
                    }
                }
                else if(sortOrder.equals("DESC"))
                {
                    sortOrder = "default";
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sortorder), null);
                    sideBar.setVisibility(View.VISIBLE);
                    if(adapter != null) {
                        adapter.setItems(allWords);
                    }
                }
            }
        });


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载下一个字母，到 z 时提示已到底

                previousLetter = currentLetter;
                // Steps forward by char code, for example "c" to "d", and stops at "z" or "Z" with
                // a toast.
                if (!currentLetter.equals("z")&&!currentLetter.equals("Z")) {
                    char i = (char) (currentLetter.charAt(0) + 1);
                    currentLetter = i + "";
                    scrollDirection = "up";
                    sideBar.setCurrCharacter(currentLetter);
                    letterHint.setText(currentLetter);
                    showLetterHint();
                    loadWords();
                }else {
                    Toast.makeText(getActivity(),"已经到底了",Toast.LENGTH_SHORT).show();
                }
                // Called in both branches so the pull indicator always ends, even when no load
                // starts.
                refreshAdapter();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载上一个字母，到 a 时提示已到顶
                previousLetter = currentLetter;
                // "#" is treated as the top as well as "a", since there is no letter before it to
                // step to.
                if (!currentLetter.equals("a")&&!currentLetter.equals("A")&&!currentLetter.equals("#")) {
                    char i = (char) (currentLetter.charAt(0) - 1);
                    currentLetter = i + "";
                    scrollDirection = "down";
                    sideBar.setCurrCharacter(currentLetter);
                    letterHint.setText(currentLetter);
                    showLetterHint();
                    loadWords();
                }else {
                    Toast.makeText(getActivity(),"已经到顶了",Toast.LENGTH_SHORT).show();
                }
                refreshAdapter();
            }
        });

    }
    //endregion
    //---------------------------------------------------------------------
    //region 刷新与缓存

    private void refreshAdapter(){
        if(adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        listView.onRefreshComplete();
    }

    /**
     * Reads the private file line by line into one string, joining lines with no separator, which
     * fits the single-line JSON written by cacheWords. It parses the text with fastjson using a
     * Gson TypeToken type, and returns null when parsing throws.
     */
    private List<Map<String, Object>> readCachedWords(String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            FileInputStream stream = getActivity().openFileInput(fileName);
            BufferedReader bfrd = new BufferedReader(new InputStreamReader(stream));
            String line;
            try {
                while ((line = bfrd.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (!("").equals(builder)) {
                    try {
                        bfrd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String out = builder.toString();
        List<Map<String,Object>> words = null;
        try {
            words = JSON.parseObject(out, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        } catch (Exception e) {
            Log.d("异常：", "" + e);
            e.printStackTrace();
        }
        return words;
    }

    //endregion
    //---------------------------------------------------------------------
    //region method
    protected void updateProgress()
    {
        // Example: progress 45 shows "45%" and sets the bar to 45.
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    /**
     * Serializes the rows with fastjson and overwrites the private file, since MODE_PRIVATE
     * replaces the old content. loadWordsAsync calls it only with a non-empty list, so the file
     * keeps the last letter that had words.
     */
    public void cacheWords(List<Map<String,Object>> words) {

        String out = JSON.toJSONString(words);
        // The same name is read back in loadWordsAsync; change both together.
        String st = "fragmentTeachTarget1File.txt";

        try {
            FileOutputStream fos = getActivity().openFileOutput(st, Context.MODE_PRIVATE);
            BufferedWriter bfwr = new BufferedWriter(new OutputStreamWriter(fos));
            try {
                bfwr.write(out);
                Log.d("缓存的数据：", "out:" + out);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null && !("").equals(out)) {
                    try {
                        bfwr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void hideLetterHint() {
        letterHint.setVisibility(View.GONE);
    }

    private void showLetterHint() {
        letterHint.setVisibility(View.VISIBLE);
        // Clearing pending hides first restarts the one-second timer; for example, a show at 0 ms
        // and another at 600 ms hide the hint at 1600 ms.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }
    //endregion
    //---------------------------------------------------------------------
    //region open check activity
    private void openBasisListenActivity() {
        // Uses the version, grade and unit ids saved in preferences. When the first element of the
        // result is zero or less, only a toast is shown.
        int[] result = wordDao.getWordUnitMastery(spHelper.getString("versionId"), spHelper.getString("gradeId"), spHelper.getString("unitId"));
        if (result[0] <= 0) {
            Toast.makeText(getActivity(), "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
        } else {
            // No activity starts while StudyTimerManager reports its dialog as showing.
            if (!StudyTimerManager.dialogShowing) {
                Intent intent = new Intent(getActivity(), Basis_Listen_And_Repeat_Activity.class);
                intent.putExtra("testMode", 0);
                intent.putExtra("testStyle", 2);
                startActivity(intent);
            }
        }
    }
    //endregion
    //---------------------------------------------------------------------
    //region sort
    private void sortAscending(List<Map<String, Object>> wordsAll) {
        // Sorts in place by tlevel as an integer, lowest first. Example: tlevels "3", null, "1"
        // become null (0), "1", "3". Collections.sort is stable, so equal tlevels keep their
        // earlier order.
        Collections.sort(wordsAll, new Comparator<Map<String, Object>>()
        {
            @Override
            public int compare(Map<String, Object> map1, Map<String, Object> map2) {

                // A null or empty tlevel counts as 0. Any other value must parse as an int, or the
                // sort throws NumberFormatException.
                int i = map1.get("tlevel") != null && !"".equals(map1.get("tlevel")) ? Integer.parseInt("" + map1.get("tlevel")) : 0;
                int j = map2.get("tlevel") != null && !"".equals(map2.get("tlevel")) ? Integer.parseInt("" + map2.get("tlevel")) : 0;

                return i - j;
            }
        });
    }

    private void sortDescending(List<Map<String, Object>> wordsAll) {
        // Same parsing as sortAscending, including null or empty counted as 0, but the result is j
        // - i so the highest tlevel comes first.
        Collections.sort(wordsAll, new Comparator<Map<String, Object>>()
        {
            @Override
            public int compare(Map<String, Object> map1, Map<String, Object> map2) {

                int i = map1.get("tlevel") != null && !"".equals(map1.get("tlevel")) ? Integer.parseInt("" + map1.get("tlevel")) : 0;
                int j = map2.get("tlevel") != null && !"".equals(map2.get("tlevel")) ? Integer.parseInt("" + map2.get("tlevel")) : 0;

                return j - i;
            }
        });
    }

    //endregion
    //---------------------------------------------------------------------
    //region load data
    private void loadWords(){

        // Closes any dialog still open from an earlier load before a new one is shown.
        CommonUtils.dismissDialog(progressDialog);
        progressDialog = CommonUtils.showProgressDialog(getActivity(),"请稍等","正在加载数据...");


        WordPartManager manager = new WordPartManager(getActivity());
        // Fetches the bean again on every load. On success the rows are built in loadWordsAsync,
        // which closes the dialog; on error the dialog closes here and a toast shows when the
        // fragment is still attached.
        manager.loadWordWeikeAndLevel("core_wordself", new WordPartManager.WordWeikeCallback() {
            @Override
            public void onSuccess(WordWeikeAndLevelBean bean) {
                wordBeans = bean.getWords();
                loadWordsAsync();
            }

            @Override
            public void onError(String msg) {
                CommonUtils.dismissDialog(progressDialog);
                if(getActivity() != null && !TextUtils.isEmpty(msg)) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {

            }
        });
        // Set again on each load; the fast-click hook does nothing here, so only onSafeClick
        // starts the test.
        startTestView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onSafeClick() {
                startKnowledgeTest();
            }
        });
    }

    /**
     * Builds rows for currentLetter off the main thread and then, on the main thread, shows them.
     * When the letter is empty it walks on in scrollDirection, and when nothing is found it
     * restores previousLetter and shows the cached list.
     */
    private void loadWordsAsync() {
        new AsyncTask<Void, Integer, List<Map<String, Object>>>()
        {
            @Override
            protected void onPreExecute() {

                super.onPreExecute();

                // Cleared before the work starts, so side bar taps are refused until the task
                // ends.
                ready = false;
            }

            @Override
            protected List<Map<String, Object>> doInBackground(Void... params) {
                SpHelper prefs = new SpHelper(getContext());
                WordRepository wordDao = new WordRepository();
                // The fixed 2 and currentLetter are passed with the saved version, grade and unit
                // ids; each letter in the walk repeats this query.
                List<Map<String, Object>> words = wordDao.buildRankWordItems(wordBeans, prefs.getString("versionId"), prefs.getString("gradeId"), prefs.getString("unitId"), 2, currentLetter);
                if (words == null || words.size() <= 0) {
                    // 当前字母没有单词时，按滚动方向继续查找
                    if (words == null || words.size() == 0) {
                        // With scrollDirection "" there is no walk. Example: a tap from "c" to an
                        // empty "f" goes straight to the fallback, which sets currentLetter back
                        // to "c".
                        if (scrollDirection.equals("up")) {
                            while (words == null || words.size() == 0) {
                                previousLetter = currentLetter;
                                if (!currentLetter.equals("z") && !currentLetter.equals("Z")) {
                                    char i = (char) (currentLetter.charAt(0) + 1);
                                    currentLetter = i + "";
                                    // A final copy is needed because the Runnable runs later,
                                    // after currentLetter may have moved on again.
                                    final String letter = currentLetter;
                                    // View updates are posted to the handler so they run on its
                                    // looper rather than on this background thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sideBar.setCurrCharacter(letter);
                                            letterHint.setText(letter);
                                            showLetterHint();
                                        }
                                    });
                                } else {
                                    // Stops the walk at "z", leaving words empty for the fallback
                                    // below.
                                    break;
                                }
                                words = wordDao.buildRankWordItems(wordBeans, prefs.getString("versionId"), prefs.getString("gradeId"), prefs.getString("unitId"), 2, currentLetter);
                            }
                        } else if (scrollDirection.equals("down")) {
                            while (words == null || words.size() == 0) {
                                previousLetter = currentLetter;
                                // The downward walk stops at "a" or "A".
                                if (!currentLetter.equals("a") && !currentLetter.equals("A")) {
                                    char i = (char) (currentLetter.charAt(0) - 1);
                                    currentLetter = i + "";
                                    final String letter = currentLetter;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sideBar.setCurrCharacter(letter);
                                            letterHint.setText(letter);
                                            showLetterHint();
                                        }
                                    });
                                } else {
                                    break;
                                }
                                words = wordDao.buildRankWordItems(wordBeans, prefs.getString("versionId"), prefs.getString("gradeId"), prefs.getString("unitId"), 2, currentLetter);
                            }
                        }
                    }
                }
                // Rows are found: they replace allWords in place and become the new cache.
                if (words != null &&words.size() > 0) {
                    allWords.clear();
                    allWords.addAll(words);
                    cacheWords(words);
                } else if (words == null || words.size() == 0) {
                    CommonUtils.dismissDialog(progressDialog);
                    // Example: a pull-down from "b" to an empty "a" leaves previousLetter "b", so
                    // the side bar and currentLetter return to "b".
                    currentLetter = previousLetter;   //字母回到上一个位置
                    final String letter = previousLetter;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sideBar.setCurrCharacter(letter);
                            letterHint.setText(letter);
                        }
                    });
                    // Shows the last cached list instead. When the file gives null, allWords stays
                    // empty.
                    List<Map<String, Object>> cachedWords = readCachedWords("fragmentTeachTarget1File.txt");
                    allWords.clear();
                    if (cachedWords != null) {
                        allWords.addAll(cachedWords);
                    }
                    ready = true;

                }
                // Returns the shared allWords field itself, not a copy. The letter sort in
                // onPostExecute also orders the field.
                return allWords;
            }

            @Override
            protected void onPostExecute(List<Map<String, Object>> allWords) {
                super.onPostExecute(allWords);
                CommonUtils.dismissDialog(progressDialog);

                // 点击的字母没有单词时提示
                if(!pendingLetter.equals(currentLetter)&&!pendingLetter.equals("")){
                    Toast.makeText(getActivity(),"暂无"+pendingLetter+"开头的单词",Toast.LENGTH_SHORT).show();
                }

                //更新列表数据
                if (allWords != null && allWords.size() > 0) {
                    // Copied before allWords is sorted by Content, so sortedWords keeps the load
                    // order as the base for the tlevel sort.
                    sortedWords.clear();
                    sortedWords.addAll(allWords);
                    Collections.sort(allWords, contentComparator);
                    if (allWords.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        contentContainer.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        // The current sort mode is applied again to the fresh list, so a reload or
                        // letter change keeps the ASC/DESC order the user picked. It sorts and
                        // shows sortedWords, so allWords keeps the letter order for "default".
                        if (sortOrder.equals("DESC")) {
                            sortDescending(sortedWords);
                            allWords = sortedWords;
                        } else if (sortOrder.equals("ASC")) {
                            sortAscending(sortedWords);
                            allWords = sortedWords;
                        }
                        CourseAuthHelper.getCourseAuthStatus(getContext(), 21, 1);
                        // A new adapter is built for every load, so changes to the old adapter do
                        // not carry over.
                        adapter = new SectionedRecordAdapter(getActivity(), allWords);
                        listView.setAdapter(adapter);
                        if (getContext() != null) {
                            // Saves the shown rows as Gson JSON in the "words" preferences. In ASC
                            // or DESC mode allWords points to sortedWords, so the saved order
                            // follows the current sort, and commit writes it at once.
                            SharedPreferences spf = getContext().getSharedPreferences("words", Context.MODE_PRIVATE);
                            String value = new Gson().toJson(allWords);
                            SharedPreferences.Editor editor = spf.edit();    //获取编辑器
                            editor.putString("KEY_NewUserModel_LIST_DATA", value);
                            editor.commit();                    //提交修改
                        }
                        CommonUtils.dismissDialog(progressDialog);
                    } else {
                        CommonUtils.dismissDialog(progressDialog);
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentContainer.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }

                // Reset on every finish, including empty results, so the next tap works and a
                // stale pendingLetter cannot trigger the toast later.
                ready = true;
                pendingLetter = "";
            }
        }.execute();
    }

    /**
     * Asks for weak-test ids for the saved version, grade and unit. With a non-empty list it loads
     * those tests and opens TestActivity with the same ids; a null or empty list shows a toast.
     * The dialog is closed on both the loaded and the error path.
     */
    private void startKnowledgeTest() {
        progressDialog = CommonUtils.showProgressDialog(getContext(), "请稍等", "数据加载中……");
        knowledgeLoader.getKnowledgeWeakTests(spHelper.getString("versionId"), spHelper.getString("gradeId"),
                spHelper.getString("unitId"), new KnowledgeDataRepository.KnowledgeWeakCallback() {
                    @Override
                    public void onWeakTestsLoaded(List<String> data) {
                        if (data != null && data.size() > 0) {
                            testLoader.loadByTestIds(data, new CallbackHolder.DownloadCallback() {
                                @Override
                                public void onSuccess() {
                                    // The ids are copied into a new ArrayList before they are
                                    // passed to startActivityForKnowledgeRXQH.
                                    ArrayList<String> wordsKey = new ArrayList<>(data);
                                    TestActivity.startActivityForKnowledgeRXQH(getActivity(), wordsKey);
                                }

                                @Override
                                public void onFail(String msg) {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });

                        }else {
                            Toast.makeText(getContext(), "获取试题异常", Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed as soon as loadByTestIds returns, without waiting for its
                        // callbacks.
                        CommonUtils.dismissDialog(progressDialog);
                    }
                    @Override
                    public void onError(String msg) {
                        CommonUtils.dismissDialog(progressDialog);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    //endregion
    //---------------------------------------------------------------------
    //region keyboard
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void hideKeyboard() {

        Activity oActivity = new Activity();

        if (oActivity.getCurrentFocus() != null&&keyboardShown)
        {
            keyboardShown = false;
            InputMethodManager iMM = (InputMethodManager) oActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            iMM.hideSoftInputFromWindow(oActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    //endregion
    //---------------------------------------------------------------------
}
