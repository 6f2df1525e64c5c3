/*
 * Exports chart points as CSV text and holds the one temperature conversion the chart shares, so a
 * value is rounded the same way on screen and in the file.
 */
package com.valbenia.wifibbq4t.base.base.utils;

import com.valbenia.wifibbq4t.base.base.bean.HistoryBean;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CsvUtil {

    /**
     * Writes one probe's points to a CSV file: a header, then the time (24 h or 12 h) and the
     * temperature in the given unit of each point. Returns false when the file could not be
     * written.
     */
    public static boolean writeCsvFile(List<HistoryBean> historyBeans, String unit, String path, boolean is24Hour) {
        // Times use the default time zone, and the 12 h pattern takes its AM/PM marker from the
        // default locale.
        SimpleDateFormat format = new SimpleDateFormat(is24Hour ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd hh:mm:ss a");
        // The file is created or emptied first, and an empty list gives a file with only the
        // header. On an IOException the writer is still closed and whatever was already written
        // stays.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            writer.write("Time,Temperature(" + unit + ")\n");
            for (HistoryBean bean : historyBeans) {
                writer.write(format.format(new Date(bean.getDateline())) + "," + toUnit(bean.getDpValue(), unit) + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Tenths of a degree F to whole degrees of the unit, as the graph screen converts: 2250 is
     * 225 ℉ or 107 ℃.
     */
    public static int toUnit(int tenthsF, String unit) {
        // Any unit other than "℃" counts as ℉. Adding 0.5 and casting rounds positive results to
        // nearest but truncates toward zero below zero: 0 tenths F is -17.78 ℃, -17.28 after the
        // 0.5, so -17.
        if ("℃".equals(unit)) {
            return (int) ((tenthsF / 10.0 - 32) / 1.8 + 0.5);
        }
        return (int) (tenthsF / 10.0 + 0.5);
    }
}
