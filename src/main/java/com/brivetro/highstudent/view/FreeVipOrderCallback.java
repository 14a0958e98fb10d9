package com.brivetro.highstudent.view;

import android.view.View;
import android.widget.Toast;

import com.brivetro.highstudent.adapter.VipOrderAdapter;
import com.brivetro.highstudent.entity.RecordDeductOrderBean;
import com.brivetro.highstudent.utils.RecordRepository;

/**
 * Result handler for VipFreeToggleListener. On this path the VIP package is the whole charge, not
 * an add-on to a course price.
 */
class FreeVipOrderCallback implements RecordRepository.DeductionOrderCallback {
    final VipFreeToggleListener listener;

    FreeVipOrderCallback(VipFreeToggleListener listener) { this.listener = listener; }

    @Override
    public void onSuccess(RecordDeductOrderBean order) {
        // Both order and getDeductionOrder() are dereferenced unchecked, so both must be non-null.
        listener.dialog.deductPrice = order.getDeductionOrder().getTotal_fee();
        if (listener.dialog.deductPrice > 0) {
            listener.deductLayout.setVisibility(View.VISIBLE);
            listener.dialog.deductOrders = order.getDeductionOrder().getOrder_list();
            listener.deductHint.setText("您可抵扣" + listener.dialog.deductPrice + "元");
        } else {
            listener.deductLayout.setVisibility(View.GONE);
        }
        listener.dialog.vipOrders = order.getVipList();
        if (listener.dialog.vipOrders != null && listener.dialog.vipOrders.size() > 0) {
            listener.vipListLayout.setVisibility(View.VISIBLE);
            listener.vipPriceLayout.setVisibility(View.VISIBLE);
            VipOrderAdapter adapter = new VipOrderAdapter(listener.dialog.activity, listener.dialog.vipOrders);
            listener.vipList.setAdapter(adapter);
            // With a single package, the count hint is hidden but keeps its space.
            if (listener.dialog.vipOrders.size() == 1) {
                listener.vipCountHint.setVisibility(View.INVISIBLE);
            } else {
                listener.vipCountHint.setVisibility(View.VISIBLE);
            }
            listener.dialog.selectedAlias = listener.dialog.vipOrders.get(0).getAlias();
            listener.dialog.selectedVipId = listener.dialog.vipOrders.get(0).getId() + "";
            listener.dialog.selectedPrice = listener.dialog.vipOrders.get(0).getPrice();
            listener.dialog.selectedIndex = 0;
            listener.aliasText.setText(listener.dialog.selectedAlias);
            listener.aliasPriceText.setText(listener.dialog.selectedAlias + "(￥" + listener.dialog.selectedPrice + ")");
            // Pay price is the package alone, rounded to cents: 29.999 becomes 2999.9, rounds to
            // 3000 and ends as 30.0.
            listener.dialog.payPrice = Math.round(100 * listener.dialog.selectedPrice) / 100f;
            listener.payButton.setText("￥" + listener.dialog.payPrice + "  去支付");
        } else {
            Toast.makeText(listener.dialog.activity, "未获取到VIP套餐资源", Toast.LENGTH_SHORT).show();
            // No packages: unchecks the box, sets payMode to 2, and zeroes both the selected and
            // deduction amounts before repricing.
            listener.freeCheck.setChecked(false);
            listener.dialog.payMode = 2;
            listener.vipListLayout.setVisibility(View.GONE);
            listener.vipPriceLayout.setVisibility(View.GONE);
            listener.shadowLayout.setVisibility(View.GONE);
            listener.deductLayout.setVisibility(View.GONE);
            listener.payButton.setEnabled(true);
            listener.dialog.selectedPrice = 0;
            listener.dialog.deductPrice = 0;
            // Mode 1 charges price and other modes charge totalPrice. Both are tagged "(VIP免费)".
            if (listener.mode == 1) {
                listener.dialog.setPriceWithTag(listener.priceText, listener.priceMap.get("price") + "", "(VIP免费)");
                listener.dialog.payPrice = Math.round(100 * (float) listener.priceMap.get("price")) / 100f;
            } else {
                listener.dialog.setPriceWithTag(listener.priceText, listener.priceMap.get("totalPrice") + "", "(VIP免费)");
                listener.dialog.payPrice = Math.round(100 * (float) listener.priceMap.get("totalPrice")) / 100f;
            }
            listener.payButton.setText("￥" + listener.dialog.payPrice + "  去支付");
        }
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(listener.dialog.activity, msg, Toast.LENGTH_SHORT).show();
    }
}
