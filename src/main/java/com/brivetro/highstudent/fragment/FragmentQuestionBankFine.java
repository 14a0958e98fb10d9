/*
 * Shows the student's wrong-question list inside a PersonalQuestionBankActivity and lets the user
 * narrow it by a time range and a question source. Every reload takes the same path:
 * reloadQuestions calls requestPracticeTests, whose PracticeTestsObserver stores the returned
 * practice tests, shows the progress dialog and asks WrongQuestionManager for the questions.
 * QuestionsLoadCallback then filters those questions, builds a fresh WrongQuestionAdapter and
 * restores the saved list position and highlight. The time and source popups write the shared
 * filter fields (timeRange, sourceType, unitIds, selectedGradeId) and reload at once; onResume
 * reloads with those fields, and onActivityResult reloads with the stored time and source but
 * empty unit and grade ids. The source popup saves its choices through SpHelper so that reopening
 * it can check them again, and the row highlight is kept in the activity's preferences under a key
 * picked by mode.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.Error_Question_WarActivity;
import com.brivetro.highstudent.activity.PersonalQuestionBankActivity;
import com.brivetro.highstudent.adapter.SelectableTextAdapter;
import com.brivetro.highstudent.adapter.WrongQuestionAdapter;
import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.QuestionNumBean;
import com.brivetro.highstudent.entity.WrongQuestionBankBean;
import com.brivetro.highstudent.utils.BookQuery;
import com.brivetro.highstudent.utils.PracticeTestStarter;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.WrongQuestionManager;
import com.brivetro.highstudent.utils.WrongTestHelper;
import com.brivetro.highstudent.widget.MyGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import io.reactivex.disposables.Disposable;

public class FragmentQuestionBankFine extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach. initData, both popups and the progress dialog all
     * build on it, so they must run while the fragment is attached.
     */
    private Context context;

    private ListView listView;
    private TextView emptyView;
    private TextView reportButton;
    private LinearLayout timeFilterLayout;
    private LinearLayout sourceFilterLayout;
    private TextView timeText;
    private TextView sourceText;

    /**
     * Replaced with a new instance on every successful load, and on a failed load that has
     * questions to show. restoreListPosition and the item click listener always act on the newest
     * one.
     */
    private WrongQuestionAdapter questionAdapter;
    /**
     * Set from the last successful practice-test response and handed to each new adapter;
     * onFailure reuses the previous value.
     */
    private PracticeTestsBean practiceTests;
    private BookQuery questionBankRepo;

    private SpHelper preferenceStore;

    private WrongTestHelper popupHelper;
    /**
     * Raw question list from the last load, before the main-type filter; onFailure checks it to
     * decide whether the list can be rebuilt.
     */
    List<WrongQuestionBankBean.QuestionsBean> questions;
    /**
     * The filtered list that the adapter was last built with; onFailure rebuilds the adapter from
     * it.
     */
    private List<WrongQuestionBankBean.QuestionsBean> shownQuestions;

    /**
     * Row index currently highlighted, -1 for none; tapping the same row again clears it.
     */
    private int selectedPosition = -1;
    private boolean hasSelection = false; // 是否选中过题目
    private int mode = 0; // 错题模式
    /**
     * When positive, the next restoreListPosition drops the highlight and resets this to 0.
     */
    private int clearPending = 0;

    /**
     * Time filter code matching the popup buttons: 0 all, 1 today, 2 within three days, 3 within a
     * week. The value 0 also turns on the stats saving in QuestionsLoadCallback.
     */
    private int timeRange;
    /**
     * Source filter code: 0 all sources, 1 papers, 2 a chosen grade and units. Only the source
     * popup's confirm button sets it.
     */
    private int sourceType;
    /**
     * Comma-separated unit ids for the source filter. It is empty for all sources and for the
     * grade ids listed in the confirm handler, and "0" for papers.
     */
    private String unitIds = "";
    /**
     * Grade id from the last grade/unit confirm, empty otherwise; the time buttons pass it on, so
     * changing the time keeps the grade filter.
     */
    private String selectedGradeId = "";

    private View rootView;
    /**
     * One entry per time range, added by loadQuestionCount in whatever order the responses arrive,
     * so readers must look entries up by id, not by index.
     */
    private List<QuestionNumBean> questionNums;

    // Popup 相关
    private List<String> grades;
    /**
     * grades with gradeChecked, and units with unitChecked, are parallel lists for the source
     * popup: the flag at index i says whether item i is ticked. All four are rebuilt each time the
     * popup opens.
     */
    private List<Boolean> gradeChecked;
    private List<String> units;
    private List<Boolean> unitChecked;

    // 列表位置恢复
    private SharedPreferences prefs;
    /**
     * Editor kept for the life of the view; each highlight change is written through it with
     * apply().
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Scroll state read back by restoreListPosition; 0 in either value means no scroll jump.
     */
    private int savedFirstPosition;
    private int savedTop;

    // 进度框
    private ProgressDialog progressDialog;

    /**
     * Does nothing if the dialog was never created or is already hidden, so callbacks may call it
     * unconditionally.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only shows a dialog that initProgressDialog has already created; before that it does
     * nothing.
     */
    final void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 跳转练习
     */
    private void sendReport() {
        // Starts a practice of type "152" with no unit names, regardless of the current list
        // filters.
        String uniUtNames = "";
        new PracticeTestStarter(getContext()).loadPracticeTests("152", uniUtNames, "0", null);
    }

    /**
     * 重新加载题目
     */
    private void reloadQuestions(int sourceType1, int timeRange1, String unitIds1, String gradeIds1) {
        // Every list refresh goes through here. The paper id, test type, sub type and subdes are
        // fixed, and only the four filter values vary.
        requestPracticeTests("", "152", "", "1", sourceType1, timeRange1, unitIds1, gradeIds1);
    }

    /**
     * 加载题目数量
     */
    private void loadQuestionCount(final int timeRangeValue, int index) {
        // Counts one time range under the source type held at call time, with no grade or unit
        // filter. When the result arrives it appends an id/count pair to questionNums; for
        // example, range 2 with a total of "15" adds id "2", num "15".
        new WrongQuestionManager(getContext()).loadWrongQuestions(
                "3", timeRangeValue, sourceType, "", "", 0, "1", 9999, new WrongQuestionManager.WrongQuestionBankCallback() {
                    @Override
                    public void onLoaded(WrongQuestionBankBean bean) {
                        QuestionNumBean numBean = new QuestionNumBean();
                        numBean.setId(timeRangeValue + "");
                        numBean.setNum(bean.getTotalNum() + "");
                        questionNums.add(numBean);
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        popupHelper = new WrongTestHelper(context, 2);
        // getActivity() is non-null here because initData runs from onCreateView, after onAttach.
        prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        preferenceStore = new SpHelper(context);
        questionBankRepo = new BookQuery(context);
        // Mode 2 makes restoreListPosition and the item click listener use the positionJTK key
        // rather than positionCTK.
        mode = 2;
        // Must run after bindViews, since it receives the two filter labels.
        popupHelper.resetFilters(0, timeText, sourceText);
        questionNums = new ArrayList<>();
        List<Integer> timeRanges = new ArrayList<>();
        timeRanges.add(0);
        timeRanges.add(1);
        timeRanges.add(2);
        timeRanges.add(3);
        questionNums.clear();
        // Fires four independent count requests, one per time range 0 to 3. The time popup shows
        // whichever counts have arrived by the time it opens.
        for (int i = 0; i < timeRanges.size(); i++) {
            loadQuestionCount(timeRanges.get(i), i);
        }
    }

    /**
     * Creates the spinner dialog once, not cancelable by the user, so it stays up until
     * dismissProgressDialog; later calls keep the same instance.
     */
    final void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("数据更新");
            progressDialog.setMessage("数据更新中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * 绑定视图
     */
    private void bindViews(View view) {
        // Every view used later is looked up here, so this must run before initData and
        // bindClickListeners.
        listView = view.findViewById(R.id.listview_ctk);
        reportButton = view.findViewById(R.id.tv_jusha);
        timeFilterLayout = view.findViewById(R.id.rl_time);
        sourceFilterLayout = view.findViewById(R.id.rl_source);
        timeText = view.findViewById(R.id.tv_time);
        sourceText = view.findViewById(R.id.tv_source);
        emptyView = view.findViewById(R.id.emptyview);
    }

    /**
     * 恢复列表位置和选中项
     */
    final void restoreListPosition() {
        // Reads the saved scroll values and then the highlight key for the current mode. With the
        // defaults of 0, the scroll jump is skipped.
        savedFirstPosition = prefs.getInt("firstPosition", 0);
        savedTop = prefs.getInt("top", 0);
        // Both branches take the same steps and differ only in the key: positionJTK for mode 2,
        // positionCTK for mode 3. Any other mode leaves the list untouched.
        if (mode == 2) {
            int pos = prefs.getInt("positionJTK", 0);
            // The scroll jump needs a non-zero first position, a non-zero offset and a highlight
            // made since the last reset. As a result, a first row at offset 0 is never restored.
            if (savedFirstPosition != 0 && savedTop != 0) {
                if (hasSelection) {
                    listView.setSelectionFromTop(savedFirstPosition, savedTop);
                    questionAdapter.setSelectedPosition(pos);
                }
            }
            if (hasSelection) {
                questionAdapter.setSelectedPosition(pos);
            }
            // Runs last, so a pending clear wins over the highlight restored just above.
            if (clearPending > 0 && questionAdapter != null) {
                questionAdapter.setSelectedPosition(-1);
                clearPending = 0;
            }
        } else if (mode == 3) {
            int pos = prefs.getInt("positionCTK", 0);
            if (savedFirstPosition != 0 && savedTop != 0) {
                if (hasSelection) {
                    listView.setSelectionFromTop(savedFirstPosition, savedTop);
                    questionAdapter.setSelectedPosition(pos);
                }
            }
            if (hasSelection) {
                questionAdapter.setSelectedPosition(pos);
            }
            if (clearPending > 0 && questionAdapter != null) {
                questionAdapter.setSelectedPosition(-1);
                clearPending = 0;
            }
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // All three views share this fragment's onClick, which switches on the view id.
        reportButton.setOnClickListener(this);
        timeFilterLayout.setOnClickListener(this);
        sourceFilterLayout.setOnClickListener(this);
    }

    /**
     * 来源筛选弹窗
     */
    // Refills units and unitChecked in place with the grade's units, the first one checked.
    private void showUnitsOf(SelectableTextAdapter unitAdapter, String grade) {
        units.clear();
        unitChecked.clear();
        units.addAll(questionBankRepo.getUnits(grade));
        for (int i = 0; i < units.size(); i++) {
            unitChecked.add(false);
        }
        // If the grade has no units, setting index 0 throws IndexOutOfBoundsException.
        unitChecked.set(0, true);
        unitAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new source popup each time it opens and checks its options from the source label
     * and the saved preferences. On confirm it writes the filter fields, saves the choice and
     * reloads.
     */
    private void showSourcePopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_window_source, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            @Override
            public void showAsDropDown(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Rect visibleFrame = new Rect();
                    view.getGlobalVisibleRect(visibleFrame);
                    // Width and height start as MATCH_PARENT. On API 24 and above the height
                    // is cut to the space below the anchor, so the popup opens under the filter
                    // bar instead of covering it.
                    setHeight(view.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom);
                }
                super.showAsDropDown(view);
            }
        };
        TextView confirmButton = popupView.findViewById(R.id.tv_confirm);
        TextView cancelButton = popupView.findViewById(R.id.tv_cancel);
        RadioGroup sourceGroup = popupView.findViewById(R.id.rg_source);
        LinearLayout filterLayout = popupView.findViewById(R.id.ll_filter);
        RelativeLayout gradeLayout = popupView.findViewById(R.id.rl_grade);
        RelativeLayout unitLayout = popupView.findViewById(R.id.rl_unit);
        LinearLayout scrollLayout = popupView.findViewById(R.id.LinearLayout_scroll);
        GridView gradeGrid = popupView.findViewById(R.id.grade_gridview);
        GridView unitGrid = popupView.findViewById(R.id.unit_gridview);
        CheckBox allUnitCheckbox = popupView.findViewById(R.id.cb_all_unit);

        // 初始化
        popupHelper.bindPopupDismiss(popupView, popupWindow);
        // Grade 0 and its first unit start checked. Both lists must be non-empty, or set(0, true)
        // below throws IndexOutOfBoundsException.
        grades = questionBankRepo.getGradeIds();
        gradeChecked = new ArrayList<>();
        units = questionBankRepo.getUnits(grades.get(0));
        unitChecked = new ArrayList<>();

        for (int i = 0; i < grades.size(); i++) {
            gradeChecked.add(false);
        }
        for (int i = 0; i < units.size(); i++) {
            unitChecked.add(false);
        }
        gradeChecked.set(0, true);
        unitChecked.set(0, true);

        // 初始化年级单元适配器
        SelectableTextAdapter gradeAdapter = new SelectableTextAdapter(context, 1, grades, gradeChecked);
        // Adapter type 1 serves grades and type 2 serves units. Each adapter gets the fragment's
        // flag lists, which the click handlers and the confirm button read.
        SelectableTextAdapter unitAdapter = new SelectableTextAdapter(context, 2, units, unitChecked);
        gradeGrid.setAdapter(gradeAdapter);
        unitGrid.setAdapter(unitAdapter);

        gradeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a grade refills the unit grid with that grade's units, first one
                // checked, so the all-units box is cleared.
                gradeAdapter.toggleItem(position);
                showUnitsOf(unitAdapter, grades.get(position));
                allUnitCheckbox.setChecked(false);
            }
        });

        unitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                unitAdapter.toggleItem(position);
                // allSelect ends at the last index of the leading run of checked units, so it
                // equals the last index only when every unit is checked. For example, [true, true,
                // false] stops with allSelect 1, short of 2, so the box is cleared; [true, true,
                // true] reaches 2 and ticks the box.
                int allSelect = -1;
                for (int i = 0; i < unitChecked.size(); i++) {
                    if (unitChecked.get(i) == true) {
                        allSelect = i;
                    } else {
                        break;
                    }
                }
                if (allSelect == unitChecked.size() - 1) {
                    allUnitCheckbox.setChecked(true);
                } else {
                    allUnitCheckbox.setChecked(false);
                }
            }
        });

        allUnitCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticks or clears every unit to match the box, through the adapter rather than on
                // unitChecked directly.
                for (int i = 0; i < units.size(); i++) {
                    if (allUnitCheckbox.isChecked() == true) {
                        unitAdapter.setChecked(i, true);
                    } else {
                        unitAdapter.setChecked(i, false);
                    }
                }
            }
        });

        // 选择来源
        sourceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the grade/unit option shows the grade and unit grids; the other two options
                // hide them.
                switch (checkedId) {
                    case R.id.rb_shijuan:
                        scrollLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_quanbu:
                        scrollLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_select:
                        scrollLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button is always checked here because the popup checks one on opening, so
                // findViewById finds a RadioButton.
                int checkedId = sourceGroup.getCheckedRadioButtonId();
                RadioButton selectedButton = popupView.findViewById(checkedId);
                String buttonText = selectedButton.getText().toString();
                // For all sources and for papers, the saved text is just the button label, such as
                // "全部"; the grade/unit branch replaces it.
                String unitText = buttonText;
                String gradeId = "";
                // 根据不同的按钮进行赋值
                if ("全部".equals(buttonText)) {
                    // The branch is chosen by the button's label text, so the labels in the layout
                    // must match these strings exactly. A label that matches none of them changes
                    // no filter but still saves unitText0 and closes the popup.
                    sourceType = 0;
                    unitIds = "";
                    selectedGradeId = "";
                    reloadQuestions(sourceType, timeRange, unitIds, "");
                    // selectUnit0 records which option was confirmed: empty, "shijuan" or "njdy".
                    preferenceStore.putString("selectUnit0", "");
                    sourceText.setText("全部来源");
                } else if ("试卷".equals(buttonText)) {
                    sourceType = 1;
                    // Papers use the unit id "0" and no grade.
                    unitIds = "0";
                    selectedGradeId = "";
                    reloadQuestions(sourceType, timeRange, unitIds, "");
                    preferenceStore.putString("selectUnit0", "shijuan");
                    sourceText.setText("试卷");
                } else if ("选择年级和单元".equals(buttonText)) {
                    sourceType = 2;
                    // 存东西
                    preferenceStore.putString("selectUnit0", "njdy");
                    unitText = "";
                    // Each checked grade overwrites the text, the grade id and the saved gradeId0
                    // and gradeLocal0, so if several are checked the last one wins. The text
                    // starts as the series name plus "-".
                    for (int i = 0; i < gradeChecked.size(); i++) {
                        if (gradeChecked.get(i)) {
                            // 年级要
                            unitText = GradeUnitRepository.getSeriesName(grades.get(i)) + "-";
                            preferenceStore.putString("gradeId0", grades.get(i));
                            preferenceStore.putInt("gradeLocal0", i);
                            gradeId = grades.get(i);
                        }
                    }

                    List<String> unitId = new ArrayList<String>();
                    List<Integer> selectedPos = new ArrayList<Integer>();

                    String unitId1 = "";
                    // Collects the ids and positions of the checked units in order and appends
                    // each unit name to the label. The result is the series name, then "-", then
                    // the unit names run together.
                    for (int i = 0; i < unitChecked.size(); i++) {
                        if (unitChecked.get(i)) {
                            // 单元要
                            unitText += GradeUnitRepository.getUnitName(new SpHelper(context).getString("versionId"),
                                    units.get(i));
                            unitId1 = units.get(i) + "";
                            unitId.add(unitId1);
                            selectedPos.add(i);
                        }

                        // listInteger0 is rewritten on every pass, so after the loop it holds all
                        // checked positions, such as [0, 3]. Reopening the popup reads it back.
                        Gson jsonHelper = new Gson();
                        String jsons1 = jsonHelper.toJson(unitId);
                        String jsons2 = jsonHelper.toJson(selectedPos);
                        preferenceStore.putString("listInteger0", jsons2);

                    }
                    // 单元
                    StringBuilder sb = new StringBuilder();
                    for (String str : unitId) {
                        sb.append(str).append(",");
                    }
                    if (sb.length() > 0) {
                        sb.setLength(sb.length() - 1);
                    }
                    // For these grade ids the unit list is not sent, so only the grade id narrows
                    // the request.
                    if (gradeId.equals("57") || gradeId.equals("58") || gradeId.equals("59") || gradeId.equals("60")
                            || gradeId.equals("61") || gradeId.equals("62") || gradeId.equals("63")
                            || gradeId.equals("99")) {
                        unitIds = "";
                    } else {
                        unitIds = sb.toString();
                    }

                    // Stored so that later time changes reuse this grade. unitId0 below keeps only
                    // the last checked unit id.
                    selectedGradeId = gradeId;
                    reloadQuestions(sourceType, timeRange, unitIds, gradeId);
                    // 存单元id
                    preferenceStore.putString("unitId0", unitId1);
                    sourceText.setText(unitText);

                }
                // Saved for every option. For all sources the label shows "全部来源" while "全部" is
                // stored here.
                preferenceStore.putString("unitText0", unitText);
                popupWindow.dismiss();
            }
        });

        // setOnClickListener(null) still makes each panel clickable, so taps on empty parts of a
        // panel are consumed there instead of reaching the views beneath.
        filterLayout.setOnClickListener(null);
        gradeLayout.setOnClickListener(null);
        unitLayout.setOnClickListener(null);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 设置一个监听pop消失的事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Returns the source label to its normal style however the popup closes; onClick set
            // it to the active style before opening.
            @Override
            public void onDismiss() {
                // 再把来源的颜色改回来
                popupHelper.setFilterStyle(sourceText, false);
            }
        });

        // 进入Pop时，对筛选项打勾
        // 题源
        RadioButton rb_quanbu = popupView.findViewById(R.id.rb_quanbu);
        RadioButton rb_shijuan = popupView.findViewById(R.id.rb_shijuan);
        RadioButton rb_select = popupView.findViewById(R.id.rb_select);

        // The option is restored from the exact label text. "全部"/"全部来源" and "试卷" pick the first
        // two buttons. Any other label, the grade/unit text, picks the grade/unit option and
        // reloads the saved choices.
        String status = sourceText.getText().toString();
        if ("全部".equals(status) || "全部来源".equals(status)) {
            rb_quanbu.setChecked(true);
            scrollLayout.setVisibility(View.GONE);
        } else if ("试卷".equals(status)) {
            rb_shijuan.setChecked(true);
            scrollLayout.setVisibility(View.GONE);
        } else {
            rb_select.setChecked(true);
            scrollLayout.setVisibility(View.VISIBLE);

            // 取东西
            int gradeLocal = preferenceStore.getInt("gradeLocal0", 0);
            // gradeLocal0 defaults to 0. Any other saved grade unchecks grade 0 and refills the
            // units for that grade. The saved index must still lie within grades.
            gradeChecked.set(gradeLocal, true);
            if (gradeLocal != 0) {
                gradeChecked.set(0, false);
                showUnitsOf(unitAdapter, grades.get(gradeLocal));
            }

            // Gson returns null when nothing was saved, which the null check covers. Each saved
            // position must be below the current unit count.
            String json = preferenceStore.getString("listInteger0");
            List<Integer> list = new Gson().fromJson(json, new TypeToken<List<Integer>>() {
            }.getType());
            if (list != null) {
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        unitChecked.set(list.get(i), true);
                        // Unit 0 stays checked only if the first saved position is 0. For example,
                        // saved [2, 4] checks units 2 and 4 and clears unit 0, which the setup had
                        // checked.
                        if (list.get(0) == 0) {
                            unitChecked.set(0, true);
                        } else {
                            unitChecked.set(0, false);
                        }
                    }
                }
            }
        }
        // The box ends up checked only if every unit is checked; the loop stops at the first
        // unchecked one.
        for (int i = 0; i < unitChecked.size(); i++) {
            if (unitChecked.get(i) == false) {
                allUnitCheckbox.setChecked(false);
                break;
            } else {
                allUnitCheckbox.setChecked(true);
            }
        }

        popupWindow.showAsDropDown(sourceText);
    }

    /**
     * 时间筛选弹窗
     */
    private void showTimePopup() {
        // Builds the time popup each time with four buttons, each labelled with the count for its
        // range once that count has arrived.
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_window_time, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            @Override
            public void showAsDropDown(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Rect visibleFrame = new Rect();
                    view.getGlobalVisibleRect(visibleFrame);
                    setHeight(view.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom);
                }
                super.showAsDropDown(view);
            }
        };
        RadioGroup radioGroup = popupView.findViewById(R.id.rg_button);
        RadioButton allButton = popupView.findViewById(R.id.rb_all);
        RadioButton todayButton = popupView.findViewById(R.id.rb_today);
        RadioButton threeDaysButton = popupView.findViewById(R.id.rb_threeday);
        RadioButton weekButton = popupView.findViewById(R.id.rb_week);

        popupHelper.bindPopupDismiss(popupView, popupWindow);

        // Each lookup matches by id because questionNums fills in arrival order. For example, an
        // entry with id "2" and num "15" labels the third button "三日内(15)"; a missing entry leaves
        // the label from the layout.
        for (int i = 0; i < questionNums.size(); i++) {
            if (questionNums.get(i).getId().equals("0")) {
                allButton.setText("全部" + "(" + questionNums.get(i).getNum() + ")");
                break;
            }
        }
        for (int i = 0; i < questionNums.size(); i++) {
            if (questionNums.get(i).getId().equals("1")) {
                todayButton.setText("今日" + "(" + questionNums.get(i).getNum() + ")");
                break;
            }
        }
        for (int i = 0; i < questionNums.size(); i++) {
            if (questionNums.get(i).getId().equals("2")) {
                threeDaysButton.setText("三日内" + "(" + questionNums.get(i).getNum() + ")");
                break;
            }
        }
        for (int i = 0; i < questionNums.size(); i++) {
            if (questionNums.get(i).getId().equals("3")) {
                weekButton.setText("一周内" + "(" + questionNums.get(i).getNum() + ")");
                break;
            }
        }
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button keeps the source filter and grade, swaps only the time range, then
                // reloads.
                timeRange = 0;
                reloadQuestions(sourceType, timeRange, unitIds, selectedGradeId);
                timeText.setText("全部时间");
                popupWindow.dismiss();
            }
        });
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeRange = 1;
                reloadQuestions(sourceType, timeRange, unitIds, selectedGradeId);
                timeText.setText("今日");
                popupWindow.dismiss();
            }
        });
        threeDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeRange = 2;
                reloadQuestions(sourceType, timeRange, unitIds, selectedGradeId);
                timeText.setText("三日内");
                popupWindow.dismiss();
            }
        });

        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeRange = 3;
                reloadQuestions(sourceType, timeRange, unitIds, selectedGradeId);
                timeText.setText("一周内");
                popupWindow.dismiss();
            }
        });

        popupView.startAnimation(new TranslateAnimation(0, popupView.getHeight(), 0, 0));

        // 设置一个监听pop消失的事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Restores the time label, which onClick switched to the active style.
            @Override
            public void onDismiss() {
                // 再把时间的颜色改回来
                popupHelper.setFilterStyle(timeText, false);
            }
        });
        popupWindow.showAsDropDown(timeText);

    }

    /**
     * Request code 0 or 2 reloads with the current time range and source type but empty unit and
     * grade ids. Code 2 also clears hasSelection, so the saved highlight is not restored. Request
     * code 1, which the adapter's action 2 uses, matches neither branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            reloadQuestions(sourceType, timeRange, "", "");
        } else if (requestCode == 2) {
            hasSelection = false;
            reloadQuestions(sourceType, timeRange, "", "");
        }
    }

    /**
     * The hosting activity must be a PersonalQuestionBankActivity; any other host makes this cast
     * throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        PersonalQuestionBankActivity activity = (PersonalQuestionBankActivity) this.context;

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Each filter switches its label to the active style before opening, and the popup's
        // dismiss listener switches it back.
        switch (v.getId()) {
            case R.id.rl_source:
                popupHelper.setFilterStyle(sourceText, true);
                showSourcePopup();
                break;
            case R.id.tv_jusha:
                sendReport();
                break;
            case R.id.rl_time:
                popupHelper.setFilterStyle(timeText, true);
                showTimePopup();
                break;
        }
    }

    /**
     * Runs bindViews, initData, then bindClickListeners in that order: initData passes on the
     * label views, and the listeners need the bound views. No list is loaded here; onResume does
     * that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_ctk, null);
        bindViews(rootView);
        initData();
        bindClickListeners();
        return rootView;
    }

    /**
     * After this, context is null, so anything that reads it must wait until the fragment is
     * attached again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with the filters the labels show; the stored stats are refreshed only while the
        // time filter is 0.
        reloadQuestions(sourceType, timeRange, unitIds, selectedGradeId);
    }

    /**
     * 适配器操作回调
     */
    class AdapterActionListener implements WrongQuestionAdapter.ActionListener {
        /**
         * Action 1 starts a practice of type "151" on the ids joined with commas; ["11", "12"]
         * gives "11,12", and an empty or null list gives "". Action 2 opens
         * Error_Question_WarActivity with the ids and from set to "jusha", using request code 1;
         * the cast needs ids to be an ArrayList at runtime. Other action codes do nothing.
         */
        @Override
        public void onAction(List<String> ids, int action, int pageNo) {
            switch (action) {
                case 1:
                    String sbd = "";
                    if (ids != null && ids.size() > 0) {
                        Iterator iterator = ids.iterator();
                        while (iterator.hasNext()) {
                            String id = (String) iterator.next();
                            sbd = sbd + id + ",";
                        }
                        sbd = sbd.substring(0, sbd.length() - 1);
                    }
                    new PracticeTestStarter(getContext()).loadPracticeTests("151", sbd, "0", null);
                    break;
                case 2:
                    Intent intent = new Intent(getActivity(), Error_Question_WarActivity.class);
                    intent.putStringArrayListExtra("testIds", (ArrayList<String>) ids);
                    intent.putExtra("from", "jusha");
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    }

    /**
     * 题目点击监听
     */
    class QuestionItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Tapping the highlighted row again clears the highlight. Any other row becomes
         * highlighted and sets hasSelection, which deselecting does not reset. The new position,
         * or -1 when cleared, is saved under the mode's key for restoreListPosition; for example,
         * tapping row 3 saves 3 and tapping it again saves -1.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == selectedPosition) {
                questionAdapter.setSelectedPosition(-1);
                selectedPosition = -1;
            } else {
                questionAdapter.setSelectedPosition(position);
                hasSelection = true;
                selectedPosition = position;
            }

            if (mode == 2) {
                prefsEditor.putInt("positionJTK", selectedPosition);
                prefsEditor.apply();
            } else if (mode == 3) {
                prefsEditor.putInt("positionCTK", selectedPosition);
                prefsEditor.apply();
            }
        }
    }

    /*
    *
    * 请求练习题，成功后加载错题列表
    */
    public void requestPracticeTests(String paper_id, String test_type_id, String sub_type, String subdes,
                                     int sourceType1, int timeRange1, String unitIds1, String gradeIds1) {
        // Only the test type, sub type, subdes and source type go into the practice-test request.
        // The time range, grade ids and unit ids travel in the observer and feed the second
        // request after success.
        PracticeParams practiceParams = new PracticeParams();
        RetrofitHandler.init()
                .getPracticeTests(practiceParams.buildExerciseParams(test_type_id, sub_type, subdes, sourceType1, null))
                .compose(RxTransformerHelper.observableIO2Main(getContext()))
                .subscribe(new PracticeTestsObserver(this, timeRange1, sourceType1, gradeIds1, unitIds1));
    }


    /**
     * 习题请求的回调类
     */
    class PracticeTestsObserver extends BaseObserver<PracticeTestsBean> {
        /**
         * Holds the filter values of its own request, so the follow-up question load uses them
         * even if the fragment's fields change in the meantime.
         */
        final FragmentQuestionBankFine fragment;
        final int timeRange;
        final int sourceType;
        final String gradeIds;
        final String unitIds;

        PracticeTestsObserver(FragmentQuestionBankFine fragment, int timeRange, int sourceType, String gradeIds, String unitIds) {
            this.fragment = fragment;
            this.timeRange = timeRange;
            this.sourceType = sourceType;
            this.gradeIds = gradeIds;
            this.unitIds = unitIds;
        }

        /**
         * Stores the practice tests first, since the adapter built in QuestionsLoadCallback reads
         * them, then shows the dialog that onLoaded dismisses.
         */
        @Override
        protected void onSuccess(PracticeTestsBean genPaperToPractice) {
            fragment.practiceTests = genPaperToPractice;
            fragment.initProgressDialog();
            showProgressDialog();
            new WrongQuestionManager(fragment.getContext()).loadWrongQuestions(
                    "3", timeRange, sourceType, gradeIds, unitIds, 0, "1", 9999,
                    new QuestionsLoadCallback(this));
        }

        /**
         * Shows the error text. If a previous load left questions, it rebuilds the list from
         * shownQuestions and the last practice tests.
         */
        @Override
        protected void onFailure(String value) {
            Toast.makeText(fragment.getContext(), value, Toast.LENGTH_SHORT).show();
            if (fragment.questions != null) {
                if (fragment.questions.size() != 0) {
                    fragment.questionAdapter = new WrongQuestionAdapter(fragment.getActivity(), fragment.shownQuestions, 2, fragment.practiceTests, fragment.new AdapterActionListener());
                    fragment.listView.setAdapter(fragment.questionAdapter);
                    fragment.listView.setOnItemClickListener(fragment.new QuestionItemClickListener());
                    fragment.restoreListPosition();
                }
            }
        }

        /**
         * Registers the subscription with the shared manager under the key "getPracticeTests".
         */
        @Override
        protected void onMySubscribe(Disposable request) {
            RxDisposableManagerImpl.getInstance().add("getPracticeTests", request);
        }

        /**
         * A new instance is created per request, so levelSum starts at 0 for each load.
         */
        class QuestionsLoadCallback implements WrongQuestionManager.WrongQuestionBankCallback {
            final PracticeTestsObserver observer;
            private String avgLevel;
            private int levelSum;

            QuestionsLoadCallback(PracticeTestsObserver observer) {
                this.observer = observer;
            }

            @Override
            public void onLoaded(WrongQuestionBankBean bean) {
                // The empty view is chosen from the unfiltered list, before the main-type filter
                // below.
                if (bean.getQuestions().size() == 0) {
                    fragment.listView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                } else {
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.emptyView.setVisibility(View.GONE);
                }
                fragment.dismissProgressDialog();
                fragment.questions = bean.getQuestions();
                List<WrongQuestionBankBean.QuestionsBean> filteredQuestions = new ArrayList<>();
                filteredQuestions.clear();
                // Drops questions whose main type is "12700" or "2700" and keeps the rest in
                // order. For example, types ["1", "2700", "12700", "5"] leave the two with types
                // "1" and "5".
                for (int i = 0; i < fragment.questions.size(); i++) {
                    if (fragment.questions.get(i).getMainType().equals("12700")) {
                        continue;
                    }
                    if (!fragment.questions.get(i).getMainType().equals("2700")) {
                        filteredQuestions.add(fragment.questions.get(i));
                    }
                }
                fragment.shownQuestions = filteredQuestions;
                fragment.questionAdapter = new WrongQuestionAdapter(
                        fragment.getActivity(), filteredQuestions, 2, fragment.practiceTests,
                        fragment.new AdapterActionListener());
                fragment.listView.setAdapter(fragment.questionAdapter);
                fragment.listView.setOnItemClickListener(fragment.new QuestionItemClickListener());
                // Runs after the new adapter is attached, since it acts on questionAdapter.
                fragment.restoreListPosition();
                // Stats are saved only for the all-time range: the total count under mode2 and the
                // average level under avglevels2.
                if (observer.timeRange == 0) {
                    fragment.questions = bean.getQuestions();
                    // 取平均难度
                    if (fragment.questions.size() == 0) {
                        avgLevel = "0";
                    } else {
                        // The average is the integer division of the unfiltered list's level sum
                        // by the server's total. For example, levels 3, 4 and 4 with a total of 3
                        // give 11 / 3 = 3, saved as "3".
                        for (int i = 0; i < fragment.questions.size(); i++) {
                            levelSum += Integer.parseInt(fragment.questions.get(i).getLevel());
                        }
                        avgLevel = (levelSum / Integer.parseInt(bean.getTotalNum())) + "";
                    }
                    // 存到本地
                    fragment.preferenceStore.putInt("mode2", Integer.parseInt(bean.getTotalNum()));
                    fragment.preferenceStore.putString("avglevels2", avgLevel);
                }
            }
        }
    }

}
