/*
 * Shows a spoken-practice picker: a title, a scrollable passage, a practice-mode choice, and popup
 * lists of lessons and, in mode 1, of books. The mode argument (0 or 1) drives every branch. Mode
 * 0 offers at most four lessons plus an "其他" entry. Mode 1 restores the last book from SpHelper
 * and lists all its lessons. Choosing a lesson fills the passage with text pulled from that
 * lesson's XML, and choosing a book refetches lessons through WordRepository. The start button
 * downloads resources for every listed entry, fetches practice data and opens SpokenBasicActivity.
 */
package com.brivetro.highstudent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.SpokenBasicActivity;
import com.brivetro.highstudent.adapter.BasicInfoAdapter2;
import com.brivetro.highstudent.data.RewardChecker;
import com.brivetro.highstudent.data.WordRepository;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.BasicInfo;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.widget.BasicChoiceView;
import com.brivetro.highstudent.widget.BasicChoiceView.OnChoiceChangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class FragmentSpoken extends Fragment implements OnClickListener {
    private final static String TAG = FragmentSpoken.class.getName();
    private Activity activity;

    private TextView titleView;
    private TextView contentView;
    private TextView listButton;
    private TextView selectedNameView;
    private TextView startButton;
    private BasicChoiceView choiceView;
    private RelativeLayout selectorLayout;

    /**
     * Reused buffer holding the test id of every entry in basicInfos; it is refilled on each start
     * tap.
     */
    private List<String> testIds;
    private SpHelper prefs;
    /**
     * Entries shown in the lesson popup and passed to the practice screen. populateList builds it
     * from fetchedInfos, so in mode 0 it may end with a name-only entry that is not a lesson.
     */
    private List<BasicInfo> basicInfos;

    /**
     * Book list for mode 1. The entry at gradeIndex supplies gradeId and versionId.
     */
    private List<BasicInfo> gradeInfos;
    private PopupWindow popupWindow;
    /**
     * Full lesson list last returned by the repository for versionId and gradeId, before any
     * trimming.
     */
    private List<BasicInfo> fetchedInfos;
    private WordRepository dataManager;
    private TestResourceManager spokenLoader;

    private int gradeIndex = 0;
    /**
     * Position in basicInfos of the shown lesson. showSelectedItem resets it to 0 when it runs
     * past the list, and choosing a new book also resets it to 0.
     */
    private int selectedIndex = 0;
    /**
     * Comma-separated version ids handed to loadLessonList in mode 1.
     */
    private String versionIds;
    private String gradeId, testId;
    private String versionId, pageMode;
    private BasicInfoAdapter2 adapter;
    /**
     * mode == 0：默认课文列表 mode == 1：可选择册次
     */
    private int testMode, mode = -1;

    /**
     * Dims the host window behind a popup: 0.5 when one opens, 1 when it closes. Only the alpha is
     * restored; the dim flag stays added.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Refetches every recommended lesson for the current version and grade (third argument "0",
     * limit Integer.MAX_VALUE), rebuilds basicInfos and shows the entry at selectedIndex. gradeId
     * and versionId must be set before this runs.
     */
    private void reloadData() {
        fetchedInfos = dataManager.listRecommendedTests(versionId, gradeId, "0", Integer.MAX_VALUE);
        populateList(fetchedInfos, selectedIndex);
        showSelectedItem(selectedIndex);
    }

    /**
     * Flags the entry at selectedIndex as selected on the source item itself, then copies items
     * into basicInfos by mode. Flags on other entries are left as they are. With mode -1,
     * basicInfos stays empty.
     */
    private void populateList(List<BasicInfo> sourceInfos, int selectedIndex) {
        basicInfos.clear();
        switch (mode) {
        case 0:
            // Example: six fetched lessons and selectedIndex 1 give items 0 to 3 with item 1
            // flagged, then a name-only "其他" entry at position 4, which the item click handler
            // treats as the more-lessons hint.
            if (sourceInfos.size() > 0) {
                if (sourceInfos.size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        if (i == selectedIndex) {
                            sourceInfos.get(i).setSelected(true);
                        }
                        basicInfos.add(sourceInfos.get(i));
                    }
                    BasicInfo info = new BasicInfo();
                    info.setName("其他");
                    basicInfos.add(info);
                } else {
                    for (int i = 0; i < sourceInfos.size(); i++) {
                        if (i == selectedIndex) {
                            sourceInfos.get(i).setSelected(true);
                        }
                        basicInfos.add(sourceInfos.get(i));
                    }
                }
                // Runs only in mode 0, over the trimmed list including the "其他" entry.
                dataManager.renameDuplicateNames(basicInfos);
            }
            break;
        case 1:
            // Mode 1 copies every fetched lesson, so the popup may need its 293dp height cap.
            for (int i = 0; i < sourceInfos.size(); i++) {
                if (i == selectedIndex) {
                    sourceInfos.get(i).setSelected(true);
                }
                basicInfos.add(sourceInfos.get(i));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Any message first triggers a data reload. what 0 then dismisses progressDialog; what 1 also
     * shows msg.obj as a toast when it is a non-empty string. Returning false lets the Handler's
     * own handleMessage run afterwards.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            reloadData();
            switch (msg.what) {
            case 0:
                progressDialog.dismiss();
                break;
            case 1:
                if (msg.obj != null) {
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }
                progressDialog.dismiss();
                break;
            default:
                break;
            }
            return false;
        }
    });

    /**
     * Sets up helpers and mode-specific state, so it needs the views bound by findViews. Mode 0
     * hides the book button and starts with an empty lesson list. Mode 1 restores the lesson
     * index, grade, version and grade index from SpHelper, and writes the defaults "33" and "1"
     * back when the stored ids are empty.
     */
    private void initData() {
        selectorLayout.setSelected(true);
        choiceView.setTitle("选择练习模式");
        choiceView.setOptions(0, "朗读", "跟读", "点读", "点说");
        spokenLoader = new TestResourceManager(getActivity());
        prefs = new SpHelper(activity);
        dataManager = new WordRepository();
        gradeInfos = new ArrayList<BasicInfo>();
        basicInfos = new ArrayList<BasicInfo>();
        new RewardChecker(getActivity());
        switch (mode) {
        case 0:
            selectedIndex = 0;
            selectedNameView.setText("选择课文");
            listButton.setVisibility(View.GONE);
            break;
        case 1:
            selectedIndex = prefs.getInt("kwIndex", 0);
            gradeId = prefs.getString("xgnGradeId");
            versionId = prefs.getString("xgnVersionId");
            gradeIndex = prefs.getInt("xgnGradeIndex", 0);
            versionIds = "33,42";
            if (TextUtils.isEmpty(versionId)) {
                versionId = "33";
                prefs.putString("xgnVersionId", "33");
            }
            if (TextUtils.isEmpty(gradeId)) {
                gradeId = "1";
                prefs.putString("xgnGradeId", "1");
            }
            pageMode = "0";
            // The title comes from the restored version and grade. gradeInfos.get(gradeIndex)
            // needs the stored index to fall inside the list loadLessonList returns. No lessons
            // load here, so basicInfos stays empty until reloadData runs.
            String name = dataManager.getBookTitle(versionId, gradeId);
            titleView.setText(name);
            gradeInfos = dataManager.loadLessonList(versionIds, gradeIndex);
            gradeInfos.get(gradeIndex).setSelected(true);
            listButton.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * Dismissed by the handler on message 0 or 1.
     */
    private ProgressDialog progressDialog;

    /**
     * Records the chosen practice mode, keeps the passage's drag gestures from its parent, and
     * routes the three buttons to onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        choiceView.setRGChange(new OnChoiceChangeListener() {
            @Override
            public void onChange(int checkedId) {
                // testMode starts at 0 until the choice view reports a change, and is passed to
                // the practice screen unchanged.
                testMode = checkedId;
            }
        });
        // Blocking parent interception on down and move lets the passage, which scrolls through
        // ScrollingMovementMethod, scroll itself inside a scrolling parent. Up hands events back
        // to the parent, and returning false leaves each event to the TextView.
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        listButton.setOnClickListener(this);
        selectorLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    /***
     *
     * @param type : 0 课文列表、1 册次列表
     */
    private void showPopup(final int type) {
        // Builds a fresh focusable popup for type 0 (lessons) or type 1 (books), replacing
        // popupWindow; the caller must show it afterwards. Its width is the screen width minus
        // 30dp.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.spoken_item_title, null);
        this.popupWindow = new PopupWindow(contentView, ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dpToPx(activity, 30), LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ListView view = contentView.findViewById(R.id.gradelist);
        switch (type) {
        case 0:
            switch (mode) {
            case 0:
                adapter = new BasicInfoAdapter2(basicInfos, getActivity(), 0);
                break;
            case 1:
                // Lists longer than five rows are capped at 293dp so the popup scrolls. Mode 0 has
                // at most five rows and keeps the constructor's wrap-content height.
                if (basicInfos.size() > 5) {
                    popupWindow.setHeight(ScreenUtils.dpToPx(getActivity(), 293));
                } else {
                    popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
                }
                adapter = new BasicInfoAdapter2(basicInfos, getActivity(), 1);
                break;
            default:
                break;
            }
            break;
        case 1:
            if (gradeInfos.size() > 5) {
                popupWindow.setHeight(ScreenUtils.dpToPx(getActivity(), 293));
            } else {
                popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            }
            adapter = new BasicInfoAdapter2(gradeInfos, activity, type);
            break;
        default:
            break;
        }
        view.setAdapter(adapter);
        view.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks only update selection flags and ids; the visible refresh happens in the
                // dismiss listener below.
                switch (mode) {
                case 0:
                    // Position 4 is the "其他" entry that populateList adds when more than four
                    // lessons exist; clicking it leaves the selection unchanged.
                    if (position == 4) {
                        prefs.getString("versionId");
                        Toast.makeText(getActivity(), "更多课文请至\"背经典\"模块进行学习", Toast.LENGTH_SHORT).show();
                    } else {
                        for (int i = 0; i < basicInfos.size(); i++) {
                            if (i == position) {
                                selectedIndex = position;
                                basicInfos.get(i).setSelected(true);
                            } else {
                                basicInfos.get(i).setSelected(false);
                            }
                        }
                    }
                    break;
                case 1:
                    switch (type) {
                    case 0:
                        for (int i = 0; i < basicInfos.size(); i++) {
                            if (i == position) {
                                selectedIndex = position;
                                basicInfos.get(i).setSelected(true);
                            } else {
                                basicInfos.get(i).setSelected(false);
                            }
                        }
                        break;
                    case 1:
                        // Picking a book resets the lesson index to 0 and stores the grade id,
                        // grade index and version id, so initData restores this book next time.
                        for (int i = 0; i < gradeInfos.size(); i++) {
                            if (i == position) {
                                gradeInfos.get(i).setSelected(true);
                            } else {
                                gradeInfos.get(i).setSelected(false);
                            }
                        }
                        selectedIndex = 0;
                        gradeIndex = position;
                        gradeId = gradeInfos.get(position).getTestId();
                        versionId = gradeInfos.get(position).getVersionId();
                        prefs.putString("xgnGradeId", gradeId);
                        prefs.putInt("xgnGradeIndex", gradeIndex);
                        prefs.putString("xgnVersionId", versionId);
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    break;
                }

                // Dismissing here fires the OnDismissListener, which applies the change.
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        // This also runs when an outside touch closes the popup without a pick, so type 1 then
        // reloads the current book's lessons anyway.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                switch (type) {
                case 0:
                    showSelectedItem(selectedIndex);
                    break;
                case 1:
                    titleView.setText(gradeInfos.get(gradeIndex).getName());
                    // reloadData uses the gradeId and versionId set by the click and shows lesson
                    // 0, since the click reset selectedIndex.
                    reloadData();
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * The passage view gets a scrolling movement method so long texts scroll inside it.
     */
    private void findViews(View v) {
        titleView = v.findViewById(R.id.spoken_title);
        listButton = v.findViewById(R.id.selectList);
        selectedNameView = v.findViewById(R.id.selected_kw_name);
        selectorLayout = v.findViewById(R.id.selectLayout);
        contentView = v.findViewById(R.id.spoken_list);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        choiceView = v.findViewById(R.id.bcvView);
        startButton = v.findViewById(R.id.startSpoken);
    }

    /**
     * The mode travels in the arguments Bundle, which the framework restores when the fragment is
     * recreated; onViewCreated reads it.
     */
    public static FragmentSpoken newInstance(int mode) {
        FragmentSpoken fragment = new FragmentSpoken();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Collects text from the Qs, T, p chain under the wrapped root, one trimmed line per element
     * with non-empty text. Under each p it visits children and grandchildren: for each child, the
     * grandchildren's text comes first, then the child's own, and the p's own text comes last.
     * Deeper levels are ignored.
     */
    private String extractText(String xml) {
        String result = "";
        try {
            Document document = DocumentHelper.parseText(xml);
            Element element = document.getRootElement();
            @SuppressWarnings("unchecked") List<Element> listElement = element.elements();
            for (int i = 0; i < listElement.size(); i++) {
                Element valueElement = listElement.get(i);
                if (valueElement.getName().equals("Qs")) {
                    @SuppressWarnings("unchecked") List<Element> tableElements = valueElement.elements();
                    for (int j = 0; j < tableElements.size(); j++) {
                        Element valueElement2 = tableElements.get(j);
                        if (valueElement2.getName().equals("T")) {
                            @SuppressWarnings("unchecked") List<Element> gridTableElements = valueElement2.elements();
                            for (int k = 0; k < gridTableElements.size(); k++) {
                                Element valueElement3 = gridTableElements.get(k);
                                if (valueElement3.getName().equals("p")) {
                                    @SuppressWarnings("unchecked") List<Element> tableRowElements = valueElement3.elements();
                                    for (int l = 0; l < tableRowElements.size(); l++) {
                                        Element valueElement4 = tableRowElements.get(l);
                                        // Example: <p><s><w>a</w>b</s>c</p> yields "a\nb\nc\n".
                                        @SuppressWarnings("unchecked") List<Element> rowTRElements = valueElement4.elements();
                                        for (int m = 0; m < rowTRElements.size(); m++) {
                                            Element valueElement5 = rowTRElements.get(m);
                                            String temp = valueElement5.getTextTrim();
                                            if (temp != null && !temp.equals("")) {
                                                result += temp + "\n";
                                            }
                                        }
                                        String temp = valueElement4.getTextTrim();
                                        if (valueElement4.getTextTrim() != null && !temp.equals("")) {
                                            result += valueElement4.getTextTrim() + "\n";
                                        }
                                    }
                                    String temp = valueElement3.getTextTrim();
                                    if (valueElement3.getTextTrim() != null && !temp.equals("")) {
                                        result += valueElement3.getTextTrim() + "\n";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or walk failure replaces whatever was collected with the no-data text.
            result = "暂无数据";
        }
        return result;
    }

    /**
     * Clamps an out-of-range index to 0 in both the parameter and the field, then shows that
     * entry's name, records its testId for the start button, and fills the passage. Example: index
     * 3 with two entries shows entry 0. An empty list shows the no-data text and leaves testId
     * unchanged.
     */
    private void showSelectedItem(int selectedIndex) {
        if (basicInfos.size() > 0) {
            if (selectedIndex >= basicInfos.size()) {
                this.selectedIndex = 0;
                selectedIndex = 0;
            }
            selectedNameView.setText(basicInfos.get(selectedIndex).getName());
            testId = basicInfos.get(selectedIndex).getTestId();
            String getTestXmlContent = dataManager.getTestContent(testId);
            // Wrapping in one root element lets content made of sibling top-level elements parse
            // as a single document.
            getTestXmlContent = "<My>" + getTestXmlContent + "</My>";
            String xmlResult = extractText(getTestXmlContent);
            contentView.setText(xmlResult);
        } else {
            selectedNameView.setText("暂无数据");
            contentView.setText("暂无数据");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for ScreenUtils and SpHelper. The cast requires the host context to be an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.selectLayout:
            // An empty lesson list gives a mode-specific hint instead of a popup.
            if (basicInfos.size() == 0) {
                switch (mode) {
                case 0:
                    Toast.makeText(getActivity(), "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(getActivity(), "该册没有资源，请点击更换点读经典按钮重新选择！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
                }
            } else {
                if (basicInfos.size() > 0) {
                    showPopup(0);
                    // 在窗口正中间展示popupwindow
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    setBackgroundAlpha(0.5f);
                }
            }
            break;
        // Reachable only in mode 1, since initData hides this button in mode 0.
        case R.id.selectList:
            showPopup(1);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            setBackgroundAlpha(0.5f);
            break;
        case R.id.startSpoken:
            // testId is set only by showSelectedItem, so start requires that a lesson has been
            // shown.
            if (basicInfos.size() > 0 && testId != null) {
                if (testIds == null) {
                    testIds = new ArrayList<String>();
                } else {
                    testIds.clear();
                }
                for (int i = 0; i < basicInfos.size(); i++) {
                    testIds.add(basicInfos.get(i).getTestId());
                }
                // Resources are fetched for every listed entry, not only the chosen one. The
                // practice request starts only after this download succeeds.
                spokenLoader.loadByTestIds(testIds, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // The intent carries the whole list, the chosen testId, the practice mode
                        // and the page mode. It is launched only after the practice data arrives.
                        // Ids are joined with commas, so ["101","102"] becomes "101,102".
                        Intent intent = new Intent(getActivity(), SpokenBasicActivity.class);
                        intent.putExtra("kwList", (Serializable) basicInfos);
                        intent.putExtra("testId", testId);
                        intent.putExtra("testMode", testMode);
                        intent.putExtra("mode", mode);
                        // The practice screen builds its page from the listed tests' practice data
                        // (type "8", mode "1", as the read-aloud record screen asks for a test).
                        RetrofitHandler.init().getPracticeTests(new PracticeParams(getActivity())
                                .buildExerciseParams("8", TextUtils.join(",", testIds), "1", null, null))
                                .compose(RxTransformerHelper.observableIO2Main(getActivity()))
                                .subscribe(new BaseObserver<PracticeTestsBean>() {
                                    @Override
                                    protected void onSuccess(PracticeTestsBean practiceTests) {
                                        intent.putExtra("PracticeTestsBean", practiceTests);
                                        startActivity(intent);
                                    }

                                    @Override
                                    protected void onFailure(String info) {
                                        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    protected void onMySubscribe(Disposable disposable) {
                                        // Registers the subscription under the key
                                        // "getPracticeTests" with the shared disposable manager.
                                        RxDisposableManagerImpl.getInstance().add("getPracticeTests", disposable);
                                    }
                                });
                    }

                    @Override
                    public void onFail(String info) {
                        // A download failure shows the loader's message and launches nothing.
                        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(getActivity(), "请先选择课文", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are bound in onViewCreated.
        View spokenView = inflater.inflate(R.layout.spoken_item, null);
        return spokenView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt("mode");
        }
        findViews(view);
        initData();
        bindListeners();
    }
}
