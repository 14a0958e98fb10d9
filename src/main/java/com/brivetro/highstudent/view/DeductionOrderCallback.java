/*
 * Applies the result of the deduction-order request started by `DeductionCheckListener`. It reads
 * views and `priceMap` through that listener and writes deduction, package selection and pay price
 * into the listener's dialog. If deductions are available, it shows how much can be deducted. If
 * VIP packages come back, it lists them, preselects the first, and charges its price on top of
 * `totalVipPrice`. If no packages come back, it shows a toast and restores the same state as the
 * listener's unchecked branch. Errors only show a toast.
 */
package com.brivetro.highstudent.view;

import android.view.View;
import android.widget.Toast;

import com.brivetro.highstudent.adapter.VipOrderAdapter;
import com.brivetro.highstudent.entity.RecordDeductOrderBean;
import com.brivetro.highstudent.utils.RecordRepository;

class DeductionOrderCallback implements RecordRepository.DeductionOrderCallback {
    final DeductionCheckListener listener;

    DeductionOrderCallback(DeductionCheckListener listener) { this.listener = listener; }

    @Override
    public void onSuccess(RecordDeductOrderBean order) {
        // A null result changes nothing, so the views keep whatever state they had before the
        // request.
        if (order != null) {
            // `deductionPrice` is stored even when it is zero or below. `deductionOrders` is
            // replaced only when it is positive, so otherwise the previous list stays in the
            // dialog.
            listener.dialog.deductionPrice = order.getDeductionOrder().getTotal_fee();
            if (listener.dialog.deductionPrice > 0) {
                listener.deductLayout.setVisibility(View.VISIBLE);
                listener.dialog.deductionOrders = order.getDeductionOrder().getOrder_list();
                listener.deductHint.setText("您可抵扣" + listener.dialog.deductionPrice + "元");
            } else {
                listener.deductLayout.setVisibility(View.GONE);
            }
            listener.dialog.vipOrders = order.getVipList();
            // Both null and empty package lists take the fallback branch below.
            if (listener.dialog.vipOrders != null && listener.dialog.vipOrders.size() > 0) {
                VipOrderAdapter adapter = new VipOrderAdapter(listener.dialog.activity, listener.dialog.vipOrders);
                listener.vipList.setAdapter(adapter);
                // With exactly one package there is nothing to choose, so `deductCheck` is hidden.
                // `INVISIBLE` still keeps its space in the layout.
                if (listener.dialog.vipOrders.size() == 1) {
                    listener.deductCheck.setVisibility(View.INVISIBLE);
                } else {
                    listener.deductCheck.setVisibility(View.VISIBLE);
                }
                listener.vipListLayout.setVisibility(View.VISIBLE);
                listener.vipPriceLayout.setVisibility(View.VISIBLE);
                // Index 0 matches the alias, id and price copied from the first package just
                // below, so the list selection and stored fields agree.
                listener.dialog.vipSelectIndex = 0;
                listener.dialog.vipAlisa = listener.dialog.vipOrders.get(0).getAlias();
                listener.dialog.vipId = listener.dialog.vipOrders.get(0).getId() + "";
                listener.dialog.vipPrice = listener.dialog.vipOrders.get(0).getPrice();
                listener.aliasText.setText(listener.dialog.vipAlisa);
                listener.aliasPriceText.setText(listener.dialog.vipAlisa + "(￥" + listener.dialog.vipPrice + ")");
                listener.dialog.setPriceTextWithLabel(listener.priceText, listener.priceMap.get("totalVipPrice") + "", "(VIP)");
                // The pay price is the package price plus the course's VIP total, rounded to
                // cents. For example, 99.0 + 150.5 = 249.5, which becomes 24950 and then 249.5.
                listener.dialog.payPrice = Math.round((listener.dialog.vipPrice + ((float) listener.priceMap.get("totalVipPrice"))) * 100) / 100f;
                listener.payButton.setText("￥" + listener.dialog.payPrice + "  去支付");
            } else {
                Toast.makeText(listener.dialog.activity, "未获取到VIP套餐资源", Toast.LENGTH_SHORT).show();
                // Reverts the VIP box. The rest of this branch repeats `DeductionCheckListener`'s
                // unchecked branch step for step, including the choice between `totalDisPrice` and
                // `totalVipPrice` by `mode`.
                listener.vipCheck.setChecked(false);
                listener.payButton.setEnabled(true);
                listener.vipListLayout.setVisibility(View.GONE);
                listener.vipPriceLayout.setVisibility(View.GONE);
                listener.shadowLayout.setVisibility(View.GONE);
                listener.deductLayout.setVisibility(View.GONE);
                listener.extraText.setVisibility(View.GONE);
                listener.dialog.vipPrice = 0;
                if (listener.mode == 1) {
                    listener.dialog.setPriceTextWithLabel(listener.priceText, listener.priceMap.get("totalDisPrice") + "", "(VIP￥" + listener.priceMap.get("totalVipPrice") + ")");
                    listener.dialog.payPrice = Math.round(100 * (float) listener.priceMap.get("totalDisPrice")) / 100f;
                } else {
                    listener.dialog.setPriceTextWithLabel(listener.priceText, listener.priceMap.get("totalVipPrice") + "", "(VIP)");
                    listener.dialog.payPrice = Math.round(100 * (float) listener.priceMap.get("totalVipPrice")) / 100f;
                }
                listener.payButton.setText("￥" + listener.dialog.payPrice + "  去支付");
            }
        }
    }

    @Override
    public void onError(String msg) {
        // On error only the message is shown; no checkbox or panel is reset.
        Toast.makeText(listener.dialog.activity, msg, Toast.LENGTH_SHORT).show();
    }
}
