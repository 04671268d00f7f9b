/*
 * Drives the launch and home screens by building activities directly and reading what they cause
 * from Robolectric's shadows: started activities through nextStarted, started and stopped
 * services, dialogs and toasts. Most tests open home, act on a view found by id or by its row
 * title, and assert on the queued intent or on values stored in AppPrefs or RealmStore. The
 * helpers startedService and storeOpened drain the queues they search, so anything queued before
 * the match is gone for later checks. tap and message turn menu rows and dialog text into plain
 * strings and clicks.
 */
package com.telvero.assistive.touch.v2018.activity;

import static com.telvero.assistive.touch.FreshApp.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.view.dialog.RateDialog;
import com.selnedor.lib.view.dialog.StartupDialog;
import com.telvero.assistive.touch.FreshApp;
import com.telvero.assistive.touch.appintro.AppIntroActivity;
import com.telvero.assistive.touch.appintro.PermissionCheckActivity;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.permission.PermissionRequester;
import com.telvero.assistive.touch.v2018.service.ios.TouchButtonService;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * J1 to J6: the launcher opens the home screen; each home menu entry opens what it names; the
 * floating button switch; the intro and permission screens; the rate dialogs; Back on home.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends FreshApp {
    @Test
    public void launcherOpensTheHomeScreenOnceAndCountsTheFirstLaunches() {
        // The launcher intent resolves to the splash screen, not to home, and the same intent is
        // reused for each of the three launches below.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        // The first-launch bookkeeping counts the launch while the count is under 2.
        for (int count : new int[] {1, 2, 2}) {
            Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
            // Sixty seconds of looper time lets any delayed hand-off posted by the splash run
            // before the queue is read; the null check after it proves each launch starts exactly
            // one screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals(V2HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertNull(nextStarted());
            assertEquals(count, AppPrefs.getInstance(app).getLaunchCount());
        }
    }

    @Test
    public void homeMenuEntriesOpenWhatTheyName() {
        V2HomeActivity home = Robolectric.buildActivity(V2HomeActivity.class).setup().get();
        // Building home through setup counts the open, so the first open leaves the counter at 1.
        assertEquals(1, AppPrefs.getInstance(app).getOpenCounter());
        while (nextStarted() != null) {
            // the intro and the permission check, opened on resume
        }
        // Titles come from the laid-out child rows, so every entry must fit on the test screen for
        // the list comparison to hold.
        RecyclerView menu = home.findViewById(R.id.item_menu_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            titles.add(((TextView) menu.getChildAt(i).findViewById(com.library.res.R.id.item_menu_title)).getText().toString());
        }
        // RAM booster is listed below API 26 only.
        assertEquals(Arrays.asList("Themes", "Display", "Gestures", "Add shortcut", "Control center", "Rate us", "Share", "Update"), titles);

        // Each entry's started intent is checked right after its tap, so intents from earlier taps
        // never reach a later assertion.
        tap(menu, "Themes");
        assertEquals(V2ThemeActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(menu, "Display");
        assertEquals(V2DisplayActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(menu, "Gestures");
        assertEquals(GestureSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Settings has no list row; it is reached through the toolbar button.
        home.findViewById(R.id.app_menu_setting).performClick();
        assertEquals(V2SettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        // This entry starts no screen; it registers exactly one dynamic shortcut whose intent
        // leads back to home.
        tap(menu, "Add shortcut");
        List<ShortcutInfo> shortcuts = home.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        assertEquals(V2HomeActivity.class.getName(), shortcuts.get(0).getIntent().getComponent().getClassName());

        tap(menu, "Control center");
        // Until the companion package is installed the entry only shows an install dialog; once
        // addApp registers it, the same tap launches that package's Main component.
        assertEquals(app.getString(R.string.dialog_install_app_message), message(ShadowDialog.getLatestDialog()));
        addApp("com.telvero.android.control.center", "Control center");
        tap(menu, "Control center");
        assertEquals(new ComponentName("com.telvero.android.control.center", "com.telvero.android.control.center.Main"),
                nextStarted().getComponent());

        tap(menu, "Rate us");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);

        tap(menu, "Share");
        // Share wraps its text intent in a chooser, so the inner intent is read from EXTRA_INTENT
        // before checking it carries this package's store link.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + app.getPackageName()));

        // Update asks the server again; the local server's reply says this version is too old.
        await(() -> !com.selnedor.lib.banner.PelveZoService.checkingUpdate);
        // The dialog captured before the tap lets the second wait notice a newly shown one;
        // waiting first for checkingUpdate to clear keeps the check started on open from being
        // taken for the Update reply.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(menu, "Update");
        await(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("too old"));
    }

    @Test
    public void floatingButtonSwitchStoresItAndStartsOrStopsTheButton() {
        // Overlay drawing is allowed before home is built, so home starts the button service on
        // open and the switch starts checked.
        ShadowSettings.setCanDrawOverlays(true);
        V2HomeActivity home = Robolectric.buildActivity(V2HomeActivity.class).setup().get();
        assertEquals(TouchButtonService.class.getName(), startedService(TouchButtonService.class).getComponent().getClassName());
        SwitchCompat toggle = home.findViewById(R.id.value_home_touch_enable);
        assertTrue(toggle.isChecked());

        home.findViewById(R.id.home_touch_enable_layout).performClick();
        // The defaults passed to getBoolSetting are the opposite of the expected value, so each
        // assert also proves the key was written.
        assertFalse(RealmStore.open().getBoolSetting("APP_SETTING_DISPLAY_FLOATING_BUTTON", true));
        assertEquals(TouchButtonService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        home.findViewById(R.id.home_touch_enable_layout).performClick();
        assertTrue(RealmStore.open().getBoolSetting("APP_SETTING_DISPLAY_FLOATING_BUTTON", false));
        assertNotNull(startedService(TouchButtonService.class));
    }

    @Test
    public void introThenPermissionCheckOpenUntilDone() {
        ActivityController<V2HomeActivity> home = Robolectric.buildActivity(V2HomeActivity.class).setup();
        // On the first open home starts the intro; the permission check only comes after the intro
        // is finished and home resumes.
        Intent intro = nextStarted();
        assertEquals(AppIntroActivity.class.getName(), intro.getComponent().getClassName());
        AppIntroActivity introScreen = Robolectric.buildActivity(AppIntroActivity.class, intro).setup().get();
        introScreen.findViewById(R.id.intro_start).performClick();
        assertTrue(introScreen.isFinishing());

        // Pausing and resuming reruns home's checks on resume, which now move on to the permission
        // check.
        home.pause().resume();
        Intent check = nextStarted();
        assertEquals(PermissionCheckActivity.class.getName(), check.getComponent().getClassName());
        ActivityController<PermissionCheckActivity> checkScreen = Robolectric.buildActivity(PermissionCheckActivity.class, check).setup();
        checkScreen.get().findViewById(R.id.permission_check_allow).performClick();
        // The allow button goes through PermissionRequester's request screen; idling lets it send
        // the system permission request, and the grant is then given to the app and fed back by
        // hand with request code 1.
        Intent ask = nextStarted();
        PermissionRequester.RequestActivity asking = Robolectric.buildActivity(PermissionRequester.RequestActivity.class, ask).setup().get();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        assertArrayEquals(permissions, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        shadowOf(app).grantPermissions(permissions);
        asking.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The overlay permission is given in the system screen it opens.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        // Allowing overlays and then resuming the check screen stands for coming back from the
        // system screen, after which it finishes.
        ShadowSettings.setCanDrawOverlays(true);
        checkScreen.pause().resume();
        assertTrue(checkScreen.get().isFinishing());

        home.pause().resume();
        // With everything granted, home opens nothing more on resume and starts the button
        // service.
        assertNull(nextStarted());
        assertNotNull(startedService(TouchButtonService.class));
        // The settings screen checks the same on its resume.
        ShadowSettings.setCanDrawOverlays(false);
        // The settings screen is built directly, without the intent home would send.
        Robolectric.buildActivity(V2SettingActivity.class).setup();
        assertEquals(PermissionCheckActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rateDialogsOpenTheStoreAndAreRemembered() {
        AppPrefs prefs = AppPrefs.getInstance(app);
        // A launch count of 4 and a first launch four days back are stored before home opens,
        // which is the state in which the startup rate dialog is shown.
        prefs.setLaunchCount(4);
        prefs.setDateFirstLaunch(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        Robolectric.buildActivity(V2HomeActivity.class).setup();
        // The version check may show its update dialog above it.
        Dialog startup = ShadowDialog.getShownDialogs().get(0);
        assertTrue(startup instanceof StartupDialog && startup.isShowing());
        startup.findViewById(R.id.rate_btn_rate).performClick();
        // storeOpened skips any started intent that is not ACTION_VIEW and returns the first one's
        // data.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), storeOpened());
        assertFalse(prefs.isShowRateApp());
        // Clearing the shown-dialog list makes the second home's dialogs checkable on their own.
        ShadowDialog.reset();
        Robolectric.buildActivity(V2HomeActivity.class).setup();
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof StartupDialog);

    }

    @Test
    public void backOnHomeAsksForARatingThenOffersToExit() {
        V2HomeActivity home = Robolectric.buildActivity(V2HomeActivity.class).setup().get();
        // With the rate dialog still allowed, each of the first two Back presses shows a fresh
        // rate dialog and Later only dismisses it.
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        rate.findViewById(R.id.rate_btn_later).performClick();
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog && ShadowDialog.getLatestDialog() != rate);
        // The third press closes the app (with an interstitial, which the ad stand-in never fills).
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // A fresh home resets the press sequence; Never stores the do-not-show flag, so the next
        // Back shows the exit dialog instead.
        home = Robolectric.buildActivity(V2HomeActivity.class).setup().get();
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_btn_never).performClick();
        assertTrue(AppPrefs.getInstance(app).isDoNotShowRateApp());
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.title_exitApp), ((TextView) exit.findViewById(R.id.ExitTitle)).getText().toString());
        // One Back in the exit dialog only asks for another; a second one leaves.
        pressBack(exit);
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        pressBack(exit);
        assertTrue(home.isFinishing());

        home = Robolectric.buildActivity(V2HomeActivity.class).setup().get();
        // The flag set by Never is still stored, so the first Back here goes straight to the exit
        // dialog, whose confirm button finishes home.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confim_oke).performClick();
        assertTrue(home.isFinishing());
    }

    /**
     * A dialog acts on Back on key up only after it has seen the matching key down, so both events
     * are sent.
     */
    static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Drains the started-service queue up to the first intent for the given class and returns it,
     * discarding the others; returns null once the queue is empty.
     */
    Intent startedService(Class<?> type) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(type.getName())) return started;
        }
        return null;
    }

    Uri storeOpened() {
        for (Intent started; (started = nextStarted()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) return started.getData();
        }
        return null;
    }

    /**
     * Matches the exact label text of each laid-out row and clicks its item_menu view rather than
     * the row itself; a missing entry fails the test through the AssertionError.
     */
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

    /**
     * Reads the standard message view, so it only works on dialogs that use android.R.id.message.
     */
    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
