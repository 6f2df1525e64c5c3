/*
 * Draws one day of probe history in onDraw from state set by setValue and updated by refreshLine.
 * Each draw rescans the shown lines for their range in whole degrees of the unit. It then widens
 * that range to take in the limit lines the mode shows and builds a scale of n equal divisions
 * over it. Time maps linearly from begin across one day of width, with ticks every four hours.
 * Nothing is drawn until setValue has given a unit.
 */
package com.valbenia.wifibbq4t.base.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.valbenia.wifibbq4t.base.base.bean.HistoryBean;
import com.valbenia.wifibbq4t.base.base.utils.CsvUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The chart of one day of probe temperatures: the day along X, the temperature in the screen's
 * unit along Y, a line per probe and the preset's high and low lines.
 */
public class HistoryTrendView extends View {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** For a probe that has no colour of its own. */
    private static final String[] DEFAULT_COLORS = {"#E53935", "#43A047", "#1E88E5", "#FB8C00"};

    private String unit;
    private long begin;
    /**
     * Index i holds the points of probe i + 1. The caller's list is kept by reference, so later
     * changes to it show when the view next redraws.
     */
    private ArrayList<ArrayList<HistoryBean>> lines = new ArrayList<>();
    private int probe;
    private String mode;
    /**
     * high and low are in whole degrees of the unit. n must be at least 1: with 0 the widening
     * loop in onDraw never ends.
     */
    private int high, low, n;
    private String[] colors;
    private boolean is24Hour;
    private final float density;
    private final Paint gridPaint, textPaint, linePaint, limitPaint;

    public HistoryTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.parseColor("#DDDDDD"));
        gridPaint.setStrokeWidth(density);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        limitPaint.setStyle(Paint.Style.STROKE);
        limitPaint.setStrokeWidth(density);
        limitPaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    /**
     * Sets the chart up and draws it. Values are tenths of a degree F; high and low are already
     * in the unit. probe is 1..4 for that probe's line, 0 for every line; n is the number of
     * divisions of the temperature axis.
     */
    public void setValue(String unit, long begin, ArrayList<ArrayList<HistoryBean>> lines, int probe, String mode,
                         int high, int low, int n, String[] colors, boolean is24Hour) {
        this.unit = unit;
        this.begin = begin;
        this.lines = lines;
        this.probe = probe;
        this.mode = mode;
        this.high = high;
        this.low = low;
        this.n = n;
        this.colors = colors;
        this.is24Hour = is24Hour;
        invalidate();
    }

    /** Redraws the lines with their new points. */
    public void refreshLine(ArrayList<ArrayList<HistoryBean>> lines) {
        this.lines = lines;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (unit == null) {
            return;
        }
        // Margins leave 36 dp at the left for temperature labels and 20 dp at the bottom for time
        // labels.
        float left = 36 * density, right = getWidth() - 12 * density;
        float top = 8 * density, bottom = getHeight() - 20 * density;
        // Mode "10" shows only the high line, "11" shows both, and anything else shows neither.
        boolean showHigh = "11".equals(mode) || "10".equals(mode);
        boolean showLow = "11".equals(mode);

        // Values are converted to whole degrees before the range is taken, so the scale matches
        // where the points are drawn.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int i = 0; i < lines.size(); i++) {
            if (isShown(i)) {
                for (HistoryBean bean : lines.get(i)) {
                    int value = CsvUtil.toUnit(bean.getDpValue(), unit);
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
        }
        if (showHigh) {
            min = Math.min(min, high);
            max = Math.max(max, high);
        }
        if (showLow) {
            min = Math.min(min, low);
            max = Math.max(max, low);
        }
        // When nothing is shown and no limit line applies, min stays above max, and a 0..100 scale
        // is used instead.
        if (min > max) {
            min = 0;
            max = 100;
        }
        // n divisions of a whole number of degrees that hold every value
        int step = Math.max(1, (int) Math.ceil((max - min) / n));
        int from = (int) Math.floor(min / step) * step;
        // from is not lowered again, so step grows until the top reaches max. With min 200, max
        // 225 and n 5, step is 5 and from 200, so labels run 200..225. With min 150 and max 450,
        // step starts at 60 with from 120, then climbs to 66, so the top label is 450.
        while (from + step * n < max) {
            step++;
        }
        float perDegree = (bottom - top) / (step * n);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= n; i++) {
            float y = bottom - i * step * perDegree;
            canvas.drawLine(left, y, right, y, gridPaint);
            // Moving down a third of the text size roughly centres the right-aligned label on its
            // grid line.
            canvas.drawText(String.valueOf(from + i * step), left - 4 * density, y + textPaint.getTextSize() / 3, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        SimpleDateFormat format = new SimpleDateFormat(is24Hour ? "HH:mm" : "h a", Locale.ENGLISH);
        // Seven ticks, at 0, 4, ..., 24 hours after begin, each labelled with that time in the
        // chosen clock.
        for (int hour = 0; hour <= 24; hour += 4) {
            float x = left + (right - left) * hour / 24f;
            canvas.drawLine(x, bottom, x, bottom + 3 * density, gridPaint);
            canvas.drawText(format.format(new Date(begin + hour * 60 * 60 * 1000L)), x, bottom + 15 * density, textPaint);
        }

        canvas.save();
        // The clip reaches 2 dp beyond the plot area, so lines on the edge stay whole while points
        // outside the day stay off the margins.
        canvas.clipRect(left, top - 2 * density, right, bottom + 2 * density);
        if (showHigh) {
            limitPaint.setColor(Color.RED);
            float y = bottom - (high - from) * perDegree;
            canvas.drawLine(left, y, right, y, limitPaint);
        }
        if (showLow) {
            limitPaint.setColor(Color.BLUE);
            float y = bottom - (low - from) * perDegree;
            canvas.drawLine(left, y, right, y, limitPaint);
        }
        for (int i = 0; i < lines.size(); i++) {
            if (!isShown(i) || lines.get(i).isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int j = 0; j < lines.get(i).size(); j++) {
                HistoryBean bean = lines.get(i).get(j);
                // Points are placed by time, not by index, so a gap in the data shows as one long
                // straight segment.
                float x = left + (right - left) * (bean.getDateline() - begin) / DAY;
                float y = bottom - (CsvUtil.toUnit(bean.getDpValue(), unit) - from) * perDegree;
                if (j == 0) {
                    path.moveTo(x, y);
                }
                path.lineTo(x, y);
            }
            // A null array, a too short array or a null entry falls back to DEFAULT_COLORS.
            // Color.parseColor throws on a string it cannot read.
            String color = colors != null && i < colors.length && colors[i] != null ? colors[i] : DEFAULT_COLORS[i % 4];
            linePaint.setColor(Color.parseColor(color));
            canvas.drawPath(path, linePaint);
        }
        canvas.restore();
    }

    private boolean isShown(int line) {
        // probe 0 shows every line; otherwise only index probe - 1 is shown, so probe 3 shows
        // lines.get(2).
        return probe == 0 || line == probe - 1;
    }
}
