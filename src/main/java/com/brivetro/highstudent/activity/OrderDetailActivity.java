/*
 * Shows the line items of one order and, while the first item's status is "1", offers pay and
 * cancel buttons. start() passes the order id as the "orderId" extra. onCreate binds the views,
 * creates the repository and the dialog, loads the detail, and then wires the click listeners. The
 * loaded list drives both the RecyclerView and pay(): item 0 is the order itself, and when there
 * are more items, item 1 holds the VIP part and item 2 holds the course part. Cancelling goes
 * through a confirm dialog and OrderManager, then posts CancelOrderEvent so the order list
 * reloads, and finishes. onRestart reloads, so returning to this screen re-fetches the status.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.OrderDetailRvAdapter;
import com.brivetro.highstudent.entity.CancelOrderEvent;
import com.brivetro.highstudent.entity.OrderDetailBean;
import com.brivetro.highstudent.entity.RecordPayCourseBean;
import com.brivetro.highstudent.entity.RecordPayInfo;
import com.brivetro.highstudent.utils.OrderManager;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:订单详情页
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;//返回
    private RecyclerView recyclerView;
    private LinearLayout bottomLayout;
    private TextView payButton;
    private TextView cancelButton;

    /**
     * Set to this in onCreate before any callback or dialog uses it.
     */
    private Context context;

    private OrderDetailRvAdapter adapter;
    private ActionDialogBuilder cancelDialog;
    /**
     * Empty until the first load succeeds, so pressing pay earlier shows the "order error" toast
     * instead of crashing.
     */
    private List<OrderDetailBean> orders=new ArrayList<>();
    private String orderId;


    private ProgressDialog progressDialog;
    private OrderManager orderRepository;
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initData() {
        orderRepository = new OrderManager(this);
        initProgressDialog();
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
            loadOrderDetail();
        }
    }

    private void initProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        backButton = findViewById(R.id.out_back);
        recyclerView = findViewById(R.id.rv_details);
        bottomLayout = findViewById(R.id.ll_bottom);
        payButton = findViewById(R.id.tv_pay);
        cancelButton = findViewById(R.id.tv_cancel_order);
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * On success, the event is posted and this screen closes. On error, only a toast is shown, and
     * the screen stays with the order unchanged.
     */
    private void cancelOrder() {
        showProgressDialog();
        orderRepository.cancelCourseOrder(orderId, new OrderManager.CancelOrderCallback() {
            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(context, "订单取消成功", Toast.LENGTH_LONG).show();
                dismissProgressDialog();
                // The event is posted before finishing. The order list screen is still registered
                // underneath and reloads in response.
                EventBus.getDefault().post(new CancelOrderEvent());
                OrderDetailActivity.this.finish();
            }
        });

    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void showCancelDialog() {
        // A fresh dialog is built on every tap. Only the negative button gets a callback, and that
        // callback performs the cancel; the positive button is just labelled as going back.
        ActionDialogBuilder cancelDialog = new ActionDialogBuilder(context);
        cancelDialog.setMessage("是否取消订单");
        cancelDialog.setPaddingLeft(20);
        cancelDialog.setPaddingRight(20);
        cancelDialog.setNegativeText("取消订单");
        cancelDialog.setNegativeColor("#333333");
        cancelDialog.setPositiveText("返回");
        cancelDialog.setPositiveColor("#10A2FF");
        cancelDialog.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                cancelOrder();
            }
        });
        cancelDialog.build();
        this.cancelDialog = cancelDialog;
        cancelDialog.show();
    }

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * 发起支付
     */
    private void pay() {
        // For a single-item order with total_fee 50, coursePrice becomes 50 and the VIP fields
        // stay unset. With more than one item, the code reads items 1 and 2, so a package order is
        // expected to hold at least three items.
        if (orders.size() > 0) {
            RecordPayCourseBean bean = new RecordPayCourseBean();
            RecordPayInfo info = new RecordPayInfo();
            bean.setId(orders.get(0).getId());
            bean.setOrder_title(orders.get(0).getOrder_title());
            info.setTitle(orders.get(0).getOrder_title());
            bean.setTotal_fee(orders.get(0).getTotal_fee());
            if (orders.size() > 1) {//是套餐
                info.setVipPrice(orders.get(1).getTotal_fee());
                info.setVip(true);
                info.setCoursePrice(orders.get(2).getTotal_fee());
                // A course part costing 0 marks the payment as not needing an actual charge; any
                // other amount sets pay to true.
                if (orders.get(2).getTotal_fee() == 0) {//支付价格为0
                    info.setPay(false);
                } else {//支付价格不为0
                    info.setPay(true);
                }

                bean.setVip_end_time(orders.get(1).getEnd_time());
                bean.setVip_title(orders.get(1).getOrder_title());
                bean.setStart_time(orders.get(1).getStart_time());
            } else {//是单课程
                info.setCoursePrice(orders.get(0).getTotal_fee());
            }
            RecordOrderPaymentActivity.start(this, bean, info);
        } else {
            Toast.makeText(context, "订单异常，暂无法支付", Toast.LENGTH_LONG).show();
        }
        // Re-enabled after pay() returns. onClick disables the button first so that repeated taps
        // cannot start a second payment while this call runs.
        payButton.setEnabled(true);

    }

    private void loadOrderDetail() {
        showProgressDialog();
        orderRepository.getOrderInfo(orderId, new OrderManager.OrderDetailCallback() {
            @Override
            public void onSuccess(List<OrderDetailBean> data) {
                dismissProgressDialog();
                // The list replaces the earlier one, so pay() always uses the most recently loaded
                // items. data.get(0) below assumes the list is non-empty.
                orders = data;
                adapter = new OrderDetailRvAdapter(OrderDetailActivity.this, orders);
                recyclerView.setLayoutManager(new LinearLayoutManager(OrderDetailActivity.this));
                recyclerView.setAdapter(adapter);
                // Only status "1" shows the bottom bar with pay and cancel; any other status hides
                // it.
                if ("1".equals(data.get(0).getStatus())) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        context = this;
        initView();
        initData();
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.out_back:
                OrderDetailActivity.this.finish();
                break;
            case R.id.tv_pay:
                // Disabled before calling pay(), which re-enables the button itself on both of its
                // branches.
                payButton.setEnabled(false);
                pay();
                break;
            case R.id.tv_cancel_order:
                showCancelDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each time the activity is restarted, for example on returning from the payment screen,
        // the detail is fetched again. A changed status can then hide the bottom bar.
        loadOrderDetail();
    }

}
