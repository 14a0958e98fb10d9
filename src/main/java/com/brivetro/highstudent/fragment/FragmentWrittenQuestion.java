/*
 * Shows a grid of question types for one category, chosen by the "Question" argument ("Written" or
 * "Listen"). Each cell shows a type's row count and pass rate, and tapping a cell opens practice
 * for that type. onViewCreated registers with EventBus and starts a LoadThread. That thread fills
 * rawData from LocalDataDao while holding a lock on the fragment, groups the rows by MainType in
 * buildTypeList, and posts loadedItems to the handler. The handler stores the list as typeItems,
 * rebuilds the adapter and hides the spinner. A matching CountEvent starts the same reload, and
 * taps read typeItems to start TestActivity (after a resource download) or
 * WrittenQuestionActivity.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.activity.WrittenQuestionActivity;
import com.brivetro.highstudent.adapter.QuestionTypeAdapter;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TestResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentWrittenQuestion extends Fragment {
    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so the next
     * showLoading builds a new dialog for the current Activity.
     */
    private ProgressDialog loadingDialog = null;
    /**
     * 请求数据的问题类型
     * <p>1、考场笔试“Written”  2、人机对话“Listen”</p>
     */
    private String questionType;
    /**
     * Created in initViews with the no-argument constructor, so it is bound to the looper of the
     * thread that runs onViewCreated, and LoadThread results are handled on that thread.
     */
    private Handler handler;
    /**
     * 查询得到的原始数据
     */
    private List<Map<String, String>> rawData;
    private RelativeLayout emptyView;
    /**
     * The list the grid displays and the list that tap positions index into; only the handler
     * replaces it, so it always matches the adapter that was last set.
     */
    private List<Map<String, String>> typeItems;
    /**
     * Rebuilt by buildTypeList on the worker thread; each map holds "type", "num" (row count),
     * "text" (display label) and "level" (a percentage string such as "75%").
     */
    private List<Map<String, String>> loadedItems;
    private GridView gridView;
    private LocalDataDao repository;
    private SpHelper spHelper;
    /**
     * Read once in initViews, before any LoadThread starts; buildTypeList reads "versionId" from
     * spHelper again on each call instead of using this field.
     */
    private String versionId;
    private QuestionTypeAdapter adapter;
    private List<String> typeNames;
    /**
     * Set only by LoadThread type 2: 1 when the grade access check passes and province data was
     * loaded, otherwise 0; the tap handler uses it to choose between a direct launch and a
     * download.
     */
    private int loadMode;

    /**
     * Does nothing when no dialog exists, so onStop and the handler can both call it in any order.
     */
    private void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    private void initViews(View view) {
        this.gridView = view.findViewById(R.id.gridview_question);
        this.emptyView = view.findViewById(R.id.rl_hint_empty);
        this.repository = new LocalDataDao();
        this.spHelper = new SpHelper(getActivity());
        // Must be read before LoadThread runs; onViewCreated calls initViews before starting the
        // thread, which keeps that order.
        versionId = spHelper.getString("versionId");
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, final int position, long id) {
                TestResourceManager resourceManager = new TestResourceManager(getActivity());
                // "Written" maps to 3 and "Listen" to 6; any other questionType leaves 0, and the
                // tap then does nothing.
                int examMode = 0;
                if (FragmentWrittenQuestion.this.questionType.equals("Written")) {
                    examMode = 3;
                } else if (FragmentWrittenQuestion.this.questionType.equals("Listen")) {
                    examMode = 6;
                }
                if (examMode == 3) {
                    // The item at position is read when the callback fires, not when the cell is
                    // tapped, so a reload in between changes which map that index refers to.
                    resourceManager.loadByType(17, FragmentWrittenQuestion.this.typeItems.get(position).get("type"), new CallbackHolder.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            FragmentWrittenQuestion.this.showLoading();
                            // Levels are stored as strings such as "75%"; removing "%" leaves
                            // "75", which parseInt turns into 75 for TestActivity.
                            String level = FragmentWrittenQuestion.this.typeItems.get(position).get("level").replace("%", "");
                            TestActivity.startActivityForKCTXTP(FragmentWrittenQuestion.this.getActivity(), Integer.parseInt(level), FragmentWrittenQuestion.this.typeItems.get(position).get("type"), 0, "");
                        }

                        @Override
                        public void onFail(String message) {
                            Toast.makeText(FragmentWrittenQuestion.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (examMode == 6) {
                    // Items loaded from the province data open WrittenQuestionActivity directly
                    // with testMode 17, examMode 6 and the item's type and text, and no download
                    // runs first.
                    if (FragmentWrittenQuestion.this.loadMode == 1) {
                        FragmentWrittenQuestion.this.showLoading();
                        Intent intent = new Intent();
                        intent.putExtra("testMode", 17);
                        intent.putExtra("examMode", 6);
                        intent.putExtra("kgxx", 1);
                        intent.putExtra("typeId", FragmentWrittenQuestion.this.typeItems.get(position).get("type"));
                        intent.putExtra("text", FragmentWrittenQuestion.this.typeItems.get(position).get("text"));
                        intent.setClass(FragmentWrittenQuestion.this.getActivity(), WrittenQuestionActivity.class);
                        FragmentWrittenQuestion.this.startActivity(intent);
                    } else {
                        resourceManager.loadByType(17, FragmentWrittenQuestion.this.typeItems.get(position).get("type"), new CallbackHolder.DownloadCallback() {
                            @Override
                            public void onSuccess() {
                                FragmentWrittenQuestion.this.showLoading();
                                String level = FragmentWrittenQuestion.this.typeItems.get(position).get("level").replace("%", "");
                                TestActivity.startActivityForKCTXTP(FragmentWrittenQuestion.this.getActivity(), Integer.parseInt(level), FragmentWrittenQuestion.this.typeItems.get(position).get("type"), 0, "");
                            }

                            @Override
                            public void onFail(String message) {
                                Toast.makeText(FragmentWrittenQuestion.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
        // message.obj carries the list that LoadThread built; message.what is not read here.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // LoadThread sets obj to loadedItems, a list of string maps, which is why this
                // unchecked cast holds.
                FragmentWrittenQuestion.this.typeItems = (List<Map<String, String>>) message.obj;
                FragmentWrittenQuestion.this.updateAdapter();
                FragmentWrittenQuestion.this.dismissLoading();
            }
        };
    }

    /**
     * Removes later copies in place and returns the same list, keeping the first occurrence order.
     * Example: [A, B, A, C, B]: i=0 removes the second A, giving [A, B, C, B]; i=1 removes the
     * last B, giving [A, B, C]. Scanning from the end keeps indexes valid after each removal.
     */
    private List<String> removeDuplicates(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            for (int size = list.size() - 1; size > i; size--) {
                if (list.get(size).equals(list.get(i))) {
                    list.remove(size);
                }
            }
        }
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent, so layout params on the root view are not resolved against a
        // container.
        return layoutInflater.inflate(R.layout.fragment_grid_orther, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, which is guarded by isRegistered because
        // the view can be created again while the fragment instance lives on.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With the default thread mode this runs on the posting thread; the reload itself always runs
     * on a new LoadThread. Count 3 loads the "Written" data and 6 the "Listen" data, each only when
     * it matches this fragment's questionType.
     */
    @Subscribe
    public void onEventMainThread(CountEvent countEvent) {
        int count = countEvent.getCount();
        if (count == 3 && "Written".equals(this.questionType)) {
            System.out.println("考场题型突破更新");
            new LoadThread(1).start();
        } else if (count == 6 && "Listen".equals(this.questionType)) {
            System.out.println("人机对话突破更新");
            new LoadThread(2).start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissLoading();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle arguments = getArguments();
        // Arguments must be present and hold "Question"; a null type fails at the equals call
        // below.
        this.questionType = arguments.getString("Question");
        getContext();
        initViews(view);
        if (this.questionType.equals("Written")) {
            new LoadThread(1).start();
        } else if (this.questionType.equals("Listen")) {
            new LoadThread(2).start();
        }
        // The spinner shows only when no "tipListen" argument was passed; the handler hides it
        // once the first load arrives.
        if (arguments.getString("tipListen") == null) {
            showLoading();
        }
    }

    /**
     * Runs on a LoadThread while the fragment lock is held, and turns rawData rows into one grid
     * item per MainType. typeNames is filled with eight identical labels here.
     */
    private void buildTypeList() {
        this.typeNames = new ArrayList();
        for (int i = 0; i < 8; i++) {
            this.typeNames.add("完形填空");
        }
        this.loadedItems = new ArrayList();
        ArrayList mainTypes = new ArrayList();
        // With null or empty rawData, loadedItems stays empty and updateAdapter shows the empty
        // view.
        if (this.rawData == null || this.rawData.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.rawData.size(); i++) {
            mainTypes.add(this.rawData.get(i).get("MainType"));
        }
        new ArrayList();
        List<String> distinctTypes = removeDuplicates(mainTypes);
        for (int i = 0; i < distinctTypes.size(); i++) {
            String text = "";
            int total = 0;
            int passed = 0;
            for (int j = 0; j < this.rawData.size(); j++) {
                if (distinctTypes.get(i).equals(this.rawData.get(j).get("MainType"))) {
                    total++;
                    // A row counts as passed when its Level parses to 70 or more; a non-numeric
                    // Level throws here.
                    if (Integer.parseInt(this.rawData.get(j).get("Level")) > 69) {
                        passed++;
                    }
                    // The lookup runs for every matching row, so the label of the last matching
                    // row wins. An empty city description falls back to the row's TypeText, and
                    // three long listening labels are shortened.
                    String cityMainTypeDescription = this.repository.getCityMainTypeDescription(distinctTypes.get(i), this.spHelper.getString("versionId"), this.spHelper.getString("cityId"));
                    if (cityMainTypeDescription.length() <= 0) {
                        text = this.rawData.get(j).get("TypeText");
                        if (text.equals("听对话或独白，选答案")) {
                            text = "听录音选答案";
                        } else if (text.equals("听对话或独白，选图")) {
                            text = "听录音选图";
                        } else if (text.equals("听录音，完成信息记录表")) {
                            text = "听录音填表";
                        }
                    } else {
                        text = cityMainTypeDescription;
                    }
                }
            }
            // Types 2900 and 3300 are left out here and counted together in the merged entry
            // below.
            if (!distinctTypes.get(i).equals("2900") && !distinctTypes.get(i).equals("3300")) {
                HashMap item = new HashMap();
                item.put("type", distinctTypes.get(i));
                item.put("num", "" + total);
                item.put("text", text);
                // total is at least 1 here, because each distinct type comes from a rawData row.
                if (passed == 0) {
                    item.put("level", "0%");
                } else {
                    // Example: 3 passed of 4 gives 0.75 × 100 = 75, which is stored as "75%"; 1 of
                    // 3 gives 33.33, which the cast truncates to "33%".
                    item.put("level", ((int) ((passed + 0.0f) / total * 100.0f)) + "%");
                }
                this.loadedItems.add(item);
            }
        }
        // 2900 and 3300 are merged into one "2900" entry
        int mergedTotal = 0;
        String mergedText = "";
        int mergedPassed = 0;
        for (int i = 0; i < this.rawData.size(); i++) {
            if (this.rawData.get(i).get("MainType").equals("2900") || this.rawData.get(i).get("MainType").equals("3300")) {
                mergedTotal++;
                if (Integer.parseInt(this.rawData.get(i).get("Level")) > 69) {
                    mergedPassed++;
                }
                mergedText = this.repository.getCityMainTypeDescription(this.rawData.get(i).get("MainType"), this.spHelper.getString("versionId"), this.spHelper.getString("cityId"));
                if (mergedText.length() <= 0) {
                    mergedText = this.rawData.get(i).get("TypeText");
                    if (mergedText.equals("听对话或独白，选答案")) {
                        mergedText = "听录音选答案";
                    } else if (mergedText.equals("听对话或独白，选图")) {
                        mergedText = "听录音选图";
                    } else if (mergedText.equals("听录音，完成信息记录表")) {
                        mergedText = "听录音填表";
                    }
                }
            }
        }
        // The merged entry is added only when at least one row is 2900 or 3300; its text comes
        // from the last such row.
        if (mergedTotal > 0) {
            HashMap mergedItem = new HashMap();
            mergedItem.put("type", "2900");
            mergedItem.put("num", "" + mergedTotal);
            mergedItem.put("text", mergedText);
            if (mergedPassed == 0) {
                mergedItem.put("level", "0%");
            } else {
                mergedItem.put("level", ((int) ((mergedPassed + 0.0f) / mergedTotal * 100.0f)) + "%");
            }
            this.loadedItems.add(mergedItem);
        }
        // filterByTypes puts loadedItems in the order of first appearance in rawData. The merged
        // "2900" entry lands where the first 2900 row appeared, or where the first 3300 row
        // appeared when rawData has no 2900 row.
        int first3300 = distinctTypes.indexOf("3300");
        // Example: distinctTypes [1000, 3300, 2000] becomes [1000, 2900, 2000], so the merged item
        // lands second. When both codes appear, "3300" stays in the list but matches no item, so
        // it adds nothing.
        if (first3300 >= 0 && !distinctTypes.contains("2900")) {
            distinctTypes.set(first3300, "2900");
        }
        this.loadedItems = filterByTypes(this.loadedItems, distinctTypes);
    }

    /**
     * Keeps the maps whose "type" is in types, in the order of types. Maps whose type is absent are
     * dropped, and a type repeated in types would repeat its maps.
     */
    private List<Map<String, String>> filterByTypes(List<Map<String, String>> items, List<String> types) {
        ArrayList filtered = new ArrayList();
        for (String type : types) {
            for (Map<String, String> map : items) {
                if (type.equals(map.get("type"))) {
                    filtered.add(map);
                }
            }
        }
        return filtered;
    }

    /**
     * Loads one category off the main thread: type 1 reads the "Written" data, and type 2 reads
     * one of two "Listen" sources.
     */
    private class LoadThread extends Thread {
        int type;

        public LoadThread(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            Message message = new Message();
            super.run();
            // Locking on the fragment serializes reloads started by onViewCreated and by
            // CountEvents. Without it, two threads could rebuild rawData, loadedItems and loadMode
            // at the same time.
            synchronized (FragmentWrittenQuestion.this) {
                if (this.type == 1) {
                    FragmentWrittenQuestion.this.rawData = FragmentWrittenQuestion.this.repository.getClassicTestTypes(FragmentWrittenQuestion.this.versionId);
                } else if (this.type == 2) {
                    // The grade access check with argument 1 decides the "Listen" source, and
                    // loadMode records which source was used for later taps.
                    if (CourseAuthHelper.hasSpecialGradeAccess(1, FragmentWrittenQuestion.this.getContext())) {
                        FragmentWrittenQuestion.this.rawData = FragmentWrittenQuestion.this.repository.getTestTypesForProvince(FragmentWrittenQuestion.this.versionId);
                        FragmentWrittenQuestion.this.loadMode = 1;
                    } else {
                        FragmentWrittenQuestion.this.rawData = FragmentWrittenQuestion.this.repository.getListenQuestions(FragmentWrittenQuestion.this.versionId);
                        FragmentWrittenQuestion.this.loadMode = 0;
                    }
                }
                // The list is built before the message is sent, so the list in the message is
                // complete when the handler calls updateAdapter. For any type other than 1 or 2,
                // rawData keeps the previous load and is still rebuilt.
                FragmentWrittenQuestion.this.buildTypeList();
                message.obj = FragmentWrittenQuestion.this.loadedItems;
            }
            message.what = 1;
            // Sent after the lock is released; the handler applies the list on its own looper
            // thread.
            FragmentWrittenQuestion.this.handler.sendMessage(message);
        }
    }

    private void showLoading() {
        // The dialog is reused while it exists, and the isShowing check keeps repeated calls from
        // showing it twice.
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialog(getActivity());
            this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.loadingDialog.setTitle("加载中...");
            this.loadingDialog.setMessage("正在加载数据，请稍等");
            this.loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (this.loadingDialog.isShowing()) {
            return;
        }
        this.loadingDialog.show();
    }

    private void updateAdapter() {
        // typeItems is never null here, because buildTypeList always leaves loadedItems as a list,
        // which may be empty.
        if (this.typeItems.size() > 0) {
            // A new adapter is built on every refresh.
            this.emptyView.setVisibility(View.GONE);
            this.gridView.setVisibility(View.VISIBLE);
            this.adapter = new QuestionTypeAdapter(this.typeItems, getActivity());
            this.gridView.setAdapter(this.adapter);
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
        this.gridView.setVisibility(View.GONE);
    }
}
