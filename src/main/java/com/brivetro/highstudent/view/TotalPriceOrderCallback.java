/*
 * Applies the deduction-order result for `TotalPriceCheckListener`. It either switches the
 * dialog's price block to VIP styling or reverts it when no package is available. A result that
 * arrives after the VIP box has been unchecked is discarded. When packages exist, it lists them
 * and preselects the first. It then strikes through the original prices, shows the VIP prices in
 * orange with a badge, and recomputes the average from the VIP total. The amount due is the
 * package price plus either the single or the bundle VIP price, chosen by `dialog.actionType`.
 * With no packages, or on error, the VIP box is unchecked and the plain state is shown.
 */
package com.brivetro.highstudent.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivetro.highstudent.adapter.VipOrderAdapter;
import com.brivetro.highstudent.entity.RecordDeductOrderBean;
import com.brivetro.highstudent.utils.keyboard.DensityUtils;
import com.brivetro.highstudent.utils.RecordRepository;

class TotalPriceOrderCallback implements RecordRepository.DeductionOrderCallback {
    final TotalPriceCheckListener listener;

    TotalPriceOrderCallback(TotalPriceCheckListener listener) { this.listener = listener; }

    @Override
    public void onSuccess(RecordDeductOrderBean order) {
        // The request is asynchronous. If the box was unchecked meanwhile, applying the result
        // would overwrite the plain state that the listener already restored.
        if (!listener.totalCheck.isChecked()) {
            return;
        }
        listener.dialog.deductionPrice = order.getDeductionOrder().getTotal_fee();
        if (listener.dialog.deductionPrice > 0) {
            listener.deductLayout.setVisibility(View.VISIBLE);
            // The order list is replaced only when there is a positive amount to deduct. Otherwise
            // the previous list stays in the dialog.
            listener.dialog.deductionOrders = order.getDeductionOrder().getOrder_list();
            listener.deductHint.setText("您可抵扣" + listener.dialog.deductionPrice + "元");
        } else {
            listener.deductLayout.setVisibility(View.GONE);
        }
        listener.dialog.vipOrders = order.getVipList();
        if (listener.dialog.vipOrders != null && listener.dialog.vipOrders.size() > 0) {
            VipOrderAdapter adapter = new VipOrderAdapter(listener.dialog.activity, listener.dialog.vipOrders);
            listener.vipList.setAdapter(adapter);
            // A single package hides `deductCheck`, since there is nothing else to select.
            if (listener.dialog.vipOrders.size() == 1) {
                listener.deductCheck.setVisibility(View.INVISIBLE);
            } else {
                listener.deductCheck.setVisibility(View.VISIBLE);
            }
            listener.vipListLayout.setVisibility(View.VISIBLE);
            listener.vipPriceLayout.setVisibility(View.VISIBLE);
            listener.dialog.vipAlisa = listener.dialog.vipOrders.get(0).getAlias();
            listener.dialog.vipPrice = listener.dialog.vipOrders.get(0).getPrice();
            listener.dialog.vipId = listener.dialog.vipOrders.get(0).getId() + "";
            // Index 0 matches the first package, whose alias, price and id were copied just above.
            listener.dialog.vipSelectIndex = 0;
            listener.aliasText.setText(listener.dialog.vipAlisa);
            listener.aliasPriceText.setText(listener.dialog.vipAlisa + "(￥" + listener.dialog.vipPrice + ")");

            // 设置价格样式
            listener.priceStrike.setVisibility(View.VISIBLE);
            // In the VIP state the single plain price moves into the struck-through view, and
            // `priceText` below switches to `vipPrice`.
            listener.dialog.setPriceChange(listener.priceStrike, 11, 11, listener.priceMap.get("price") + "");
            listener.priceStrike.setStrikeLine(Color.parseColor("#A1AAB2"), DensityUtils.dp2px(listener.dialog.activity, 1));
            listener.dialog.setPriceChange(listener.priceText, 12, 13, listener.priceMap.get("vipPrice") + "");
            listener.priceText.setTextColor(Color.parseColor("#FE6D25"));
            listener.vipLabel.setText("(VIP)");

            listener.dialog.setPriceChange(listener.totalStrike, 11, 11, listener.priceMap.get("totalPrice") + "");
            listener.totalStrike.setStrikeLine(Color.parseColor("#A1AAB2"), DensityUtils.dp2px(listener.dialog.activity, 1));
            listener.dialog.setPriceChange(listener.totalText, 12, 13, listener.priceMap.get("totalVipPrice") + "");
            listener.totalText.setTextColor(Color.parseColor("#FE6D25"));
            // The badge replaces the bracketed VIP tag, which is hidden next.
            listener.vipBadge.setVisibility(View.VISIBLE);
            listener.totalVipTag.setVisibility(View.GONE);
            RelativeLayout.LayoutParams averageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 10 dp bottom margin is used here. The plain state below and in the listener uses 5
            // dp.
            averageParams.bottomMargin = DensityUtils.dp2px(listener.dialog.activity, 10);
            averageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            averageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            listener.averageLayout.setLayoutParams(averageParams);
            // The average uses the VIP total. For example, 150.0 / 4 = 37.5, which becomes 3750
            // and then 37.5. The zero-count case behaves as in the listener.
            float averagePrice = Math.round((float) listener.priceMap.get("totalVipPrice") / (int) listener.priceMap.get("count") * 100) / 100f;
            listener.averageText.setText("折后均价仅￥" + averagePrice + "/节");

            // An `actionType` of 1 pairs the package with the single-lesson VIP price; any other
            // value pairs it with the bundle VIP total. For example, 99.0 + 150.5 = 249.5.
            if (listener.dialog.actionType == 1) {
                listener.dialog.payPrice = Math.round(100 * (listener.dialog.vipPrice + (float) listener.priceMap.get("vipPrice"))) / 100f;
            } else {
                listener.dialog.payPrice = Math.round(100 * (listener.dialog.vipPrice + (float) listener.priceMap.get("totalVipPrice"))) / 100f;
            }
            listener.payButton.setText("￥" + listener.dialog.payPrice + "  去支付");
        } else {
            Toast.makeText(listener.dialog.activity, "未获取到VIP套餐资源", Toast.LENGTH_SHORT).show();
            // The rest of this branch writes the same plain state as `TotalPriceCheckListener`'s
            // unchecked branch: a 5 dp margin, dark prices, bracketed VIP tags, and the
            // `totalDisPrice` average.
            listener.totalCheck.setChecked(false);
            listener.dialog.vipPrice = 0;
            listener.payButton.setEnabled(true);

            listener.priceStrike.setVisibility(View.GONE);
            listener.dialog.setPriceChange(listener.priceText, 12, 13, listener.priceMap.get("price") + "");
            listener.priceText.setTextColor(Color.parseColor("#3C464F"));
            listener.vipLabel.setText("(VIP￥" + listener.priceMap.get("vipPrice") + ")");
            listener.dialog.setPriceChange(listener.totalStrike, 11, 11, listener.priceMap.get("totalPrice") + "");
            listener.totalStrike.setStrikeLine(Color.parseColor("#A1AAB2"), DensityUtils.dp2px(listener.dialog.activity, 1));
            listener.dialog.setPriceChange(listener.totalText, 12, 13, listener.priceMap.get("totalDisPrice") + "");
            listener.totalText.setTextColor(Color.parseColor("#3C464F"));
            listener.vipBadge.setVisibility(View.GONE);
            listener.totalVipTag.setText("(VIP￥" + listener.priceMap.get("totalVipPrice") + ")");
            listener.totalVipTag.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams averageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            averageParams.bottomMargin = DensityUtils.dp2px(listener.dialog.activity, 5);
            averageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            averageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            listener.averageLayout.setLayoutParams(averageParams);
            float averagePrice = Math.round((float) listener.priceMap.get("totalDisPrice") / (int) listener.priceMap.get("count") * 100) / 100f;
            listener.averageText.setText("折后均价仅￥" + averagePrice + "/节");

            listener.vipListLayout.setVisibility(View.GONE);
            listener.vipPriceLayout.setVisibility(View.GONE);
            listener.shadowLayout.setVisibility(View.GONE);
            listener.deductLayout.setVisibility(View.GONE);
            listener.extraText.setVisibility(View.GONE);
            // A selected `selectedBox` charges the single `price`. Otherwise `totalDisPrice` is
            // charged, matching the listener's choice.
            if (listener.selectedBox.isSelected()) {
                listener.dialog.payPrice = Math.round(100 * (float) listener.priceMap.get("price")) / 100f;
            } else {
                listener.dialog.payPrice = Math.round(100 * (float) listener.priceMap.get("totalDisPrice")) / 100f;
            }
            listener.payButton.setText("￥" + listener.dialog.payPrice + "  去支付");
        }
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(listener.dialog.activity, msg, Toast.LENGTH_SHORT).show();
        // Unchecking runs TotalPriceCheckListener's unchecked branch, which restores the plain look
        // and price.
        listener.totalCheck.setChecked(false);
    }
}
