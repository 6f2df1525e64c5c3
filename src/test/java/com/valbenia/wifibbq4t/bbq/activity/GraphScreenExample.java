/*
 * Opens the graph screen with probe 1 changed, waits for its first day, then picks the day of the
 * recorded readings through the date dialog. It prints the texts of the header views and saves the
 * whole window as a PNG, first for probe 1 and then with the All tab showing every line. Readings
 * come from the history service reached through getApiUrl.
 */
package com.valbenia.wifibbq4t.bbq.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valbenia.wifibbq4t.R;
import com.valbenia.wifibbq4t.bbq.bean.ProbeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The start: opens the graph screen under Robolectric with the Intent the device screen sends,
 * picks the day of the recorded readings (2026-12-01) in the date dialog as a user would, prints
 * what the screen shows and writes pictures of it to target/graph-screen.png, then with All (four lines) to
 * target/graph-screen-all.png. The history server
 * stand-in answers on this machine (see start.sh); the README says how to run it, the test
 * command does not.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphScreenExample {

    @Test
    public void showTheGraphScreen() throws Exception {
        ArrayList<ProbeBean> probes = GraphScreen.probes();
        // Preset index 0 of BBQHelper.names, limits of 195.0 and 203.0 ℉ in tenths, and a reading
        // of 194.88 ℉ in hundredths.
        probes.get(0).setIconIndex(0);
        probes.get(0).setLow(1950);
        probes.get(0).setHigh(2030);
        probes.get(0).setTemp(19488);
        BBQGraphActivity activity = GraphScreen.open(1, probes).get();
        GraphScreen.waitLoaded(activity);
        GraphScreen.pickDate(activity, 2026, Calendar.DECEMBER, 1, R.id.tv_graph_date_confirm);

        // Each line prints the view's resource entry name and its current text.
        for (int id : new int[]{R.id.tv_bbq_graph_name, R.id.tv_bbq_graph_low, R.id.tv_bbq_graph_high,
                R.id.tv_graph_current_temp, R.id.tv_graph_current_unit, R.id.tv_bbq_graph_date}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + GraphScreen.text(activity, id));
        }
        picture(activity, "target/graph-screen.png");
        activity.findViewById(R.id.tv_graph_probe_all).performClick();
        picture(activity, "target/graph-screen-all.png");
    }

    private static void picture(BBQGraphActivity activity, String path) throws IOException {
        View window = activity.getWindow().getDecorView();
        // Measured at the window's own size, which setup has already laid out; a size of 0 would
        // make Bitmap.createBitmap throw.
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a missing target directory makes
        // FileOutputStream throw.
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: " + path);
    }
}
