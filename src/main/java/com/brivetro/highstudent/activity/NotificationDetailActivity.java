/*
 * Shows the detail of one notification, choosing its source from the "from" intent extra. When
 * "from" is 0, the message is read by notificationId from MessageDao2, and its time is shown as
 * "HH:mm" if it falls on today or as "yyyy-MM-dd HH:mm" otherwise. Any other "from" value takes
 * the title and body straight from intent extras and hides the time view. In that case an image is
 * loaded with Glide only when "haveImage" is true and the URL is non-empty.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.MessageDao2;
import com.brivetro.highstudent.entity.NotificationSimpleBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Description:课堂信息以及推送信息的详情
 */
public class NotificationDetailActivity extends BaseActivity {
    private ImageView backButton;//返回
    private TextView titleView;//标题
    private TextView contentView;//内容
    private TextView timeView;//时间
    private LinearLayout imageContainer;
    private ImageView imageView;

    private MessageDao2 notificationRepository;

    private void initView() {
        imageContainer = findViewById(R.id.ll_image);
        imageView = findViewById(R.id.iv_notification);
        titleView = findViewById(R.id.tv_message_title);
        contentView = findViewById(R.id.tv_message_content);
        timeView = findViewById(R.id.tv_message_time);
        backButton = findViewById(R.id.back);
    }

    /**
     * Two dates count as the same day when their year, month and day of month match in the default
     * time zone; the hour and minute are ignored. A null argument throws instead of returning
     * false.
     */
    private boolean isSameDay(Date date1, Date date2) {
        if (date1 != null && date2 != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                    && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        } else {
            throw new IllegalArgumentException("The date must not be null");
        }
    }

    private void bindBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        Intent intent = getIntent();
        // Both extras default to 0, so a missing "from" takes the stored-message path, and a
        // missing notificationId shows the error text.
        int from = intent.getIntExtra("from", 0);
        int notificationId = intent.getIntExtra("notificationId", 0);
        boolean showImage = intent.getBooleanExtra("haveImage", false);
        initView();
        bindBackListener();
        if(from==0) {
            if (notificationId == 0) {
                contentView.setText("错误，请关闭此页面");
            } else {
                notificationRepository = MessageDao2.getInstance(this);
                NotificationSimpleBean bean = notificationRepository.getMessageById(notificationId);
                // The stored time string must follow "yyyy-MM-dd HH:mm". Otherwise parsing throws,
                // and the time view is left without text.
                String dateStr = bean.getTime();

                titleView.setText(bean.getTitle());
                contentView.setText(bean.getContentMessage());

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                try {
                    // The current time is turned into a Date truncated to the minute by formatting
                    // and parsing it. Only its day fields matter to isSameDay.
                    String nowText = dateFormat.format(new Date());
                    Date date = dateFormat.parse(nowText);
                    date = dateFormat.parse(dateFormat.format(date));
                    Date messageDate = dateFormat.parse(dateStr);

                    // For example, a message stored at 08:30 today shows "08:30", while one from
                    // any earlier day shows its full date and time.
                    if (isSameDay(date, messageDate)) {
                        dateStr = timeFormat.format(messageDate);
                        timeView.setText(dateStr);
                    } else {
                        dateStr = dateFormat.format(messageDate);
                        timeView.setText(dateStr);
                    }
                } catch (ParseException e) {
                    // A parse failure is only logged; the title and content are already set above.
                    e.printStackTrace();
                }
            }
        }else {
            // The intent-extras path. "haveImage" decides whether the image area is even
            // considered.
            if(showImage) {
                imageContainer.setVisibility(View.VISIBLE);
                String title = intent.getStringExtra("title");
                String body = intent.getStringExtra("body");
                String image = intent.getStringExtra("imageUrl");
                titleView.setText(title);
                contentView.setText(body);
                // Only an exact empty string hides the image area. A missing extra gives null,
                // which fails this test and is passed to Glide.
                if("".equals(image)){
                    imageContainer.setVisibility(View.GONE);
                }else {
                    Glide.with(this).load(image).into(imageView);
                }
            }else {
                imageContainer.setVisibility(View.GONE);
                String title = intent.getStringExtra("title");
                String body = intent.getStringExtra("body");
                titleView.setText(title);
                contentView.setText(body);
            }
            // Notifications from extras carry no timestamp, so the time row is hidden on both
            // branches.
            timeView.setVisibility(View.GONE);
        }
    }
}
