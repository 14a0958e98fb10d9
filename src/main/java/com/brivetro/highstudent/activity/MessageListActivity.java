/*
 * Shows the messages of one type, read from MessageDao, and lets the user open or delete them.
 * When loading finishes, a MessageEvent with type 11 is posted, and onEventMainThread then builds
 * the list or shows the empty layout. Because of this, the activity must be registered on EventBus
 * and its views bound before loadMessages runs. Tapping an item follows the message's JSON event
 * data. A long press opens a delete popup that removes the message through both MessageRepository
 * and MessageDao. Closing with the close button or back marks every unread message as read in both
 * stores and sets result 234.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.MessageListAdapter;
import com.brivetro.highstudent.data.MessageDao;
import com.brivetro.highstudent.entity.MessageDetailBean;
import com.brivetro.highstudent.entity.MessageEvent;
import com.brivetro.highstudent.entity.MessageTypeEvent;
import com.brivetro.highstudent.utils.MessageRepository;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity implements MessageListAdapter.OnMessageActionListener,
        MessageListAdapter.OnMessageLongClickListener {
    /**
     * Replaced on each load; positions from adapter callbacks index into this list.
     */
    private List<MessageDetailBean> messages = new ArrayList<>();
    private ImageView closeButton;
    private TextView titleView;
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private MessageListAdapter adapter;
    /**
     * Read and delete are applied to both stores together: messageService goes through
     * MessageRepository, messageRepository through MessageDao.
     */
    private MessageRepository messageService;
    private MessageDao messageRepository;
    /**
     * Created on the first long press and reused afterwards; its content view is swapped each
     * time.
     */
    private PopupWindow popupWindow;

    private void initView() {
        closeButton = findViewById(R.id.ivClose);
        titleView = findViewById(R.id.tvTitle);
        recyclerView = findViewById(R.id.recyclerview);
        emptyLayout = findViewById(R.id.empty_layout);
    }

    /**
     * Posting event 11 right after the load hands control to onEventMainThread, which decides
     * between list and empty layout.
     */
    private void loadMessages(int typeId) {
        messages = messageRepository.getMessages(typeId);
        MessageEvent messageEvent = new MessageEvent(11);
        EventBus.getDefault().post(messageEvent);
    }

    // 标记所有未读消息为已读
    private void markAllRead() {
        for (int i = 0; i < messages.size(); i++) {
            // Only entries with haveRead 0 are touched; the MessageRepository call gets a null
            // callback, so its outcome is not observed here.
            if (messages.get(i).getHaveRead() == 0) {
                messageRepository.markAsRead(messages.get(i).getMessageId());
                messageService.readMessage(messages.get(i).getMessageId(), null);
            }
        }
        // Set on every close, even when nothing was unread.
        setResult(234); // 通知调用方更新
    }

    private void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking first sets result 234 before the activity finishes.
                markAllRead();
                finish();
            }
        });
    }

    private void initRecyclerView() {
        // The list is only built when there is at least one message, so the empty layout is hidden
        // here.
        emptyLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Positions the adapter reports back are used as indices into messages.
        adapter = new MessageListAdapter(this, messages
        );
        // 设置点击事件
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true); // 性能优化
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, final int position) {
        // A fresh delete view is inflated on each long press, and its click handler keeps the
        // position of that press.
        View deleteView = LayoutInflater.from(this).inflate(R.layout.item_delete_message, null, false);
        ImageView delete = deleteView.findViewById(R.id.iv_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.notifyItemRemoved(position);
                messageService.removeMessage(messages.get(position).getMessageId(), new MessageRepository.MessageOperationCallback() {
                    @Override
                    public void onSuccess(String data) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                // The id is read before messages.remove, since after removal the same position
                // holds the next message.
                messageRepository.deleteMessage(messages.get(position).getMessageId());
                messages.remove(position);
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });

        if (popupWindow == null) {
            popupWindow = new PopupWindow(deleteView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(deleteView);
        popupWindow.setBackgroundDrawable(new ColorDrawable()); // 设置背景（透明）
        popupWindow.setOutsideTouchable(true); // 设置外部可点击
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // 获取View大小
        popupWindow.setFocusable(true);
        // The x offset centers the popup; item width 1080 and popup width 200 give 440. The y
        // offset lifts it by half the item height plus the popup height; 200 and 100 give -200, so
        // the popup's bottom edge sits on the item's vertical middle.
        popupWindow.showAsDropDown(viewHolder.itemView, (viewHolder.itemView.getWidth() - popupWindow.getContentView().getMeasuredWidth()) / 2,
                -(viewHolder.itemView.getHeight() / 2 + popupWindow.getContentView().getMeasuredHeight()));
        return false;
    }

    @Override
    public void onMessageAction(int type, int position) {
        // A null eventData, or any JSON error, ends in the same toast.
        String eventStr = messages.get(position).getEventData();
        if (eventStr != null) {
            try {
                JSONObject eventJson = new JSONObject(eventStr);
                // Type 1 uses optString, so a missing "url" gives an empty string; other types use
                // getString, which throws on a missing "view_chain" and reaches the toast.
                if (type == 1) {
                    String url = eventJson.optString("url");
                    Intent intent =
                            new Intent(this, AdvertisementActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    String viewChain = eventJson.getString("view_chain");
                    // An empty view_chain does nothing and the activity stays open.
                    if (!TextUtils.isEmpty(viewChain)) {
                        MessageTypeEvent mEvent = new MessageTypeEvent();
                        mEvent.viewChain = viewChain;
                        EventBus.getDefault().post(mEvent);
                        // Result 235 is set without markAllRead, so unread state is left as it
                        // was.
                        setResult(235); // 通知调用方更新
                        finish();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "消息类型异常，暂无法查看", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "消息类型异常，暂无法查看", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        markAllRead();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        EventBus.getDefault().register(this);
        // 获取传递的数据
        Intent intent = getIntent();
        // Defaults to 0 when the caller passes no type_id.
        int typeId = intent.getIntExtra("type_id", 0);
        String typeTitle = intent.getStringExtra("type_name");

        messageService = new MessageRepository(this);
        messageRepository = new MessageDao();
        initView();
        titleView.setText(typeTitle + "消息");
        // Runs after initView and EventBus registration, because the event it posts is handled by
        // code that touches the views.
        loadMessages(typeId);
        initListeners();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Type 10 shows the empty layout with a server toast, type 11 finishes loading, and any
        // other type is ignored.
        switch (event.getEventType()) {
            case 10:
                // 服务器异常
                emptyLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this, "服务器出现问题，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            case 11:
                // 消息加载完成
                if (messages != null && messages.size() > 0) {
                    initRecyclerView();
                } else {
                    Toast.makeText(this, "目前没有更多消息", Toast.LENGTH_SHORT).show();
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
