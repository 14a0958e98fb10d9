/*
 * Lists the user's orders, newest first, fetched in one call from OrderManager. onCreate registers
 * with EventBus, binds the views, creates the repository and the progress dialog, and loads.
 * onDestroy unregisters and closes the dialog. A CancelOrderEvent, which the order detail screen
 * posts after a successful cancel, triggers a full reload. Each successful load replaces the order
 * list and builds a new adapter, while an empty result or a failure shows the empty layout
 * instead.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.OrderInfoRvAdapter;
import com.brivetro.highstudent.entity.CancelOrderEvent;
import com.brivetro.highstudent.entity.OrderInfoBean;
import com.brivetro.highstudent.utils.OrderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class MyOrderActivity extends BaseActivity implements OrderInfoRvAdapter.OnOrderClickListener{

    private ImageView backButton;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;

    private OrderInfoRvAdapter adapter;
    private OrderManager orderRepository;
    private ProgressDialog progressDialog;
    /**
     * Replaced by each load. onOrderClick indexes into it, so it must stay the same list the
     * adapter was given.
     */
    private List<OrderInfoBean> orders=new ArrayList<>();


    private void dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initData() {
        // Both the repository and the dialog must exist before loadOrders uses them.
        orderRepository = new OrderManager(this);
        initProgressDialog();
        loadOrders();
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
        backButton = findViewById(R.id.order_back);
        emptyLayout = findViewById(R.id.rl_empty);
        recyclerView = findViewById(R.id.rv_orders);
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void bindBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * 根据创建时间排序
     */
    private void sortByCreateTime(List<OrderInfoBean> orders) {
        Collections.sort(orders, new Comparator<OrderInfoBean>() {
            public int compare(OrderInfoBean l, OrderInfoBean r) {
                // Comparing r to l rather than l to r reverses the natural order of create_time,
                // so the latest orders come first.
                return r.getCreate_time().compareTo(l.getCreate_time());
            }
        });
    }

    private void loadOrders() {
        showProgressDialog();
        orderRepository.getMyOrders(new OrderManager.OrderListCallback() {
            @Override
            public void onSuccess(List<OrderInfoBean> data) {
                dismissProgressDialog();
                // data may be null; the check below turns null or empty into the empty layout.
                orders = data;
                if (orders != null && orders.size() > 0) {
                    // Sorting happens in place before the adapter is built, so the displayed order
                    // and the positions onOrderClick receives agree.
                    sortByCreateTime(orders);
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Each load builds a fresh adapter and layout manager rather than updating the
                    // old ones.
                    adapter = new OrderInfoRvAdapter(MyOrderActivity.this, orders, MyOrderActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(MyOrderActivity.this));
                    recyclerView.setAdapter(adapter);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_LONG).show();
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onOrderClick(int position) {
        OrderDetailActivity.start(this, orders.get(position).getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // The subscription spans onCreate to onDestroy, so it still receives events while another
        // screen, such as order detail, is on top.
        EventBus.getDefault().register(this);
        initView();
        initData();
        bindBackListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A dialog left showing by a pending load is closed when the activity is destroyed.
        dismissProgressDialog();
    }

    @Subscribe
    public void onEventMainThread(CancelOrderEvent messageEvent) {
        // Any cancel event triggers a full re-fetch, which also re-sorts and rebuilds the adapter.
        loadOrders();
    }
}
