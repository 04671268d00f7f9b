/*
 * Tests the settings, language and gesture screens, each opened from the inherited home through
 * openSettings or openGestures, which click the home entry and follow the started intent into a
 * live activity kept in current. Toggle rows ask first, and confirm clicks the dialog button and
 * idles the looper so the store and any restart are done before the asserts. assertRestarted
 * drains the stopped and started service queues, so each call covers only what happened since the
 * previous one; tests call it once right after opening a screen to clear what home queued.
 */
package com.telvero.assistive.touch.v2018.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selnedor.lib.prefs.AppPrefs;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.AppSettings;
import com.telvero.assistive.touch.v2018.service.ios.TouchButtonService;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * J19, J20 and J27: the settings, language and gesture screens, reached from home.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends FromHome {
    @Test
    public void settingsToggleIsConfirmedStoredAndEachRowOpensWhatItNames() {
        V2SettingActivity settings = openSettings();
        RecyclerView list = settings.findViewById(R.id.setting_item_menu_list);
        // Clears what home queued on open, so the next check sees only the toggle's effect.
        assertRestarted(false);
        row(list, "Float anywhere").performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        // The default passed is false, so the assert fails unless the key was written as true.
        assertTrue(RealmStore.open().getBoolSetting("APP_SETTING_DISPLAY_ANYWHERE_ON_SCREEN", false));
        assertTrue(((SwitchCompat) row(list, "Float anywhere").findViewById(R.id.item_setting_menu_switch)).isChecked());
        assertRestarted(true);

        row(list, "Change language").performClick();
        assertEquals(SettingLanguageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1.0.6.26082018", ((TextView) row(list, "Version").findViewById(R.id.item_setting_menu_subtitle)).getText().toString());
        row(list, "Rate us").performClick();
        RatingBar stars = ShadowDialog.getLatestDialog().findViewById(R.id.rate_bar);
        // The listener is called directly with five stars and a user change, which opens the
        // market page and stores the do-not-show flag.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5, true);
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        assertTrue(AppPrefs.getInstance(app).isDoNotShowRateApp());
        row(list, "Uninstall").performClick();
        // Uninstall asks the system to delete this package through ACTION_DELETE and a package:
        // URI.
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + app.getPackageName(), uninstall.getDataString());
        row(list, "Terms of use").performClick();
        assertEquals(app.getString(R.string.privacy_policy_link), nextStarted().getDataString());
    }

    @Test
    public void onlyTheButtonsSettingsRestartItAndCancelKeepsTheSetting() {
        // The screen saver row is offered on a device with an enrolled fingerprint.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // A detected sensor with one enrolled fingerprint is what makes the screen saver row
        // appear.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        RecyclerView list = openSettings().findViewById(R.id.setting_item_menu_list);
        assertRestarted(false);
        // With the notification bar on, the running button shows one notification of the app.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        startButton();
        // Idling lets the started button post its notification before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        String[][] rows = {{"Notification bar", "APP_SETTING_SHOW_NOTIFICATION"}, {"Hide in full screen", "APP_SETTING_DISPLAY_HIDE_IN_FULL_SCREEN"},
                {"Screen saver", "APP_SETTING_SCREEN_SAVER"}};
        for (String[] setting : rows) {
            SwitchCompat toggle = row(list, setting[0]).findViewById(R.id.item_setting_menu_switch);
            boolean before = toggle.isChecked();
            row(list, setting[0]).performClick();
            confirm(AlertDialog.BUTTON_NEGATIVE);
            assertEquals(before, toggle.isChecked());
            // Passing before as the default means this holds whether the key was left unwritten or
            // rewritten unchanged, so cancel only has to leave the value alone.
            assertEquals(before, RealmStore.open().getBoolSetting(setting[1], before));
            assertRestarted(false);

            row(list, setting[0]).performClick();
            confirm(AlertDialog.BUTTON_POSITIVE);
            assertEquals(!before, toggle.isChecked());
            // With before as the default, the flipped value can only come from a real write.
            assertEquals(!before, RealmStore.open().getBoolSetting(setting[1], before));
            // The screen saver is read by the panel when it locks, so the button is left running.
            assertRestarted(!setting[1].equals("APP_SETTING_SCREEN_SAVER"));
        }
        // Turned off and restarted as asked, the button leaves none.
        button.destroy();
        // A fresh button reads the settings as the loop left them, with the notification bar
        // flipped off, so it posts no notification.
        startButton();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void languageIsAppliedStoredAndTheScreenRecreated() {
        row(openSettings().findViewById(R.id.setting_item_menu_list), "Change language").performClick();
        // follow checks the started intent names the language screen and builds it from that
        // intent.
        SettingLanguageActivity before = follow(SettingLanguageActivity.class);
        RecyclerView list = before.findViewById(R.id.setting_language_recyclerview);
        assertRestarted(false);
        assertEquals("Tiếng Việt", ((TextView) list.getChildAt(1).findViewById(R.id.item_language_title)).getText().toString());
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored language index equals the position of the clicked row, 1.
        assertEquals(1, RealmStore.open().getIntSetting("APP_SETTING_LANGUAGE", 0));
        assertRestarted(true);
        // The chosen language recreates the screen, so current now yields a different instance
        // than before.
        SettingLanguageActivity again = (SettingLanguageActivity) current.get();
        assertTrue(again != before);
        assertEquals("‹ Quay lại", ((TextView) again.findViewById(R.id.app_nav_button)).getText().toString());
        list = again.findViewById(R.id.setting_language_recyclerview);
        // The selected marker has a drawable on the chosen row in the new instance.
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.item_language_selected)).getDrawable());
        // The intro shows again, in the new language.
        assertTrue(AppSettings.getInstance(app).isShareAppIntro());
    }

    @Test
    public void screensBehindTheLanguageScreenComeBackInTheChosenLanguage() {
        V2SettingActivity before = openSettings();
        ActivityController<?> settings = current;
        row(before.findViewById(R.id.setting_item_menu_list), "Change language").performClick();
        // Pausing the settings screen puts it where it would sit behind the language screen;
        // resuming it after the choice is what makes it come back recreated.
        settings.pause();
        SettingLanguageActivity language = follow(SettingLanguageActivity.class);
        ((RecyclerView) language.findViewById(R.id.setting_language_recyclerview)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.get() != before);
        RecyclerView list = ((V2SettingActivity) settings.get()).findViewById(R.id.setting_item_menu_list);
        // The row is looked up by its translated title, so this also proves the titles changed
        // language.
        assertEquals("Tiếng Việt", ((TextView) row(list, "Đổi ngôn ngữ").findViewById(R.id.item_setting_menu_subtitle)).getText().toString());
    }

    @Test
    public void gestureChoiceIsStoredAndShown() {
        RecyclerView list = openGestures().findViewById(R.id.gesture_setting_item_menu_list);
        // Before any choice, double tap shows Favorites.
        assertEquals("Favorites", subtitle(list, "Double tap"));
        row(list, "Double tap").performClick();
        pickAction("Lock screen");
        // The stored value is read with a default of 0, so the assert also proves the key was
        // written.
        assertEquals(14, RealmStore.open().getGestureAction("GESTURE_ACTION_DOUBLE_CLICK", 0));
        assertEquals("Lock screen", subtitle(list, "Double tap"));
        // Single tap keeps its own action, so a choice changes only the gesture it was made for.
        assertEquals("Open panel", subtitle(list, "Single tap"));
    }

    @Test
    public void gestureChoiceIsWhatTheButtonThenRuns() {
        RecyclerView list = openGestures().findViewById(R.id.gesture_setting_item_menu_list);
        row(list, "Single tap").performClick();
        pickAction("Settings");
        // The button service is started after the choice, so it reads the new single-tap action;
        // the drain that follows drops whatever it started on its own.
        TouchButtonService service = startButton();
        while (nextStarted() != null) ;
        ((View) ReflectionHelpers.getField(service, "chatHead")).performClick();
        // One second of looper time lets any delayed tap handling run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
    }

    V2SettingActivity openSettings() {
        home.findViewById(R.id.app_menu_setting).performClick();
        return follow(V2SettingActivity.class);
    }

    GestureSettingActivity openGestures() {
        HomeTest.tap(home.findViewById(R.id.item_menu_list), "Gestures");
        return follow(GestureSettingActivity.class);
    }

    static void pickAction(String name) {
        // pickAction makes the dialog grid create its children, since no layout pass runs, then
        // clicks the first one whose title matches exactly and idles the looper so the choice is
        // stored.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_controlls);
        shadowOf(grid).populateItems();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.item_action_control_title)).getText().toString().equals(name)) {
                shadowOf(grid).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no action " + name);
    }

    void confirm(int button) {
        // Idling after the click lets posted work, such as a restart of the button service, finish
        // before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the button's service was stopped and started since the last call. */
    void assertRestarted(boolean restarted) {
        // last returns null when nothing was stopped or started, so a missing restart compares as
        // false.
        assertEquals(restarted, TouchButtonService.class.getName().equals(last(shadowOf(app)::getNextStoppedService)));
        assertEquals(restarted, TouchButtonService.class.getName().equals(last(shadowOf(app)::getNextStartedService)));
    }

    /**
     * Drains the given queue completely and returns the class name of its last intent, or null if
     * it was empty.
     */
    static String last(Supplier<Intent> queue) {
        String name = null;
        for (Intent intent; (intent = queue.get()) != null; ) {
            name = intent.getComponent().getClassName();
        }
        return name;
    }
}
