/*
 * Shows study-type rows, each with a display label, a number and a click that reports a level,
 * test mode and count to an OnLevelClickListener. getView fills a cached ViewHolder and maps the
 * type name to a label through setTaskType. It shows the bean's level as an integer, except in
 * test mode 8, where it shows the level as a percentage of number. That percentage goes through
 * the shared percent field, is copied into each row's click handler, and is sent in place of the
 * level when the row is tapped.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.WordRepository;
import com.brivetro.highstudent.entity.StudySixDataBean;

import java.util.List;

/**
 * 六大学习类型列表适配器
 * 封装了 ViewHolder 模式，展示各学习类型的数据
 *
 * 技术特点：
 * 1. 使用 ViewHolder 模式优化列表滚动性能
 * 2. 根据不同测试模式显示不同的数据字段
 * 3. 通过接口回调传递关卡信息和完成百分比
 */
public class StudySixAdapter extends BaseAdapter {

    // 数据列表
    private List<StudySixDataBean> list;

    // 列表项点击监听器
    private OnLevelClickListener listener;

    // 布局填充器
    private LayoutInflater inflater;

    // 屏幕宽高的一半
    private float halfWidth, halfHeight;

    // ViewHolder 实例
    private ViewHolder holder = null;

    // 完成百分比（testMode 为 8 时使用）
    private int percent = 0;

    /**
     * 关卡点击监听器接口
     * 用于传递关卡信息和完成百分比
     */
    public interface OnLevelClickListener {
        /**
         * 关卡被点击时的回调
         *
         * @param level     关卡等级（testMode 为 8 时为完成百分比）
         * @param testmode  测试模式
         * @param number    测试条数
         */
        void onLevelClick(int level, int testmode, int number);
    }

    /**
     * 构造函数
     *
     * @param context   上下文
     * @param list       数据列表
     * @param listener   关卡点击监听器
     * @param percent    未使用
     */
    public StudySixAdapter(Context context, List<StudySixDataBean> list, OnLevelClickListener listener, int percent) {
        new WordRepository();
        this.list = list;
        // Row clicks call this listener without a null check, so one must be supplied.
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);

