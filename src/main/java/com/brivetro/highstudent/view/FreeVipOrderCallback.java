/*
 * Applies the deduction-order result for a `VipFreeToggleListener`, reaching its views and
 * `priceMap` through that listener and writing state into its `coursePayDialog`. It follows the
 * same steps as the other deduction callbacks: first it shows the available deduction, then it
 * lists the VIP packages and preselects the first. Pricing differs, though. With packages, the
 * amount due is the chosen package's price alone. With none, the dialog type is switched and the
 * course price is charged, labelled as free for VIP. `order` and its deduction order are read
 * without a null test, so a non-null result is expected.
 */
package com.brivetro.highstudent.view;

import android.view.View;
import android.widget.Toast;

import com.brivetro.highstudent.adapter.VipOrderAdapter;
import com.brivetro.highstudent.entity.RecordDeductOrderBean;
import com.brivetro.highstudent.utils.RecordRepository;

class FreeVipOrderCallback implements RecordRepository.DeductionOrderCallback {
    final VipFreeToggleListener listener;

    FreeVipOrderCallback(VipFreeToggleListener listener) { this.listener = listener; }

    @Override
    public void onSuccess(RecordDeductOrderBean order) {
        // `deductionPrice` is written before branching. The no-package branch later zeroes it
        // again.
        listener.coursePayDialog.deductionPrice = order.getDeductionOrder().getTotal_fee();
        if (listener.coursePayDialog.deductionPrice > 0) {
            listener.freeLayout.setVisibility(View.VISIBLE);
            // The order list is only replaced when there is something to deduct. Otherwise the
            // previous list stays.
            listener.coursePayDialog.deductionOrders = order.getDeductionOrder().getOrder_list();
            listener.titleView.setText("您可抵扣" + listener.coursePayDialog.deductionPrice + "元");
        } else {
            listener.freeLayout.setVisibility(View.GONE);
        }
        listener.coursePayDialog.vipOrders = order.getVipList();
        if (listener.coursePayDialog.vipOrders != null && listener.coursePayDialog.vipOrders.size() > 0) {
            listener.groupDiscountLayout.setVisibility(View.VISIBLE);
            listener.vipDiscountLayout.setVisibility(View.VISIBLE);
            VipOrderAdapter adapter = new VipOrderAdapter(listener.coursePayDialog.activity, listener.coursePayDialog.vipOrders);
            listener.listView.setAdapter(adapter);
            // A single package hides the group checkbox, since there is no alternative to pick.
            if (listener.coursePayDialog.vipOrders.size() == 1) {
                listener.groupCheckBox.setVisibility(View.INVISIBLE);
            } else {
                listener.groupCheckBox.setVisibility(View.VISIBLE);
            }
            listener.coursePayDialog.vipAlisa = listener.coursePayDialog.vipOrders.get(0).getAlias();
            listener.coursePayDialog.vipId = listener.coursePayDialog.vipOrders.get(0).getId() + "";
            listener.coursePayDialog.vipPrice = listener.coursePayDialog.vipOrders.get(0).getPrice();
            // Index 0 matches the first package, whose alias, id and price were just copied.
            listener.coursePayDialog.vipSelectIndex = 0;
            listener.groupText.setText(listener.coursePayDialog.vipAlisa);
            listener.vipText.setText(listener.coursePayDialog.vipAlisa + "(￥" + listener.coursePayDialog.vipPrice + ")");
            // No course price is added, so the package price alone is charged. For example, 68.004
            // becomes 6800.4, rounds to 6800, and gives 68.0.
            listener.coursePayDialog.payPrice = Math.round(100 * listener.coursePayDialog.vipPrice) / 100f;
            listener.payButton.setText("￥" + listener.coursePayDialog.payPrice + "  去支付");
        } else {
            Toast.makeText(listener.coursePayDialog.activity, "未获取到VIP套餐资源", Toast.LENGTH_SHORT).show();
            // No packages: unchecks the box, sets type to 2, and zeroes both the selected and
            // deduction amounts before repricing.
            listener.vipCheckBox.setChecked(false);
            listener.coursePayDialog.type = 2;
            listener.groupDiscountLayout.setVisibility(View.GONE);
            listener.vipDiscountLayout.setVisibility(View.GONE);
            listener.shadowLayout.setVisibility(View.GONE);
            listener.freeLayout.setVisibility(View.GONE);
            listener.payButton.setEnabled(true);
            listener.coursePayDialog.vipPrice = 0;
            listener.coursePayDialog.deductionPrice = 0;
            // A `priceType` of 1 charges the single `price`. Any other value charges `totalPrice`.
            // Both are shown with the "(VIP免费)" label, and the value stored under the key must be
            // a `Float` for the cast.
            if (listener.priceType == 1) {
                listener.coursePayDialog.setPriceTextWithLabel(listener.priceText, listener.priceMap.get("price") + "", "(VIP免费)");
                listener.coursePayDialog.payPrice = Math.round(100 * (float) listener.priceMap.get("price")) / 100f;
            } else {
                listener.coursePayDialog.setPriceTextWithLabel(listener.priceText, listener.priceMap.get("totalPrice") + "", "(VIP免费)");
                listener.coursePayDialog.payPrice = Math.round(100 * (float) listener.priceMap.get("totalPrice")) / 100f;
            }
            listener.payButton.setText("￥" + listener.coursePayDialog.payPrice + "  去支付");
        }
    }

    @Override
    public void onError(String msg) {
        // Only a toast is shown; `vipCheckBox` and the panels stay as they were.
        Toast.makeText(listener.coursePayDialog.activity, msg, Toast.LENGTH_SHORT).show();
    }
}
