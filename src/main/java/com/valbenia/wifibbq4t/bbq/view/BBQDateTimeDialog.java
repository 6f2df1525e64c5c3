/*
 * Wraps a DatePicker that edits the caller's Calendar directly, so the Calendar holds each pick
 * before the dialog closes.
 */
package com.valbenia.wifibbq4t.bbq.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;

import com.valbenia.wifibbq4t.R;

import java.util.Calendar;

/**
 * Picks the day of the graph. Each change is written into the given Calendar at once; the screen
 * restores the old date on Cancel.
 */
public class BBQDateTimeDialog extends Dialog {

    public BBQDateTimeDialog(Context context, int themeResId, final Calendar calendar) {
        super(context, themeResId);
        setContentView(R.layout.dialog_bbq_date_time);
        DatePicker datePicker = findViewById(R.id.dp_graph_date);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Sets only year, month (0-based, as DatePicker gives it) and day; the
                        // Calendar's time of day is kept.
                        calendar.set(year, monthOfYear, dayOfMonth);
                    }
                });
    }
}
