/*
 * Shows a full-screen popup where the user picks a grade and then one of that grade's units from
 * two grids, and keeps it as one shared instance. Grades come from MyApplication, or from local
 * recite data when that list is empty. The unit grid holds the chosen grade's own UnitInfo
 * objects, so a selection flag set in either grid is the flag later read back from the grades.
 * Each showAtAnchor stores the current pick as the pending pair. Closing rolls back to that pair
 * unless the confirm button set skipRestore and passed the pick to checkSwitchAllowed.
 */
package com.brivetro.highstudent.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.GradeUnitAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.GradeInfo;
import com.brivetro.highstudent.entity.ReciteWords_Assist;
import com.brivetro.highstudent.entity.Recite_GradeData;
import com.brivetro.highstudent.entity.UnitInfo;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.utils.SpHelper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GradeUnitPopup {
    private static final String TAG = "com.brivetro.highstudent.widget.c0";
    /**
     * Created once, until clearInstance. Later getInstance calls ignore their arguments, so the
     * context, title and starting ids come from the first caller only.
     */
    private static GradeUnitPopup instance;
    /**
     * Static, so each construction replaces it; here it only stores the isGradeHeight flag.
     */
    private static SpHelper settings;
    private List<GradeInfo> grades; //年级数据
    private List<UnitInfo> units; //课程数据
    Context context;
    private String selectedUnitId;
    private int selectedGradeId;
    /**
     * Index in grades of the marked grade, or -1 before any is marked; a grade tap uses it to
     * unmark the previous grade.
     */
    private int selectedGradeIndex = -1;
    private int selectedUnitIndex;
    PopupWindow popup;
    private MyGridView gradeGrid; //年级
    private GridView unitGrid; //课程
    private View popupView;
    private String title;
    private DismissListener dismissListener;
    private GradeUnitAdapter<GradeInfo> gradeAdapter;
    private GradeUnitAdapter<UnitInfo> unitAdapter;
    ConfirmListener pickListener;
    SelectionListener changeListener;
    TextView titleView;
    /**
     * Grade and unit captured at each showAtAnchor. Dismissing without confirming, the top-left
     * text and the dialog's cancel button all return the grids to this pair.
     */
    int pendingGradeId;
    String pendingUnitId;
    /**
     * Version the grade data was built for; refreshIfChanged compares it with the application's
     * current version.
     */
    private String bookVersion = "1";
    /**
     * Set by the confirm button so that only the next dismissal keeps the new pick; the dismiss
     * handler resets it every time.
     */
    private boolean skipRestore = false;

    private MyApplication app = MyApplication.getInstance();
    private ReciteWords_Assist reciteAssist = new ReciteWords_Assist();

    /**
     * init must run before createPopup, which loops over grades and builds adapters from grades
     * and units. title must also be set before createPopup writes it into the title view.
     */
    private GradeUnitPopup(Context context, int gradeId, String unitId, String title) {
        this.context = context;
        settings = new SpHelper(context);
        units = new ArrayList<>();
        init(context, gradeId, unitId);
        this.title = title;
        popup = createPopup();
    }

    @SuppressLint("CheckResult")
    private void checkSwitchAllowed(final int grade, final String unit) {
        Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                int asd = -1;
                emitter.onSuccess(asd);

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GradeSwitchObserver(this, grade, unit));
    }

    public static GradeUnitPopup getInstance(Context context, int gradeId, String unitId, String title) {
        if (instance == null) {
            synchronized (GradeUnitPopup.class) {
                if (instance == null) {
                    instance = new GradeUnitPopup(context, gradeId, unitId, title);
                }
            }
        }
        return instance;
    }

    /**
     * Drops the popup, so the next getInstance builds one for the activity that asks.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * 点击确定时回调传参
     */
    public interface ConfirmListener {
        void onConfirm(int gradeId, String unitId);
    }

    /**
     * 选择课本时回调传参
     */
    public interface SelectionListener {
        void onSelect(int gradeId, String unitId, TextView titleText);
    }

    /**
     * 退出弹窗时回调
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * 获取所选年级和课程
     */
    private String[] getSelectedIds(List<GradeInfo> grades) {
        String[] ids = new String[2];
        if (grades != null && grades.size() > 0) {
            for (int i = 0; i < grades.size(); i++) {
                if (grades.get(i).isSelected()) {
                    ids[0] = String.valueOf(grades.get(i).getGradeId());
                    List<UnitInfo> unitInfoList = grades.get(i).getContainUnitArray();
                    if (unitInfoList != null && unitInfoList.size() > 0) {
                        for (int j = 0; j < unitInfoList.size(); j++) {
                            if (unitInfoList.get(j).isSelected()) {
                                ids[1] = unitInfoList.get(j).getUnitId();
                                return ids;
                            }
                        }
                    }
                    return ids;
                }
            }
        }
        return ids;
    }


    /**
     * 查找指定年级的unit数据
     */
    private List<UnitInfo> findUnitsForGrade(int gradeId, List<GradeInfo> gradeInfoList) {
        if (gradeInfoList != null) {
            for (int i = 0; i < gradeInfoList.size(); i++) {
                if (gradeId == gradeInfoList.get(i).getGradeId()) {
                    return gradeInfoList.get(i).getContainUnitArray();
                }
            }
        }
        return null;
    }


    /**
     * 创建弹窗
     */
    private PopupWindow createPopup() {
        popupView = LayoutInflater.from(context).inflate(R.layout.layout_grade_unit_popup, null);
        final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置SelectPicPopupWindow弹出窗体可点击
        pw.setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        // 设置SelectPicPopupWindow弹出窗体的背景
        pw.setBackgroundDrawable(dw);

        //点击弹框外部，弹框消失
        pw.setOutsideTouchable(true);

        // The root view must be focusable in touch mode to receive the back key. The listener
        // returns false, so the key event still reaches other handlers after the popup closes.
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    pw.dismiss();
                }
                return false;
            }
        });

        TextView top_left_text = popupView.findViewById(R.id.top_left_text);
        TextView confirm_change = popupView.findViewById(R.id.confirm_change);
        View close = popupView.findViewById(R.id.close_grade_unit_popup_Button);
        titleView = popupView.findViewById(R.id.class_text);
        titleView.setText(title);

        gradeGrid = popupView.findViewById(R.id.gridView_grade);
        unitGrid = popupView.findViewById(R.id.gridView_unit);

        //背景透明
        gradeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        unitGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Any grade name longer than four characters sets the flag, and it is stored before the
        // adapters are built.
        boolean isGradeHeight = false;
        for (int i = 0; i < grades.size(); i++) {
            if (grades.get(i).getGradeName().length() > 4) {
                isGradeHeight = true;
            }
        }
        settings.putBoolean("isGradeHeight", isGradeHeight);
        //Adapter
        gradeAdapter = new GradeUnitAdapter<GradeInfo>(context, grades);
        gradeGrid.setAdapter(gradeAdapter);
        unitAdapter = new GradeUnitAdapter<UnitInfo>(context, units);
        unitGrid.setAdapter(unitAdapter);

        gradeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "position" + position);
                Log.i(TAG, "selectedGrade" + grades.get(position).getGradeId());
                // A tap on the grade already chosen does nothing. Otherwise the old units are
                // unmarked before the list is cleared. That step matters because the list holds
                // the old grade's own UnitInfo objects, and skipping it would leave a stale mark
                // on that grade.
                if (selectedGradeId != grades.get(position).getGradeId()) {
                    if (selectedGradeIndex != -1) {
                        grades.get(selectedGradeIndex).setSelected(false);
                    }
                    selectedGradeIndex = position;
                    selectedGradeId = grades.get(position).getGradeId();
                    grades.get(position).setSelected(true);
                    units = clearSelection(units);
                    units.clear();
                    List<UnitInfo> unitInfos = grades.get(position).getContainUnitArray();
                    if (unitInfos != null) {
                        units.addAll(unitInfos);
                    }
                    // selectUnit leaves an empty list untouched, so a grade with no units keeps
                    // the earlier selectedUnitId.
                    units = selectUnit(0, units);
                    gradeAdapter.notifyDataSetChanged();
                    unitAdapter.notifyDataSetChanged();
                }

            }
        });

        unitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectUnit unmarks every unit before marking the tapped one, so exactly one unit
                // in the grid stays marked.
                if (selectedUnitId != units.get(position).getUnitId()) {
                    selectedUnitId = units.get(position).getUnitId();
                    selectedUnitIndex = position;
                    units = selectUnit(position, units);
                    unitAdapter.notifyDataSetChanged();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        // Unless a confirm is in progress, closing by back key, outside touch or the close button
        // returns the grids to the pending pair. The listener call is wrapped so that an exception
        // in it is only printed.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!skipRestore) {
                    selectGradeAndUnit(pendingGradeId, pendingUnitId);
                }
                skipRestore = false;
                try {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Cancels the edit: restores the pending pair, closes the popup and reports that same pair
        // to pickListener when one is set.
        top_left_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGradeAndUnit(pendingGradeId, pendingUnitId);
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                if (pickListener != null) {
                    pickListener.onConfirm(pendingGradeId, pendingUnitId);
                }
            }
        });

        confirm_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when no grade is marked. Otherwise skipRestore is set first, so
                // the dismissal inside GradeSwitchObserver keeps the pick; the unit id passed on
                // may still be null.
                String[] ids = getSelectedIds(grades);
                if (ids[0] == null) {
                    return;
                }
                skipRestore = true;
                checkSwitchAllowed(Integer.parseInt(ids[0]), ids[1]);
            }
        });
        return pw;
    }


    /**
     * Marks the grade whose id equals gradeId and leaves only its unit equal to unitId marked. It
     * stops at the first such grade that has units. Grades with empty names are first removed from
     * the field list, which is the same list init passes in, so the recorded index refers to the
     * cleaned list. Other grades are not touched here because init has already unmarked them.
     * unitId must be non-null when the matching grade has units.
     */
    private void applySelection(List<GradeInfo> grades, int gradeId, String unitId) {
        this.grades = removeEmptyGrades(this.grades);
        if (grades != null && grades.size() > 0) {
            for (int i = 0; i < grades.size(); i++) {
                if (gradeId == grades.get(i).getGradeId()) {
                    selectedGradeIndex = i;
                    grades.get(i).setSelected(true);
                    List<UnitInfo> unitInfoList = grades.get(i).getContainUnitArray();
                    if (unitInfoList != null && unitInfoList.size() > 0) {
                        for (int j = 0; j < unitInfoList.size(); j++) {
                            if (unitId.equals(unitInfoList.get(j).getUnitId())) {
                                unitInfoList.get(j).setSelected(true);
                            } else {
                                unitInfoList.get(j).setSelected(false);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reloads only when the application's version, grade or unit differs from what the popup held.
     * It runs before showAtAnchor updates the pending pair, so it compares against the previous
     * show's pick. New adapters are set because init may replace the grades list with another
     * object. The application's grade id must parse as an integer.
     */
    private void refreshIfChanged() {
        if (!bookVersion.equals(app.getVersionId())
                || pendingGradeId != Integer.parseInt(app.getGradeId())
                || !pendingUnitId.equals(app.getUnitId())) {
            init(context, Integer.parseInt(app.getGradeId()), app.getUnitId());
            gradeAdapter = new GradeUnitAdapter<GradeInfo>(context, grades);
            gradeGrid.setAdapter(gradeAdapter);
            unitAdapter = new GradeUnitAdapter<UnitInfo>(context, units);
            unitGrid.setAdapter(unitAdapter);
        }
    }

    private List<GradeInfo> removeEmptyGrades(List<GradeInfo> grades) {
        // Removes grades in place. Stepping i back after a removal rechecks the element that slid
        // into slot i. Example: names A, empty, empty, B leave A, B.
        if (grades != null) {
            for (int i = 0; i < grades.size(); i++) {
                if (TextUtils.isEmpty(grades.get(i).getGradeName())) {
                    grades.remove(i);
                    i--;
                }
            }
        }
        return grades;
    }

    /**
     * Marks the grade with gradeId, unmarks all others, reloads the unit grid with its units,
     * marks the unit equal to unitId, then refreshes both grids. If no unit matches, the newly
     * loaded units keep their earlier flags. If no grade matches, every grade ends unmarked and
     * the unit grid stays as it was. The adapters must already exist.
     */
    final void selectGradeAndUnit(int gradeId, String unitId) {
        if (grades != null) {
            for (int i = 0; i < grades.size(); i++) {
                if (gradeId == grades.get(i).getGradeId()) {
                    selectedGradeIndex = i;
                    grades.get(i).setSelected(true);
                    units = clearSelection(units);
                    units.clear();
                    List<UnitInfo> unitInfos = grades.get(i).getContainUnitArray();
                    if (unitInfos != null) {
                        units.addAll(unitInfos);
                    }
                    for (int j = 0; j < units.size(); j++) {
                        if (unitId.equals(units.get(j).getUnitId())) {
                            units = selectUnit(j, units);
                            break;
                        }
                    }
                    selectedGradeId = gradeId;
                } else {
                    grades.get(i).setSelected(false);
                }
            }
            gradeAdapter.notifyDataSetChanged();
            unitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击后设置为选中
     */
    private List<UnitInfo> selectUnit(int index, List<UnitInfo> units) {
        // An index outside the list, including any index on an empty list, changes nothing, and
        // selectedUnitId keeps its value.
        if (units != null && index >= 0 && index < units.size()) {
            units = clearSelection(units);
            units.get(index).setSelected(true);
            selectedUnitId = units.get(index).getUnitId();
        }
        return units;
    }

    /**
     * The flags live on UnitInfo objects that the grades also hold, so the grades see this reset
     * too.
     */
    protected List<UnitInfo> clearSelection(List<UnitInfo> units) {
        if (units != null) {
            for (int i = 0; i < units.size(); i++) {
                units.get(i).setSelected(false);
            }
        }
        return units;
    }

    /**
     * Loads grades from MyApplication and applies gradeId and unitId. If that list is empty, it
     * builds one GradeInfo per local recite grade, with that grade's units for bookVersion. Their
     * units start fully marked until applySelection narrows them.
     */
    public void init(Context context, int gradeId, String unitId) {
        // bookVersion is captured here so refreshIfChanged can later detect a version change.
        selectedGradeId = gradeId;
        selectedUnitId = unitId;
        bookVersion = app.getVersionId();

        /**
         * 获取年级，及它们各自的unit数据
         */
        grades = MyApplication.getInstance().getGrades();
        if (grades == null) {
            grades = new ArrayList<>();
        }
        //重置所有年级为未选中
        for (int i = 0; i < grades.size(); i++) {
            grades.get(i).setSelected(false);
        }
        //为空时从本地获取
        if (grades == null || grades.size() <= 0) {
            // Each local grade id must parse as an integer. Its name comes from Grade_numtoclass
            // and its units from LocalDataDao for the current bookVersion.
            List<Recite_GradeData> gradeDataList = ReciteWords_Assist.getReciteGrade(context);
            LocalDataDao dao = new LocalDataDao(context);
            for (int i = 0; i < gradeDataList.size(); i++) {
                GradeInfo gradeInfo = new GradeInfo();
                gradeInfo.setGradeId(Integer.parseInt(gradeDataList.get(i).getGradeId()));
                gradeInfo.setGradeName(reciteAssist.Grade_numtoclass(gradeDataList.get(i).getGradeId()));
                gradeInfo.setSelected(false);
                gradeInfo.setCanSelected(true);
                List<String> units = dao.getUnitsByVersionGrade(
                        bookVersion,
                        gradeDataList.get(i).getGradeId());
                List<UnitInfo> unitInfos = new ArrayList<>();
                for (int j = 0; j < units.size(); j++) {
                    UnitInfo info = new UnitInfo();
                    info.setSelect(true);
                    info.setCanSelect(true);
                    info.setSelected(true);
                    info.setUnitId(units.get(j));
                    info.setUnitName(ReciteWords_Assist.getBookUtil(units.get(j) + ""));
                    unitInfos.add(info);
                }
                gradeInfo.setContainUnitArray(unitInfos);
                grades.add(gradeInfo);
            }
        }
        // units is cleared rather than replaced, so the adapter bound to it keeps seeing the same
        // list.
        units.clear();
        List<UnitInfo> unitInfoss = findUnitsForGrade(gradeId, grades);
        if (unitInfoss != null) {
            units.addAll(unitInfoss);
        }
        applySelection(grades, gradeId, unitId);

    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;

    }

    public void setChangeListener(SelectionListener changeListener) {
        this.changeListener = changeListener;
    }


    /**
     * 显示PopupWindow，设置弹出框的位置
     *
     * @param view 父视图
     */
    public void showAtAnchor(Context context, View view) {
        // The new context is used by later dialogs and the repository call. From Android N on it
        // must be an Activity because of the cast below.
        this.context = context;
        if (popup == null) {
            popup = createPopup();
        } else {
            refreshIfChanged();
            gradeAdapter.notifyDataSetChanged();
            unitAdapter.notifyDataSetChanged();
        }
        // Taken after any reload, so a later rollback returns to what the popup showed when it
        // opened.
        pendingGradeId = selectedGradeId;
        pendingUnitId = selectedUnitId;
        // From N on, offsetHeight is the space below the anchor: a content height of 1800 with the
        // anchor at y 200 and 100 tall leaves 1500. The window was built with MATCH_PARENT height,
        // so getHeight() is negative on the first show and the height is set to the whole content
        // area. Both branches centre the popup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            int areaHeight = ScreenUtils.getContentHeight((Activity) context);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int offsetHeight = areaHeight - location[1] - view.getHeight();
            if (popup.getHeight() > 0 && popup.getHeight() < offsetHeight) {
                popup.showAtLocation(view, Gravity.CENTER, 0, 0);
            } else {
                popup.setHeight(areaHeight);//popup的高度扩大到整个内容区域
                popup.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        }
    }
}
