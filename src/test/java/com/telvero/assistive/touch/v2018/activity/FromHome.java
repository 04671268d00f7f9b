package com.telvero.assistive.touch.v2018.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnedor.lib.api.ServerUrl;
import com.telvero.assistive.touch.FreshApp;
import com.telvero.assistive.touch.v2018.service.ios.TouchButtonService;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.nio.file.Paths;

import localserver.LocalServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * For tests of the screens a user reaches from home: the app starts afresh with the local server,
 * home opens (and seeds the panel's actions), and each screen is started by the intent its caller
 * sent. A tall screen shows every settings row.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class FromHome {
    static LocalServer server;
    final Application app = RuntimeEnvironment.getApplication();
    V2HomeActivity home;
    /** The screen opened last; after a recreate it holds the new instance. */
    ActivityController<?> current;
    ServiceController<TouchButtonService> button;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(0, Paths.get("stubs/localserver/data"));
        System.setProperty(ServerUrl.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Before
    public void openHome() throws Exception {
        FreshApp.reset();
        home = Robolectric.buildActivity(V2HomeActivity.class).setup().get();
        while (nextStarted() != null) {
            // the intro and the permission check
        }
    }

    /** The floating button's controller is static, so a test that starts the button ends it. */
    @After
    public void stopButton() {
        if (button != null) button.destroy();
    }

    TouchButtonService startButton() {
        button = Robolectric.buildService(TouchButtonService.class, TouchButtonService.createStartIntent(app)).create().startCommand(0, 1);
        return button.get();
    }

    <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        current = Robolectric.buildActivity(type, intent).setup();
        return type.cast(current.get());
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.item_setting_menu_title);
            if (label != null && label.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    static String subtitle(RecyclerView list, String title) {
        return ((TextView) row(list, title).findViewById(R.id.item_setting_menu_subtitle)).getText().toString();
    }
}
