/*
 * Full-screen popup where the user picks an exam window type, a split type and grades, and saves
 * the choice in SpHelper preferences. The constructor inflates the views. bindData then loads
 * grades from the application singleton, seeds the check flags from the saved examGradeId JSON and
 * wires the listeners. show(View) must run before any grid click or dismiss, because it creates
 * pendingIndexes; it also restores both radio groups from preferences and anchors the window below
 * the view. Confirm writes the radios and flags back, and closing without confirming replays
 * pendingIndexes through the adapter so the earlier grade is checked again.
 */
package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.GradeAdapter2;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.entity.GradeInfo;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.keyboard.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/*考试筛选弹框*/
public class ExaminationPopupWindow extends PopupWindow {
    /**
     * Used for inflation, preferences and access checks; on API 24 and up showAsDropDown casts it
     * to Activity, so an Activity must be passed there.
     */
    private Context context;
    private RadioGroup windowTypeGroup, divideGroup;
    private RadioButton typeHumanRadio, typeExamRadio, divideSyncRadio,
            divideExpandRadio, divideSpecialRadio;
    private GridView gradeGrid;
    private LinearLayout gridContainer;
    private View contentView;
    private TextView cancelButton, confirmButton;

    private ExamWindowListener listener;
    private SpHelper prefs;
    private String versionId;   //版本

    private GradeAdapter2 gradeAdapter;
    /**
     * Adapter data, copied from grades; index i here matches index i in selectedFlags.
     */
    private List<GradeInfo> gradeInfos; //年级列表
    /**
     * Check flag per grade, kept parallel to gradeInfos and handed to the adapter; saveSelection
     * reads it to build the saved grade id list.
     */
    private List<Boolean> selectedFlags;
    /**
     * Holds the application's grade list by reference; gradeInfos is the copy the adapter shows.
     */
    private List<GradeInfo> grades;    //临时缓存年级列表
    /**
     * Adapter positions to select again on dismiss so unconfirmed grid clicks are undone; confirm
     * clears it.
     */
    private List<Integer> pendingIndexes;

    /**
     * Order matters: prefs and versionId must exist before bindData reads them, and initViews must
     * bind the view fields bindData uses.
     */
    public ExaminationPopupWindow (Context c) {
        this.context = c;
        this.prefs = new SpHelper(context);
        versionId = prefs.getString("versionId");
        grades = new ArrayList<>();
        gradeInfos = new ArrayList<>();
        initViews();
        bindData();

    }

