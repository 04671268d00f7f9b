/*
 * Robolectric tests drive ToucherService by broadcasting its action strings and clicking its icon.
 * They then check the icon's visibility, alpha and size, the floating panel's width and type, and
 * the values kept in AppSettings. setUp fills RealmStore before the service is created and
 * started, and tearDown destroys the service after each test. Every step idles the main looper
 * before it reads state, and private fields are reached through ReflectionHelpers.
 */
package com.telvero.assistive.touch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** J40: the older floating button, driven by its broadcasts and gestures. */
@RunWith(RobolectricTestRunner.class)
public class ToucherServiceTest {
    private ServiceController<ToucherService> controller;
    private ToucherService service;

    @Before
    public void setUp() {
        // The panel's actions, as the home screen stores them on its first start.
        RealmStore store = RealmStore.open();
        // The store is filled before the service is built, so the panel has actions to list when
        // it opens.
        store.initDefaultControls();
        store.seedDatabase();
        // startCommand(0, 1) delivers one start with flags 0 and start id 1 after create.
        controller = Robolectric.buildService(ToucherService.class).create().startCommand(0, 1);
        service = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Idling two seconds after each broadcast lets the receiver and any delayed view work finish
     * before the caller asserts.
     */
    private void send(Intent intent) {
        service.sendBroadcast(intent);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Visibility is read from the icon's parent, which is the view the service shows and hides.
     */
    private boolean iconShown() {
        return ((View) service.iconView.getParent()).getVisibility() == View.VISIBLE;
    }

    /**
     * The open panel's view is laid out at MATCH_PARENT width, so this width tells whether the
     * panel is open.
     */
    private int panelWidth() {
        Object panel = ReflectionHelpers.getField(service, "floatingPanel");
        return ((View) ReflectionHelpers.getField(panel, "panelView")).getLayoutParams().width;
    }

    @Test
    public void tapOpensThePanelAndCloseBringsTheButtonBack() {
        // The first idle lets the button appear, and its image alpha then equals the stored share
        // opacity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(iconShown());
        assertEquals(AppSettings.getInstance(service).getShareOp(), service.iconView.getImageAlpha());

        // A click opens the panel at full width and hides the button.
        service.iconView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, panelWidth());
        assertTrue(!iconShown());

        // "close_doemon" shrinks the panel and brings the button back, and "stopservice" makes the
        // service stop itself.
        send(new Intent("close_doemon"));
        assertTrue(iconShown());
        assertTrue(panelWidth() != WindowManager.LayoutParams.MATCH_PARENT);

        send(new Intent("stopservice"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void eachBroadcastChangesWhatItNames() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Hiding with op 80 sets the alpha and stores 80, while showing restores full alpha 255.
        send(new Intent("hide_finger_toucher").putExtra("op", 80));
        assertEquals(80, service.iconView.getImageAlpha());
        assertEquals(80, AppSettings.getInstance(service).getShareOp());
        send(new Intent("show_finger_toucher"));
        assertEquals(255, service.iconView.getImageAlpha());

        // The size extra is in dp. The width becomes (int) (60 * density), for example 120 px at
        // density 2, and the store keeps the dp value 60.
        send(new Intent("change_finger_toucher_size").putExtra("size", 60));
        assertEquals((int) (60 * service.getResources().getDisplayMetrics().density), service.iconView.getLayoutParams().width);
        assertEquals(60, AppSettings.getInstance(service).getShareSize());

        // The path extra is stored as given.
        send(new Intent("change_finger_toucher").putExtra("path", "toucher5"));
        assertEquals("toucher5", AppSettings.getInstance(service).getShareTempPath());

        // Disable and enable only toggle the parent's visibility.
        send(new Intent("disable_finger_tocher"));
        assertTrue(!iconShown());
        send(new Intent("enable_finger_tocher"));
        assertTrue(iconShown());

        // This broadcast also opens the panel at full width, with panelType set to 2.
        send(new Intent("open_history_panel"));
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, panelWidth());
        assertEquals(2, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(service, "floatingPanel"), "panelType"));
    }
}
