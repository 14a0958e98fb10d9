/*
 * Shows the avatars of one group in a three-column grid and returns the chosen image id to the
 * caller. The group comes from the key_data extra, defaulting to 0, and AvatarDao supplies its
 * list. Taps arrive through onAvatarSelected, which records the id and highlights the item.
 * Confirm returns the id under "avatar" with RESULT_OK, and back closes with no result.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ChangeAvatarRvAdapter;
import com.brivetro.highstudent.data.AvatarDao;
import com.brivetro.highstudent.entity.AvatarBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换头像页面
 */
public class ChangeAvatarActivity extends BaseActivity implements View.OnClickListener, ChangeAvatarRvAdapter.OnAvatarSelectedListener {

    private static final String TAG = ChangeAvatarActivity.class.getName();
    private ImageView backButton;
    private TextView confirmButton;
    private RecyclerView avatarRecycler;
    private ChangeAvatarRvAdapter avatarAdapter;
    private List<AvatarBean> avatars = new ArrayList<>();
    private int groupIndex;
    /**
     * Image id from the last tap; stays 0 if confirm is pressed before any avatar is chosen.
     */
    private int selectedAvatar;


    private void initData() {
        if (getIntent() != null) {
            groupIndex = getIntent().getIntExtra("key_data", 0);
        }

        AvatarDao avatarDao = new AvatarDao();
        avatars = avatarDao.listAvatarsByGroup(ChangeAvatarActivity.this, groupIndex);

        avatarAdapter = new ChangeAvatarRvAdapter(this, avatars);
        avatarRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        avatarRecycler.setAdapter(avatarAdapter);
    }



    private void initView() {
        backButton = this.findViewById(R.id.iv_back);
        confirmButton = this.findViewById(R.id.tv_confirm);
        avatarRecycler = this.findViewById(R.id.rv_avatar_group);
    }

    /**
     * Needs avatarAdapter, so it must run after initData.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        avatarAdapter.setOnAvatarSelectedListener(this);
    }

    @Override
    public void onAvatarSelected(int position, int imageId) {
        selectedAvatar = imageId;
        // The adapter keeps the highlighted position, so a full refresh redraws both the old and
        // the new selection.
        avatarAdapter.setSelectedPosition(position);
        avatarAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // Used only as result data; setResult delivers it to the caller whatever component
                // it names.
                Intent data = new Intent(this, AvatarGroupActivity.class);
                data.putExtra("avatar", selectedAvatar);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_avatar);
        initView();
        initData();
        bindListeners();
    }
}
