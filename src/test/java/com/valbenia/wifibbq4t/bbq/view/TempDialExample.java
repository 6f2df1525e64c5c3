/*
 * Runs TempControlView through one drag and one tap under Robolectric, printing each listener
 * callback, then renders it to a PNG. The dial fills the window, and the touch points are computed
 * on a circle about the window's centre, so they follow whatever size Robolectric gives the
 * window.
 */
package com.valbenia.wifibbq4t.bbq.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.valbenia.wifibbq4t.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The dial's example: places a TempControlView in a screen under Robolectric, drags its knob a
 * sixth of a turn and taps its preset area, printing each callback, then writes a picture of it
 * to target/temp-dial.png. The README says how to run it; the test command does not.
 */
@RunWith(RobolectricTestRunner.class)
public class TempDialExample {

    @Test
    public void turnTheDial() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TempControlView dial = new TempControlView(activity);
        activity.setContentView(dial);
        int width = activity.getWindow().getDecorView().getWidth(), height = activity.getWindow().getDecorView().getHeight();
        // The dial is given the window's size by hand, so its centre is the (cx, cy) from which
        // the touches below are computed.
        dial.layout(0, 0, width, height);
        dial.initTempView(true, "f", 32, 590, 225, R.mipmap.icon_bbq_max_value_enable, R.mipmap.icon_bbq_max_value_disable);
        dial.setOnTempViewTouchListener(new TempControlView.OnTempTouchListener() {
            @Override
            public void onDown() {
                System.out.println("onDown");
            }

            @Override
            public void onClick(int temp) {
                System.out.println("onClick: " + temp + " ℉");
            }

            @Override
            public void onUp(int temp) {
                System.out.println("onUp: " + temp + " ℉");
            }
        });

        System.out.println("drag the knob from 3 o'clock a sixth of a turn clockwise");
        float cx = width / 2f, cy = height / 2f, r = width / 3f;
        touch(dial, MotionEvent.ACTION_DOWN, cx + r, cy);
        // Steps go 10° at a time; with y growing downward, a rising angle moves clockwise from 3
        // o'clock.
        for (int degrees = 10; degrees <= 60; degrees += 10) {
            touch(dial, MotionEvent.ACTION_MOVE, cx + r * (float) Math.cos(Math.toRadians(degrees)), cy + r * (float) Math.sin(Math.toRadians(degrees)));
        }
        // cos 60° is 0.5, so the lift lands on the last move's point, 60° round.
        touch(dial, MotionEvent.ACTION_UP, cx + r * 0.5f, cy + r * (float) Math.sin(Math.toRadians(60)));
        System.out.println("tap the preset temperature");
        // The tap is at top centre, where TempControlViewTest finds the preset area of its
        // 300-wide dial.
        touch(dial, MotionEvent.ACTION_DOWN, cx, 10);
        touch(dial, MotionEvent.ACTION_UP, cx, 10);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        dial.draw(new Canvas(bitmap));
        // The target folder must already exist under the working directory, or FileOutputStream
        // throws; PNG ignores the quality of 100.
        try (OutputStream out = new FileOutputStream("target/temp-dial.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the dial: target/temp-dial.png");
    }

    /**
     * Down and event times are both 0 and no meta keys are held; each event goes straight to the
     * dial, not through the window.
     */
    private static void touch(TempControlView dial, int action, float x, float y) {
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
