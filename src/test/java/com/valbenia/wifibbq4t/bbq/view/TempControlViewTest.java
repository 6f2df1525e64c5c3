/*
 * Checks TempControlView's touch handling on a 300 x 400 dial with range 32 to 590: how far a drag
 * turns the temperature, the clamp at both ends, that a disabled dial ignores drags, and that a
 * tap on the preset area reports the current value. place builds a fresh dial each time, while
 * calls keeps every callback in order across places within one test.
 */
package com.valbenia.wifibbq4t.bbq.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valbenia.wifibbq4t.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dial, 300 x 400 px: its centre is (150, 200); the preset area is the top 60 px between
 * x 90 and 210.
 */
@RunWith(RobolectricTestRunner.class)
public class TempControlViewTest {

    private final List<String> calls = new ArrayList<>();
    private TempControlView dial;

    private void place(boolean enabled, int temp) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dial = new TempControlView(activity);
        activity.setContentView(dial, new ViewGroup.LayoutParams(300, 400));
        dial.layout(0, 0, 300, 400);
        dial.initTempView(enabled, "f", 32, 590, temp, R.mipmap.icon_bbq_max_value_enable, R.mipmap.icon_bbq_max_value_disable);
        dial.setOnTempViewTouchListener(new TempControlView.OnTempTouchListener() {
            @Override
            public void onDown() {
                calls.add("down");
            }

            @Override
            public void onClick(int temp) {
                calls.add("click " + temp);
            }

            @Override
            public void onUp(int temp) {
                calls.add("up " + temp);
            }
        });
    }

    /** Touches down at the first point, moves through the others and lifts at the last. */
    private void drag(float... xy) {
        // The list must be even and non-empty; the last point is sent as a MOVE and again as the
        // UP, and a single point goes only as DOWN then UP.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void aQuarterTurnIsFifteenDegrees() {
        place(true, 100);
        // Going from 3 o'clock (250, 200) to 6 o'clock (150, 300) around the centre is a clockwise
        // quarter turn, so 100 goes to 115.
        drag(250, 200, 150, 300);
        assertEquals(Arrays.asList("down", "up 115"), calls);
    }

    @Test
    public void theTurnStopsAtTheRangesEnds() {
        place(true, 580);
        // 580 + 15 would be 595 and is held at 590; the reverse turn from 40 would give 25 and is
        // held at 32.
        drag(250, 200, 150, 300);
        place(true, 40);
        drag(150, 300, 250, 200);
        assertEquals(Arrays.asList("down", "up 590", "down", "up 32"), calls);
    }

    @Test
    public void disabledItDoesNotTurnAndATapOnThePresetReportsTheTemperatureEitherWay() {
        place(false, 100);
        drag(250, 200, 150, 300);
        drag(150, 10, 150, 10);
        place(true, 100);
        // (150, 10) lies in the preset area; a tap there gives only click, never down, whether the
        // dial is enabled or not.
        drag(150, 10, 150, 10);
        assertEquals(Arrays.asList("click 100", "click 100"), calls);
    }

    @Test
    public void aDragFromBesideThePresetAreaTurnsTheDial() {
        place(true, 100);
        // (280, 10) is in the top 60 px but right of x 210, so it starts a turn: about 56°
        // clockwise about the centre, which is 9.3 at 15 per quarter turn and is reported as 109.
        drag(280, 10, 290, 200);
        assertEquals(Arrays.asList("down", "up 109"), calls);
    }
}