    /**
     * The dismiss callback covers every close path, including cancel, the back key, a tap on
     * mainLayout, an outside touch and any direct dismiss() call.
     */
    private void bindDismissListener() {
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                togglePendingGrades();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * With no grade list from the application this returns before the adapter, radio, cancel,
     * confirm and dismiss listeners are set.
     */
    private void bindData(){
        selectedFlags = new ArrayList<>();
        gradeInfos = new ArrayList<>();
        //查版本下的年级数据
        grades = MyApplication.getInstance().getGrades();
        //为空提示
        if (grades == null) {
            Log.i("ExaminationPopupWindow", "没有查到年级信息");
            return;
        }

        //是否有课程购买权限控制，无权限，分阶段
        if (!CourseAuthHelper.hasActiveVipCourse(context,
                MyApplication.getInstance().getDefaultUser())) {
            // The default user's active VIP course status picks which CommonUtils query runs for
            // versionId.
            CommonUtils.queryGradeIdsForVersion(versionId);
        }else{
            CommonUtils.getAppList(versionId);
        }
        //初始化勾选
        for (int i = 0; i < grades.size(); i++) {
            selectedFlags.add(false);
        }
        if (selectedFlags.size() > 0) {
            selectedFlags.set(0,true);
        }
        //数据拷贝
        gradeInfos.addAll(grades);
        //拿出缓存的年级ID数组，解析后，用于初始化时勾选
        if (prefs.getString("examGradeId")!=null) {
            String gradeIdString = prefs.getString("examGradeId");
            List<Integer> gradeList = new Gson().fromJson(
                    gradeIdString, new TypeToken<List<Integer>>() {
                    }.getType());
            for (int i = 0; i < gradeInfos.size(); i++) {
                for (int j = 0; j < gradeList.size(); j++) {
                    if (gradeInfos.get(i).getGradeId() == gradeList.get(j)) {
                        selectedFlags.set(i, true);
                        //找到了就跳出循环
                        break;
                    } else {
                        selectedFlags.set(i, false);
                    }
                }
            }
        }
        gradeAdapter = new GradeAdapter2(context, gradeInfos, selectedFlags);
        gradeGrid.setAdapter(gradeAdapter);
        gradeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id) {
                // pendingIndexes is only created in show(), so clicks and dismiss expect show() to
                // have run first. The adapter keeps one grade checked, so dismiss restores the one
                // checked before the first unconfirmed click.
                if (pendingIndexes.isEmpty() && selectedFlags.indexOf(true) >= 0) {
                    pendingIndexes.add(selectedFlags.indexOf(true));
                }
                gradeAdapter.select(position);
            }
        });
        // Only the human-machine type can relabel the special split as the outline option, and
        // only with special grade access; the written-exam type always shows the smart special
        // label.
        windowTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.rb_type_human:
                        if (CourseAuthHelper.hasSpecialGradeAccess(1, context)) {
                            divideSpecialRadio.setText("考纲学习");
                        }else {
                            divideSpecialRadio.setText("智能专项");
                        }
                        break;
                    case R.id.rb_type_exam:
                        divideSpecialRadio.setText("智能专项");
                        break;
                }
            }
        });
        // The special split hides the grade grid and its container; both other splits show them
        // again.
        divideGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.rb_divide_sync:
                        gradeGrid.setVisibility(View.VISIBLE);
                        gridContainer.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_divide_expand:
                        gradeGrid.setVisibility(View.VISIBLE);
                        gridContainer.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_divide_special:
                        gradeGrid.setVisibility(View.GONE);
                        gridContainer.setVisibility(View.GONE);
                        break;
                }
            }
        });
        bindDismissListener();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Confirm saves but does not dismiss, so onDismiss fires later, when the window actually
        // closes.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSelection();
                pendingIndexes.clear();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    private void initViews() {
        // Inflated with a null parent, so the root's own layout params are not applied; width and
        // height are set on the window below.
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_examination_layout, null);
        View main = contentView.findViewById(R.id.mainLayout);
        this.setContentView(contentView);

        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);

        // With MATCH_PARENT the height is negative, which makes showAsDropDown on API 24 and up
        // replace it with the space below the anchor.
        this.setHeight(LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // A background drawable plus focus and outside touch let outside taps and the back key
        // reach dismiss.
        this.setOutsideTouchable(true);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Back dismisses the window, and returning false leaves the key event unconsumed for other
        // handlers.
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // 销毁
                        dismiss();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        /* popupWindow点击框外部则关闭popupWindow */
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        windowTypeGroup = contentView.findViewById(R.id.rg_window_type);
        divideGroup = contentView.findViewById(R.id.rg_divide);
        gradeGrid = contentView.findViewById(R.id.gv_grade);
        gridContainer = contentView.findViewById(R.id.ll_grid_container);
        //单选按钮
        typeHumanRadio = contentView.findViewById(R.id.rb_type_human);
        typeExamRadio = contentView.findViewById(R.id.rb_type_exam);
        divideSyncRadio = contentView.findViewById(R.id.rb_divide_sync);
        divideExpandRadio = contentView.findViewById(R.id.rb_divide_expand);
        divideSpecialRadio = contentView.findViewById(R.id.rb_divide_special);
        //取消、确认
        cancelButton = contentView.findViewById(R.id.tv_pop_close);
        confirmButton = contentView.findViewById(R.id.tv_pop_confirm);
    }

    /*关闭时把未确认的刷新*/
    private void togglePendingGrades() {
        // A grid click adds an index only while the list is empty, so this normally selects the
        // one grade that was checked before the first unconfirmed click.
        for (int i = 0; i < pendingIndexes.size(); i++) {
            gradeAdapter.select(pendingIndexes.get(i));
        }
    }

    /* 保存设置，一个String,一个数组*/
    private void saveSelection() {
        // Window labels map to short keys ("人机对话" to "人机", "笔试考场" to "笔试"), and split labels are
        // stored as shown. A label matching none leaves the earlier value. At least one grade is
        // always saved: if every flag is false, the first is set true. Then checked grade ids
        // become JSON, e.g. ids [5, 7, 9] with flags [true, false, true] give "[5,9]".
        RadioButton selectedWindow = contentView.findViewById(windowTypeGroup.getCheckedRadioButtonId());
        RadioButton selectedDivide = contentView.findViewById(divideGroup.getCheckedRadioButtonId());
        String windowType = selectedWindow.getText().toString();
        String divideType = selectedDivide.getText().toString();
        if ("人机对话".equals(windowType)) {
            prefs.putString("examWindowType", "人机");
        }else if ("笔试考场".equals(windowType)) {
            prefs.putString("examWindowType", "笔试");
        }

        if ("同步模拟".equals(divideType)) {
            prefs.putString("examWindowDivide", "同步模拟");
        }else if ("拓展试卷".equals(divideType)) {
            prefs.putString("examWindowDivide", "拓展试卷");
        }else if ("智能专项".equals(divideType)) {
            prefs.putString("examWindowDivide", "智能专项");
        }else if ("考纲学习".equals(divideType)) {
            prefs.putString("examWindowDivide", "考纲学习");
        }
        boolean isOk = false;
        for (int i = 0; i < selectedFlags.size(); i++) {
            if (selectedFlags.get(i)) {
                isOk = true;
            }
        }
        //当全选为false时，默认选第一个
        if (!isOk && selectedFlags.size() > 0) {
            selectedFlags.set(0,true);
        }
        //拼接
        List<Integer> grades = new ArrayList<>();
        for (int i = 0; i < selectedFlags.size(); i++) {
            if (selectedFlags.get(i)) {
                grades.add(gradeInfos.get(i).getGradeId());
            }
        }
        String gradeId = new Gson().toJson(grades);
        prefs.putString("examGradeId", gradeId);
    }

    public void setListener(ExamWindowListener listener) {
        this.listener = listener;
    }
    public void show(View view) {
        // A fresh list on each show drops indexes left from an earlier showing.
        pendingIndexes = new ArrayList<>();
        String windowType;
        // With no saved values it defaults to the human-machine window type and the sync split.
        if (prefs.getString("examWindowType")!=null) {
            windowType = prefs.getString("examWindowType");
        }else{
            windowType = "人机";
        }
        String divideType;
        if (prefs.getString("examWindowDivide")!=null) {
            divideType = prefs.getString("examWindowDivide");
        }else{
            divideType = "同步模拟";
        }
        //先定窗口类型
        switch (windowType) {
            case "人机":
                typeHumanRadio.setChecked(true);
                break;
            case "笔试":
                typeExamRadio.setChecked(true);
                break;
        }
        //后定分离类型
        switch (divideType) {
            case "同步模拟":
                divideSyncRadio.setChecked(true);
                break;
            case "拓展试卷":
                divideExpandRadio.setChecked(true);
                break;
            case "智能专项":
            // Both special labels share one radio whose text the window type decides, so either
            // saved value restores it.
            case "考纲学习":
                divideSpecialRadio.setChecked(true);
                break;
        }
        //智能专项与VIP，为考纲
        RadioButton rbButton = contentView.findViewById(windowTypeGroup.getCheckedRadioButtonId());
        if ("人机对话".equals(rbButton.getText().toString())) {
            if (CourseAuthHelper.hasSpecialGradeAccess(1, context)) {
                divideSpecialRadio.setText("考纲学习");
            }else {
                divideSpecialRadio.setText("智能专项");
            }
        }
        showAsDropDown(view);
    }

    @Override
    public void showAsDropDown(View parent) {
        // Below API 24 the default drop-down is used as is. From API 24 the height is capped to
        // the space under the anchor. Example: screen 1920, anchor top 200, anchor height 120 give
        // 1600; with MATCH_PARENT getHeight() is not positive, so the height becomes 1600.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.showAsDropDown(parent);
        } else {
            int displayHeight = DensityUtils.getScreenHeight((Activity) context);
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            int availableHeight = displayHeight - location[1] - parent.getHeight();
            if (getHeight() > 0 && getHeight() < availableHeight) {
                super.showAsDropDown(parent);
            } else {
                setHeight(availableHeight);
                super.showAsDropDown(parent);
            }
        }
    }


    /**
     * Callbacks to the host; onDismiss runs after pending grades are reverted, onConfirm after the
     * selection is saved.
     */
    public interface ExamWindowListener {
        //关闭PopupWindow时
        void onDismiss();
        //点击“确认”
        void onConfirm();
    }

}
