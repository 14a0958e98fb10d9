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
 * 词汇类别数据适配器
 * 用于显示不同类别的词汇列表
 * 支持名词、代词、形容词、副词、动词、数词等词性类别的文本展示
 *
 * 技术特点：
 * 1. 使用 ViewHolder 模式优化列表滚动性能
 * 2. 根据位置索引动态显示词性名称
 */
public class WordCategoryAdapter extends BaseAdapter {
    // 数据列表
    private List<String> wordList;
    // 布局填充器
    private LayoutInflater inflater;

    /**
     * ViewHolder 内部类
     * 用于缓存视图组件，优化列表滚动性能
     */
    public class ViewHolder {
        TextView type;    // 词性类别文本
        TextView name;   // 词汇内容文本
    }


    /**
     * 构造函数
     *
     * @param context  上下文
     * @param wordList 词汇列表
     */
    public WordCategoryAdapter(Context context, List<String> wordList) {
        this.wordList = wordList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 获取数据项数量
     */
    @Override
    public int getCount() {
        return wordList.size();
    }

    /**
     * 获取指定位置的数据项
     */
    @Override
    public Object getItem(int position) {
        return wordList.get(position);
    }

    /**
     * 获取指定位置的项 ID（返回位置索引）
     */
    @Override
    public long getItemId(int position) {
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
        ViewHolder viewHolder;

        // The holder is created only with a freshly inflated view. Reused views carry it in their
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // 加载布局
            convertView = inflater.inflate(R.layout.word_content_item, null);
            RelativeLayout contentLayout = convertView.findViewById(R.id.wordworknamecontent);

            // 初始化 ViewHolder
            viewHolder.type = convertView.findViewById(R.id.wordworktype);
            viewHolder.name = convertView.findViewById(R.id.wordworkname);

            // 存储 ViewHolder
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置视图内容
        viewHolder.type.setText(getTextType(position));
        // Both texts are set on every bind so a recycled view never shows the previous row's word
        // or label.
        viewHolder.name.setText(wordList.get(position));

        return convertView;
    }

    /**
     * 获取词性类别名称
     * 根据位置索引返回对应的词性文本
     *
     * @param position 位置索引
     * @return 词性名称
     */
    private String getTextType(int position) {
        // The label depends only on the position, not on the word. The list must therefore be
        // ordered noun, pronoun, adjective, adverb, verb, numeral. Any position past 5 gets an
        // empty label.
        if (position == 0) {
            return "名词";      // Noun
        } else if (position == 1) {
            return "代词";      // Pronoun
        } else if (position == 2) {
            return "形容词";    // Adjective
        } else if (position == 3) {
            return "副词";      // Adverb
        } else if (position == 4) {
            return "动词";      // Verb
        } else if (position == 5) {
            return "数词";      // Numeral
        }
        return "";
    }
}
