/*
 * Shows the message-type list behind a notification switch whose state is kept in the "MyMessage"
 * preferences under "isSwitch". loadMessages asks MessageRepository for the types, stores each one
 * through MessageDao, reads the stored list back into messageTypes and posts a MessageEvent: 3
 * after a successful fetch, or 2 when it falls back to stored data. onEventMainThread handles
 * those events: it stops the refresh spinner and then either builds the adapter or shows the empty
 * layout. loadMessages also binds ForceOfflineService, whose binder runs a check once connected.
 * Tapping a type opens MessageListActivity for a result, and leaving this screen sets result 2233.
 */
package com.brivetro.highstudent.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.MessageCenterTypeListAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.MessageDao;
import com.brivetro.highstudent.entity.MessageEvent;
import com.brivetro.highstudent.entity.MessageTypeBean;
import com.brivetro.highstudent.service.ForceOfflineService;
import com.brivetro.highstudent.utils.MessageRepository;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * ============消息中心页面==============
 */
public class MessageCenterActivity extends BaseActivity implements MessageCenterTypeListAdapter.OnTypeClickListener {

    /**
     * Request code 234 pairs with onActivityResult, where a result of 235 from the list screen
     * closes this screen as well.
     */
    @Override
    public void onTypeClick(int typeId, String typeName) {
        // 跳转到消息列表页
        Intent intent = new Intent(this, MessageListActivity.class);
        intent.putExtra("type_id", typeId);
        intent.putExtra("type_name", typeName);
        startActivityForResult(intent, 234);
    }


    private ImageView backButton;
    private RecyclerView messageRecyclerView;
    private RelativeLayout emptyLayout;
    private Switch notifySwitch;
    private TextView closedHint;

    private MessageCenterTypeListAdapter typeAdapter;
    private MessageRepository messageFetcher;
    private MessageDao messageDao;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Each load replaces this whole list with the one read back from MessageDao rather than adding
     * to it, and setupAdapter then builds a new adapter around it.
     */
    private List<MessageTypeBean> messageTypes = new ArrayList<>();

    /**
     * Mirrors the switch and the stored preference, and decides whether an empty result shows the
     * empty layout.
     */
    private boolean switchOn = false;

