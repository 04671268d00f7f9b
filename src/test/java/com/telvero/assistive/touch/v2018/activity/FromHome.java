package com.telvero.assistive.touch.v2018.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvero.assistive.touch.FreshApp;
import com.telvero.assistive.touch.v2018.service.ios.TouchButtonService;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * For tests of the screens a user reaches from home: the app starts afresh with the local server,
 * home opens (and seeds the panel's actions), and each screen is started by the intent its caller
 * sent. A tall screen shows every settings row.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class FromHome extends FreshApp {
    V2HomeActivity home;
    /** The screen opened last; after a recreate it holds the new instance. */
    ActivityController<?> current;
    ServiceController<TouchButtonService> button;

    @Before
    public void openHome() {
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
