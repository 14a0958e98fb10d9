/*
 * Builds a fixed list of four short-dialogue practice entries in memory and shows them in a
 * swipe-menu list, where tapping any row opens the history record screen. onCreateView inflates
 * the layout, then initViews finds the list view and creates the backing list, then loadAdapter
 * fills that list through buildData and attaches an OverviewAdapter over it. The adapter reads the
 * same list instance the fragment holds, and recycles row views through a ViewHolder kept in each
 * view's tag.
 */
package com.brivetro.highstudent.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.ListenShortDialogueHistoryRecordActivity;
import com.brivetro.highstudent.entity.ListenShortDialogueList;
import com.brivetro.highstudent.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentListenShortDialogueOverview extends Fragment {

    private View rootView;
    private SwipeMenuListView listView;
    /**
     * Created in initViews and then cleared and refilled by buildData, so the fragment and the
     * adapter share one list instance.
     */
    private List<ListenShortDialogueList> dialogueList;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps the processor count minus one into the range 2 to 4; for example 8 processors give
     * min(7, 4) = 4, and 2 processors give min(1, 4) = 1, which is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    private final String developerUrl = "http://developer.android.com";

    /**
     * 初始化控件
     */
    private void initViews() {
        listView = rootView.findViewById(R.id.listview_short_dialogue);
        dialogueList = new ArrayList<>();
    }

    private void loadAdapter() {
        // buildData returns the same list it cleared and refilled, so this assignment leaves the
        // field pointing at the instance created in initViews.
        dialogueList = buildData();
        OverviewAdapter overviewAdapter = new OverviewAdapter(dialogueList, getActivity());
        listView.setAdapter(overviewAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listen_short_dialogue_overview, container, false);
        // initViews must run before loadAdapter, because buildData calls clear() on the list
        // created there and would throw a NullPointerException on a null field.
        initViews();
        loadAdapter();
        return rootView;
    }

    /**
     * 添加假数据
     */
    public List<ListenShortDialogueList> buildData() {
        // Clearing first means a repeated call replaces the four entries instead of appending
        // another four.
        dialogueList.clear();
        // Entry i gets the display number i + 1 and the counters i; for example i = 2 gives number
        // "3", a correct count of 2/4 and 2 practice runs.
        for (int i = 0; i < 4; i ++) {
            String idNum = Integer.toString(i + 1);
            String correctNum = "正确数：" + i + "/4";
            String toPracticeNum = "已练习：" + i + "次";
            ListenShortDialogueList entity = new ListenShortDialogueList(idNum, "听短对话选答案",
                    correctNum, toPracticeNum);
            dialogueList.add(entity);
            Log.d("ShortDialogueOverview", entity.toString());
        }
        return dialogueList;
    }

    public class OverviewAdapter extends BaseAdapter {
        private List<ListenShortDialogueList> items;
        private Context context;
        private LayoutInflater inflater = null;
        /**
         * Keeps a reference to the caller's list rather than a copy, so getCount and getView
         * always read the fragment's current entries.
         */
        public OverviewAdapter(List<ListenShortDialogueList> items, Context context) {

            this.context = context;
            this.items = items;
            // 动态绑定布局的创建工作
            this.inflater = LayoutInflater.from(context);

        }

        // 作用是返回items的大小
        @Override
        public int getCount() {
            return items.size();
        }

        // 作用是返回该索引对应的item对象。 其中可以直接返回items对应索引位置的元素
        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        // 作用是返回该索引对应的item对象的标识
        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order and do not stay attached to
            // an entry if the list changes.
            return position;
        }

        // 作用是返回与position对应的逐个item元素
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflation and the findViewById lookups happen only for a new row; a recycled row
            // brings its holder back through its tag, which is set just below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent means the item layout's root layout_* attributes
                // are not applied against the list.
                convertView = inflater.inflate(R.layout.practice_listening_short_dialogue_overview_item, null);
                viewHolder.container = convertView.findViewById(R.id.layout_short_dialogue);
                viewHolder.numText = convertView.findViewById(R.id.tv_num_list_item);
                viewHolder.titleText = convertView.findViewById(R.id.title);
                viewHolder.correctText = convertView.findViewById(R.id.tv_correct_list_item);
                viewHolder.practiceText = convertView.findViewById(R.id.tv_try_num_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.numText.setText(items.get(position).getNum());
            viewHolder.titleText.setText(items.get(position).getTestIdName());
            viewHolder.correctText.setText(items.get(position).getTestIdCorrectNum());
            viewHolder.practiceText.setText(items.get(position).getTestIdToPractice());
            // A new listener is set on every bind, replacing the one left on a recycled row; every
            // row opens the same activity whatever its position.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ListenShortDialogueHistoryRecordActivity.class);
                    // Because OverviewAdapter is a non-static inner class, this calls the
                    // enclosing fragment's startActivity.
                    startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Caches the row's child views so getView does not search the view tree again on recycled
         * rows.
         */
        public class ViewHolder {
            RelativeLayout container;
            TextView numText, titleText, correctText, practiceText;
        }
    }
}