        // 获取屏幕尺寸
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel dimensions are read and then halved; on a 1080 by 2400 screen, halfWidth becomes
        // 540 and halfHeight 1200.
        halfHeight = dm.heightPixels;
        halfWidth = dm.widthPixels;
        halfHeight = halfHeight / 2;
        halfWidth = halfWidth / 2;
    }

    /**
     * 设置任务类型文本显示
     * 根据类型名称设置标题，作文类型同时设置进度标签
     *
     * @param holder       ViewHolder 实例
     * @param sixDataBean  当前项的数据实体
     */
    private void setTaskType(ViewHolder holder, StudySixDataBean sixDataBean) {
        // Each comparison starts from the literal, so a null type name matches no branch instead
        // of throwing; several source names share one label, for example 练词汇 and 考单词 both show
        // 背单词.
        if ("智能专项".equals(sixDataBean.getTypeName())) {
            // 智能专项
            holder.tv_shop.setText("智能专项");
        } else if ("练词汇".equals(sixDataBean.getTypeName()) ||
                "考单词".equals(sixDataBean.getTypeName())) {
            // 练词汇 / 考单词 显示为 背单词
            holder.tv_shop.setText("背单词");

        } else if ("练听力".equals(sixDataBean.getTypeName())) {
            // 练听力
            holder.tv_shop.setText("练听力");
        } else if ("练口语".equals(sixDataBean.getTypeName()) ||
                "学口语".equals(sixDataBean.getTypeName())) {
            // 练口语 / 学口语
            holder.tv_shop.setText("练口语");
        } else if ("背课文".equals(sixDataBean.getTypeName()) ||
                "背经典".equals(sixDataBean.getTypeName())) {
            holder.tv_shop.setText("背课文");
        } else if ("阅读宝".equals(sixDataBean.getTypeName())) {
            // 阅读宝
            holder.tv_shop.setText("阅读宝");
        } else if ("学语法".equals(sixDataBean.getTypeName()) ||
                "考语法".equals(sixDataBean.getTypeName())) {
            // 语法学习
            holder.tv_shop.setText("考语法");
        } else if ("写作文".equals(sixDataBean.getTypeName()) ||
                "改作文".equals(sixDataBean.getTypeName())) {
            // 作文练习
            holder.tv_shop.setText("改作文");
            // The composition types also relabel the secondary field as 完成度; no other branch
            // writes that field.
            holder.soInCorrect.setText("完成度");
        } else if ("背单词".equals(sixDataBean.getTypeName())) {
            // 背单词
            holder.tv_shop.setText("背单词");
        }
    }

    /**
     * 获取数据项数量
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 获取指定位置的数据项
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * 获取指定位置的项 ID（返回位置索引）
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, not values from the beans.
        return position;
    }

    /**
     * 获取列表项视图
     * 使用 ViewHolder 模式优化性能，避免重复查找视图
     *
     * @param position     位置索引
     * @param convertView  可复用的视图
     * @param parent       父容器
     * @return 列表项视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取当前项数据
        StudySixDataBean sixDataBean = list.get(position);

        // ViewHolder 实例
        holder = null;

        // holder is an adapter field reassigned on every call, so it refers to the current row
        // only for the duration of this call.
        if (convertView == null) {
            // 首次创建视图
            convertView = inflater.inflate(R.layout.item_six, null);

            // 创建并初始化 ViewHolder
            holder = new ViewHolder();
            holder.tv_shop = convertView.findViewById(R.id.tv_shop);

            holder.shopnum = convertView.findViewById(R.id.shopnum);

            holder.soInCorrect = convertView.findViewById(R.id.soInCorrect);

            // This convertView is the holder's RelativeLayout container, not the method parameter
            // of the same name; it is the view that receives the row click.
            holder.convertView = convertView.findViewById(R.id.convertView);

            // 将 ViewHolder 存储到视图标签
            convertView.setTag(holder);
        } else {
            // 复用视图，直接获取 ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        // The level is cast to int before display, dropping any fraction (3.7 shows as 3); in mode
        // 8 this text is overwritten below.
        holder.shopnum.setText((int) sixDataBean.getLevel()+"");
        // 设置任务类型文本
        setTaskType(holder, sixDataBean);
        // Mode 8 shows a percentage: level 7 with number 20 gives 7 * 100 / 20 = 35, shown as 35;
        // a number of 0 yields 0 instead of dividing by zero.
        if (sixDataBean.getTestMode() == 8){
            float correctrate;
            if (sixDataBean.getNumber()!= 0) {
                correctrate = sixDataBean.getLevel()*100.0F/sixDataBean.getNumber();
            }else{
                correctrate = 0;
            }

            holder.shopnum.setText((int)correctrate+"");
            // percent is shared by all rows and changes only on mode-8 rows; the copy taken below
            // is what this row's click sends.
            percent = (int) correctrate;

        }

        // 获取当前条目的关卡等级和测试模式
        final int level = (int) sixDataBean.getLevel();
        final int testmode = sixDataBean.getTestMode();
        // Copied into a final local so the click handler keeps this row's value even after later
        // binds change percent.
        final int itemPercent = percent;

        // 设置点击事件
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read again from the bean at click time. Mode 8 sends the percentage
                // as the level argument, other modes send the truncated level, and both send the
                // bean's number.
                if (sixDataBean.getTestMode() == 8) {
                    listener.onLevelClick(itemPercent, testmode,sixDataBean.getNumber());
                } else {
                    listener.onLevelClick(level, testmode,sixDataBean.getNumber());
                }
            }
        });

        return convertView;
    }

    /**
     * ViewHolder 内部类
     * 用于缓存视图组件，优化列表滚动性能
     */
    private class ViewHolder {
        TextView tv_shop;    // 类型名称
        TextView shopnum;     // 关卡等级或完成百分比
        TextView soInCorrect; // 进度标签
        RelativeLayout convertView; // 整个项的容器
    }

}
