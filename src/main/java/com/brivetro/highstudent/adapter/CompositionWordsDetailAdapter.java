/*
 * Shows a list of composition words, each with a five-star rating row, a review button and a play
 * button that appears only when the word has a file id. onBindViewHolder first resets each
 * recycled row to the drawables its holder captured at inflation, then lights stars by star count
 * and attaches one WordClickListener per button. The listener dispatches on the clicked view's id.
 * Review opens a practice test for the word; play looks up the word's micro lecture file info,
 * parses it and plays the first entry. A static timestamp, shared by every instance, makes both
 * buttons ignore any click that comes less than one second after the previous one.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.entity.CompositionWordListBean;
import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.utils.CompositionHtml;
import com.brivetro.highstudent.utils.PracticeTestLauncher;
import com.brivetro.highstudent.utils.TestResourceManager;

import java.util.List;
import java.util.Map;

public class CompositionWordsDetailAdapter extends RecyclerView.Adapter<CompositionWordsDetailAdapter.WordViewHolder> {

    private Context context;
    private List<CompositionWordListBean.WordListBean.ListBean> items;
    private LayoutInflater inflater;
    /**
     * Static, so the one-second throttle is shared by every adapter instance and every row; it is
     * updated on rejected clicks as well as accepted ones.
     */
    private static long lastClickTime = 0;

    public CompositionWordsDetailAdapter(Context context, List<CompositionWordListBean.WordListBean.ListBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // Neither instance is stored; the adapter keeps no reference to them.
        new CompositionHtml(context);
        new TestResourceManager(context);
    }

    // Every click restarts the one-second window
    private static boolean isClickIntervalElapsed() {
        long currentTime = System.currentTimeMillis();
        // Example: with the last click at 1000 ms, a click at 1500 gives 500 and is rejected, and
        // because the stamp moves to 1500, a click at 2400 is rejected too, while one at 2500
        // passes.
        boolean elapsed = currentTime - lastClickTime >= 1000;
        lastClickTime = currentTime;
        return elapsed;
    }

    /// 播放微课
    private void playMicroLecture(int position) {
        LocalDataDao myDataDao = new LocalDataDao(context);
        MicroLectureHelper helper = new MicroLectureHelper(context);
        // The word's file id becomes a string key for the local lookup, and the rows are parsed
        // before playing. Only the first parsed lecture is played, so an empty parse result makes
        // get(0) throw IndexOutOfBoundsException.
        List<Map<String, Integer>> microData = myDataDao.getMicroLectureFileInfo(String.valueOf(items.get(position).getFileId()));
        List<MicroLectureStudyData> microLectureStudies = helper.parseMicros(microData, true);
        helper.playMicro(context, microLectureStudies.get(0));
    }

    private void openWordReview(int position) {
        // Constructing the launcher is the whole action. The word id is passed as a string beside
        // arguments that are the same for every word, and any message the launcher reports back is
        // shown as a short toast.
        new PracticeTestLauncher(context, "154", "" + items.get(position).getWordId(), "0", 3,
                message -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onBindViewHolder(@NonNull WordViewHolder holder, int position) {

        CompositionWordListBean.WordListBean.ListBean item = items.get(position);

        holder.wordText.setText(item.getWordStr());

        // Restore every star and the background to the holder's inflation-time drawables first,
        // because holders are recycled; otherwise a row bound after a low-star word would keep its
        // lit stars or white background.
        holder.itemLayout.setBackground(holder.defaultBackground);
        holder.star1.setImageDrawable(holder.defaultStar1);
        holder.star2.setImageDrawable(holder.defaultStar2);
        holder.star3.setImageDrawable(holder.defaultStar3);
        holder.star4.setImageDrawable(holder.defaultStar4);
        holder.star5.setImageDrawable(holder.defaultStar5);

        // Stars light from star1 up to star(5 - starNum). For example, 4 lights one star and 1
        // lights four. A value of 5 lights none. Any value outside 1..5, such as 0, lights all
        // five and sets the row background to white.
        if (item.getStarNum() != 5) {
            if (item.getStarNum() == 4) {
                holder.star1.setImageResource(R.drawable.wp_543_icon_yellow);
            } else if (item.getStarNum() == 3) {
                holder.star1.setImageResource(R.drawable.wp_543_icon_yellow);
                holder.star2.setImageResource(R.drawable.wp_543_icon_yellow);
            } else if (item.getStarNum() == 2) {
                holder.star1.setImageResource(R.drawable.wp_543_icon_yellow);
                holder.star2.setImageResource(R.drawable.wp_543_icon_yellow);
                holder.star3.setImageResource(R.drawable.wp_543_icon_yellow);
            } else if (item.getStarNum() == 1) {
                holder.star1.setImageResource(R.drawable.wp_543_icon_yellow);
                holder.star2.setImageResource(R.drawable.wp_543_icon_yellow);
                holder.star3.setImageResource(R.drawable.wp_543_icon_yellow);
                holder.star4.setImageResource(R.drawable.wp_543_icon_yellow);
            } else {
                holder.itemLayout.setBackground(new ColorDrawable(Color.parseColor("#ffffff")));
                holder.star1.setImageResource(R.drawable.wp_543_icon_yellow);
                holder.star2.setImageResource(R.drawable.wp_543_icon_yellow);
                holder.star3.setImageResource(R.drawable.wp_543_icon_yellow);
                holder.star4.setImageResource(R.drawable.wp_543_icon_yellow);
                holder.star5.setImageResource(R.drawable.wp_543_icon_yellow);
            }
        }

        // Review is always shown; play is shown only when fileId is non-zero, so a word without a
        // file cannot reach playMicroLecture.
        holder.reviewButton.setVisibility(View.VISIBLE);

        if (item.getFileId() == 0) {
            holder.playButton.setVisibility(View.GONE);
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
        }
        // Both buttons get a listener holding the bound position; onClick tells them apart by view
        // id, so these ids must match the cases in WordClickListener.
        holder.reviewButton.setOnClickListener(new CompositionWordsDetailAdapter.WordClickListener(position));
        holder.playButton.setOnClickListener(new CompositionWordsDetailAdapter.WordClickListener(position));
    }

    @NonNull
    @Override
    public WordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_composition_words_detail, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Holds the row's views plus the drawables they had right after inflation, which
     * onBindViewHolder uses as the unlit default state.
     */
    class WordViewHolder extends RecyclerView.ViewHolder {
        TextView wordText;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;

        TextView reviewButton;
        TextView playButton;
        RelativeLayout itemLayout;
        Drawable defaultStar1;
        Drawable defaultStar2;
        Drawable defaultStar3;
        Drawable defaultStar4;
        Drawable defaultStar5;
        Drawable defaultBackground;


        public WordViewHolder(@NonNull View itemView) {
            super(itemView);
            wordText = itemView.findViewById(R.id.tv_word_name);
            reviewButton = itemView.findViewById(R.id.tvReview);
            playButton = itemView.findViewById(R.id.tvPlay);

            star5 = itemView.findViewById(R.id.wpStar5);
            star4 = itemView.findViewById(R.id.wpStar4);
            star3 = itemView.findViewById(R.id.wpStar3);
            star2 = itemView.findViewById(R.id.wpStar2);
            star1 = itemView.findViewById(R.id.wpStar1);
            itemLayout = itemView.findViewById(R.id.rootLayout);
            // Captured before any bind changes them, so these are the layout's own images and
            // background.
            defaultStar1 = star1.getDrawable();
            defaultStar2 = star2.getDrawable();
            defaultStar3 = star3.getDrawable();
            defaultStar4 = star4.getDrawable();
            defaultStar5 = star5.getDrawable();
            defaultBackground = itemLayout.getBackground();
        }
    }


    /**
     * A new instance is made per button on each bind; its position is fixed at bind time and
     * indexes items when clicked.
     */
    public class WordClickListener implements View.OnClickListener {

        private int position;

        public WordClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {


            // The throttle check runs before the id switch, so every click on either button,
            // allowed or not, restarts the one-second window.
            if (CompositionWordsDetailAdapter.isClickIntervalElapsed()) {
                // 按钮被点击
                switch (v.getId()) {
                    case R.id.tvReview:
                        openWordReview(position);
                        break;

                    case R.id.tvPlay:
                        playMicroLecture(position);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
