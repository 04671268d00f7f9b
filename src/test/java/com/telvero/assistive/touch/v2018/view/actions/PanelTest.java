/*
 * Checks what the floating panel's tiles, favourite slots, history lists, lock and screenshot do
 * on a running button. pages stores the action ids of both pages before startButton, because the
 * panel reads them when it is built. tap reopens the action pages with a broadcast, finds a page 1
 * tile by its action id in the page's private items list and clicks it. Device state comes from
 * Robolectric shadows for wifi, audio, settings, app ops, device policy, fingerprint and usage
 * stats, plus CallLogProvider for calls and the ScreenFrames shadow for captured frames.
 * OverlayService.instance is static, so it is cleared after each test.
 */
package com.telvero.assistive.touch.v2018.view.actions;

import static com.telvero.assistive.touch.FreshApp.addApp;
import static com.telvero.assistive.touch.FreshApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvero.assistive.touch.activity.LockActivaterActivity;
import com.telvero.assistive.touch.service.DeviceAdmin;
import com.telvero.assistive.touch.utils.permission.PermissionRequester;
import com.telvero.assistive.touch.v2018.activity.FavoriteActivity;
import com.telvero.assistive.touch.v2018.activity.ScreenShotActivity;
import com.telvero.assistive.touch.v2018.activity.V2ThemeActivity;
import com.telvero.assistive.touch.v2018.callback.OnIndexSelectedListener;
import com.telvero.assistive.touch.v2018.model.ActionControl;
import com.telvero.assistive.touch.v2018.model.AppItem;
import com.telvero.assistive.touch.v2018.model.ContactHistoryItem;
import com.telvero.assistive.touch.v2018.service.ios.OverlayService;
import com.telvero.assistive.touch.v2018.service.ios.RunningButton;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

