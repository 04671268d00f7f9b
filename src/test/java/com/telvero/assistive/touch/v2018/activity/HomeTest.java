package com.telvero.assistive.touch.v2018.activity;

import static com.telvero.assistive.touch.FreshApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selnedor.lib.api.ServerUrl;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.view.dialog.RateDialog;
import com.telvero.assistive.touch.FreshApp;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J1 and J2: the launcher opens the home screen, and each home menu entry opens what it names.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    static LocalServer server;
    final Application app = RuntimeEnvironment.getApplication();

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
    public void freshApp() throws Exception {
        FreshApp.reset();
    }

    @Test
    public void launcherOpensTheHomeScreenOnceAndCountsTheFirstLaunches() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        // The first-launch bookkeeping counts the launch while the count is under 2.
        for (int count : new int[] {1, 2, 2}) {
            Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals(V2HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertNull(nextStarted());
            assertEquals(count, AppPrefs.getInstance(app).getLaunchCount());
        }
    }

    @Test
    public void homeMenuEntriesOpenWhatTheyName() {
        V2HomeActivity home = Robolectric.buildActivity(V2HomeActivity.class).setup().get();
        while (nextStarted() != null) {
            // the intro and the permission check, opened on resume
        }
        RecyclerView menu = home.findViewById(R.id.item_menu_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            titles.add(((TextView) menu.getChildAt(i).findViewById(com.library.res.R.id.item_menu_title)).getText().toString());
        }
        // RAM booster is listed below API 26 only.
        assertEquals(Arrays.asList("Themes", "Display", "Gestures", "Add shortcut", "Control center", "Rate us", "Share", "Update"), titles);

        tap(menu, "Themes");
        assertEquals(V2ThemeActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(menu, "Display");
        assertEquals(V2DisplayActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(menu, "Gestures");
        assertEquals(GestureSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.app_menu_setting).performClick();
        assertEquals(V2SettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        tap(menu, "Add shortcut");
        List<ShortcutInfo> shortcuts = home.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        assertEquals(V2HomeActivity.class.getName(), shortcuts.get(0).getIntent().getComponent().getClassName());

        tap(menu, "Control center");
        assertEquals(app.getString(R.string.dialog_install_app_message), message(ShadowDialog.getLatestDialog()));
        ComponentName controlCenter = new ComponentName("com.telvero.android.control.center", "Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(controlCenter);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(controlCenter, launcher);
        tap(menu, "Control center");
        assertEquals(controlCenter, nextStarted().getComponent());

        tap(menu, "Rate us");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);

        tap(menu, "Share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + app.getPackageName()));

        // Update asks the server again; the local server's reply says this version is too old.
        await(() -> !com.selnedor.lib.banner.PelveZoService.checkingUpdate);
        Dialog before = ShadowDialog.getLatestDialog();
        tap(menu, "Update");
        await(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("too old"));
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static void tap(RecyclerView menu, String title) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView label = menu.getChildAt(i).findViewById(com.library.res.R.id.item_menu_title);
            if (label.getText().toString().equals(title)) {
                menu.getChildAt(i).findViewById(com.library.res.R.id.item_menu).performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
