/*
 * Reacts to a checkbox toggle in the course pay dialog. When the box is checked, it asks
 * `dialog.store` for deduction-order data and passes a `DeductionOrderCallback` that holds this
 * listener, so the callback can reach the same views, price map and dialog fields. When the box is
 * unchecked, it hides the VIP and deduction panels, clears the selected package price, and
 * reprices from `priceMap` according to `mode`. In both cases it finishes by unchecking
 * `deductCheck` and `otherCheck`.
 */
package com.brivetro.highstudent.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * The fields are the dialog's views and price data, captured once. `DeductionOrderCallback` reads
 * them through its `listener` reference when the asynchronous result arrives.
 */
class DeductionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CoursePayDialog dialog;
    final RelativeLayout deductLayout;
    final TextView deductHint;
    final ListView vipList;
    final CheckBox deductCheck;
    final RelativeLayout vipListLayout;
    final RelativeLayout vipPriceLayout;
    final TextView aliasText;
    final TextView aliasPriceText;
    final TextView priceText;
    final Map priceMap;
    final TextView payButton;
    final CheckBox vipCheck;
    final ShadowLayout shadowLayout;
    final TextView extraText;
    /**
     * A `mode` of 1 charges `totalDisPrice` and shows `totalVipPrice` in brackets. Any other value
     * charges `totalVipPrice` with a plain VIP label.
     */
    final int mode;
    final CheckBox otherCheck;

    DeductionCheckListener(CoursePayDialog dialog, RelativeLayout deductLayout, TextView deductHint, ListView vipList, CheckBox deductCheck, RelativeLayout vipListLayout, RelativeLayout vipPriceLayout, TextView aliasText, TextView aliasPriceText, TextView priceText, Map priceMap, TextView payButton, CheckBox vipCheck, ShadowLayout shadowLayout, TextView extraText, int mode, CheckBox otherCheck) {
        this.dialog = dialog;
        this.deductLayout = deductLayout;
        this.deductHint = deductHint;
        this.vipList = vipList;
        this.deductCheck = deductCheck;
        this.vipListLayout = vipListLayout;
        this.vipPriceLayout = vipPriceLayout;
        this.aliasText = aliasText;
        this.aliasPriceText = aliasPriceText;
        this.priceText = priceText;
        this.priceMap = priceMap;
        this.payButton = payButton;
        this.vipCheck = vipCheck;
        this.shadowLayout = shadowLayout;
        this.extraText = extraText;
        this.mode = mode;
        this.otherCheck = otherCheck;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked path only starts the request. Views and prices change later, in
        // `DeductionOrderCallback.onSuccess`, after this method has already returned.
        if (isChecked) {
            dialog.store.getDeductionOrder(new DeductionOrderCallback(this));
        } else {
            payButton.setEnabled(true);
            vipListLayout.setVisibility(View.GONE);
            vipPriceLayout.setVisibility(View.GONE);
            shadowLayout.setVisibility(View.GONE);
            deductLayout.setVisibility(View.GONE);
            extraText.setVisibility(View.GONE);
            // Zeroing `vipPrice` drops any package chosen earlier, so the package's price is not
            // carried into later totals.
            dialog.vipPrice = 0;
            if (mode == 1) {
                dialog.setPriceTextWithLabel(priceText, priceMap.get("totalDisPrice") + "", "(VIP￥" + priceMap.get("totalVipPrice") + ")");
                // The cast needs a `Float` stored under the key. Rounding to cents works like
                // this: 19.996 becomes 1999.6, rounds to 2000, and gives 20.0.
                dialog.payPrice = Math.round(100 * (float) priceMap.get("totalDisPrice")) / 100f;
            } else {
                dialog.setPriceTextWithLabel(priceText, priceMap.get("totalVipPrice") + "", "(VIP)");
                dialog.payPrice = Math.round(100 * (float) priceMap.get("totalVipPrice")) / 100f;
            }
            payButton.setText("￥" + dialog.payPrice + "  去支付");
        }
        // This runs on both branches, including right after the request is sent. Unchecking these
        // boxes notifies any listener registered on them, but only if their state actually
        // changes.
        deductCheck.setChecked(false);
        otherCheck.setChecked(false);
    }
}
