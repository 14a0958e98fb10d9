/*
 * Feeds a list with a five-step guide to binding a phone number; each row pairs a text with the
 * drawable at the same index.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.highstudent.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 绑定手机号操作指南
 */

public class GuideAdapter extends BaseAdapter {
    private Context context;
    private List<String> guideTexts = new ArrayList<>(); //指南文字
    private List<Integer> guideIconIds = new ArrayList<>(); //指南图片

    public GuideAdapter(Context context) {
        this.context = context;
        initData();
    }

    /**
     * Arrays.asList gives fixed-size lists, so adding or removing steps means editing these
     * literals. The two lists must stay the same length and in matching order.
     */
    private void initData(){
        guideTexts = Arrays.asList(
                "1、进入首页\n点击头像",
                "2、点击设置",
                "3、点击账户安全",
                "4、点击手机号",
                "5、输入手机号和\n验证码进行绑定"
        );
        guideIconIds = Arrays.asList(R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three,
                R.drawable.guide_four, R.drawable.guide_five);
    }

    @Override
    public int getCount() {
        // The count comes from the texts, so the icon list needs at least as many entries or
        // getView throws.
        return guideTexts.size();
    }

    @Override
    public Object getItem(int position) {
        return guideTexts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call; convertView is not reused.
        View view = View.inflate(context, R.layout.item_guide, null);
        TextView textView = view.findViewById(R.id.item_guide_text);
        ImageView imageView = view.findViewById(R.id.item_guide_img);

        textView.setText(guideTexts.get(position));
        imageView.setImageResource(guideIconIds.get(position));
        return view;
    }
}
