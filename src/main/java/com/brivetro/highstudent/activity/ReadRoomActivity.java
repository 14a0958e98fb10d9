/*
 * Lists reading chapters in a swipe-menu list and opens KnowledgeMasterActivity when a row is
 * tapped. onCreate finds the views, then initData fills chapters with eight placeholder entries,
 * wraps them in ChapterAdapter and wires up the back button. The adapter reuses row views through
 * a ViewHolder kept in each view's tag.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ListItemInfo;
import com.brivetro.highstudent.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ReadRoomActivity extends AppCompatActivity {

    private List<ListItemInfo> chapters;
    private SwipeMenuListView chapterList;
    private Button backButton;

    private void initData() {
        //假数据
        chapters = new ArrayList<ListItemInfo>();
        // Each entry gets its loop index as its sort order (0 to 7) along with the same title,
        // type and topic text. The type text is stored through setMp3Url and read back with
        // getMp3Url in getView.
        for(int i=0;i<8;i++){
            ListItemInfo info = new ListItemInfo();
            info.setSort(i);
            info.setTitle("第一篇");
            info.setMp3Url("记叙文");
            info.setContent("人与社会");
            chapters.add(info);
        }

        // initView must have run first, since chapterList and backButton are used here.
        ChapterAdapter adapter = new ChapterAdapter(chapters, this);
        chapterList.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        chapterList = findViewById(R.id.chapter_list);
        backButton = findViewById(R.id.return_btn);
    }


    /**
     * An inner (non-static) class, so row clicks can call the activity's startActivity.
     */
    class ChapterAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private List<ListItemInfo> chapters;
        private Context context;
        public ChapterAdapter(List<ListItemInfo> chapters, Context context) {
            this.context = context;
            this.chapters = chapters;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row is inflated and given its holder and click listener; a recycled row
            // reuses both from its tag. This works because the click target does not depend on
            // position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.chapter_layout, null);
                holder.titleView = convertView.findViewById(R.id.title_tv);
                holder.typeView = convertView.findViewById(R.id.type_tv);
                holder.chapterView = convertView.findViewById(R.id.chapter_tv);
                holder.indexView = convertView.findViewById(R.id.index_tv);
                holder.itemLayout = convertView.findViewById(R.id.item_rl);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, KnowledgeMasterActivity.class);
                        startActivity(intent);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Shows sort plus one, so sort 0 displays as "1". Concatenating with an empty string
            // turns the number into text, since an int passed to setText would be taken as a
            // resource id.
            holder.indexView.setText("" + (chapters.get(position).getSort() + 1));
            holder.titleView.setText(chapters.get(position).getTitle());
            holder.typeView.setText(chapters.get(position).getMp3Url());
            holder.chapterView.setText(chapters.get(position).getContent());

            return convertView;
        }

        public class ViewHolder {
            RelativeLayout itemLayout;
            TextView indexView;
            TextView titleView;
            TextView typeView;
            TextView chapterView;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myread_room_layout);

        initView();
        initData();

    }
}
