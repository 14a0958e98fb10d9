/*
 * Shows chapters as expandable groups and their sections as child rows. The section map is keyed
 * by chapter number starting at 1, so each method that reads it converts the zero-based group
 * position by adding one. Group rows colour their title by expanded state. Child rows put a
 * numbered section label before the section name, built from the child's position. Both row types
 * reuse recycled views through small holders kept in the view tag.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.highstudent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterExpandableAdapter extends BaseExpandableListAdapter {

    private static final String TAG = ChapterExpandableAdapter.class.getName();
    private LayoutInflater inflater;
    private List<String> chapters = new ArrayList<>();
    /**
     * Keys are 1-based chapter numbers, so group position 0 reads key 1; a chapter with no key has
     * no children.
     */
    private Map<Integer,List<String>> sectionsByChapter = new HashMap<>();

    public ChapterExpandableAdapter(Context context,List<String> chapters, Map<Integer,List<String>> sectionsByChapter){
        this.chapters = chapters;
        this.sectionsByChapter = sectionsByChapter;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Adds one to turn the zero-based group position into the map's chapter key.
        return sectionsByChapter.get(groupPosition + 1).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChapterChildHolder childHolder;
        // A new child row is inflated and its label stored in a holder; recycled rows take the
        // holder from the tag.
        if (convertView == null) {
            childHolder = new ChapterChildHolder();
            convertView = this.inflater.inflate(R.layout.htk_item_chapter_expandablechild, null);
            childHolder.label = convertView.findViewById(R.id.chapter_expandablechild_textview);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChapterChildHolder) convertView.getTag();
        }

        String sectionName = sectionsByChapter.get(groupPosition + 1).get(childPosition);
        // The label number is one-based, so child position 2 asks for section 3.
        String prefix = formatChapterTitle(childPosition + 1);
        // For child position 2 with name "Vectors" the text is the third-section label, two
        // spaces, then "Vectors"; past the fourteenth section the prefix is null and only the name
        // shows.
        childHolder.label.setText((prefix == null ? "" : prefix) + sectionName);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the chapter key is absent, so the list shows the group with no children
        // and does not call getChildView for it.
        return sectionsByChapter.get(groupPosition+1) == null ? 0 : sectionsByChapter.get(groupPosition+1).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.chapters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null chapter list gives an empty adapter rather than an exception.
        return this.chapters == null ? 0 : this.chapters.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        ChapterGroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new ChapterGroupHolder();
            convertView = inflater.inflate(R.layout.htk_item_chapter_expandablegroup, null);
            groupHolder.label = convertView.findViewById(R.id.chapter_expandablegroup_textview);
            ImageView arrow = convertView.findViewById(R.id.chapter_expandablegroup_arrow_imageview);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ChapterGroupHolder) convertView.getTag();
        }

        groupHolder.label.setText(chapters.get(groupPosition));

        // isExpanded picks the colour: blue when open, gray when closed. Both branches set a
        // colour because a recycled row keeps its last one.
        if (isExpanded) {
            groupHolder.label.setTextColor(Color.parseColor("#0fa2ff"));
        } else {
            groupHolder.label.setTextColor(Color.parseColor("#555555"));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so they are not stable across changes to the data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChapterGroupHolder {
        TextView label;
    }

    class ChapterChildHolder {
        TextView label;
    }

    /**
     * Maps a one-based section number to a fixed label followed by two spaces for 1 through 14;
     * any other number returns null and the caller shows no prefix.
     */
    private String formatChapterTitle(int sectionNumber){
        String data = null;
        switch (sectionNumber){
            case 1:
                data = "第一节" + "  ";
                break;
            case 2:
                data = "第二节" + "  ";
                break;

            case 3:
                data = "第三节" + "  ";
                break;
            case 4:
                data = "第四节" + "  ";
                break;
            case 5:
                data = "第五节" + "  ";
                break;
            case 6:
                data = "第六节" + "  ";
                break;
            case 7:
                data = "第七节" + "  ";
                break;
            case 8:
                data = "第八节" + "  ";
                break;
            case 9:
                data = "第九节" + "  ";
                break;
            case 10:
                data = "第十节" + "  ";
                break;
            case 11:
                data = "第十一节" + "  ";
                break;
            case 12:
                data = "第十二节" + "  ";
                break;
            case 13:
                data = "第十三节" + "  ";
                break;

            case 14:
                data = "第十四节" + "  ";
                break;
            default:
                break;
        }
        return data;
    }
}
