/*
 * Starts a local HTTP history server before each test, points wifibbq.api.url at it, and lets a
 * test record readings and open the graph screen on them. Readings must be recorded before open,
 * which writes all of them so far to a new temporary file and names it in bbq.readings for
 * RecordedReadings to read. Both properties are process-wide, so they are cleared after each test
 * when the server is stopped.
 */
package com.valbenia.wifibbq4t.bbq.activity;

import static com.valbenia.wifibbq4t.bbq.activity.GraphScreen.DEVICE;
import static com.valbenia.wifibbq4t.bbq.activity.GraphScreen.waitLoaded;

import com.sun.net.httpserver.HttpServer;
import com.valbenia.wifibbq4t.bbq.bean.ProbeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubs.HistoryServer;

/**
 * Tests of the graph screen with the history server stand-in answering on a free port of this
 * machine from the readings each test records.
 */
public abstract class WithHistoryServer {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected HttpServer server;
    protected final List<String> readings = new ArrayList<>();
    /** Midnight of today. */
    protected long today;

    @Before
    public void startHistoryServer() throws Exception {
        // Port 0 lets the system pick a free port; the URL below reads back the one it chose.
        server = HistoryServer.start(0);
        System.setProperty("wifibbq.api.url", "http://localhost:" + server.getAddress().getPort() + "/");
        Calendar calendar = Calendar.getInstance();
        // This keeps the date and zeroes hour, minute and second; milliseconds are left untouched
        // by that call, hence the next line.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        today = calendar.getTimeInMillis();
    }

    @After
    public void stopHistoryServer() {
        server.stop(0);
        System.clearProperty("wifibbq.api.url");
        System.clearProperty("bbq.readings");
    }

    protected void reading(int dpId, long time, int value) {
        // Writes the line as RecordedReadings parses it, with milliseconds and in the default time
        // zone on both sides, so the time reads back exactly.
        readings.add(DEVICE + "," + dpId + "," + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time)) + "," + value);
    }

    protected BBQGraphActivity open(int number) throws Exception {
        return open(number, GraphScreen.probes());
    }

    protected BBQGraphActivity open(int number, ArrayList<ProbeBean> probes) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), readings);
        System.setProperty("bbq.readings", file.getPath());
        BBQGraphActivity activity = GraphScreen.open(number, probes).get();
        waitLoaded(activity);
        return activity;
    }

    protected static void click(BBQGraphActivity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        waitLoaded(activity);
    }
}