/** J10 to J14: the panel's action tiles, lock, screenshot, favourites and history. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest extends RunningButton {

    @After
    public void noAccessibilityService() {
        // Clearing the static keeps an accessibility service connected in one test from carrying
        // into the next.
        OverlayService.instance = null;
    }

    /** Stores the actions of the two pages, as the panel editor does. */
    void pages(int[] main, int[] second) {
        // Defaults come first, so that findActionControl can find every id used below.
        store.initDefaultControls();
        store.seedDatabase();
        // Page 1 takes main and page 2 takes second; each page's count is stored too, for example
        // five for main {3, 2, 11, 24, 25}.
        for (int page = 1; page <= 2; page++) {
            List<ActionControl> actions = new ArrayList<>();
            for (int id : page == 1 ? main : second) {
                actions.add(store.findActionControl(id));
            }
            store.saveActionSlots(page, actions);
            store.setIntSetting(page == 1 ? "NUMBER_ACTION_CONTROL_MAIN" : "NUMBER_ACTION_CONTROL_SECOND", actions.size());
        }
    }

    ActionGrid.ActionItem tile(int page, int actionId) {
        // Reads firstPage or secondPage from the panel and then its items; an id that is not on
        // the page fails with an AssertionError naming it.
        List<ActionGrid.ActionItem> items = ReflectionHelpers.getField(panel(page == 1 ? "firstPage" : "secondPage"), "items");
        for (ActionGrid.ActionItem item : items) {
            if (item.action.getActionId() == actionId) return item;
        }
        throw new AssertionError("no tile " + actionId);
    }

    /** Opens the action pages and taps the tile, as a user does. */
    ActionGrid.ActionItem tap(int actionId) {
        // The pages are opened again on every tap, because tiles that open a screen close the
        // panel; only page 1 tiles can be reached this way.
        send(0, 0);
        ActionGrid.ActionItem item = tile(1, actionId);
        item.getView().performClick();
        idle(1);
        return item;
    }

    String label(ActionGrid.ActionItem item) {
        return item.label.getText().toString();
    }

    Intent opened() {
        // The screen a tile opened, after checking that the panel closed on the way.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(!panelOpen());
        return intent;
    }

    Intent clickPositive() {
        // Accepts the latest alert dialog, lets its handler run and returns the activity it
        // started, or null if it started none.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        return shadowOf(app).getNextStartedActivity();
    }

    void writeSettings(int mode) {
        // Sets the app-op mode for writing system settings for this app's uid and package, which
        // is how the grant is seen here.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    void enableAccessibilityService() {
        // Turns the service on in secure settings and connects it by hand; the later asserts use
        // OverlayService.instance, so it must be set once this returns.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + OverlayService.class.getName());
        Robolectric.buildService(OverlayService.class).create().get().onServiceConnected();
    }

    @Test
    public void tilesChangeWhatTheyNameOpenTheirScreensOrGoThroughTheAccessibilityService() {
        // Page 1 holds wifi 3, location 2, home 11, theme 24 and more 25; page 2 holds only volume
        // up 15.
        pages(new int[] {3, 2, 11, 24, 25}, new int[] {15});
        startButton();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Wifi starts in whatever state the shadow has, so the checks compare against that state.
        boolean wifiWasOn = wifi.isWifiEnabled();
        ActionGrid.ActionItem item = tap(3);
        assertEquals(!wifiWasOn, wifi.isWifiEnabled());
        assertEquals(app.getString(wifiWasOn ? R.string.action_wifi_off : R.string.action_wifi_on), label(item));
        // The panel is closed before the next tile opens it again.
        send(3, 0);

        tap(2);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened().getAction());
        // Opening a screen closes the panel but leaves the button showing.
        assertEquals(View.VISIBLE, button().getVisibility());

        // Home asks for the accessibility service until it is on.
        tap(11);
        // Without the service, the tap shows a dialog; accepting it opens the accessibility
        // settings.
        assertEquals(app.getString(R.string.dialog_msg_assisibility_permission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, clickPositive().getAction());
        enableAccessibilityService();
        tap(11);
        // Only one global action is recorded, because the first Home tap did not reach the
        // service.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(OverlayService.instance).getGlobalActionsPerformed());

        tap(24);
        assertEquals(V2ThemeActivity.class.getName(), opened().getComponent().getClassName());

        // More flips to the second page; its arrow flips back.
        tap(25);
        // The more tile flips the panel to the second page.
        assertEquals(View.GONE, ((View) panel("firstPageView")).getVisibility());
        assertEquals(View.VISIBLE, ((View) panel("secondPageView")).getVisibility());
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The second page's tile is clicked directly, since tap would reopen page 1; music volume
        // goes from 5 to 6.
        tile(2, 15).getView().performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ((View) ReflectionHelpers.getField(panel("secondPage"), "arrowView")).performClick();
        // The arrow on the second page returns to the first page.
        idle(1);
        assertEquals(View.VISIBLE, ((View) panel("firstPageView")).getVisibility());
        assertEquals(View.GONE, ((View) panel("secondPageView")).getVisibility());
    }

    @Test
    public void eachToggleTileShowsTheStateBeforeAndAfterATap() {
        // All the toggles are on page 1: wifi 3, bluetooth 5, rotation 6, flashlight 7, sound mode
        // 9, brightness 10, volume up 15 and volume down 16.
        pages(new int[] {3, 5, 6, 7, 9, 10, 15, 16}, new int[] {});
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Known start states are set before the service starts, so the first labels can be
        // predicted; the flash feature lets the flashlight tile work.
        wifi.setWifiEnabled(false);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        startButton();
        send(0, 0);
        // The labels name the current state: wifi off, rotation off, flashlight off and normal
        // sound.
        assertEquals(app.getString(R.string.action_wifi_off), label(tile(1, 3)));
        assertEquals(app.getString(R.string.action_screen_rotation_off), label(tile(1, 6)));
        assertEquals(app.getString(R.string.action_flashlight_off), label(tile(1, 7)));
        assertEquals(app.getString(R.string.action_mode_normal), label(tile(1, 9)));

        // Each tap returns the tile, whose label already shows the new state.
        assertEquals(app.getString(R.string.action_wifi_on), label(tap(3)));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(app.getString(R.string.action_wifi_off), label(tap(3)));
        assertTrue(!wifi.isWifiEnabled());

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is compared with its own start state, and its icon is checked instead of a
        // label.
        boolean bluetoothWasOn = bluetooth.isEnabled();
        ActionGrid.ActionItem item = tap(5);
        assertEquals(!bluetoothWasOn, bluetooth.isEnabled());
        assertEquals(bluetoothWasOn ? R.drawable.ic_bt_off : R.drawable.ic_bt_on, shadowOf(item.icon.getDrawable()).getCreatedFromResId());

        // Rotation and brightness need the write-settings grant; without it they ask for it.
        writeSettings(AppOpsManager.MODE_ERRORED);
        // Without the grant, the tap shows an alert dialog whose window type is
        // TYPE_APPLICATION_OVERLAY; accepting it opens the write-settings screen.
        tap(6);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().type);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, clickPositive().getAction());
        // When the grant is refused, rotation stays at 0.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        writeSettings(AppOpsManager.MODE_ALLOWED);
        assertEquals(app.getString(R.string.action_screen_rotation_on), label(tap(6)));
        // With the grant, rotation toggles ACCELEROMETER_ROTATION between 1 and 0.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(app.getString(R.string.action_screen_rotation_off), label(tap(6)));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));

        assertEquals(app.getString(R.string.action_flashlight_on), label(tap(7)));
        // The torch holds an open Camera in the static ActionGrid.camera; turning it off releases
        // it and leaves null.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, ActionGrid.camera.getParameters().getFlashMode());
        assertEquals(app.getString(R.string.action_flashlight_off), label(tap(7)));
        assertEquals(null, ActionGrid.camera);
        // A torch that an ended process left flagged on is off: a tap turns it on, the next off.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("isLighOn", true).apply();
        assertEquals(app.getString(R.string.action_flashlight_on), label(tap(7)));
        assertEquals(app.getString(R.string.action_flashlight_off), label(tap(7)));

        // Sound mode cycles normal, vibrate, mute (once notification policy access is given), normal.
        assertEquals(app.getString(R.string.action_mode_vibrate), label(tap(9)));
        // The first tap moves the ringer from normal to vibrate.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        tap(9);
        // Without policy access, the mute step opens the access settings and leaves the ringer on
        // vibrate.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, opened().getAction());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // Once access is granted, vibrate moves to silent, and the next tap goes back to normal.
        assertEquals(app.getString(R.string.action_mode_mute), label(tap(9)));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(app.getString(R.string.action_mode_normal), label(tap(9)));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Brightness cycles low, medium, high, automatic.
        int[] levels = {10, 110, 255};
        int[] labels = {R.string.action_brightness_low, R.string.action_brightness_medium, R.string.action_brightness_high};
        // Each manual step writes levels[i] and manual mode: low is 10, medium 110, high 255.
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getString(labels[i]), label(tap(10)));
            assertEquals(levels[i], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
            assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        }
        // The fourth tap switches to automatic mode.
        assertEquals(app.getString(R.string.action_brightness_auto), label(tap(10)));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // Volume up moves music from 5 to 6; two volume down taps bring it to 4.
        tap(15);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(16);
        tap(16);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void screenTilesOpenTheirScreensAndSystemTilesGoThroughTheAccessibilityService() {
        // Screen tiles location 2, airplane 4, data usage 8, settings 17 and camera 18, then
        // system tiles 11, 22, 12 and 13.
        pages(new int[] {2, 4, 8, 17, 18, 11, 22, 12, 13}, new int[] {});
        addCamera();
        startButton();
        tap(2);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened().getAction());
        tap(4);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, opened().getAction());
        tap(8);
        // Data usage is opened by the settings app's component class name, not by an action.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", opened().getComponent().getClassName());
        tap(17);
        assertEquals(Settings.ACTION_SETTINGS, opened().getAction());
        tap(18);
        // Camera opens the app that answers the capture intent, added by addCamera.
        assertEquals(new ComponentName("com.example.camera", "com.example.camera.Main"), opened().getComponent());

        enableAccessibilityService();
        // With the service on, the four system tiles reach it as home, back, recents and
        // notifications, in tap order.
        for (int id : new int[] {11, 22, 12, 13}) {
            tap(id);
        }
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS),
                shadowOf(OverlayService.instance).getGlobalActionsPerformed());
    }

    @Test
    public void lockUsesTheDeviceAdminOrAsksToActivateItOrShowsTheScreenSaverLock() {
        pages(new int[] {14}, new int[] {});
        startButton();
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // Without an active admin, the tap closes the panel and shows a dialog; accepting it
        // starts LockActivaterActivity.
        tap(14);
        assertTrue(!panelOpen());
        Intent activate = clickPositive();
        assertEquals(LockActivaterActivity.class.getName(), activate.getComponent().getClassName());
        LockActivaterActivity activater = Robolectric.buildActivity(LockActivaterActivity.class, activate).setup().get();
        // The activater asks the system to add the device admin; the admin is then made active,
        // and the OK result locks the screen.
        Intent ask = shadowOf(activater).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        shadowOf(activater).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(keyguard.isKeyguardLocked());
        // Unlocked again, a second tap locks through the active admin without asking.
        shadowOf(keyguard).setKeyguardLocked(false);
        tap(14);
        assertTrue(keyguard.isKeyguardLocked());

        // With a fingerprint set up and the screen saver on (its default), the app's own lock shows.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        // The screen-off timeout starts at 30 s; showing the app's lock sets it to 1000 ms, and
        // the screen-off broadcast removes the lock and restores 30 s.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        tap(14);
        View lock = panel("lockScreenView");
        assertTrue(lock.isAttachedToWindow());
        assertEquals(1000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1);
        assertTrue(!lock.isAttachedToWindow());
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    /** A favourite slot of the open panel; slot 4, the middle, is the back arrow. */
    View slot(int index) {
        ViewGroup grid = panel("favoriteView");
        // Indices skip the middle: 4 maps to the last child, 0 to 3 stay as they are, and 5 and up
        // move down by one; for example, slot 7 is child 6.
        return grid.getChildAt(index == 4 ? grid.getChildCount() - 1 : index < 4 ? index : index - 1);
    }

    String slotLabel(int index) {
        TextView label = (TextView) ((ViewGroup) slot(index)).getChildAt(1);
        // null means the label is hidden, which is how an empty slot shows.
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : null;
    }

    @Test
    public void anEmptyFavouriteSlotPicksAnAppThatTheSlotThenLaunches() {
        addApp("com.example.mail", "Mail");
        startButton();
        // A double tap opens the favourites, panel type 1.
        tapButton(2);
        assertEquals(1, (int) panel("panelType"));
        slot(0).performClick();
        Intent pick = opened();
        assertEquals(FavoriteActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is told the slot through FAVORITE_PACKAGENAME_POSITION.
        assertEquals(0, pick.getIntExtra("FAVORITE_PACKAGENAME_POSITION", -1));

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, pick).setup().get();
        RecyclerView apps = favorites.findViewById(R.id.favorite_app_list);
        // The list fills asynchronously, so await waits until the adapter holds more than one
        // item.
        await(() -> apps.getAdapter().getItemCount() > 1);
        // Measuring and laying out at 480 × 800 makes the RecyclerView create its rows, which do
        // not exist before a layout pass.
        apps.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 480, 800);
        for (int i = 0; i < apps.getChildCount(); i++) {
            TextView label = apps.getChildAt(i).findViewById(R.id.item_app_label);
            // Clicks the row labelled Mail, whichever position it has.
            if (label.getText().toString().equals("Mail")) apps.getChildAt(i).performClick();
        }
        idle(1);
        // The panel comes back on the favourites, with the pick in its slot.
        assertTrue(favorites.isFinishing());
        assertTrue(panelOpen());
        assertEquals(1, (int) panel("panelType"));
        assertEquals("Mail", slotLabel(0));
        slot(0).performClick();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Main"), opened().getComponent());
    }

    @Test
    public void favouriteSlotsFollowTheBackEmptyAndAppRules() {
        addApp("com.example.mail", "Mail");
        // Slot 1 holds Mail, and slot 2 holds an app that is not installed.
        store.saveAppPosition(1, "com.example.mail", "com.example.mail.Main");
        store.saveAppPosition(2, "com.example.gone", "com.example.gone.Main");
        // The middle slot is the back arrow whatever is stored there.
        store.saveAppPosition(4, "com.example.mail", "com.example.mail.Main");
        startButton();
        send(0, 1);
        assertEquals("Mail", slotLabel(1));
        // An empty slot and one whose app is gone show the add icon.
        assertEquals(null, slotLabel(0));
        assertEquals(null, slotLabel(2));
        assertEquals(R.drawable.ic_add, shadowOf(((ImageView) ((ViewGroup) slot(0)).getChildAt(0)).getDrawable()).getCreatedFromResId());

        // A long press edits a filled slot, and a tap on an empty one picks for it.
        slot(1).performLongClick();
        // The long press opens the picker for slot 1.
        assertEquals(1, opened().getIntExtra("FAVORITE_PACKAGENAME_POSITION", -1));
        // Leaving actions close the panel, so the favourites are reopened before each step.
        send(0, 1);
        slot(7).performClick();
        assertEquals(7, opened().getIntExtra("FAVORITE_PACKAGENAME_POSITION", -1));

        send(0, 1);
        slot(4).performLongClick();
        // The back slot opens nothing on a long press; a tap returns to the action pages in the
        // panel, which stays open.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        slot(4).performClick();
        idle(1);
        assertTrue(panelOpen());
        assertEquals(View.GONE, ((View) panel("favoriteView")).getVisibility());
        assertEquals(View.VISIBLE, ((View) panel("pageContainer")).getVisibility());
    }

    /** The device's call log, as a table that answers the queries the history makes. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * An in-memory table whose columns, number, name and type, match CallLog.Calls.NUMBER,
         * CACHED_NAME and TYPE.
         */
        SQLiteDatabase calls;

        @Override
        public boolean onCreate() {
            calls = SQLiteDatabase.create(null);
            calls.execSQL("CREATE TABLE calls (number TEXT, name TEXT, type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are passed straight through; the uri is not
            // looked at.
            return calls.query("calls", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rows are added whatever the uri, and the given uri is returned rather than one for
            // the new row.
            calls.insert("calls", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deleting and updating change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    void call(String number, String name, int type) {
        // Adds one call log row through the content resolver, so it reaches CallLogProvider once
        // that provider is registered.
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.TYPE, type);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    void used(String packageName, long minutesAgo) {
        // minutesAgo becomes milliseconds: 5 minutes is 300000 ms before now.
        long time = System.currentTimeMillis() - minutesAgo * 60000;
        // First, last and last-used times are all set to that moment, in the INTERVAL_BEST bucket.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(time).setLastTimeStamp(time).setLastTimeUsed(time).build());
    }

    void allowHistory() {
        // Grants reading calls and contacts and placing calls, and allows the usage-stats app op.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @SuppressWarnings("unchecked")
    <T> T history(String field) {
        // Reads a field of the panel's historyView.
        return (T) ReflectionHelpers.getField(panel("historyView"), field);
    }

    View firstRow(String list) {
        RecyclerView rows = history(list);
        // The row at child 0 of the named list, the first one shown.
        return rows.getChildAt(0);
    }

    @Test
    public void historyListsRecentCallsAndAppsAndATapCallsOrLaunches() {
        // Registering the provider under the call log authority makes CallLog.Calls.CONTENT_URI
        // reach it.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        call("555-0100", "Ann", CallLog.Calls.OUTGOING_TYPE);
        addApp("com.example.mail", "Mail");
        used("com.example.mail", 5);
        startButton();

        // A long press opens the history, which asks for what it lacks.
        chatHead().performLongClick();
        idle(1);
        // Opened by the long press, the history is panel type 2; without permissions, each of its
        // two lists shows a denied view.
        assertEquals(2, (int) panel("panelType"));
        ((View) history("contactPermissionDeniedView")).performClick();
        idle(1);
        // The contact denied view starts the permission request screen; that launch closes the
        // panel, so it is opened again.
        assertEquals(PermissionRequester.RequestActivity.class.getName(), opened().getComponent().getClassName());
        chatHead().performLongClick();
        idle(1);
        ((View) history("recentAppPermissionDeniedView")).performClick();
        idle(1);
        // The recent app denied view opens the usage access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, opened().getAction());

        allowHistory();
        chatHead().performLongClick();
        idle(1);
        // With everything granted, the denied view is gone and Ann is the first contact.
        assertEquals(View.GONE, ((View) history("contactPermissionDeniedView")).getVisibility());
        assertEquals("Ann", ((TextView) firstRow("contactList").findViewById(R.id.item_history_contact_label)).getText().toString());
        firstRow("contactList").performClick();
        idle(1);
        Intent call = opened();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // A tap places the call at once: ACTION_CALL with a tel: uri of the number.
        assertEquals("tel:555-0100", call.getDataString());

        chatHead().performLongClick();
        idle(1);
        assertEquals("Mail", ((TextView) firstRow("recentAppList").findViewById(R.id.item_history_app_label)).getText().toString());
        firstRow("recentAppList").performClick();
        idle(1);
        // A tap on the recent app launches it.
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Main"), opened().getComponent());
    }

    @Test
    public void historyKeepsTheNewestTenCalledNumbersAndFifteenUsedApps() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        call("555-0000", "Ann", CallLog.Calls.OUTGOING_TYPE);
        // The same number called twice under two names appears once, named Ann; the incoming call
        // is not expected at all.
        call("555-0000", "Ann Other", CallLog.Calls.OUTGOING_TYPE);
        call("555-9999", "Caller", CallLog.Calls.INCOMING_TYPE);
        List<String> expectedNumbers = new ArrayList<>(Arrays.asList("555-0000"));
        for (int i = 1; i < 12; i++) {
            // (char) ('a' + i) gives b for i = 1 up to l for i = 11, so the numbers run from
            // 555-000b to 555-000l; only b to j join expectedNumbers, making ten together with
            // 555-0000.
            call("555-000" + (char) ('a' + i), null, CallLog.Calls.OUTGOING_TYPE);
            if (expectedNumbers.size() < 10) expectedNumbers.add("555-000" + (char) ('a' + i));
        }
        // Seventeen apps used a minute apart, one of them twice, one no longer there, one not launchable.
        List<String> expectedApps = new ArrayList<>();
        for (int i = 0; i < 17; i++) {
            // App i is used 10 + i minutes ago, so App 0 is the most recent; the expected list is
            // App 0 to App 14.
            addApp("com.example.app" + i, "App " + i);
            used("com.example.app" + i, 10 + i);
            if (expectedApps.size() < 15) expectedApps.add("App " + i);
        }
        // A second, older use of app3 must neither move nor repeat it, and the service and gone
        // packages are not expected, though both were used more recently than App 0.
        used("com.example.app3", 60);
        used("com.example.service", 1);
        used("com.example.gone", 2);
        ResolveInfo gone = new ResolveInfo();
        gone.activityInfo = new ActivityInfo();
        gone.activityInfo.packageName = "com.example.gone";
        gone.activityInfo.name = "com.example.gone.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.gone"), gone);
        allowHistory();
        startButton();
        // Panel type 2 opens the history directly.
        send(0, 2);

        List<String> numbers = new ArrayList<>();
        // The lists are read from the history view's fields, not from its rows.
        for (ContactHistoryItem contact : this.<List<ContactHistoryItem>>history("contacts")) {
            numbers.add(contact.getPhone());
        }
        assertEquals(expectedNumbers, numbers);
        assertEquals("Ann", this.<List<ContactHistoryItem>>history("contacts").get(0).getName());
        List<String> apps = new ArrayList<>();
        for (AppItem item : this.<List<AppItem>>history("recentApps")) {
            apps.add(item.getAppName());
        }
        assertEquals(expectedApps, apps);
    }

    /** The consent the system hands back: a projection token that accepts what the app asks of it. */
    static Intent projectionGranted() {
        // The proxy answers every method of the projection interface: true where the return type
        // is boolean, 0 where it is int, null otherwise.
        final IInterface projection = (IInterface) Proxy.newProxyInstance(PanelTest.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? (Object) true : method.getReturnType() == int.class ? (Object) 0 : null);
        // The binder hands out the proxy from queryLocalInterface, so an asInterface call on it
        // returns the proxy without any remote call.
        Binder token = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        };
        Intent data = new Intent();
        // putExtra with an IBinder is called by reflection, under the key the projection manager
        // reads the token from.
        ReflectionHelpers.callInstanceMethod(data, "putExtra", ReflectionHelpers.ClassParameter.from(String.class,
                "android.media.projection.extra.EXTRA_MEDIA_PROJECTION"), ReflectionHelpers.ClassParameter.from(IBinder.class, token));
        return data;
    }

    /**
     * The device's screen as the capture reads it: Robolectric's frames carry no pixels, so each
     * frame is a red picture of the reader's size, its rows padded as a device pads them.
     */
    @Implements(ImageReader.class)
    public static class ScreenFrames extends ShadowImageReader {
        /**
         * The shadowed reader; its width and height size each frame.
         */
        @RealObject ImageReader reader;

        @Implementation
        protected Image acquireLatestImage() {
            // Rows get 32 bytes of padding, so a frame 480 px wide has 480 × 4 + 32 = 1952 bytes
            // per row.
            final int width = reader.getWidth(), height = reader.getHeight(), rowStride = width * 4 + 32;
            final ByteBuffer pixels = ByteBuffer.allocate(rowStride * height);
            // ByteBuffer is big-endian by default, so each int writes the bytes FF, 00, 00, FF,
            // which is opaque red in RGBA; the padding bytes get it too.
            for (int i = 0; i < pixels.capacity(); i += 4) pixels.putInt(i, 0xFF0000FF);
            final Image.Plane plane = new Image.Plane() {
                public int getRowStride() { return rowStride; }
                public int getPixelStride() { return 4; }
                public ByteBuffer getBuffer() { return pixels; }
            };
            return new Image() {
                public int getFormat() { return PixelFormat.RGBA_8888; }
                public int getWidth() { return width; }
                public int getHeight() { return height; }
                public long getTimestamp() { return 0; }
                public int getTransform() { return 0; }
                public int getScalingMode() { return 0; }
                public Plane[] getPlanes() { return new Plane[] {plane}; }
                public void close() { }
            };
        }
    }

    @Test
    @Config(shadows = ScreenFrames.class)
    public void screenshotTakesTheConsentAndCapturesTheScreenThroughAVirtualDisplay() {
        startButton();
        send(0, 0);
        // The screenshot action closes the panel first, then starts the capture.
        ((OnIndexSelectedListener) panel("pageActionListener")).onIndexSelected(23);
        idle(1);
        Intent start = opened();
        // The screenshot screen is started with the button hidden.
        assertEquals(View.GONE, button().getVisibility());
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // An accelerometer is added so the screen can watch rotation; its listener must be gone by
        // the end.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ScreenShotActivity shot = Robolectric.buildActivity(ScreenShotActivity.class, start).setup().get();
        Intent consent = shadowOf(shot).getNextStartedActivityForResult().intent;
        // The activity asks for consent with the system's own capture intent.
        assertEquals(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent(), consent.getComponent());
        shadowOf(shot).receiveResult(consent, Activity.RESULT_OK, projectionGranted());
        // The activity finishes as soon as consent arrives, while the capture still goes on.
        assertTrue(shot.isFinishing());
        idle(1);
        VirtualDisplay display = ReflectionHelpers.getField(shot, "virtualDisplay");
        ImageReader reader = ReflectionHelpers.getField(shot, "imageReader");
        // The virtual display draws into the reader's surface, which is as wide as the screen.
        assertEquals(reader.getSurface(), display.getSurface());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, reader.getWidth());
        // The first frame brings the button back, is saved as a PNG and is notified.
        Canvas frame = reader.getSurface().lockCanvas(null);
        // Posting a canvas to the surface makes a frame available, which the shadow then returns
        // as the red picture.
        reader.getSurface().unlockCanvasAndPost(frame);
        idle(1);
        assertEquals(View.VISIBLE, button().getVisibility());
        File[] saved = new File((String) ReflectionHelpers.getField(shot, "saveDirectory")).listFiles();
        // One PNG whose name starts with Screenshot_ is saved, and notification 127 carries the
        // screenshot title.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("Screenshot_") && saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        assertEquals(app.getString(R.string.notification_title_screen_shot), shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(127).extras.getString(android.app.Notification.EXTRA_TITLE));
        assertTrue(shadowOf(sensors).getListeners().isEmpty()); // rotations are no longer watched

        // Refused, the capture stops and the button comes back.
        send(0, 0);
        ((OnIndexSelectedListener) panel("pageActionListener")).onIndexSelected(23);
        idle(1);
        ScreenShotActivity refused = Robolectric.buildActivity(ScreenShotActivity.class, opened()).setup().get();
        // Cancelling the consent request finishes the activity and brings the button back.
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle(1);
        assertTrue(refused.isFinishing());
        assertEquals(View.VISIBLE, button().getVisibility());
    }
}
