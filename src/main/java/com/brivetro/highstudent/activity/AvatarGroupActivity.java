/*
 * Lists avatar groups, opens ChangeAvatarActivity for the tapped row, and hands the chosen avatar
 * back to the screen that started this one. Groups come from AvatarDao, and up to seven of them
 * get a bundled group image when their id equals their position plus one. When the chooser returns
 * RESULT_OK, its "avatar" extra is forwarded through setResult and this screen finishes.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.AvatarGroupRvAdapter;
import com.brivetro.highstudent.data.AvatarDao;
import com.brivetro.highstudent.entity.AvatarGroupBean;

import java.util.ArrayList;
import java.util.List;

public class AvatarGroupActivity extends  BaseActivity implements View.OnClickListener {
    private static final String TAG = AvatarGroupActivity.class.getName();

    private ImageView back;
    private RecyclerView chooseAvatarGroupRV;

    /**
     * Replaced by the DAO result in loadAvatarGroups, so the initial empty list is only a
     * placeholder.
     */
    private List<AvatarGroupBean> list = new ArrayList<AvatarGroupBean>();
    private AvatarGroupRvAdapter adapter;

    /**
     * loadAvatarGroups reassigns list, so it must run before the adapter is built; the adapter
     * would otherwise hold the old empty list.
     */
    private void initData() {
        loadAvatarGroups();

        adapter = new AvatarGroupRvAdapter(this, list);
        chooseAvatarGroupRV.setLayoutManager(new LinearLayoutManager(this));
        chooseAvatarGroupRV.setAdapter(adapter);
        adapter.setOnItemClickListener(new AvatarGroupRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(AvatarGroupActivity.this,ChangeAvatarActivity.class);
                // The row position, not the group id, is sent as key_data, with request code 11.
                intent.putExtra("key_data",position);
                startActivityForResult(intent, 11);
            }
        });
    }


    private void initView() {
        back = findViewById(R.id.iv_back);
        chooseAvatarGroupRV = findViewById(R.id.choose_group_rv);
    }

    private void bindListeners() {
        back.setOnClickListener(this);
    }

    /**
     * n is capped at 7, the length of img, so img[i] stays in range. Example: the group at index 2
     * with id 3 gets group2, while a group whose id does not match its position keeps its existing
     * image.
     */
    private void loadAvatarGroups(){

        AvatarDao avatarDao = new AvatarDao();
        list = avatarDao.listAvatarGroups();
        int n = 7;
        int[] img = { R.mipmap.group0, R.mipmap.group1, R.mipmap.group2,
                R.mipmap.group3, R.mipmap.group4, R.mipmap.group5,
                R.mipmap.group6,};
        if(list.size()<=7) {
            n = list.size();
        }
        for (int i = 0; i < n; i++) {
            AvatarGroupBean avatarGroupBean = list.get(i);
            if(i+1 == avatarGroupBean.getId()) {
                avatarGroupBean.setGroup_image(img[i]);
            }
        }
    }

    /**
     * The request code is not checked, so any RESULT_OK result forwards its "avatar" int. The
     * value is 0 when that extra is absent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK)
        {
            int avatarGroupId = data.getIntExtra("avatar", 0);
            Intent intent = new Intent(this, PersonInfoChangeActivity.class);
            intent.putExtra("avatar", avatarGroupId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_choose_group);
        initView();
        initData();
        bindListeners();
    }




}
