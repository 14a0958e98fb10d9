/*
 * Lists famous-teacher homework as rows built in code and, on a tap, fetches that homework's
 * practice questions before opening the detail screen. onCreateViewHolder makes an empty vertical
 * row, the ViewHolder adds its three text views, and onBindViewHolder fills them and attaches a
 * click that calls openHomework. openHomework converts the practice time and sends the request
 * through RetrofitHandler with the IO-to-main transformer. On success it passes the loaded
 * PracticeTestsBean to HomeworkPracticeDetailActivity.start; on failure it shows the message as a
 * toast. The list passed in is kept as given and read on every bind.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.activity.HomeworkPracticeDetailActivity;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.GetMingshiDataBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.request.params.PracticeParams;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 名师作业: the famous-teacher homework of the out-of-school tab, one row each with its title,
 * time range, number of questions and full score. Tapping a row loads its questions (type 1, as the
 * English homework list does) and opens its attempts (HomeworkPracticeDetailActivity) with them.
 * Rows are built in code.
 */
public class HomeworkOutsideAdapter extends RecyclerView.Adapter<HomeworkOutsideAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept by reference and read at bind time; getItemCount treats null as an empty list.
     */
    private List<GetMingshiDataBean.HomeworkBean> homeworks;

    public HomeworkOutsideAdapter(Context context, List<GetMingshiDataBean.HomeworkBean> homeworks) {
        this.context = context;
        this.homeworks = homeworks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels.
        row.setPadding(24, 20, 24, 20);
        // Rows take the full width, and their height follows their three lines of text.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final GetMingshiDataBean.HomeworkBean homework = homeworks.get(position);
        holder.titleText.setText(homework.getTitle());
        // A missing start or end time shows as empty text beside the "~" instead of printing
        // "null".
        holder.timeText.setText(nonNull(homework.getStartTime()) + " ~ " + nonNull(homework.getEndTime()));
        String info = "共" + nonNull(homework.getTestNum()) + "题";
        // The score part is added only when present: testNum "10" and score "100" give "共10题
        // 总分：100", and with no score the text is just "共10题".
        if (!TextUtils.isEmpty(homework.getScore())) {
            info += "  总分：" + homework.getScore();
        }
        holder.infoText.setText(info);
        // A new listener is set on each bind, so a recycled row opens the homework it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomework(homework);
            }
        });
    }

    /**
     * Practice time is given in seconds and passed on in whole minutes; there is no limit on the
     * number of attempts.
     */
    private void openHomework(GetMingshiDataBean.HomeworkBean homework) {
        // Integer division drops leftover seconds: "1800" gives 30 and "90" gives 1. A null or
        // non-numeric time makes parseInt throw NumberFormatException and leaves 0.
        int minutes = 0;
        try {
            minutes = Integer.parseInt(homework.getPracticeTime()) / 60;
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        final int limitMinutes = minutes;
        // The null check avoids unboxing a missing flag; only the value 1 counts as VIP.
        final boolean isVip = homework.getIsVIP() != null && homework.getIsVIP() == 1;
        // Questions are requested with type "1", the homework id and "0", with the last two
        // parameters null. The detail screen opens only after they arrive.
        RetrofitHandler.init().getPracticeTests(new PracticeParams(context).buildExerciseParams("1", homework.getId(), "0", null, null))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean bean) {
                        // Homework fields are passed along with fixed values, and the fetched bean
                        // goes as the last argument.
                        HomeworkPracticeDetailActivity.start(context, homework.getId(), homework.getStatus(), homework.getType(),
                                homework.getTitle(), limitMinutes, false, isVip, false, 0, Integer.MAX_VALUE, true,
                                "", homework.getConfig(), 0, "", homework.getScore(), bean);
                    }

                    @Override
                    protected void onFailure(String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The subscription is registered with the shared disposable manager under
                        // the key "getPracticeTests".
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests", d);
                    }
                });
    }

    /**
     * Turns null into an empty string so the concatenations in onBindViewHolder never show "null".
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    @Override
    public int getItemCount() {
        return homeworks == null ? 0 : homeworks.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView timeText;
        private TextView infoText;

        public ViewHolder(@NonNull LinearLayout itemView) {
            super(itemView);
            // Views are added in this order, so the row reads title, time, then info from top to
            // bottom.
            titleText = newText(itemView, 15, "#333333");
            timeText = newText(itemView, 12, "#999999");
            infoText = newText(itemView, 13, "#207AF7");
        }

        private TextView newText(LinearLayout row, int size, String color) {
            TextView text = new TextView(row.getContext());
            // The int size is applied as scaled pixels.
            text.setTextSize(size);
            text.setTextColor(Color.parseColor(color));
            row.addView(text);
            return text;
        }
    }
}
