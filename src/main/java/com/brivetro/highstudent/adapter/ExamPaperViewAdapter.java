/*
 * Lists exam papers by title and forwards taps on each row's start, detail and review buttons to a
 * PaperActionListener, along with the row's position. Each button gets its own
 * ButtonClickListener, and every tap first passes through the static isFastClick throttle. Taps
 * closer than 200 ms apart are dropped, whatever button or list they come from. The listener can
 * be set after construction; while none is set, taps do nothing.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.PracticeTestsBean;

import java.util.List;

/**
********************************************************************************************
 * 试卷列表展示适配器
********************************************************************************************
*/
public class ExamPaperViewAdapter extends RecyclerView.Adapter<ExamPaperViewAdapter.ViewHolder> {

    private Context context;
    private List<PracticeTestsBean.InfoBean.TestsBean.TestParent> items;
    private PaperActionListener listener;
    /**
     * Static, so every instance of this adapter and every button share one throttle. It starts at
     * 0, so the first tap always passes.
     */
    private static long lastClickTime;  // 存储上次点击的时间

    public interface PaperActionListener {
        void onStart(int parentPosition);

        void onDetail(int parentPosition);

        void onReview(int parentPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private Button firstButton, secondButton, thirdButton;
        private TextView titleView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.paperName);
            firstButton = itemView.findViewById(R.id.button_start);
            secondButton = itemView.findViewById(R.id.button_detail);
            thirdButton = itemView.findViewById(R.id.button_review);
        }
    }

    /**
     * 防止快速重复点击，并记录本次点击时间
     *
     * @return 距上次点击不少于200毫秒时返回 true
     */
    private static boolean isFastClick() {
        long currentTime = System.currentTimeMillis(); // 获取当前时间
        // Example: taps at 1000 ms and 1150 ms differ by 150, so the second is ignored. A third
        // tap at 1400 ms differs by 250 and passes.
        boolean isFastClick = (currentTime - lastClickTime) >= 200; // 间隔不少于200毫秒才响应
        // Updated even when a tap is rejected, so a steady run of taps each under 200 ms apart
        // keeps being ignored.
        lastClickTime = currentTime; // 更新上次点击时间
        return isFastClick;
    }

    /**
     * 按钮点击事件监听器
     */
    public class ButtonClickListener implements View.OnClickListener {

        /**
         * Adapter position captured at bind time and passed unchanged to the listener.
         */
        private int position;

        public ButtonClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(isFastClick()){
                // Dispatch is by view id, so only these three ids do anything. Any other id is
                // ignored.
                switch (v.getId()) {
                    case R.id.button_start:
                        if (listener != null) listener.onStart(position);
                        break;
                    case R.id.button_detail:
                        if (listener != null) listener.onDetail(position);
                        break;
                    case R.id.button_review:
                        if (listener != null) listener.onReview(position);
                        break;
                }
            }
        }
    }

    public ExamPaperViewAdapter(Context context, List<PracticeTestsBean.InfoBean.TestsBean.TestParent> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getTypeText());

        // Each bind gives every button a new listener, replacing the one left from the view's
        // previous row. Recycled rows therefore report their current position.
        holder.thirdButton.setOnClickListener(new ButtonClickListener(position));
        holder.secondButton.setOnClickListener(new ButtonClickListener(position));
        holder.firstButton.setOnClickListener(new ButtonClickListener(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_pastpaper, null));
    }

    public void setListener(PaperActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