    private ForceOfflineService.LocalBinder serviceBinder;
    private MyApplication app;


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("info", "success");
            // The binder is cast to ForceOfflineService.LocalBinder, so the service must return
            // that type. The check is then triggered once per connection.
            serviceBinder = (ForceOfflineService.LocalBinder) service;
            serviceBinder.triggerCheck();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("info", "falid");
        }
    };

    private SharedPreferences prefs;

    private void setListeners() {
        // 返回按钮监听
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed sets the same 2233, so both ways out report the same result.
                setResult(2233);
                finish();
            }
        });

        // 下拉刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first empties the rows at once, so old types are not
                // shown while the reload runs. The spinner stops when the resulting event arrives.
                messageTypes.clear();
                if (typeAdapter != null) {
                    typeAdapter.notifyDataSetChanged();
                }
                loadMessages();
            }
        });

        // 通知开关监听
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on shows the list area and reloads. Switching off hides both the list
                // and the empty layout and shows the closed hint. Either way the new state is
                // saved with apply, which writes in the background.
                if (notifySwitch.isChecked()) {
                    // 开关打开，显示消息列表
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    closedHint.setVisibility(View.GONE);
                    switchOn = true;
                    loadMessages();

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isSwitch", switchOn);
                    editor.apply();


                } else {
                    // 开关关闭，显示禁用提示
                    refreshLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    closedHint.setVisibility(View.VISIBLE);
                    switchOn = false;

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isSwitch", switchOn);
                    editor.apply();
                }
            }
        });
    }


    /**
     * 初始化消息列表适配器
     */
    private void setupAdapter() {
        emptyLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        typeAdapter = new MessageCenterTypeListAdapter(this, messageTypes);
        messageRecyclerView.setLayoutManager(layoutManager);
        messageRecyclerView.setHasFixedSize(true);

        // 设置分割线
        DividerItemDecoration divider = new DividerItemDecoration(
                messageRecyclerView.getContext(),
                layoutManager.getOrientation()
        );
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_line));
        // setupAdapter runs after every load event, so the divider is added only while none is
        // attached; otherwise dividers would pile up.
        if (messageRecyclerView.getItemDecorationCount() == 0) {
            messageRecyclerView.addItemDecoration(divider);
        }

        ((SimpleItemAnimator) messageRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        typeAdapter.setOnTypeClickListener(this);
        // Setting the adapter here also replaces the one from the previous load.
        messageRecyclerView.setAdapter(typeAdapter);
    }


    //初始化控件
    private void initView() {
        backButton = findViewById(R.id.im_back_message_center);
        refreshLayout = findViewById(R.id.srf_message_center);
        messageRecyclerView = findViewById(R.id.rl_message_center_listview);
        emptyLayout = findViewById(R.id.rl_message_center_empty);
        notifySwitch = findViewById(R.id.sw_message_center_notify_switch);
        closedHint = findViewById(R.id.tv_message_center_closed_hint);
    }


    /**
     * 加载消息数据
     */
    private void loadMessages() {
        // 获取消息类型列表
        messageFetcher.getMessageTypeList(new MessageRepository.MessageTypeCallback() {
            @Override
            public void onSuccess(List<MessageTypeBean> list) {
                // 保存数据到本地
                for (int i = 0; i < list.size(); i++) {
                    // Every fetched type is saved before the list is read back, so what is
                    // displayed comes from the local store, not directly from the response.
                    messageDao.saveMessageType(list.get(i));
                }
                // 从本地获取消息列表
                messageTypes = messageDao.getMessageTypes();
                EventBus.getDefault().post(new MessageEvent(3));
            }

            @Override
            public void onError(String errorMsg) {
                // 请求失败，从本地获取数据
                messageTypes = messageDao.getMessageTypes();
                EventBus.getDefault().post(new MessageEvent(2));
            }
        });

        // 绑定强制离线服务
        Intent intent = new Intent(this, ForceOfflineService.class);
        // Bound on every call with the same connection. BIND_AUTO_CREATE creates the service if it
        // is not running, and onDestroy unbinds it.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 234) {
            // Only result 235 for request 234 closes this screen; any other result leaves it open.
            if (resultCode == 235) {
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        setResult(2233);
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        EventBus.getDefault().register(this);

        app = MyApplication.getInstance();
        initView();
        messageDao = new MessageDao();
        messageFetcher = new MessageRepository(this);
        prefs = getSharedPreferences("MyMessage", MODE_PRIVATE);
        // Listeners are set before the saved state is applied. On a switch that starts unchecked,
        // setChecked(true) then fires the listener, which loads messages and saves the state,
        // while setChecked(false) changes nothing and fires nothing.
        setListeners();

        switchOn = prefs.getBoolean("isSwitch", false);
        if (switchOn) {
            notifySwitch.setChecked(true);
            refreshLayout.setVisibility(View.VISIBLE);
            // The push service is started only when notifications were left on.
            app.initPushService(this);
        } else {
            notifySwitch.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Types 2 and 3 are the fallback and success events posted by loadMessages; any other type
        // is ignored here.
        int type = event.getEventType();
        switch (type) {
            case 2:
                Toast.makeText(this, "服务器出现问题，没有更新到最新消息", Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
                // A null or empty stored list shows the empty layout instead of the list while the
                // switch is on.
                if (messageTypes != null && messageTypes.size() > 0) {
                    setupAdapter();
                } else if (switchOn) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                refreshLayout.setRefreshing(false);
                // With the switch off, an empty list keeps the empty layout hidden, so only the
                // closed hint shows.
                if (messageTypes != null && messageTypes.size() > 0) {
                    setupAdapter();
                } else if (switchOn) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every resume fetches again, whatever the switch state, and binds the service again.
        loadMessages();
    }
}
