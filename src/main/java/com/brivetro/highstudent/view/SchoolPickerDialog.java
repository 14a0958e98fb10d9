package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * School picker of the registration form: lists the senior-high schools of one district through
 * widget.SchoolPickerDialog and writes the chosen name into the bound text view. The getters read
 * "" until a school is chosen.
 */
public class SchoolPickerDialog {
    private com.brivetro.highstudent.widget.SchoolPickerDialog dialog;
    private String districtCode;
    private TextView schoolText;
    private String schoolId = "";
    private String schoolName = "";
    private String schoolCode = "";

    public SchoolPickerDialog(Context context, String districtCode) {
        this.districtCode = districtCode;
        dialog = new com.brivetro.highstudent.widget.SchoolPickerDialog(context);
    }

    public void show() {
        dialog.setSchoolSelectListener(new com.brivetro.highstudent.widget.SchoolPickerDialog.SchoolSelectListener() {
            @Override
            public void onSchoolSelected(String name, String id, String code) {
                schoolName = name;
                schoolId = id;
                schoolCode = code;
                if (schoolText != null) {
                    schoolText.setText(name);
                    schoolText.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        // School type 3 is senior high school.
        dialog.showWithSelection(districtCode, "3", "选择学校", dialog);
    }

    public void bindText(TextView schoolText) {
        this.schoolText = schoolText;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolCode() {
        return schoolCode;
    }
}
