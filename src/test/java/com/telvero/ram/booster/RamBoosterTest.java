/*
 * Drives the RAM booster screens under Robolectric, with a shadow ActivityManager that records
 * kills and reports 2 MB per process, and a setup that installs three packages, each with one
 * running service. A test opens the loading screen and polls the main looper until that screen
 * starts the clean screen. It then opens the clean screen, clicks through boost and its confirm
 * dialog, and checks texts, kill order and the next started activity. Screen timers advance by
 * idling the main looper's clock, while real sleeps wait for the background kill work. Static
 * state is cleared before each test, and every opened controller is destroyed after it.
 */
package com.telvero.ram.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J29: the RAM booster as the app opens it, with running apps given to the ActivityManager shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RamBoosterTest.RecordingActivityManager.class)
public class RamBoosterTest {
    /**
     * substring(12) strips the twelve-character "com.example." prefix, so the labels are mail,
     * maps and music.
     */
    private static final String[] APPS = {"com.example.mail", "com.example.maps", "com.example.music"};
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each added service gets pid 100 plus the list size at that moment (100, 101, …), so every
     * pid is distinct.
     */
    private final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Records every kill, and answers each process's memory as 2 MB. */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        /**
         * Static, because tests read it by class rather than through a shadow instance. It is a
         * copy-on-write list because kills are added on the activity's kill thread while the test
         * thread reads the list.
         */
        static final List<String> killed = new CopyOnWriteArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // Each process reports 2048 kB of PSS, read as 2 MB, so three apps give "6 MB" and
                // two ticked apps give "4 MB".
                infos[i].otherPss = 2048;
            }
            return infos;
        }
    }

    @Before
    public void runningApps() {
        // Both lists are static and would otherwise carry entries from the previous test;
        // processList would then list apps twice.
        RecordingActivityManager.killed.clear();
        RamBoosterLoadingActivity.processList.clear();
        for (String name : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.nonLocalizedLabel = name.substring(12);
            shadowOf(context.getPackageManager()).installPackage(info);
            addService(name);
        }
    }

    /** Destroys the screens, whose timers would otherwise run on into the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    private void addService(String process) {
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = process;
        service.service = new ComponentName(process, process + ".Sync");
        service.pid = 100 + services.size();
        services.add(service);
        // The whole growing list is handed over on each call, so the shadow always holds every
        // service added so far.
        activityManager().setServices(services);
    }

    private ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    }

    @Test
    public void scanBoostResultIntroAndBeginAgain() throws Exception {
        RamBoosterCleanActivity clean = scan();
        assertEquals("3", text(clean, R.id.running_apps_count));
        assertEquals("6 MB can be freed", text(clean, R.id.ram_used_by_apps));

        clean.findViewById(R.id.btn_boost_now).performClick();
        confirm(clean);
        // The kills are recorded before the result timers run, in the same order as the installed
        // apps.
        assertEquals(Arrays.asList(APPS), RecordingActivityManager.killed);
        // 16 s of looper time lets the result animation finish before the result texts and the
        // bottom layout are checked.
        idle(16000);
        assertEquals("Apps stopped: 3", text(clean, R.id.killingMsg));
        assertEquals("Memory freed: 6 MB", text(clean, R.id.memoryCleanedMsg));
        assertEquals(View.VISIBLE, clean.findViewById(R.id.BottomLay).getVisibility());

        clean.findViewById(R.id.doneButton).performClick();
        Intent next = shadowOf(clean).getNextStartedActivity();
        assertEquals(RamBoosterIntroActivity.class.getName(), next.getComponent().getClassName());
        RamBoosterIntroActivity intro = open(RamBoosterIntroActivity.class, next);
        // Right after a boost, Begin shows two minutes after the tips.
        idle(3000);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_view_pager).getVisibility());
        View begin = intro.findViewById(R.id.begin_button);
        assertEquals(View.GONE, begin.getVisibility());
        idle(120000);
        assertEquals(View.VISIBLE, begin.getVisibility());
        begin.performClick();
        assertEquals(RamBoosterLoadingActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanListsNeitherTheAppItselfNorAnAppTwice() throws Exception {
        // Adds a service for the app's own package and a second service for maps; the scan must
        // drop the first and list maps once, leaving the three apps in install order.
        addService(context.getPackageName());
        addService(APPS[1]);
        RamBoosterCleanActivity clean = scan();
        List<String> listed = new ArrayList<>();
        for (ProcessInfo info : RamBoosterLoadingActivity.processList) {
            listed.add(info.getProcessName());
        }
        assertEquals(Arrays.asList(APPS), listed);
        assertEquals("3", text(clean, R.id.running_apps_count));
    }

    @Test
    public void boostKillsOnlyTheTickedApps() throws Exception {
        RamBoosterCleanActivity clean = scan();
        RecyclerView list = clean.findViewById(R.id.runningList);
        // Tapping the first row (mail) unticks it, so only maps and music remain: 2 apps, 2 × 2 MB
        // = 4 MB.
        tap(list, list.getChildAt(0));

        clean.findViewById(R.id.btn_boost_now).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Apps stopped: 2", text(dialog.findViewById(R.id.processText)));
        assertEquals("Memory freed: 4 MB", text(dialog.findViewById(R.id.memoryText)));
        confirm(clean);
        assertEquals(Arrays.asList(APPS[1], APPS[2]), RecordingActivityManager.killed);
    }

    @Test
    public void ringShowsTheShareOfRamInUse() throws Exception {
        // The total comes from /proc/meminfo, the free RAM from the ActivityManager: a quarter free.
        long totalKb;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first line of /proc/meminfo reads "MemTotal: N kB", so whitespace field 1 is N
            // in kB. With availMem set to a quarter of it, 75% is in use.
            totalKb = Long.parseLong(reader.readLine().split("\\s+")[1]);
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = totalKb * 1024 / 4;
        activityManager().setMemoryInfo(memory);

        RamBoosterCleanActivity clean = open(RamBoosterCleanActivity.class, null);
        ArcProgress2 ring = clean.findViewById(R.id.ram_progress);
        long end = System.currentTimeMillis() + 30000;
        // The ring animates toward its value, so the loop polls for up to 30 s of real time. The
        // extra sleep and idle afterwards check that it rests at 75 rather than passing it.
        while (ring.getProgress() < 75 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle(100);
        }
        Thread.sleep(200);
        idle(100);
        assertEquals(75, ring.getProgress());
    }

    /** Opens the loading screen as the app does and waits for the clean screen it opens. */
    private RamBoosterCleanActivity scan() throws InterruptedException {
        RamBoosterLoadingActivity loading =
                open(RamBoosterLoadingActivity.class, new Intent(context, RamBoosterLoadingActivity.class));
        Intent next = null;
        // The scan finishes off the main thread, so real time is allowed to pass between looper
        // idles until the next activity is started or 60 s elapse.
        long end = System.currentTimeMillis() + 60000;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle(100);
            next = shadowOf(loading).getNextStartedActivity();
        }
        assertEquals(RamBoosterCleanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        idle(300); // a frame already due still runs
        String frame = text(loading, R.id.loadingText);
        idle(300);
        assertEquals(frame, text(loading, R.id.loadingText)); // then the loading text stops with the screen
        RamBoosterCleanActivity clean = open(RamBoosterCleanActivity.class, next);
        // 2.5 s of looper time lets the clean screen fill in its counts before they are read.
        idle(2500);
        return clean;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible, so its views are
        // laid out and findable.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Confirms the boost and waits for the kill thread, started 3 s later, to finish. */
    private void confirm(RamBoosterCleanActivity clean) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        // The 3 s idle fires the delayed start of the kill thread. The loop then waits in real
        // time until the thread sets lastFreedMemory above zero, and idle(0) runs whatever the
        // thread posted back.
        idle(3000);
        long end = System.currentTimeMillis() + 30000;
        while (clean.lastFreedMemory == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        idle(0);
    }

    private static void tap(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        // Uses the row's centre in the list's coordinates; a down and an up 50 ms apart at the
        // same point form a tap that the list's touch handling sees as a click.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due; with 0 it
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        // Assumes the view is a TextView; any other view throws ClassCastException.
        return ((TextView) view).getText().toString();
    }
}
