/*
 * Renders each test-paper package as a row showing its name, paper and practice counts, a progress
 * line, a new-package badge and a background chosen by kind. getView inflates a fresh
 * testpaper_single_item_two on every call and runs bindViews, which stores the row's child views
 * in adapter fields. The rest of getView then writes through those fields. Those fields, packageId
 * and packageName always refer to the most recently bound row.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ObtainTestPaperPackageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 套卷的单列数据适配器
 *
 * 技术特点：
 * 1. 根据套卷类型动态设置不同的背景
 * 2. 支持4种套卷类型
 */
public class PaperPackageAdapter extends BaseAdapter {

    // 上下文和数据列表
    private Context context;
    /**
     * This empty list is replaced by the constructor's argument.
     */
    private List<ObtainTestPaperPackageBean.PackageListBean> packageList = new ArrayList<>();
    private LayoutInflater inflater;
    private String packageId; // 套餐 ID
    private String packageName; // 套餐名称

    // 子视图（在 bindViews() 中初始化）
    TextView nameText,            // 套卷名称文本
            paperCountText,       // 试卷数量文本
            practiceCountText,    // 练习数量文本
            progressText;         // 进度文本
    ImageView newBadge;         // 新标记图标
    RelativeLayout backgroundView; // 背景视图

    /**
     * 构造方法
     *
     * @param packageList 套卷列表
     * @param context     应用上下文
     */
    public PaperPackageAdapter(List<ObtainTestPaperPackageBean.PackageListBean> packageList, Context context) {
        // Stored by reference; the adapter reads whatever the caller's list holds when the list
        // asks for rows.
        this.packageList = packageList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 绑定子视图
     *
     * @param v 父视图
     */
    private void bindViews(View v) {
        // Must run before getView touches any of these fields, because the fields point only at
        // the children of the row inflated most recently.
        nameText = v.findViewById(R.id.tv_marketing_activity); // 套卷名称
        paperCountText = v.findViewById(R.id.paper_num); // 试卷数量
        practiceCountText = v.findViewById(R.id.tv_price_now); // 练习数量
        TextView oldPriceText = v.findViewById(R.id.tv_price_old);
        progressText = v.findViewById(R.id.kind); // 进度文本
        backgroundView = v.findViewById(R.id.convertView); // 背景视图
        newBadge = v.findViewById(R.id.new_package); // 新标记图标
    }

    @Override
    public int getCount() {
        return packageList.size();
    }

    @Override
    public Object getItem(int position) {
        return packageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取当前条目的套餐数据
        final ObtainTestPaperPackageBean.PackageListBean packageListBean = packageList.get(position);

        // 初始化视图
        convertView = inflater.inflate(R.layout.testpaper_single_item_two, null);
        // convertView is never reused: each call inflates a new row and rebinds the fields, so no
        // view state carries between rows.
        bindViews(convertView);

        // 设置套卷名称
        nameText.setText(packageListBean.getName());
        // Overwritten on every bind, so it holds the name of whichever row was drawn last, not of
        // a selected row.
        packageName = packageListBean.getName();

        // 设置试卷数量和练习数量
        paperCountText.setText(packageListBean.getPaperNum());
        // Concatenating with an empty string turns the practice count into text; for 3 practised
        // out of 10 papers, the progress line reads 已练3/10.
        practiceCountText.setText(packageListBean.getPracticeNum() + "");
        progressText.setText("已练" + packageListBean.getPracticeNum() + "/" + packageListBean.getPaperNum());

        // 获取套餐 ID
        packageId = packageListBean.getId();

        // 设置新标记图标
        if (packageListBean.getIs_new_package().intValue() == 1) {
            // Only a value of exactly 1 shows the badge; any other value hides it.
            newBadge.setVisibility(View.VISIBLE); // 显示新标记
        } else {
            newBadge.setVisibility(View.GONE); // 隐藏新标记
        }

        // 设置套卷背景（根据套卷类型）
        if (packageListBean.getKind().equals("1")) {
            // Kinds 1 to 4 each pick a background drawable; any other kind leaves the background
            // of the freshly inflated layout, and a null kind would throw at this comparison.
            backgroundView.setBackground(context.getResources().getDrawable(R.drawable.iv_type_temple_bg1));
        } else if (packageListBean.getKind().equals("2")) {
            backgroundView.setBackground(context.getResources().getDrawable(R.drawable.iv_type_temple_bg2));
        } else if (packageListBean.getKind().equals("3")) {
            backgroundView.setBackground(context.getResources().getDrawable(R.drawable.iv_type_temple_bg3));
        } else if (packageListBean.getKind().equals("4")) {
            backgroundView.setBackground(context.getResources().getDrawable(R.drawable.iv_type_temple_bg4));
        }

        return convertView;
    }
}
