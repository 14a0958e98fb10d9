/*
 * Lists long-dialogue listening exercises and opens the knowledge master screen when a row is
 * tapped. onCreateView inflates the layout, then initViews finds the list and creates the backing
 * list. setupAdapter fills it through createDialogueList and binds it to the inner
 * DialogueAdapter. The fragment and the adapter share one list instance, so refilling it changes
 * what the adapter shows. Rows reuse views through a ViewHolder kept in the view tag.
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
import com.brivetro.highstudent.activity.LongDialogueKnowledgeMasterActivity;
import com.brivetro.highstudent.entity.ListenLongDialogueList;
import com.brivetro.highstudent.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     听力-长对话-语篇概览
 * </p>
 * R.layout.fragment_listen_long_dialogue_overview
 */
public class FragmentListenLongDialogueOverview extends Fragment {

    private SwipeMenuListView listView;
    //数组
    private List<ListenLongDialogueList> dialogueList;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listen_long_dialogue_overview, container, false);
        // initViews must run first, because createDialogueList clears dialogueList and needs it to
        // be non-null.
        initViews();
        setupAdapter();
        return rootView;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        listView = rootView.findViewById(R.id.lv_frag_long_dialog_overview_exercise);
        dialogueList = new ArrayList<ListenLongDialogueList>();
    }
    /**
     * 执行创建、关联adapter
     */
    private void setupAdapter(){
        //创建
        dialogueList = createDialogueList();
        // getActivity supplies the inflater and the context for launching activities, so the
        // fragment must be attached here.
        DialogueAdapter dialogueAdapter = new DialogueAdapter(dialogueList, getActivity());
        listView.setAdapter(dialogueAdapter);
        listView.setAdapter(dialogueAdapter);
        listView.setAdapter(dialogueAdapter);
    }
    /**
     * 生成题型列表的数组
     */
    public List<ListenLongDialogueList> createDialogueList() {
        // Clearing before the loop makes repeated calls give exactly four entries rather than
        // adding more each time.
        dialogueList.clear();
        for (int i = 0; i < 4; i++) {
            // Entries are numbered "1" to "4" as strings; every entry has the same title and theme
            // text.
            String index = i + 1 + "";
            ListenLongDialogueList exercise = new ListenLongDialogueList(index, "I Love And Brother" ,"生活启示");
            dialogueList.add(exercise);
            Log.d("ListenOverview", exercise.toString());
        }
        return dialogueList;
    }

    /**
     * Inner, non-static class, so row clicks can call the fragment's startActivity.
     */
    public class DialogueAdapter extends BaseAdapter {

        private List<ListenLongDialogueList> dialogues;
        private LayoutInflater inflater = null;
        private Context context;

        /**
         * Keeps the given list by reference; changes made through createDialogueList show up after
         * the adapter is notified.
         */
        public DialogueAdapter(List<ListenLongDialogueList> dialogues, Context context) {
            super();
            this.context = context;
            this.dialogues = dialogues;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return dialogues.size();
        }

        @Override
        public Object getItem(int position) {
            return dialogues.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since entries carry no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Only a fresh row is inflated and has its four views looked up; recycled rows take
            // the holder from their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_frag_long_dialog_over_exercise_list, null);
                holder.numberText = (TextView) view
                        .findViewById(R.id.tv_item_frag_long_dialog_over_exercise_number);
                holder.titleText = (TextView) view
                        .findViewById(R.id.tv_item_frag_long_dialog_over_exercise_title);
                holder.themeText = (TextView) view
                        .findViewById(R.id.tv_item_frag_long_dialog_over_exercise_theme);
                holder.itemLayout = (RelativeLayout) view
                        .findViewById(R.id.rl_frag_long_dialog_over_exercise_item);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.numberText.setText(dialogues.get(position).getNum());
            holder.titleText.setText(dialogues.get(position).getLlistenTitle());
            holder.themeText.setText(dialogues.get(position).getLlistenTheme());
            // A new listener is set on each bind, so a recycled row never keeps the previous row's
            // listener.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //测试-点击跳转知识大师
                    Intent intent = new Intent(context, LongDialogueKnowledgeMasterActivity.class);
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById; it is tied to the view
         * through setTag.
         */
        public class ViewHolder {
            TextView numberText;
            TextView titleText;
            TextView themeText;
            RelativeLayout itemLayout;
        }
    }
}
