/*
 * Builds the screen's input and reads its state for the tests. probe and probes make the beans,
 * and open sends them in the extras the screen reads. The other helpers run the main looper, drive
 * the date dialog or reach private fields by reflection. pixels renders a view off screen to check
 * which probe colours it drew.
 */
package com.valbenia.wifibbq4t.bbq.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.valbenia.wifibbq4t.R;
import com.valbenia.wifibbq4t.base.base.bean.HistoryBean;
import com.valbenia.wifibbq4t.base.base.widget.LoadingDialog;
import com.valbenia.wifibbq4t.bbq.bean.ProbeBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens the graph screen as the app's device screen does.
 */
public class GraphScreen {

    public static final String DEVICE = "bbq-demo-01";
    /**
     * These differ from HistoryTrendView's fallback colours, so a pixel match shows that the
     * probe's own colour was used.
     */
    public static final String[] COLORS = {"#D81B60", "#00897B", "#3949AB", "#F4511E"};

    /** A probe in ℉ with the preset "Pork" between 200 and 225 ℉, reading 225 ℉. */
    public static ProbeBean probe(int number) {
        ProbeBean probe = new ProbeBean();
        probe.setNumber(number);
        probe.setColor(COLORS[number - 1]);
        probe.setUnit("℉");
        probe.setMode("11");
        // Index 3 of BBQHelper.names.
        probe.setIconIndex(3);
        probe.setLow(2000);
        probe.setHigh(2250);
        probe.setTemp(22500);
        probe.setIs24Hour(true);
        return probe;
    }

    public static ArrayList<ProbeBean> probes() {
        return new ArrayList<>(Arrays.asList(probe(1), probe(2), probe(3), probe(4)));
    }

    public static ActivityController<BBQGraphActivity> open(int number, ArrayList<ProbeBean> probes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBQGraphActivity.class);
        intent.putExtra("devId", DEVICE);
        intent.putExtra("number", number);
        intent.putExtra("productId", "bbq4t");
        intent.putExtra("probeBeans", probes);
        // setup takes the Activity through create, start, resume and visible before returning.
        return Robolectric.buildActivity(BBQGraphActivity.class, intent).setup();
    }

    /** Runs the main thread until the screen's loading dialog has closed. */
    public static void waitLoaded(BBQGraphActivity activity) throws InterruptedException {
        LoadingDialog loading = ReflectionHelpers.getField(activity, "loadingDialog");
        // Up to 1000 rounds of running queued main-thread work and sleeping 10 ms, about ten
        // seconds, since answers arrive off the main thread. If no load is showing, the first
        // round returns at once.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!loading.isShowing()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the day did not load");
    }

    /** Picks a day in the date dialog and leaves it with Confirm or Cancel. */
    public static void pickDate(BBQGraphActivity activity, int year, int month, int day, int button) throws Exception {
        activity.findViewById(R.id.tv_bbq_graph_date).performClick();
        // updateDate fires the dialog's listener, which writes the day into the screen's Calendar
        // before the button is pressed.
        ShadowDialog.getLatestDialog().<DatePicker>findViewById(R.id.dp_graph_date).updateDate(year, month, day);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        waitLoaded(activity);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The points of each probe as the screen holds them. */
    public static ArrayList<ArrayList<HistoryBean>> lines(BBQGraphActivity activity) {
        // The field holds one list per probe, with probe 1 at index 0.
        return ReflectionHelpers.getField(activity, "historyBeans");
    }

    /** How many pixels of the view, drawn 320 x 200, are about the given colour. */
    public static int pixels(View view, String color) {
        // A fixed 320 x 200 size keeps counts independent of the test screen. measure and layout
        // come first so onDraw sees that size.
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 200);
        view.draw(new Canvas(bitmap));
        int wanted = Color.parseColor(color), count = 0;
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 200; y++) {
                int pixel = bitmap.getPixel(x, y);
                // A summed channel distance under 60 lets antialiased edge pixels near the colour
                // count too.
                if (Math.abs(Color.red(pixel) - Color.red(wanted)) + Math.abs(Color.green(pixel) - Color.green(wanted))
                        + Math.abs(Color.blue(pixel) - Color.blue(wanted)) < 60) {
                    count++;
                }
            }
        }
        return count;
    }
}
