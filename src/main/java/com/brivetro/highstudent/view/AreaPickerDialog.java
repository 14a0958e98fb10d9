package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.brivetro.highstudent.entity.SelectVersionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Area picker of the registration form: opens widget.AreaPickerDialog, writes the chosen
 * province, city and district into the bound text views and posts a SelectVersionEvent so the
 * area's book versions are loaded. The ids read "" until an area is chosen.
 */
public class AreaPickerDialog {
    private com.brivetro.highstudent.widget.AreaPickerDialog dialog;
    private TextView provinceText;
    private TextView cityText;
    private TextView districtText;

    public AreaPickerDialog(Context context) {
        dialog = new com.brivetro.highstudent.widget.AreaPickerDialog(context);
    }

    /**
     * Opens the picker at the province list.
     */
    public void init() {
        dialog.setOnAreaSelectedListener(new com.brivetro.highstudent.widget.AreaPickerDialog.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String province, String city, String zone) {
                show(provinceText, province);
                show(cityText, city);
                show(districtText, zone);
                SelectVersionEvent event = new SelectVersionEvent();
                event.provinceId = getProvinceId();
                event.cityId = getCityId();
                event.zoneId = getDistrictCode();
                EventBus.getDefault().post(event);
            }
        });
        dialog.showWithSelection("选择省", "选择市", "选择区/县");
    }

    public void bindViews(TextView provinceText, TextView cityText, TextView districtText) {
        this.provinceText = provinceText;
        this.cityText = cityText;
        this.districtText = districtText;
    }

    // widget.AreaPickerDialog hands the province id out under getZoneId and the district id
    // under getProvince.
    public String getProvinceId() {
        return dialog.getZoneId();
    }

    public String getCityId() {
        return dialog.getCityId();
    }

    public String getDistrictCode() {
        return dialog.getProvince();
    }

    private static void show(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setTextColor(Color.parseColor("#333333"));
        }
    }
}
