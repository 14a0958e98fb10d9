/*
 * Displays a list of strings as rows that each pair the string with a function-word category label
 * chosen only by the row's position. getView inflates word_content_item for a new row, caches its
 * two TextViews in a ViewHolder stored as the view's tag, and reads them back on recycled rows.
 * Each bind then fills the label from getTextType and the name from the list.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;

import java.util.List;

/**
 * 功能词数据适配器
 * 绑定功能词的数据并显示其类型。
 *
 * 技术特点：
 * 1. 使用 ViewHolder 模式优化列表滚动性能
 * 2. 支持四种功能词类型（冠词、介词、连词、感叹词）
 * 3. 根据位置索引动态显示功能词类型
 */
public class FunctionWordAdapter extends BaseAdapter {

    // 数据列表
    private List<String> mList;
    // 布局加载器
    private LayoutInflater mLayoutInflater;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param listBeanList 数据列表
     */
    public FunctionWordAdapter(Context context, List<String> listBeanList) {

        // Stores the caller's list by reference, so getCount, getItem and getView read its current
        // contents; a null list would make getCount throw.
        this.mList = listBeanList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 获取数据项数量
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * 获取指定位置的数据项
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * 获取指定位置的项ID
     */
    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id is not tied to a word once the list changes.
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
        // 定义一个ViewHolder的实例
        ViewHolder viewHolder;

        // 如果视图为空，初始化一个新的视图和ViewHolder
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent; the returned view is attached by the list that called
            // getView.
            convertView = mLayoutInflater.inflate(R.layout.word_content_item, null);
            RelativeLayout ll = convertView.findViewById(R.id.wordworknamecontent);

            // 初始化ViewHolder中的视图
            viewHolder.tvWordType = convertView.findViewById(R.id.wordworktype);
            viewHolder.tvWordName = convertView.findViewById(R.id.wordworkname);

            // 将ViewHolder存储在视图中
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the ViewHolder set when it was first inflated, so the
            // findViewById lookups are skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置视图内容
        viewHolder.tvWordType.setText(getTextType(position));
        viewHolder.tvWordName.setText(mList.get(position));

        return convertView;
    }

    /**
     * 获取功能词类型
     * 根据位置索引返回对应的功能词类型文本
     *
     * @param position 位置索引
     * @return 功能词类型名称
     */
    private String getTextType(int position) {
        // Positions 0 to 3 map to the four labels in order; for example, position 2 yields 连词, and
        // any position from 4 on gets an empty label.
        if (position == 0) {
            return "冠词";
        } else if (position == 1) {
            return "介词";
        } else if (position == 2) {
            return "连词";
        } else if (position == 3) {
            return "感叹词";
        }
        return "";
    }

    /**
     * ViewHolder内部类
     * 用于缓存视图组件，优化列表滚动性能
     */
    public class ViewHolder {
        TextView tvWordType;    // 功能词类型文本
        TextView tvWordName;      // 功能词内容文本
    }
}
