package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.brivetro.highstudent.widget.TextbookPickerDialog;

/**
 * Textbook version picker of the registration form: lists the versions of one area through
 * TextbookPickerDialog and writes the chosen alias into the bound text view. The ids stay 0 until
 * a version is chosen or set.
 */
public class VersionPickerDialog {
    private TextbookPickerDialog dialog;
    private int type;
    private String provinceId;
    private String cityId;
    private String districtCode;
    private TextView versionText;
    private int bookVersionId;
    private int versionId;

    public VersionPickerDialog(Context context, int type, String provinceId, String cityId, String districtCode) {
        this.type = type;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.districtCode = districtCode;
        dialog = new TextbookPickerDialog(context);
    }

    public void init() {
        dialog.setTextbookSelectListener(new TextbookPickerDialog.TextbookSelectListener() {
            @Override
            public void onTextbookSelected(String name, int aliasId, int bookVersionId) {
                versionId = aliasId;
                VersionPickerDialog.this.bookVersionId = bookVersionId;
                if (versionText != null) {
                    versionText.setText(name);
                    versionText.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        dialog.showWithSelection(type, provinceId, cityId, districtCode, "选择适用版本", dialog);
    }

    public void bindText(TextView versionText) {
        this.versionText = versionText;
    }

    public int getBookVersionId() {
        return bookVersionId;
    }

    public void setBookVersionId(int bookVersionId) {
        this.bookVersionId = bookVersionId;
    }

    /**
     * The id of the chosen version alias.
     */
    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }
}
