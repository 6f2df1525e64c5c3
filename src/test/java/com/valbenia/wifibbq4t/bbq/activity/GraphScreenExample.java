package com.valbenia.wifibbq4t.bbq.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.valbenia.wifibbq4t.R;
import com.valbenia.wifibbq4t.bbq.bean.ProbeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The start: opens the graph screen under Robolectric with the Intent the device screen sends,
 * prints what it shows and writes a picture of it to target/graph-screen.png. The README says
 * how to run it; the test command does not.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphScreenExample {

    @Test
    public void showTheGraphScreen() throws IOException {
        ArrayList<ProbeBean> probes = GraphScreen.probes();
        probes.get(0).setIconIndex(0);
        probes.get(0).setLow(1950);
        probes.get(0).setHigh(2030);
        probes.get(0).setTemp(19488);
        BBQGraphActivity activity = GraphScreen.open(1, probes).get();

        for (int id : new int[]{R.id.tv_bbq_graph_name, R.id.tv_bbq_graph_low, R.id.tv_bbq_graph_high,
                R.id.tv_graph_current_temp, R.id.tv_graph_current_unit, R.id.tv_bbq_graph_date}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/graph-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: target/graph-screen.png");
    }
}
