package com.brivetro.highstudent.widget;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date dialog for the account recovery steps. Dates travel as "yyyy-MM-dd"; the date type the
 * caller gives comes back with the picked date.
 */
public class DatePicker {
    private Context context;
    private DateSelectListener listener;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public DatePicker(Context context) {
        this.context = context;
    }

    /**
     * Opens on the current date; only dates from minDate to maxDate can be picked.
     */
    public void showWithRange(final int dateType, String currentDate, String minDate, String maxDate) {
        Calendar current = toCalendar(currentDate);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    listener.onDateSelected(dateType,
                            String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }
        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(toCalendar(minDate).getTimeInMillis());
        dialog.getDatePicker().setMaxDate(toCalendar(maxDate).getTimeInMillis());
        dialog.show();
    }

    /**
     * An unreadable date stands for today.
     */
    private Calendar toCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public void setOnDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public interface DateSelectListener {
        void onDateSelected(int dateType, String date);
    }
}
