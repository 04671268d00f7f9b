/*
 * Builds two offered views directly from the application context and checks them.
 * ActionControlPanel reads its favourite slots from the store when createView runs and reports
 * clicks and long presses through its listener, which are recorded here in order.
 * ColorDotIndicator colours one dot as current and the rest as others; pages count from 1.
 */
package com.telvero.assistive.touch.v2018.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.widget.indicator.ColorDotIndicator;
import com.telvero.assistive.touch.activity.AnimationActivity;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J41: views the code offers to callers, each created and fed by the caller. */
@RunWith(RobolectricTestRunner.class)
public class OfferedViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void actionControlPanelShowsTheStoredSlotsAndReportsTouches() {
        RealmStore store = RealmStore.open();
        // Slot 0 holds this app's own activity, so its title is the app name; slot 1 holds a
        // package that is not installed.
        store.saveAppPosition(0, context.getPackageName(), AnimationActivity.class.getName());
        store.saveAppPosition(1, "gone.app", "gone.app.Main");
        final List<String> touches = new ArrayList<>();
        ActionControlPanel panel = new ActionControlPanel(context, new ActionControlPanel.ActionControlListener() {
            @Override
            public void onSlotClick(int i) {
                touches.add("click " + i);
            }

            @Override
            public void onSlotLongClick(int i) {
                touches.add("long " + i);
            }
        });
        View root = panel.createView();

        assertEquals(context.getString(R.string.app_name), ((TextView) root.findViewById(R.id.action_control_00_title)).getText().toString());
        assertEquals(R.drawable.if_arrow_left, shadowOf(((ImageView) root.findViewById(R.id.action_control_04_icon)).getDrawable()).getCreatedFromResId());
        // An app that no longer resolves shows as a free slot and is cleared in the store.
        assertEquals(R.drawable.ic_add, shadowOf(((ImageView) root.findViewById(R.id.action_control_01_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("", store.appAt(1).getPackageName());

        // A plain click on slot 02 is reported as click 2.
        root.findViewById(R.id.action_control_02).performClick();
        // A press held past the long-press time is a long press only, not a click as well.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        View slot = root.findViewById(R.id.action_control_08);
        long now = SystemClock.uptimeMillis();
        // Down, then one second of looper time, then up a second later: the long press fires
        // during the idle, and the up must not add a click.
        slot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        slot.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // Exactly two reports arrive, in order: the click on slot 2 and the long press on slot 8.
        assertEquals(Arrays.asList("click 2", "long 8"), touches);
        store.close();
    }

    @Test
    public void colorDotIndicatorMarksTheCurrentPage() {
        ColorDotIndicator dots = new ColorDotIndicator(context, Color.RED, Color.GRAY);
        // Three dots with page 1 current, so dot 0 is red.
        dots.init(3, 1);
        assertEquals(3, dots.getChildCount());
        assertEquals(Color.RED, colorOf(dots.getChildAt(0)));
        // Moving to page 2 and then to page 3 leaves dot 2 red and turns dot 0 back to grey.
        dots.setCurrent(2);
        dots.setCurrent(3);
        assertEquals(Color.GRAY, colorOf(dots.getChildAt(0)));
        assertEquals(Color.RED, colorOf(dots.getChildAt(2)));
    }

    private static int colorOf(View dot) {
        // Each dot's background is a GradientDrawable; the default of its colour state list is the
        // fill.
        return ((GradientDrawable) dot.getBackground()).getColor().getDefaultColor();
    }
}
