/*
 * Runs a bottom-anchored two-level picker: a fixed grade list (高一, 高二, 高三), then a class list
 * fetched from InfoRemoteRepository. showWithSelection builds the views, puts them in the dialog
 * it is given, restores the saved labels and binds listeners. The level field records which list
 * is showing. Picking a class stores the grade code and the class id, dismisses the dialog and
 * passes the grade and class names to the listener.
 */
package com.brivetro.highstudent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ClassAdapter2;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.SelectAreaBean;
import com.brivetro.highstudent.entity.StaticClassesBean;
import com.brivetro.highstudent.utils.InfoRemoteRepository;
import com.brivetro.highstudent.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassPickerDialog extends Dialog {
    private InfoRemoteRepository service;
    private List<String> gradeNames = new ArrayList<>();
    private List<String> classNames = new ArrayList<>();
    /**
     * Rows behind the adapter; showGrades and loadClasses rebuild it each time.
     */
    private List<SelectAreaBean> items=new ArrayList<>();
    /**
     * Kept in server order at the same indexes as the class rows, so a tapped position indexes it
     * directly.
     */
    private List<StaticClassesBean.StaticClass> classes =new ArrayList<>();
    private String gradeId = "";
    /**
     * "10", "11" or "12" for 高一 to 高三, or "" for any other grade text.
     */
    private String gradeCode="";
    private String classCode="";
    /**
     * Static, so the tap throttle is shared by every instance of this dialog.
     */
    private static long lastClickTime;

    private ListView listView;
    private RadioGroup radioGroup;
    private RadioButton gradeRadio;
    private RadioButton classRadio;
    private ClassAdapter2 adapter;
    private ImageView closeButton;

    /**
     * 1 while grades are showing, 2 while classes are showing.
     */
    private int level = 1;
    private Context context;
    private SelectAreaBean selectedClass;

    // 保存用户选浏览时已选择的年级和班级
    private String gradeName="";
    /**
     * "选择班级" is the prompt value that restoreSelection treats as no class chosen.
     */
    private String className="";

    public interface OnClassSelectedListener {
        void onClassSelected(String grade, String className);
    }

    private OnClassSelectedListener listener;

    public ClassPickerDialog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    /**
     * Each dialog creates its own repository.
     */
    public ClassPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        service = new InfoRemoteRepository(context);
    }

    /**
     * Null is turned into "", so callers always get a non-null string.
     */
    public String getGradeCode() {
        if (gradeCode==null){
            gradeCode="";
        }
        return gradeCode;
    }

    public void setOnClassSelectedListener(OnClassSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Content, show and dismiss all go through the dialog argument, while the views, listeners and
     * state live in this instance's fields.
     */
    public void showWithSelection(String gradeName, String className, final ClassPickerDialog dialog) {
        this.gradeName = gradeName;
        this.className = className;
        // 加载布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.grade_class_dialog, null);
        closeButton = view.findViewById(R.id.dialog_cb_class);
        radioGroup = view.findViewById(R.id.dialog_rg_class);
        gradeRadio = view.findViewById(R.id.dialog_rb_grade);
        classRadio = view.findViewById(R.id.dialog_rb_class);
        listView = view.findViewById(R.id.dialog_lv_class);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth(context);
            layoutParams.y = 0;
            window.setAttributes(layoutParams);
        }//展开上次选中的项
        restoreSelection();
        // Bound after restoring, so the setChecked calls in restoreSelection do not fire the group
        // listener.
        bindListeners(dialog);
    }

    private void restoreSelection() {
        gradeRadio.setText(gradeName);
        classRadio.setText(className);
        // A real class name means both levels were chosen, so the class list reopens; otherwise
        // the grade list is shown.
        if (!className.equals("选择班级")) {  //选择二级了
            classRadio.setChecked(true);
            loadClasses();
            return;
        }
        gradeRadio.setChecked(true);
        showGrades();
    }

    public String getClassCode() {
        if (classCode==null){
            classCode="";
        }
        return classCode;
    }

    /**
     * Each call records its own time, even a rejected one. Taps at 0, 600 and 1500 ms: the first
     * passes (against the initial 0), 600 fails, and 1500 also fails because only 900 ms passed
     * since 600.
     */
    private static boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        boolean allowed = time - lastClickTime >= 1000;
        lastClickTime = time;
        return allowed;
    }

    private String gradeToCode(String gradeName) {
        if ("高一".equals(gradeName)) {
            return "10";
        } else if ("高二".equals(gradeName)) {
            return "11";
        } else if ("高三".equals(gradeName)) {
            return "12";
        }
        return "";
    }

    private void bindListeners(final ClassPickerDialog dialog) {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Also fires when classRadio.setChecked(true) is called in the item-click handler.
                switch (checkedId) {
                    case R.id.dialog_rb_class:
                        gradeRadio.setChecked(false);
                        classRadio.setChecked(true);
                        loadClasses();
                        break;
                    case R.id.dialog_rb_grade:
                        gradeRadio.setChecked(true);
                        classRadio.setChecked(false);
                        showGrades();
                        break;
                    default:
                        break;
                }
            }
        });
        // 为ListView设置选中监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops taps within a second of the previous one, so a double tap cannot select
                // twice.
                if (!isClickAllowed()) {
                    return;
                }
                for (int i = 0; i < items.size(); i++) {
                    if (position == i) {
                        // 通知适配器选中项
                        items.get(i).setSelect(true);
                    } else {
                        // 通知适配器将这项置为未选
                        items.get(i).setSelect(false);
                    }
                }

                // Grade tapped: put the grade on its tab, reset the class prompt and switch to the
                // class list.
                if (level == 1) { // 选择年级时
                    gradeRadio.setText(items.get(position).getName());
                    classRadio.setText("选择班级");
                    classRadio.setChecked(true);
                    loadClasses();
                } else if (level == 2) { // 选择班级类型
                    classRadio.setText(items.get(position).getName());
                    // The grade code is derived from the tab text. classes.get(position) matches
                    // the tapped row because the class rows are built in server order without
                    // sorting.
                    gradeCode = gradeToCode(gradeRadio.getText().toString());
                    classCode = classes.get(position).getId();
                    gradeName = gradeRadio.getText().toString();
                    className = classRadio.getText().toString();
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClassSelected(gradeName, className);
                    }
                }
                // 通知列表数据发生变化
                adapter.notifyDataSetChanged();
            }
        });
        // 为关闭按钮设置点击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancels a pending class request registered under this key.
                RxDisposableManagerImpl.getInstance().cancel("getStaticClasses");
            }
        });
    }

    private void loadClasses() {
        gradeRadio.setVisibility(View.VISIBLE);
        classRadio.setVisibility(View.VISIBLE);
        gradeId = gradeToCode(gradeRadio.getText().toString());
        // The request takes no grade argument, so every grade receives the same class list.
        service.getStaticClasses(new InfoRemoteRepository.StaticClassesCallback() {
            @Override
            public void onSuccess(StaticClassesBean bean) {
                // If the user went back to the grade tab before the response arrived, the response
                // is dropped so the grade list stays.
                if (!classRadio.isChecked()) {
                    return;
                }
                level = 2;
                classes.clear();
                classes.addAll(bean.getClasses());
                classNames.clear();
                for (int i = 0; i < bean.getClasses().size(); i++) {
                    // Server names get "班" appended, so a class "3" shows as "3班", and that text
                    // is what the preselection compares and the listener receives.
                    classNames.add(bean.getClasses().get(i).getName()+"班");
                }

                items.clear();
                for (int i = 0; i < classNames.size(); i++) {
                    selectedClass = new SelectAreaBean();
                    if (classRadio.getText().toString().equals(classNames.get(i))) {
                        // 适配器通知选中项
                        selectedClass.setSelect(true);
                    } else {
                        selectedClass.setSelect(false);
                    }
                    selectedClass.setName(classNames.get(i));
                    items.add(selectedClass);
                }
                adapter = new ClassAdapter2(context, items);
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Synchronous: the fixed grades are rebuilt and the one matching the grade tab's text is
     * preselected.
     */
    private void showGrades() {
        level = 1;
        gradeNames.clear();
        gradeNames.add("高一");
        gradeNames.add("高二");
        gradeNames.add("高三");

        items.clear();
        for (int j = 0; j < gradeNames.size(); j++) {
            selectedClass = new SelectAreaBean();
            if (gradeRadio.getText().toString().equals(gradeNames.get(j))) {
                // 适配器通知选中项
                selectedClass.setSelect(true);
            } else {
                selectedClass.setSelect(false);
            }
            selectedClass.setName(gradeNames.get(j));
            items.add(selectedClass);
        }
        adapter = new ClassAdapter2(context, items);
        listView.setAdapter(adapter);
    }
}
