package com.valbenia.wifibbq4t.bbq.activity;

import android.content.Intent;

import com.valbenia.wifibbq4t.bbq.bean.ProbeBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens the graph screen as the app's device screen does.
 */
public class GraphScreen {

    public static final String DEVICE = "bbq-demo-01";
    public static final String[] COLORS = {"#D81B60", "#00897B", "#3949AB", "#F4511E"};

    /** A probe in ℉ with the preset "Pork" between 200 and 225 ℉, reading 225 ℉. */
    public static ProbeBean probe(int number) {
        ProbeBean probe = new ProbeBean();
        probe.setNumber(number);
        probe.setColor(COLORS[number - 1]);
        probe.setUnit("℉");
        probe.setMode("11");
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
        return Robolectric.buildActivity(BBQGraphActivity.class, intent).setup();
    }
}
