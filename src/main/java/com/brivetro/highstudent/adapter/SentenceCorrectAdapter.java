package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.SentencesCorrectQuestionBean;

import java.util.List;

public class SentenceCorrectAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<SentencesCorrectQuestionBean> items;

    /**
     * Mutated inside getView, so their values depend on the order in which rows are bound.
     */
    private int groupCount = 0;
    private String lastIssueType = "";

    public SentenceCorrectAdapter(Context context, List<SentencesCorrectQuestionBean> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Two types are declared although getItemViewType only ever returns 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 目前所有条目都使用同一种布局
        if ("whitespace".equals(items.get(position).getIssueType())) {
        }
        // The whitespace check has an empty body, so every position gets type 1.
        return 1;
    }

    public static String decodeUnicodeEscapes(String str) {
        if (str == null) {
            return null;
        }

        StringBuffer result = new StringBuffer();
        int length = str.length();
        int i = 0;

        while (i < length) {
            char c = str.charAt(i);

            // i < length - 5 guarantees the four digits at i+2 to i+5 exist, so the substring
            // below stays in bounds.
            if (c == '\\' && i < length - 5 &&
                    (str.charAt(i + 1) == 'u' || str.charAt(i + 1) == 'U')) {
                // 检查是否为有效的Unicode转义序列
                try {
                    // 解析4个十六进制数字
                    String unicodeStr = str.substring(i + 2, i + 6);
                    int unicodeValue = Integer.parseInt(unicodeStr, 16);
                    // Four hex digits parse to at most 0xFFFF, so the cast keeps the value; a
                    // surrogate pair needs two escapes, each decoded on its own.
                    result.append((char) unicodeValue);
                    i += 6; // 跳过整个Unicode转义序列
                } catch (NumberFormatException e) {
                    // 如果解析失败，保留原始字符
                    result.append(str.charAt(i));
                    i++;
                }
            } else {
                result.append(c);
                i++;
            }
        }

        return result.toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                CorrectionViewHolder whitespaceHolder;
                // Binding the first row restarts the group count.
                if (position == 0) {
                    groupCount = 0;
                }
                if (convertView == null) {
                    whitespaceHolder = new CorrectionViewHolder();
                    convertView = inflater.inflate(R.layout.item_whitespace_correction, null);
                    whitespaceHolder.container = convertView.findViewById(R.id.contentLayout);
                    whitespaceHolder.typeText = convertView.findViewById(R.id.issueType);
                    whitespaceHolder.errorText = convertView.findViewById(R.id.errorText);
                    whitespaceHolder.suggestionText = convertView.findViewById(R.id.suggestionText);
                    convertView.setTag(whitespaceHolder);
                } else {
                    whitespaceHolder = (CorrectionViewHolder) convertView.getTag();
                }
                whitespaceHolder.typeText.setText(items.get(position).getIssueType());
                // Compares with the last issue type shown rather than with the previous item, so
                // the result depends on the order rows are bound.
                if (lastIssueType.equals(items.get(position).getIssueType()) && groupCount != 0) {
                    whitespaceHolder.container.setVisibility(View.GONE);
                } else {
                    whitespaceHolder.container.setVisibility(View.VISIBLE);
                    lastIssueType = items.get(position).getIssueType();
                    ++groupCount;
                }
                whitespaceHolder.errorText.setText(items.get(position).getErrorText());
                whitespaceHolder.suggestionText.setText(items.get(position).getSuggestion());
                break;
            case 1:
                CorrectionViewHolder holder;
                // Binding the first row restarts the group count.
                if (position == 0) {
                    groupCount = 0;
                }
                if (convertView == null) {
                    holder = new CorrectionViewHolder();
                    convertView = inflater.inflate(R.layout.item_sentences_correction, null);
                    holder.container = convertView.findViewById(R.id.contentLayout);
                    holder.typeText = convertView.findViewById(R.id.issueType);
                    holder.errorText = convertView.findViewById(R.id.errorText);
                    holder.suggestionText = convertView.findViewById(R.id.suggestionText);
                    convertView.setTag(holder);
                } else {
                    holder = (CorrectionViewHolder) convertView.getTag();
                }

                holder.typeText.setText(items.get(position).getIssueType());
                // Compares with the item just before in the list, so the grouping does not depend
                // on scroll order. The first item always shows its header.
                if (position > 0 && items.get(position - 1).getIssueType().equals(items.get(position).getIssueType())) {
                    holder.container.setVisibility(View.GONE);
                } else {
                    holder.container.setVisibility(View.VISIBLE);
                    lastIssueType = items.get(position).getIssueType();
                    ++groupCount;
                }
                holder.errorText.setText(items.get(position).getErrorText());
                // 建议文本中可能含有 Unicode 转义序列，需先解码
                holder.suggestionText.setText(decodeUnicodeEscapes(items.get(position).getSuggestion()));
                // Types containing "扣分" and all types without "加分" both get the red colour.
                String color = "";
                if (items.get(position).getIssueType().contains("加分")) {
                    color = "#3AC391";
                } else if (items.get(position).getIssueType().contains("扣分")) {
                    color = "#EB5252";
                } else {
                    color = "#EB5252";
                }
                holder.errorText.setTextColor(Color.parseColor(color));
                break;
        }

        return convertView;
    }

    public class CorrectionViewHolder {
        LinearLayout container;
        TextView typeText;
        TextView errorText;
        TextView suggestionText;
    }
}
