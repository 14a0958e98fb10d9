package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Grade and class picker of the registration form: opens widget.ClassPickerDialog and writes the
 * chosen grade and class into the two bound text views. The getters read "" until a class is
 * chosen.
 */
public class ClassPickerDialog {
    private com.brivetro.highstudent.widget.ClassPickerDialog dialog;
    private TextView gradeText;
    private TextView classText;
    private String gradeName = "";

    /**
     * @param schoolId the chosen school; the grade and class lists are the same for every school
     */
    public ClassPickerDialog(Context context, String schoolId) {
        dialog = new com.brivetro.highstudent.widget.ClassPickerDialog(context);
    }

    public void init() {
        dialog.setOnClassSelectedListener(new com.brivetro.highstudent.widget.ClassPickerDialog.OnClassSelectedListener() {
            @Override
            public void onClassSelected(String grade, String clazz) {
                gradeName = grade;
                show(gradeText, grade);
                show(classText, clazz);
            }
        });
        dialog.showWithSelection("选择年级", "选择班级", dialog);
    }

    public void bindViews(TextView gradeText, TextView classText) {
        this.gradeText = gradeText;
        this.classText = classText;
    }

    public String getGradeId() {
        return dialog.getGradeCode();
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getClassCode() {
        return dialog.getClassCode();
    }

    private static void show(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setTextColor(Color.parseColor("#333333"));
        }
    }
}
