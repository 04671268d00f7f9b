/*
 * Exercises TouchButtonService through the RunningButton base. Each test starts the service,
 * either from the home switch or with startButton. It then acts on the service through touch
 * events, clicks on chatHead, store settings followed by KEY_BOARDCAST_ACTION_IOS broadcasts, or
 * system broadcasts. It checks window parameters, visibility, the panel's private fields read by
 * reflection and what the shadows recorded. Drawn images are checked by sampling a pixel with
 * shows, which needs the native graphics mode set on the class.
 */
package com.telvero.assistive.touch.v2018.service.ios;

import static com.telvero.assistive.touch.FreshApp.addApp;
import static com.telvero.assistive.touch.FreshApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ImageView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.telvero.assistive.touch.service.CreateNotification;
import com.telvero.assistive.touch.service.DeviceAdmin;
import com.telvero.assistive.touch.service.RecorderService;
import com.telvero.assistive.touch.utils.SecurePrefs;
import com.telvero.assistive.touch.v2018.activity.V2HomeActivity;
import com.telvero.ram.booster.RamBoosterLoadingActivity;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** J7 to J9 and J15 to J18: the floating button service, its gestures, its panel and its broadcasts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingButtonTest extends RunningButton {
    @Test
    public void homeSwitchStartsTheButtonWhereItWasWithItsNotificationOpacityAndImage() {
        // Position and opacity are stored before the home screen starts, so the service has to
        // read them when it is created.
        SecurePrefs.getInstance(app).putInt("KEY_FLOATING_BUTTON_X", 40);
        SecurePrefs.getInstance(app).putInt("KEY_FLOATING_BUTTON_Y", 300);
        store.setIntSetting("APP_SETTING_FLOATING_BUTTON_OPACITY", 80);
        // With the overlay permission granted, the home screen starts the button service itself.
        ShadowSettings.setCanDrawOverlays(true);
        V2HomeActivity home = Robolectric.buildActivity(V2HomeActivity.class).setup().get();
        Intent started;
        // The home screen can start other services first, so started intents are skipped until the
        // button service's; if it never comes, started turns null and the loop fails with a
        // NullPointerException.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(TouchButtonService.class.getName()));
        start(started);

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button().getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(40, params.x);
        assertEquals(300, params.y);
        assertEquals(View.VISIBLE, button().getVisibility());
        // Opacity is a percentage turned into image alpha: 80 × 2.55 = 204 after the cast.
        assertEquals((int) (80 * 2.55), service.chatHead.getImageAlpha());
        // The image loads off the main thread, so the check polls until the centre pixel shows the
        // colour of the image used when no path is stored.
        await(() -> shows(service.chatHead, 0xd83646));
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Dragged and dropped, it rests on the nearest side and keeps that place.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // The drag moves 100 px down, from y 10 to y 110; the stored y becomes 300 + 100 = 400 and
        // x snaps to 0.
        touch(MotionEvent.ACTION_MOVE, 10, 110);
        touch(MotionEvent.ACTION_UP, 10, 110);
        assertEquals(0, SecurePrefs.getInstance(app).getInt("KEY_FLOATING_BUTTON_X", -1));
        assertEquals(400, SecurePrefs.getInstance(app).getInt("KEY_FLOATING_BUTTON_Y", -1));

        ((CompoundButton) home.findViewById(R.id.value_home_touch_enable)).setChecked(false);
        // Unchecking the home switch stops the same service.
        assertEquals(TouchButtonService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void eachGestureRunsItsStoredActionOrElseItsDefault() {
        startButton();
        // The triple-tap default launches the camera, which needs an app that answers the capture
        // intent.
        addCamera();

        // Defaults: a tap opens the action pages, a double tap the favourites, a triple tap the
        // camera, a long press the history.
        tapButton(1);
        // openedPanel returns the panel type and closes the panel again, so each gesture starts
        // with it closed: 0 is the action pages, 1 the favourites, 2 the history.
        assertEquals(0, openedPanel());
        tapButton(2);
        assertEquals(1, openedPanel());
        tapButton(3);
        assertEquals(new ComponentName("com.example.camera", "com.example.camera.Main"), shadowOf(app).getNextStartedActivity().getComponent());
        // A press held past the long-press time runs only the long-press action, not a tap too.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // One second of looper time between down and up passes the long-press timeout; the second
        // idle lets any pending tap handling run before the panel type is read.
        idle(1);
        touch(MotionEvent.ACTION_UP, 10, 10);
        idle(1);
        assertEquals(2, openedPanel());

        // Stored action codes replace the defaults; the asserts below show that 17 opens system
        // Settings, 19 the RAM booster, 21 the history panel and 14 the lock.
        store.saveGestureAction("GESTURE_ACTION_CLICK", 17);
        store.saveGestureAction("GESTURE_ACTION_DOUBLE_CLICK", 19);
        store.saveGestureAction("GESTURE_ACTION_TRIPLE_CLICK", 21);
        store.saveGestureAction("GESTURE_ACTION_LONG_CLICK", 14);
        tapButton(1);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        tapButton(2);
        assertEquals(RamBoosterLoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tapButton(3);
        assertEquals(2, openedPanel());
        // With this app's device admin active, the lock action locks the keyguard;
        // performLongClick sends the long-press gesture without a touch sequence.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        service.chatHead.performLongClick();
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void broadcastOpensThePanelWithItsAnimationAndBackgroundAndATapOutsideOrHomeClosesIt() {
        // Panel settings are stored before the service starts, so the panel is built with them.
        store.setIntSetting("APP_SETTING_PANEL_ANIMATION", 2);
        store.setStringSetting("APP_SETTING_PANEL_COLOR_BACKGROUND", "#3366cc");
        store.setIntSetting("APP_SETTING_PANEL_BACKGROUND_OPACITY", 40);
        store.setBoolSetting("APP_SETTING_DISPLAY_ON_LOCK_SCREEN", true);
        startButton();
        ImageView background = panel("contentBackground");
        // The colour string becomes the opaque colour 0xff3366cc, and opacity 40 becomes view
        // alpha 0.4.
        assertEquals(0xff3366cc, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(0.4f, background.getAlpha(), 0.001);

        // Type 0 opens the panel, here with no panel type extra; animation setting 2 gives an
        // AlphaAnimation that has already started after one second.
        app.sendBroadcast(new Intent("KEY_BOARDCAST_ACTION_IOS").putExtra("KEY_BOARDCAST_ACTION_TYPE", 0));
        idle(1);
        Animation shown = panel("showAnimation");
        assertTrue(shown instanceof AlphaAnimation && shown.hasStarted());
        // panelOpen means the panel window is MATCH_PARENT wide; while the panel is open, the
        // button's window is hidden.
        assertTrue(panelOpen());
        // Shown over the lock screen too, it is an overlay, the one window a service can add.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) ((View) panel("panelView")).getLayoutParams()).type);
        assertEquals(View.GONE, button().getVisibility());
        long now = SystemClock.uptimeMillis();
        ((View) panel("mainLayout")).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A down event at (5, 5) on the full-screen mainLayout closes the panel and brings the
        // button back.
        idle(1);
        assertTrue(!panelOpen());
        assertEquals(View.VISIBLE, button().getVisibility());

        send(0, 0);
        // The system-dialog broadcast with reason homekey, as sent when Home is pressed, closes
        // the panel as well.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(1);
        assertTrue(!panelOpen());
        assertEquals(View.VISIBLE, button().getVisibility());
    }

    @Test
    public void theBroadcastPicksThePanelType() {
        startButton();
        // Panel type 0 shows the page container with only its first page.
        send(0, 0);
        assertEquals(View.VISIBLE, ((View) panel("pageContainer")).getVisibility());
        assertEquals(View.VISIBLE, ((View) panel("firstPageView")).getVisibility());
        assertEquals(View.GONE, ((View) panel("secondPageView")).getVisibility());
        assertEquals(View.GONE, ((View) panel("favoriteView")).getVisibility());
        assertEquals(View.GONE, ((View) panel("historyCardView")).getVisibility());
        // The pages open at the button's horizontal centre.
        assertEquals(service.centerX, (int) panel("anchorX"));
        // Type 3 closes the panel between openings, so each opening starts from a closed panel.
        send(3, 0);
        send(0, 1);
        // Panel type 1 swaps the page container for the favourites inside the content card.
        assertEquals(View.VISIBLE, ((View) panel("contentCardView")).getVisibility());
        assertEquals(View.GONE, ((View) panel("pageContainer")).getVisibility());
        assertEquals(View.VISIBLE, ((View) panel("favoriteView")).getVisibility());
        send(3, 0);
        // The history opens in the middle of the screen, away from the button.
        send(0, 2);
        assertEquals(View.GONE, ((View) panel("contentCardView")).getVisibility());
        assertEquals(View.VISIBLE, ((View) panel("historyCardView")).getVisibility());
        // Half the screen width, for example 240 on a screen 480 px wide.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels / 2, (int) panel("anchorX"));
    }

    @Test
    public void settingsBroadcastsReachTheRunningButtonAndPanel() {
        // Mail has to be installed for the favourite slot to show its name.
        addApp("com.example.mail", "Mail");
        startButton();
        // Each setting is stored first, and then its broadcast type makes the running service read
        // it: 1 opacity, 6 size, 4 image, 7 panel colour, 8 animation, 2 favourites.
        store.setIntSetting("APP_SETTING_FLOATING_BUTTON_OPACITY", 50);
        send(1, 0);
        assertEquals((int) (50 * 2.55), service.chatHead.getImageAlpha());
        store.setIntSetting("APP_SETTING_FLOATING_BUTTON_SIZE", 60);
        send(6, 0);
        // Size is in dp: 60 × density pixels, for example 60 px at density 1.0.
        assertEquals((int) (60 * app.getResources().getDisplayMetrics().density), service.chatHead.getLayoutParams().width);
        // The path holds a drawable name here, and the image must switch to that drawable's
        // colour.
        store.setStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", "toucher5");
        send(4, 0);
        await(() -> shows(service.chatHead, 0xd87736));
        assertEquals(View.VISIBLE, button().getVisibility());

        store.setStringSetting("APP_SETTING_PANEL_COLOR_BACKGROUND", "#3366cc");
        send(7, 0);
        assertEquals(0xff3366cc, ((ColorDrawable) ((ImageView) panel("contentBackground")).getBackground()).getColor());
        store.setIntSetting("APP_SETTING_PANEL_ANIMATION", 5);
        send(8, 0);
        assertEquals(5, (int) panel("animationType"));
        store.saveAppPosition(0, "com.example.mail", "com.example.mail.Main");
        send(2, 0);
        // Child 0 of the favourites grid is slot 0; its child 1 is the label.
        ViewGroup firstSlot = (ViewGroup) ((ViewGroup) panel("favoriteView")).getChildAt(0);
        assertEquals("Mail", ((TextView) firstSlot.getChildAt(1)).getText().toString());
    }

    @Test
    public void theButtonPostsThePersistentNotificationThatOpensHome() {
        startButton();
        // The notification is looked up by the id CreateNotification uses; its content intent
        // opens the home screen, and FLAG_ONGOING_EVENT keeps the user from swiping it away.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(CreateNotification.notificationId);
        assertEquals(V2HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void recentAppServiceRecordsTheRecentTasksAndRecorderServiceKeepsRunning() throws Exception {
        startButton();
        // Starting the button also starts RecorderService; START_STICKY asks the system to
        // recreate it if its process is killed.
        assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Service.START_STICKY, Robolectric.buildService(RecorderService.class).create().get().onStartCommand(null, 0, 1));

        addApp("com.example.mail", "Mail");
        addApp("com.example.maps", "Maps");
        // Maps is listed first and Mail second; the first stored recent app must be Maps, so this
        // order is kept.
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
        for (String packageName : new String[] {"com.example.maps", "com.example.mail"}) {
            ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
            task.baseIntent = new Intent().setComponent(new ComponentName(packageName, packageName + ".Main"));
            tasks.add(task);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setRecentTasks(tasks);
        ServiceController<RecentAppService> recent = Robolectric.buildService(RecentAppService.class).create();
        try {
            // It looks at the recent tasks 10 s after it starts.
            Thread.sleep(10000);
            // A java.util.Timer runs on its own thread in real time, which idling the looper does
            // not advance, hence the real sleep before polling the store.
            await(() -> store.getRecentApps(app, 15).size() == 2);
            assertEquals("Maps", store.getRecentApps(app, 15).get(0).getAppName());
        } finally {
            // The service is destroyed in finally so that its timer is stopped even when an
            // assertion fails.
            recent.destroy();
        }
        // Its polling ends with it.
        Timer timer = ReflectionHelpers.getField(recent.get(), "pollTimer");
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so this shows
        // that destroy cancelled pollTimer.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void updatingTheAppRepopulatesTheDefaultActions() {
        // Defaults are stored, then slot 3 is overwritten with the none label and the add icon;
        // the package-replaced broadcast must restore slot 3's default wifi icon.
        store.initDefaultControls();
        store.saveActionControl(3, 3, R.string.action_none, R.drawable.ic_add);
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        idle(1);
        assertEquals(R.drawable.ic_wifi_on, store.findActionControl(3).getResIcon());
    }
}
