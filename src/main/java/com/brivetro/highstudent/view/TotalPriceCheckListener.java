/*
 * Toggle listener for the VIP option in a pay dialog that shows both a single-lesson price and a
 * bundle total. When checked, it requests deduction orders through `dialog.store` with a
 * `TotalPriceOrderCallback`, which switches the price block to VIP styling once the result
 * arrives. When unchecked, it restores the plain look. It hides the struck-through single price,
 * recolours prices dark, shows VIP prices in brackets, recomputes the average per-lesson price,
 * and hides the VIP and deduction panels. It then charges either the single price or the
 * discounted bundle total, depending on `selectedBox`. Both branches end by unchecking
 * `deductCheck` and `otherCheck`.
 */
package com.brivetro.highstudent.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.utils.keyboard.DensityUtils;

import java.util.Map;

/**
 * The fields are shared with `TotalPriceOrderCallback`, which also reads `totalCheck` to discard a
 * result that arrives after the box has been unchecked.
 */
class TotalPriceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CoursePayDialog dialog;
    final RelativeLayout deductLayout;
    final TextView deductHint;
    final ListView vipList;
    final CheckBox deductCheck;
    final RelativeLayout vipListLayout;
    final RelativeLayout vipPriceLayout;
    final TextView aliasText;
    final TextView aliasPriceText;
    /**
     * Shows the single-lesson price struck through. It is visible only in the VIP state.
     */
    final TextViewWithLine priceStrike;
    final Map priceMap;
    final TextView priceText;
    final TextView vipLabel;
    final TextViewWithLine totalStrike;
    final TextView totalText;
    final TextView vipBadge;
    final TextView totalVipTag;
    final LinearLayout averageLayout;
    final TextView averageText;
    final TextView payButton;
    final CheckBox totalCheck;
    final ShadowLayout shadowLayout;
    final TextView extraText;
    /**
     * Its selected state decides whether the single price or the bundle total is charged when VIP
     * is off.
     */
    final RelativeLayout selectedBox;
    final CheckBox otherCheck;

    TotalPriceCheckListener(CoursePayDialog dialog, RelativeLayout deductLayout, TextView deductHint, ListView vipList, CheckBox deductCheck, RelativeLayout vipListLayout, RelativeLayout vipPriceLayout, TextView aliasText, TextView aliasPriceText, TextViewWithLine priceStrike, Map priceMap, TextView priceText, TextView vipLabel, TextViewWithLine totalStrike, TextView totalText, TextView vipBadge, TextView totalVipTag, LinearLayout averageLayout, TextView averageText, TextView payButton, CheckBox totalCheck, ShadowLayout shadowLayout, TextView extraText, RelativeLayout selectedBox, CheckBox otherCheck) {
        this.dialog = dialog;
        this.deductLayout = deductLayout;
        this.deductHint = deductHint;
        this.vipList = vipList;
        this.deductCheck = deductCheck;
        this.vipListLayout = vipListLayout;
        this.vipPriceLayout = vipPriceLayout;
        this.aliasText = aliasText;
        this.aliasPriceText = aliasPriceText;
        this.priceStrike = priceStrike;
        this.priceMap = priceMap;
        this.priceText = priceText;
        this.vipLabel = vipLabel;
        this.totalStrike = totalStrike;
        this.totalText = totalText;
        this.vipBadge = vipBadge;
        this.totalVipTag = totalVipTag;
        this.averageLayout = averageLayout;
        this.averageText = averageText;
        this.payButton = payButton;
        this.totalCheck = totalCheck;
        this.shadowLayout = shadowLayout;
        this.extraText = extraText;
        this.selectedBox = selectedBox;
        this.otherCheck = otherCheck;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Only the request starts here. The VIP styling and pay price are applied later, in
            // `TotalPriceOrderCallback.onSuccess`.
            dialog.store.getDeductionOrder(new TotalPriceOrderCallback(this));
        } else {
            // Clears any package price first, so the pay price computed below contains no package.
            dialog.vipPrice = 0;
            payButton.setEnabled(true);
            priceStrike.setVisibility(View.GONE);
            dialog.setPriceChange(priceText, 12, 13, priceMap.get("price") + "");
            // The dark colour marks the non-VIP price. The VIP state uses orange instead.
            priceText.setTextColor(Color.parseColor("#3C464F"));
            vipLabel.setText("(VIP￥" + priceMap.get("vipPrice") + ")");
            // The bundle's original total stays struck through in both states. Only `priceStrike`
            // is hidden.
            dialog.setPriceChange(totalStrike, 11, 11, priceMap.get("totalPrice") + "");
            totalStrike.setStrikeLine(Color.parseColor("#A1AAB2"), DensityUtils.dp2px(dialog.activity, 1));
            dialog.setPriceChange(totalText, 12, 13, priceMap.get("totalDisPrice") + "");
            totalText.setTextColor(Color.parseColor("#3C464F"));
            vipBadge.setVisibility(View.GONE);
            totalVipTag.setText("(VIP￥" + priceMap.get("totalVipPrice") + ")");
            totalVipTag.setVisibility(View.VISIBLE);
            // Fresh layout params replace all earlier rules. The plain state uses a 5 dp bottom
            // margin, while the VIP state uses 10 dp.
            RelativeLayout.LayoutParams averageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            averageParams.bottomMargin = DensityUtils.dp2px(dialog.activity, 5);
            averageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            averageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            averageLayout.setLayoutParams(averageParams);
            // The average is the discounted total divided by `count`, rounded to cents. For
            // example, 100.0 / 3 = 33.333, which becomes 3333.33, rounds to 3333, and gives 33.33.
            // `count` must be an `Integer`. A count of 0 makes the float division Infinity, which
            // `Math.round` clamps to `Integer.MAX_VALUE`.
            float averagePrice = Math.round((float) priceMap.get("totalDisPrice") / (int) priceMap.get("count") * 100) / 100f;
            averageText.setText("折后均价仅￥" + averagePrice + "/节");
            vipListLayout.setVisibility(View.GONE);
            vipPriceLayout.setVisibility(View.GONE);
            shadowLayout.setVisibility(View.GONE);
            deductLayout.setVisibility(View.GONE);
            extraText.setVisibility(View.GONE);
            // A selected box charges the single-lesson `price`. Otherwise the discounted bundle
            // total `totalDisPrice` is charged.
            if (selectedBox.isSelected()) {
                dialog.payPrice = Math.round(100 * (float) priceMap.get("price")) / 100f;
            } else {
                dialog.payPrice = Math.round(100 * (float) priceMap.get("totalDisPrice")) / 100f;
            }
            payButton.setText("￥" + dialog.payPrice + "  去支付");
        }
        // This runs on both branches, so checking or unchecking VIP always clears these two boxes.
        deductCheck.setChecked(false);
        otherCheck.setChecked(false);
    }
}
