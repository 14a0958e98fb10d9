/*
 * Reacts to the VIP free-course checkbox in the course payment dialog. Checking it hands off to
 * the store's deduction-order request, with a FreeVipOrderCallback bound to this listener.
 * Unchecking it hides the discount areas, clears the VIP and deduction amounts, and puts the full
 * price back on the price text and pay button. In both cases the group and other checkboxes are
 * then cleared.
 */
package com.brivetro.highstudent.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

class VipFreeToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CoursePayDialog coursePayDialog;
    final RelativeLayout freeLayout;
    final TextView titleView;
    final RelativeLayout groupDiscountLayout;
    final RelativeLayout vipDiscountLayout;
    final ListView listView;
    final CheckBox groupCheckBox;
    final TextView groupText;
    final TextView vipText;
    final TextView payButton;
    final CheckBox vipCheckBox;
    final ShadowLayout shadowLayout;
    /**
     * 1 selects the map's "price" entry; any other value selects "totalPrice".
     */
    final int priceType;
    final TextView priceText;
    /**
     * Read with string keys; the entries must be Float, since they are cast when payPrice is
     * computed.
     */
    final Map priceMap;
    final CheckBox otherCheckBox;

    VipFreeToggleListener(CoursePayDialog dialog, RelativeLayout layout, TextView view, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, ListView listView, CheckBox checkBox, TextView textView, TextView textView2, TextView textView3, CheckBox checkBox2, ShadowLayout shadowLayout, int priceType, TextView textView4, Map map, CheckBox checkBox3) {
        coursePayDialog = dialog;
        this.freeLayout = layout;
        this.titleView = view;
        this.groupDiscountLayout = relativeLayout;
        this.vipDiscountLayout = relativeLayout2;
        this.listView = listView;
        this.groupCheckBox = checkBox;
        this.groupText = textView;
        this.vipText = textView2;
        this.payButton = textView3;
        this.vipCheckBox = checkBox2;
        this.shadowLayout = shadowLayout;
        this.priceType = priceType;
        this.priceText = textView4;
        this.priceMap = map;
        this.otherCheckBox = checkBox3;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            coursePayDialog.store.getDeductionOrder(new FreeVipOrderCallback(this));
        } else {
            // Unchecking resets the dialog: type becomes 2 and vipPrice and deductionPrice drop to
            // 0, so the pay amount below is the full price.
            coursePayDialog.type = 2;
            this.groupDiscountLayout.setVisibility(View.GONE);
            this.vipDiscountLayout.setVisibility(View.GONE);
            this.shadowLayout.setVisibility(View.GONE);
            freeLayout.setVisibility(View.GONE);
            payButton.setEnabled(true);
            coursePayDialog.vipPrice = 0.0f;
            coursePayDialog.deductionPrice = 0.0f;
            if (this.priceType == 1) {
                coursePayDialog.setPriceTextWithLabel(this.priceText, "" + this.priceMap.get("price"), "(VIP免费)");
                // Rounds to two decimals: a price of 9.876 becomes 987.6, rounds to 988, then
                // gives 9.88, and the button reads "￥9.88  去支付".
                coursePayDialog.payPrice = ((float) Math.round(((Float) this.priceMap.get("price")).floatValue() * 100.0f)) / 100.0f;
            } else {
                coursePayDialog.setPriceTextWithLabel(this.priceText, "" + this.priceMap.get("totalPrice"), "(VIP免费)");
                coursePayDialog.payPrice = ((float) Math.round(((Float) this.priceMap.get("totalPrice")).floatValue() * 100.0f)) / 100.0f;
            }
            payButton.setText("￥" + coursePayDialog.payPrice + "  去支付");
        }
        // Runs in both branches, so every change of this box clears the group and other discount
        // checkboxes.
        this.groupCheckBox.setChecked(false);
        this.otherCheckBox.setChecked(false);
    }
}
