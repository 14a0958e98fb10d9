package com.brivetro.highstudent.widget;

import android.content.Context;

import com.brivetro.highstudent.entity.GetTeacherBean;
import com.brivetro.highstudent.utils.AccountRemote;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the teachers of a school and grade, as the account recovery asks for them, and reports
 * the id and name of the one picked.
 */
public class TeacherPicker extends ListPickerDialog {
    private AccountRemote remote;
    private List<GetTeacherBean.TeacherBean> teachers = new ArrayList<GetTeacherBean.TeacherBean>();
    private TeacherSelectListener listener;

    public TeacherPicker(Context context) {
        super(context);
        remote = new AccountRemote(context);
    }

    /**
     * @param schoolInfo  the school as "code,id"
     * @param teacherName the teacher shown as the current selection
     * @param dialog      the picker itself, as its callers pass it
     */
    public void showWithSelection(String schoolInfo, String gradeId, String teacherName,
                                  final TeacherPicker dialog) {
        dialog.showLoading(teacherName);
        remote.loadTeachers(schoolInfo, gradeId, new AccountRemote.TeachersCallback() {
            @Override
            public void onResult(GetTeacherBean result) {
                if (result == null || result.getTeachers() == null || result.getTeachers().isEmpty()) {
                    dialog.showError("暂无教师信息");
                    return;
                }
                teachers = result.getTeachers();
                List<String> names = new ArrayList<String>();
                for (GetTeacherBean.TeacherBean teacher : teachers) {
                    names.add(teacher.getName());
                }
                dialog.showNames(names);
            }

            @Override
            public void onError(String errMsg) {
                dialog.showError(errMsg);
            }
        });
    }

    @Override
    protected void onPicked(int position) {
        GetTeacherBean.TeacherBean teacher = teachers.get(position);
        if (listener != null) {
            listener.onTeacherSelected(teacher.getId(), teacher.getName());
        }
    }

    public void setOnTeacherSelectedListener(TeacherSelectListener listener) {
        this.listener = listener;
    }

    public interface TeacherSelectListener {
        void onTeacherSelected(String teacherId, String teacherName);
    }
}
