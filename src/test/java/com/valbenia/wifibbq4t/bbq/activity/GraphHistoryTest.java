/*
 * Runs the graph screen under Robolectric against the history server from WithHistoryServer,
 * seeding readings per dp id and reading back the screen's per-probe point lists. The cases cover
 * loading and cleaning a day, switching to the paged log with replace, and live readings every
 * twenty seconds for today only. They also cover a late answer after the screen is gone, day
 * navigation and the probe tabs. Readings go in as hundredths and come back as tenths: 20000
 * becomes 2000.
 */
package com.valbenia.wifibbq4t.bbq.activity;

import static com.valbenia.wifibbq4t.bbq.activity.GraphScreen.COLORS;
import static com.valbenia.wifibbq4t.bbq.activity.GraphScreen.lines;
import static com.valbenia.wifibbq4t.bbq.activity.GraphScreen.pixels;
import static com.valbenia.wifibbq4t.bbq.activity.GraphScreen.text;
import static com.valbenia.wifibbq4t.bbq.activity.GraphScreen.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.valbenia.wifibbq4t.R;
import com.valbenia.wifibbq4t.base.base.bean.HistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class GraphHistoryTest extends WithHistoryServer {

    /**
     * The chart and the empty image must be in opposite states, so a screen showing both or
     * neither fails.
     */
    private static void assertChartShown(BBQGraphActivity activity, boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, activity.findViewById(R.id.bbq_graph_trend).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, activity.findViewById(R.id.iv_bbq_graph_empty).getVisibility());
    }

    @Test
    public void httpDayIsSortedWithoutPointsUnderASecondApartOrWithoutReading() throws Exception {
        // The readings go in out of order and partly under a second apart. Against the kept point
        // at nine, +400 and +900 ms are dropped and +1500 ms is kept, giving three points in time
        // order.
        long nine = today + 9 * 3600_000L;
        reading(107, nine + 3600_000L, 21000);
        reading(107, nine, 20000);
        reading(107, nine + 400, 20100);
        reading(107, nine + 900, 20200);
        reading(107, nine + 1500, 20300);
        reading(107, nine + 7200_000L, 300000);
        reading(108, nine, 15000);
        BBQGraphActivity activity = open(1);

        List<HistoryBean> probe1 = lines(activity).get(0);
        assertEquals(Arrays.asList(nine, nine + 1500, nine + 3600_000L),
                Arrays.asList(probe1.get(0).getDateline(), probe1.get(1).getDateline(), probe1.get(2).getDateline()));
        assertEquals(3, probe1.size());
        assertEquals(2000, probe1.get(0).getDpValue());
        // dp 108 lands in the second list, so 107 is probe 1 and 108 is probe 2.
        assertEquals(1, lines(activity).get(1).size());
        assertChartShown(activity, true);
    }

    @Test
    public void noPointsOrTheServiceDownShowTheEmptyImage() throws Exception {
        BBQGraphActivity activity = open(1);
        assertChartShown(activity, false);

        // With the service stopped, the next day fails to load and must still show the empty
        // image.
        server.stop(0);
        click(activity, R.id.iv_bbq_graph_arrow_left);
        assertChartShown(activity, false);
    }

    @Test
    public void tuyaLogIsFetchedInPagesKeepingAPointAMinuteAndReplaceGoesBack() throws Exception {
        for (int i = 0; i < 1200; i++) {
            reading(107, today + i * 20_000L, 20000 + i);
        }
        BBQGraphActivity activity = open(1);

        // Replace switches to the paged log. Of 1200 readings 20 s apart it keeps every fourth:
        // 300 points 80 000 ms apart, from index 0 to index 1196.
        click(activity, R.id.tv_trend_graph_replace);
        List<HistoryBean> probe1 = lines(activity).get(0);
        assertEquals(300, probe1.size());
        for (int i = 1; i < probe1.size(); i++) {
            assertEquals(80_000L, probe1.get(i).getDateline() - probe1.get(i - 1).getDateline());
        }
        assertEquals(today + 1196 * 20_000L, probe1.get(299).getDateline());
        assertChartShown(activity, true);

        // A second replace returns to the day as first loaded, with all 1200 points.
        click(activity, R.id.tv_trend_graph_replace);
        assertEquals(1200, lines(activity).get(0).size());
    }

    @Test
    public void everyTwentySecondsEachProbeWithPointsGetsTheCurrentReading() throws Exception {
        reading(107, today + 3600_000L, 20000);
        reading(107, today + 7200_000L, 21000);
        reading(108, today + 3600_000L, 15000);
        BBQGraphActivity activity = open(1);
        // The current value starts from the Intent's probe reading: 22500 is shown as 225.
        assertEquals("225", text(activity, R.id.tv_graph_current_temp));
        // Leaving today and coming back must leave the live readings running.
        click(activity, R.id.iv_bbq_graph_arrow_left);
        click(activity, R.id.iv_bbq_graph_arrow_right);

        // After twenty seconds probe 1 gains its newest reading, 21000, as a third point of 2100,
        // and the current value shows 210. Probe 2 gains one point, and probe 4, which has no
        // points, gains none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(3, lines(activity).get(0).size());
        assertEquals(2100, lines(activity).get(0).get(2).getDpValue());
        assertEquals(2, lines(activity).get(1).size());
        assertEquals(0, lines(activity).get(3).size());
        assertEquals("210", text(activity, R.id.tv_graph_current_temp));

        // In the log view the same twenty seconds add nothing, so probe 1 keeps its two logged
        // points.
        click(activity, R.id.tv_trend_graph_replace);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, lines(activity).get(0).size());
    }

    @Test
    public void aPastDayGetsNoLiveReadings() throws Exception {
        reading(107, today - 3600_000L, 20000);
        BBQGraphActivity activity = open(1);

        click(activity, R.id.iv_bbq_graph_arrow_left);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, lines(activity).get(0).size());
    }

    @Test
    public void aDayThatArrivesAfterTheScreenIsGoneStartsNoPolling() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // Holds every request until answer is released, then returns an empty list.
        server.createContext("/slow/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "{\"list\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        System.setProperty("wifibbq.api.url", "http://localhost:" + server.getAddress().getPort() + "/slow/");
        ActivityController<BBQGraphActivity> screen = GraphScreen.open(1, GraphScreen.probes());
        Handler handler = ReflectionHelpers.getField(screen.get(), "handler");

        // The screen is destroyed while its first day is still pending.
        screen.destroy();
        answer.countDown();
        // Waits up to about ten seconds for the late answer to post message 1, then runs the main
        // looper so it is handled.
        for (int i = 0; i < 1000 && !handler.hasMessages(1); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Handling it after destroy must not queue message 2.
        assertFalse(handler.hasMessages(2));
    }

    @Test
    public void arrowsAndTheDateDialogChangeTheDay() throws Exception {
        Calendar march = Calendar.getInstance();
        march.set(2027, Calendar.MARCH, 1, 12, 0, 0);
        reading(107, march.getTimeInMillis(), 20000);
        BBQGraphActivity activity = open(1);

        // The day before the reading has no points; the arrow right then crosses the month end to
        // the reading's day.
        GraphScreen.pickDate(activity, 2027, Calendar.FEBRUARY, 28, R.id.tv_graph_date_confirm);
        assertEquals("2027-02-28", text(activity, R.id.tv_bbq_graph_date));
        assertChartShown(activity, false);
        click(activity, R.id.iv_bbq_graph_arrow_right);
        assertEquals("2027-03-01", text(activity, R.id.tv_bbq_graph_date));
        assertChartShown(activity, true);
        click(activity, R.id.iv_bbq_graph_arrow_left);
        assertEquals("2027-02-28", text(activity, R.id.tv_bbq_graph_date));

        // Cancel throws away the picked day, so the arrow right still steps from the day shown.
        GraphScreen.pickDate(activity, 2030, Calendar.JANUARY, 1, R.id.tv_graph_date_cancel);
        click(activity, R.id.iv_bbq_graph_arrow_right);
        assertEquals("2027-03-01", text(activity, R.id.tv_bbq_graph_date));
    }

    @Test
    public void probeTabsSwitchProbeAndAllShowsEveryLine() throws Exception {
        for (int dpId = 107; dpId <= 109; dpId++) {
            // Probes 1, 2 and 3 get 150, 300 and 450 ℉ at one and twenty hours into today; probe 4
            // gets nothing.
            reading(dpId, today + 3600_000L, 15000 * (dpId - 106));
            reading(dpId, today + 20 * 3600_000L, 15000 * (dpId - 106));
        }
        BBQGraphActivity activity = open(1);
        View chart = activity.findViewById(R.id.bbq_graph_trend);

        activity.findViewById(R.id.tv_graph_probe3).performClick();
        // Probe 3's tab draws its own colour and none of probe 1's.
        assertTrue(pixels(chart, COLORS[2]) > 0);
        assertEquals(0, pixels(chart, COLORS[0]));

        activity.findViewById(R.id.tv_graph_probe4).performClick();
        assertChartShown(activity, false);

        activity.findViewById(R.id.tv_graph_probe_all).performClick();
        assertChartShown(activity, true);
        for (int probe = 0; probe < 3; probe++) {
            assertTrue(pixels(chart, COLORS[probe]) > 0);
        }
    }
}
