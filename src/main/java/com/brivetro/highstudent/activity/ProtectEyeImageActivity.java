/*
 * Lets the user pick one of six eye-care images shown in a grid, and keeps the chosen index in
 * SpHelper under "image_position". initData builds six EyeImageBean entries named iv_eye_1 to
 * iv_eye_6 and marks only the saved index as selected. A tap moves the mark and saves the index. A
 * long press opens ShowEyeImageActivity for any item except the first.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.EyeImageAdapter;
import com.brivetro.highstudent.entity.EyeImageBean;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

public class ProtectEyeImageActivity extends BaseActivity{
    /** 返回*/
    private ImageView backButton;
    /**护眼图片网格预览*/
    private GridView gridView;
    /** SP保存的图片位置key 针对于点击保存具体图片*/
    private String positionKey = "image_position";
    /**图片desc*/
    private List<EyeImageBean> images;
    /**
     * Serves only as the working entry while images is built; after initData it refers to the last
     * entry.
     */
    private EyeImageBean selectedImage;
    private EyeImageAdapter adapter;
    private int savedPosition;
    private int selectedPosition = -1;
    private SpHelper settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect_eye_image);
        initView();
        initData();
        bindListeners();
    }

    private void initData() {
        settings = new SpHelper(this);
        selectedPosition = settings.getInt(positionKey, -1);
        // With nothing saved, the first image is selected, so -1 becomes 0.
        if (selectedPosition == -1) {
            selectedPosition = 0;
        }
        images = new ArrayList<>();
        // The count of six is fixed here, so a saved index of 6 or more leaves no item marked.
        for (int i = 0; i < 6; i++) {
            selectedImage = new EyeImageBean();
            selectedImage.setName("iv_eye_" + (i + 1));
            if (i == selectedPosition) {
                selectedImage.setSelect(true);
            } else {
                selectedImage.setSelect(false);
            }
            images.add(selectedImage);
        }
        adapter = new EyeImageAdapter(images, this);
        gridView.setAdapter(adapter);
        savedPosition = settings.getInt(positionKey, -1);
        if (savedPosition == -1) {
            savedPosition = 0x7f;
        }
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        gridView = findViewById(R.id.gv_eye);
    }

    private void bindListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears every other flag so exactly one entry is selected, then saves i and
                // redraws the grid.
                for (int j = 0; j < images.size(); j++) {
                    if (i == j) {
                        images.get(j).setSelect(true);
                    } else {
                        images.get(j).setSelect(false);
                    }
                }
                settings.putInt(positionKey, i);
                adapter.notifyDataSetChanged();
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                //第一项不打开预览
                if (i != 0) {
                    Intent intent = new Intent(ProtectEyeImageActivity.this, ShowEyeImageActivity.class);
                    // Passes the grid index, so the first item that can be previewed this way is
                    // index 1.
                    intent.putExtra("position", i);
                    startActivity(intent);
                }
                // Saves i on every long press, the first item included; the select flags and the
                // grid stay as they were.
                settings.putInt(positionKey, i);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
