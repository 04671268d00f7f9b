/*
 * Shows the running apps collected into the static process list of RamBoosterLoadingActivity, lets
 * the user tick which ones to stop, and plays a timed boost sequence that kills them and reports
 * the result. onCreate builds the list and, after one second, refreshMemoryCounters starts three
 * timers whose ticks count the used-RAM, free-RAM and progress-ring displays up or down to the
 * current values. The boost button opens showBoostDialog. Its confirm button schedules layout
 * animations, the rocket animation and, at three seconds, boostRunnable on a background thread,
 * which calls killSelectedProcesses. The end of the rocket's last animation triggers
 * showResultAnimation, which reveals the totals and the bottom buttons. selectedIndexes, the
 * counters and the timers are activity fields shared by these steps.
 */
package com.telvero.ram.booster;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.lib.banner.ads.AdMobController;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.FontManager;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RamBoosterCleanActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener{
    public static ArrayList<ProcessInfo> runningApps = new ArrayList<>();

    /**
     * Positions into RamBoosterLoadingActivity.processList for the apps that are ticked; onCreate
     * lists every position, and row taps add or remove single entries, so the boost dialog,
     * getSelectedMemory and killSelectedProcesses all read this list.
     */
    ArrayList<Integer> selectedIndexes = new ArrayList<>();
    private long availMemMb;
    private long memUsedMb;
    private int totalMemMb;
    TextView memoryCleanedText;
    TextView noItemText;
    TextView pleaseWaitText;
    private int processCount;
    TextView processTitleText;
    TextView freeRamText;
    TextView usedRamText;
    private Handler handler;
    private RelativeLayout bottomHeader;
    TextView ramUsedByAppsText;
    TextView runningAppsCountText;
    /**
     * Guard for boostRunnable; nothing in this class sets it back to false, so only the first
     * confirmed boost in an activity instance reaches killSelectedProcesses.
     */
    boolean boosting;
    private ImageView appImage1;
    private ImageView appImage2;
    private ImageView appImage3;
    private ImageView appImage4;
    AdMobController adBanner;
    AdMobController adBanner2;
    /**
     * Kilobytes freed by the last boost, stored by boostRunnable and formatted by
     * showResultAnimation once the rocket animation has finished.
     */
    float lastFreedMemory;
    private ArcProgress2 progressRing;
    /**
     * Each timer ticks on its own background thread and only posts a runnable to the UI thread;
     * the runnables cancel their own timer on reaching the target, and onDestroy cancels any that
     * are still running.
     */
    private Timer progressTimer;
    private Timer memTimer;
    private Timer ramTimer;
    /**
     * Runs on the thread started from the confirm button, so killSelectedProcesses can sleep
     * between kills without blocking the UI. The freed total is computed before the kills and kept
     * in lastFreedMemory for the result screen; any exception is logged and the boost is dropped.
     */
    Runnable boostRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                float freedMemoryKb = getSelectedMemory();
                if(!boosting){
                    boosting = true;
                    killSelectedProcesses(freedMemoryKb);
                    lastFreedMemory = freedMemoryKb;
                }
            }
            catch (Exception e)
            {
                Log.e("Log", "boostingRunnable Exception: " + e.getMessage());
            }
        }
    };

    /**
     * Moves the free-RAM display down toward availMemMb. Each tick shows ramStartCounter minus one
     * while that value is still at least availMemMb, then cancels ramTimer and records availMemMb
     * as the start for the next refresh.
     */
    public Runnable ramCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            ramCounter = ramStartCounter - 1;
            if (ramCounter >= availMemMb) {
                freeRamText.setText(ramCounter + "");
            } else {
                ramTimer.cancel();
                ramStartCounter = (int) availMemMb;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Handles the boost, done and exit buttons; the boost dialog opens only when at least one
        // row is ticked, otherwise a toast says either that the list is empty or that a selection
        // is needed.
        int id = v.getId();
        if (id == R.id.btn_boost_now) {
            if (selectedIndexes.size() > 0) {
                showBoostDialog(getSelectedMemory());
            } else {
                if (RamBoosterLoadingActivity.processList.size() == 0) {
                    Toast.makeText(context,"All apps are boosted!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context,"Must Select atleast one app!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.doneButton) {
            // Done sets the ProcessUtils flag, opens RamBoosterIntroActivity with a slide
            // transition and closes this screen so that Back does not return here.
            Log.d("RamBoosterCleanActivity", "Go to Tips Screen");
            ProcessUtils.enabled = true;
            startActivity(new Intent(context, RamBoosterIntroActivity.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
        } else if (id == R.id.exitButton) {
            finish();
        }
    }

    /**
     * Back presses counted within a two-second window; the first press only shows a toast, and the
     * second press before the reset closes the activity.
     */
    public int backPressCount;

    @Override
    public void onBackPressed() {
        backPressCount++;
        if (backPressCount == 1) {
            Toast.makeText(getApplicationContext(), getString(R.string.pressagain), Toast.LENGTH_SHORT).show();
        }
        // Every press starts a thread that clears the count two seconds later, so the second press
        // must arrive within that time or the sequence starts again.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    backPressCount = 0;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        if (backPressCount == 2) {
            backPressCount = 0;
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_booster);

        // The context field must be set before anything below uses it, including the adapter, the
        // touch listener and the memory lookups.
        context = this;

        inflater = LayoutInflater.from(this);

        handler = new Handler();

        usedRamText = findViewById(R.id.ram_used);
        noItemText = findViewById(R.id.noItemTxt);
        noItemText.setVisibility(View.GONE);
        processTitleText = findViewById(R.id.processTitle);
        bottomHeader = findViewById(R.id.bottomHeader);
        progressRing = findViewById(R.id.ram_progress);
        freeRamText = findViewById(R.id.ram_free);
        rewardImage = findViewById(R.id.rewardImage);
        appIconView = findViewById(R.id.appIcon);
        tickImage = findViewById(R.id.tickImage);
        runningAppsCountText = findViewById(R.id.running_apps_count);
        ramUsedByAppsText = findViewById(R.id.ram_used_by_apps);
        appLayout = findViewById(R.id.appLay);
        tickLayout = findViewById(R.id.tickLay);
        mainLayout = findViewById(R.id.mainLay);
        bottomLayout = findViewById(R.id.BottomLay);
        animationLayout = findViewById(R.id.animation_lay);
        processingAppLayout = findViewById(R.id.processingAppLay);
        pleaseWaitText = findViewById(R.id.pleaseWaitText);
        killingMsgText = findViewById(R.id.killingMsg);
        memoryCleanedText = findViewById(R.id.memoryCleanedMsg);
        // Shows the icons of the first four listed apps; with fewer than four, get throws, the
        // exception is logged, and the images already set are kept.
        try {
            appImage1 = findViewById(R.id.appImg1);
            appImage2 = findViewById(R.id.appImg2);
            appImage3 = findViewById(R.id.appImg3);
            appImage4 = findViewById(R.id.appImg4);
            appImage1.setImageDrawable(RamBoosterLoadingActivity.processList.get(0).getIcon());
            appImage2.setImageDrawable(RamBoosterLoadingActivity.processList.get(1).getIcon());
            appImage3.setImageDrawable(RamBoosterLoadingActivity.processList.get(2).getIcon());
            appImage4.setImageDrawable(RamBoosterLoadingActivity.processList.get(3).getIcon());
        } catch (Exception e) {
            Log.d("RamBoosterCleanActivity", "Set AppLay Images Exception: " + e.getMessage());
        }
        adBanner = new AdMobController(this);
        adBanner.setContainerId(R.id.adsRelativeLayout);
        adBanner.initAds(this);
        adBanner.loadInterstitial(0);
        adBanner2 = new AdMobController(this);
        adBanner2.setContainerId(R.id.adsRelativeLayout2);
        adBanner2.initAds(this);
        // Both banners are shown only when the network is up and a banner id is stored; otherwise
        // both containers are removed from the layout.
        if (AppUtils.isNetworkAvailable(this, true) && !AppPrefs.getInstance(this).getAdsBannerId().isEmpty()) {
            adBanner.setBannerVisible(true);
            adBanner.getBannerContainer().setVisibility(View.VISIBLE);
            adBanner2.setBannerVisible(true);
            adBanner2.getBannerContainer().setVisibility(View.VISIBLE);
        } else {
            adBanner.setBannerVisible(false);
            adBanner.getBannerContainer().setVisibility(View.GONE);
            adBanner2.setBannerVisible(false);
            adBanner2.getBannerContainer().setVisibility(View.GONE);
        }
        doneButton = findViewById(R.id.doneButton);
        exitButton = findViewById(R.id.exitButton);
        boostButton = findViewById(R.id.btn_boost_now);
        boostButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        runningList = findViewById(R.id.runningList);
        runningList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AppListAdapter(context);
        runningList.setAdapter(adapter);

        // A tap flips the row's selected flag and adds or removes its position in selectedIndexes,
        // then redraws every row so the checkbox follows the flag; the long-click callback does
        // nothing here.
        runningList.addOnItemTouchListener(new RecyclerTouchListener(context, runningList, new ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                ProcessInfo tappedApp = RamBoosterLoadingActivity.processList.get(position);

                if (tappedApp.isSelected()) {
                    tappedApp.setSelected(false);
                } else {
                    tappedApp.setSelected(true);
                }
                if (tappedApp.isSelected()) {
                    selectedIndexes.add(position);
                } else {
                    // The cast makes this remove(Object), which deletes the entry equal to the
                    // position; without it remove(int) would delete by index and drop the wrong
                    // entry or throw.
                    selectedIndexes.remove((Integer) position);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomHeader.setElevation(10.0f);
        }


        // totalPss is passed to formatMemory, which treats the number as kilobytes.
        runningAppsCountText.setText(RamBoosterLoadingActivity.processList.size() + "");
        ramUsedByAppsText.setText(formatMemory(RamBoosterLoadingActivity.totalPss) + " " + getResources().getString(R.string.can_save));
        // All running apps start out selected
        for (int x = 0; x < RamBoosterLoadingActivity.processList.size(); x++) {
            selectedIndexes.add(x);
        }
        // Counts the positions selected at start, which is every row of the process list.
        processCount = selectedIndexes.size();
        // The counter animation waits one second, the same delay as the app-icon group's grow
        // animation below; the boost button slides in after two seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMemoryCounters();
            }
        }, 1000);

        bottomTopAnim = AnimationUtils
                .loadAnimation(this, R.anim.bottomtop);
        growAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);

        fadeInAnim = AnimationUtils
                .loadAnimation(this, R.anim.fade_in);
        pulseAnim = AnimationUtils
                .loadAnimation(this, R.anim.pulse);
        heartBeatAnim = AnimationUtils.loadAnimation(this, R.anim.heart_beat);

        tickShakeAnim = AnimationUtils.loadAnimation(this, R.anim.tick_shake);

        TextView ram_used_label = findViewById(R.id.ram_used_label);
        TextView ram_free_label = findViewById(R.id.ram_free_label);
        TextView titleText = findViewById(R.id.titleText);
        TextView running_apps_count_label = findViewById(R.id.running_apps_count_label);
        TextView insText = findViewById(R.id.insText);

        FontManager.applyTypeface(usedRamText, 1);
        FontManager.applyTypeface(noItemText, 1);
        FontManager.applyTypeface(freeRamText, 1);
        FontManager.applyTypeface(runningAppsCountText, 1);
        FontManager.applyTypeface(ramUsedByAppsText, 1);
        FontManager.applyTypeface(pleaseWaitText, 1);
        FontManager.applyTypeface(killingMsgText, 1);
        FontManager.applyTypeface(memoryCleanedText, 1);

        FontManager.applyTypeface(ram_used_label, 1);
        FontManager.applyTypeface(ram_free_label, 1);
        FontManager.applyTypeface(titleText, 1);
        FontManager.applyTypeface(running_apps_count_label, 1);
        FontManager.applyTypeface(insText, 1);
        FontManager.applyTypeface(processTitleText, 1);

        FontManager.applyTypeface(boostButton, 1);
        FontManager.applyTypeface(exitButton, 1);
        FontManager.applyTypeface(doneButton, 1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boostButton.setAnimation(bottomTopAnim);
                boostButton.startAnimation(bottomTopAnim);
                boostButton.setVisibility(View.VISIBLE);
            }
        }, 2000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                appLayout.setAnimation(growAnim);
                appLayout.startAnimation(growAnim);
                appLayout.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * Reads total and free memory, writes both numbers at once, then starts timers that animate
     * the displays toward them. getTotalMemoryMb must run first because targetProgress divides by
     * the totalMemMb it stores, and getAvailableMemoryMb refreshes the availMemMb shown on the
     * next line.
     */
    void refreshMemoryCounters() {
        memUsedMb = getTotalMemoryMb() - getAvailableMemoryMb();
        usedRamText.setText(memUsedMb + "");
        freeRamText.setText(availMemMb + "");

        // Percentage of RAM in use, computed with long arithmetic and so rounded down; with 3800
        // MB total and 1400 MB free, used is 2400 and the target is 240000 / 3800 = 63. totalMemMb
        // must be nonzero here.
        targetProgress = Math.round((memUsedMb * 100) / totalMemMb);

        // Direction is chosen by comparing the last shown value with the new one; on the first
        // call both starts are zero, so both counters count up from zero.
        if (memCounterStart < memUsedMb) {
            ramUpdater = memCountUpRunnable;
        } else {
            ramUpdater = memCountDownRunnable;
        }
        if (ramStartCounter < availMemMb) {
            ramCounterRunnable = ramCountUpRunnable;
        } else {
            ramCounterRunnable = ramCountDownRunnable;
        }

        if (targetProgress > progressRing.getProgress()) {
            progressUpdater = progressUpRunnable;
        } else {
            progressUpdater = progressDownRunnable;
        }


        // Steps the ring one percent every 50 ms after a 100 ms delay; going from 0 to 63 takes 64
        // ticks, about 3.2 seconds, with the 64th tick cancelling the timer.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(progressUpdater);
            }
        }, 100, 50);

        // The two number counters tick every 5 ms, moving one megabyte per tick, so counting up to
        // 2400 MB takes about 2400 ticks.
        memTimer = new Timer();
        memTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(ramUpdater);
            }
        }, 10, 5);

        ramTimer = new Timer();
        ramTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(ramCounterRunnable);
            }
        }, 10, 5);
    }

    /**
     * Converts kilobytes to the largest unit among KB, MB and GB whose value is at least one, and
     * cuts off the fraction. For example, 350000 KB is 341.8 MB and prints "341 MB"; 2500000 KB is
     * 2441.4 MB, then 2.38 GB, and prints "2 GB". Values under 1024, zero and negative values stay
     * in KB.
     */
    private String formatMemory(float memoryKb) {

        int aMbDivisor = 1024;

        String units = "KB";
        if (memoryKb >= aMbDivisor) {
            units = "MB";
            memoryKb = memoryKb / aMbDivisor;
            if (memoryKb >= aMbDivisor) {
                units = "GB";
                memoryKb = memoryKb / aMbDivisor;

            }
        }

        return String.format(Locale.US, "%d %s", (int) memoryKb, units);

    }

    /**
     * availMem is in bytes, so dividing by 1048576 gives whole megabytes; 1468006400 bytes gives
     * 1400. The result is also stored in availMemMb for the counter runnables.
     */
    public long getAvailableMemoryMb() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        availMemMb = memoryInfo.availMem / 1048576L;
        return availMemMb;
    }

    /**
     * Reads total RAM from /proc/meminfo, whose first line has the form "MemTotal: 3891200 kB".
     * Splitting on whitespace puts the number at index 1, and dividing by 1024 gives 3800 MB,
     * which is also stored in totalMemMb. If the file cannot be read, -1 is returned and
     * totalMemMb keeps its previous value.
     */
    public long getTotalMemoryMb()
    {
        BufferedReader reader;
        try
        {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);

            // The first line of /proc/meminfo holds the total memory in kB
            String[] strings = reader.readLine().split("\\s+");

            for (int i = 0; i < strings.length; ++i)
            {
            }

            totalMemMb = Integer.valueOf(strings[1]) / 1024;
            reader.close();

            return totalMemMb;
        }
        catch (IOException e)
        {
            return -1L;
        }
    }

    /**
     * Asks the user to confirm the kill, showing the number of ticked apps and the formatted
     * memory total. Confirm stores the counts and the freed text, then schedules the boost
     * sequence relative to the tap: the slide animations at 0.5 s, the kill message and rocket at
     * 2 s, the kill thread at 3 s, and hiding the main layout at 5 s. The dialog closes at once,
     * and cancel only closes it.
     */
    public void showBoostDialog(final float memory) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(R.layout.boost_alert, null);
        TextView cancelText = promptView.findViewById(R.id.rect_child1);
        TextView confirmText = promptView.findViewById(R.id.rect_child);
        TextView processText = promptView.findViewById(R.id.processText);
        TextView memoryText = promptView.findViewById(R.id.memoryText);
        TextView title = promptView.findViewById(R.id.textView4);
        FontManager.applyTypeface(title, 1);
        FontManager.applyTypeface(cancelText, 1);
        FontManager.applyTypeface(confirmText, 1);
        FontManager.applyTypeface(processText, 1);
        FontManager.applyTypeface(memoryText, 1);
        processText.setText((getResources().getString(R.string.process_killed)) + " " + selectedIndexes.size());
        memoryText.setText((getResources().getString(R.string.memory_cleaned)) + " " + formatMemory(memory));
        RelativeLayout cancelBtn = promptView.findViewById(R.id.cancelBtn);
        RelativeLayout confirmBtn = promptView.findViewById(R.id.confirmBtn);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These values are captured when confirm is tapped, so later taps on rows do not
                // change the counts shown afterwards.
                totalApps = RamBoosterLoadingActivity.processList.size();
                killedCount = selectedIndexes.size();
                freedMemoryText = formatMemory(memory);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation slideAnim = AnimationUtils.loadAnimation(context, R.anim.topbottom);
                        Animation mainLayoutAnim = AnimationUtils.loadAnimation(context, R.anim.topanim);
                        animationLayout.setVisibility(View.VISIBLE);
                        animationLayout.setAnimation(slideAnim);
                        mainLayout.setAnimation(mainLayoutAnim);
                    }

                }, 500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainLayout.setVisibility(View.INVISIBLE);
                    }
                }, 5000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        killingMsgText.setVisibility(View.VISIBLE);
                        playRocketAnimation();
                    }

                }, 2000);

                // Started on a new thread rather than the handler because killSelectedProcesses
                // sleeps between kills; the delay lets the killing message and rocket appear
                // first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(boostRunnable).start();
                    }
                }, 3000);
                dialog.cancel();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(promptView);
        dialog.show();
    }

    /**
     * The app being killed, shared between the kill loop and the UI runnables it posts.
     */
    ProcessInfo currentApp;

    /**
     * Runs off the UI thread and stops the selected apps in list order. For each app it posts a UI
     * update showing the app's name and pulsing icon, asks ActivityManager to kill its background
     * processes, which needs the KILL_BACKGROUND_PROCESSES permission, and waits 100 ms, so ten
     * apps take about a second. After the last app it posts hiding of the processing panel. With
     * an empty selection nothing runs and the panel is never shown.
     */
    public void killSelectedProcesses(float freedMemoryKb)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (int i = 0; i < selectedIndexes.size(); i++) {
            currentApp = RamBoosterLoadingActivity.processList.get(selectedIndexes.get(i));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processTitleText.setText("" + currentApp.getAppLabel());
                    appIconView.setBackgroundDrawable(currentApp.getIcon());
                    appIconView.setAnimation(heartBeatAnim);
                    processingAppLayout.setVisibility(View.VISIBLE);
                }
            });

            manager.killBackgroundProcesses(currentApp.getProcessName());

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if ((selectedIndexes.size() - 1) == i) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        appIconView.clearAnimation();
                        processingAppLayout.setVisibility(View.GONE);
                    }
                });
                break;
            }
        }
    }

    /**
     * Sums the kilobyte size of every ticked app; for example, two apps of 120000 and 80000 KB
     * give 200000 KB, which formatMemory shows as "195 MB". Any entry that throws, such as a
     * position no longer in the list, is logged and skipped, and an empty selection returns 0.
     */
    public float getSelectedMemory () {
        float freedMemoryKb = 0;

        for (int i = 0; i < selectedIndexes.size(); i++) {
            try {
                freedMemoryKb += RamBoosterLoadingActivity.processList.get(selectedIndexes.get(i)).getMemoryKb();
            } catch (Exception e) {
                Log.e("", "" + e.getMessage());
            }
        }
        return freedMemoryKb;
    }
    private int killedCount = 0;
    String freedMemoryText;

    TextView killingMsgText;

    private int progressValue = 0;
    public int targetProgress = 0;

    /**
     * The counter timers keep their own threads, so they are cancelled here; null checks cover the
     * first second, before refreshMemoryCounters has created them.
     */
    @Override
    protected void onDestroy () {
        super.onDestroy();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (memTimer != null) {
            memTimer.cancel();
        }
        if (ramTimer != null) {
            ramTimer.cancel();
        }
    }

    /**
     * Counts the free-RAM display upward. While ramStartCounter is zero, as on the first refresh,
     * ramCounter grows by one each tick; once a start is set, each tick shows start plus one. When
     * the value passes availMemMb, the timer is cancelled and availMemMb becomes the next start.
     */
    public Runnable ramCountUpRunnable = new Runnable() {
        @Override
        public void run() {
            if (ramStartCounter == 0) {
                ramCounter = ramCounter + 1;
            } else {
                ramCounter = ramStartCounter + 1;
            }
            if (ramCounter <= availMemMb) {
                freeRamText.setText(ramCounter + "");
            } else {
                ramTimer.cancel();
                ramStartCounter = (int) availMemMb;
            }
        }
    };

    private Runnable ramCounterRunnable;
    private int ramCounter = 0;
    private int ramStartCounter;
    private Animation slowBottomTopAnim;
    private Animation topBottomFogAnim;
    private Animation weightlessAnim;
    private Animation bottomAnim;
    private Animation topToFixAnim;
    private Animation growAnim;
    private Animation tickShakeAnim;
    private Animation fadeInAnim;
    private Animation pulseAnim;
    private Animation fadeOutAnim;
    private Animation shakeAnim;
    private Animation heartBeatAnim;

    /**
     * Plays the rocket launch as a fixed timeline from the moment it is called: the rocket rises
     * at 0.5 s, the left cloud at 0.6 s, fog and snow at 3.1 s, smoke at 3.9 s, shaking from 4.3 s
     * to 7.5 s, the fly-off at 7.6 s, and the rocket and snow are hidden at 8.5 s.
     * showResultAnimation is not timed; it is started by the end of the fly-off animation.
     */
    public void playRocketAnimation () {
        rightCloudImage = findViewById(R.id.imageView9);
        leftCloudImage = findViewById(R.id.imageView8);
        rocketSmokeImage = findViewById(R.id.rocketSmoke);
        rocketLayout = findViewById(R.id.rocketlay);
        snowImage = findViewById(R.id.firstSnowImg);
        slowBottomTopAnim = AnimationUtils
                .loadAnimation(context, R.anim.bottomtopslow);
        topBottomFogAnim = AnimationUtils
                .loadAnimation(context, R.anim.topbottomfog);
        bottomAnim = AnimationUtils
                .loadAnimation(context, R.anim.fromitspostoup);
        weightlessAnim = AnimationUtils
                .loadAnimation(context, R.anim.topbottomsmall);
        fadeOutAnim = AnimationUtils
                .loadAnimation(context, R.anim.fade_out);
        shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake);

        // Each rise step loads its own copy of the slow rise animation instead of starting the
        // instance loaded above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slowBottomTopAnim = AnimationUtils
                        .loadAnimation(context, R.anim.bottomtopslow);
                rightCloudImage.setVisibility(View.VISIBLE);
                rocketLayout.startAnimation(slowBottomTopAnim);
            }
        }, 500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slowBottomTopAnim = AnimationUtils
                        .loadAnimation(context, R.anim.bottomtopslow);
                leftCloudImage.setVisibility(View.VISIBLE);
                leftCloudImage.startAnimation(slowBottomTopAnim);
            }
        }, 600);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftCloudImage.clearAnimation();
            }
        }, 2700);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                topToFixAnim = AnimationUtils
                        .loadAnimation(context, R.anim.top_tofix_pos);
                leftCloudImage.setVisibility(View.INVISIBLE);
                leftCloudImage.startAnimation(topBottomFogAnim);
                snowImage.startAnimation(topToFixAnim);
            }
        }, 3100);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketSmokeImage.startAnimation(weightlessAnim);
                rocketSmokeImage.setVisibility(View.VISIBLE);
            }
        }, 3900);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketLayout.startAnimation(shakeAnim);
            }
        }, 4300);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketLayout.clearAnimation();
            }
        }, 7500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketLayout.startAnimation(bottomAnim);
            }
        }, 7600);
        // The listener is attached to the bottomAnim instance loaded in this call, which is the
        // one started at 7.6 s, so the results appear only after the rocket has left the screen.
        bottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showResultAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketLayout.setVisibility(View.INVISIBLE);
                snowImage.setVisibility(View.INVISIBLE);
                snowImage.startAnimation(fadeOutAnim);
            }
        }, 8500);


    }

    /**
     * Reveals the boost result with steps timed from 100 ms after the call. The kill message is
     * hidden, the tick and reward grow in at 0.5 s, the texts are rewritten with killedCount and
     * lastFreedMemory at 1 s while hidden, the tick shakes at 2 s, the texts fade in at 3.5 s, the
     * bottom buttons appear at 4.5 s, and an interstitial ad is shown at 5 s.
     */
    public void showResultAnimation () {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                killingMsgText.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tickLayout.startAnimation(growAnim);
                        tickLayout.setVisibility(View.VISIBLE);
                        rewardImage.startAnimation(fadeInAnim);
                        rewardImage.setVisibility(View.VISIBLE);
                    }
                }, 500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The texts are changed while invisible so the new wording appears only
                        // with the fade-in two and a half seconds later.
                        pleaseWaitText.setVisibility(View.INVISIBLE);
                        pleaseWaitText.setText(getString(R.string.boosting_msg));
                        killingMsgText.setText(getResources().getString(R.string.process_killed) + " " + killedCount);
                        memoryCleanedText.setText(getResources().getString(R.string.memory_cleaned) + " " + formatMemory(lastFreedMemory));
                    }
                }, 1000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tickImage.startAnimation(tickShakeAnim);
                    }
                }, 2000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pleaseWaitText.setVisibility(View.VISIBLE);
                        pleaseWaitText.startAnimation(fadeInAnim);
                        killingMsgText.setVisibility(View.VISIBLE);
                        killingMsgText.startAnimation(fadeInAnim);
                        memoryCleanedText.setVisibility(View.VISIBLE);
                        memoryCleanedText.startAnimation(fadeInAnim);

                    }
                }, 3500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bottomLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setAnimation(fadeInAnim);
                        } catch (Exception ex) {
                            Log.e("AlreadyOptimzed", "" + ex.getMessage());
                        }
                    }
                }, 4500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adBanner.showInterstitial();
                    }
                }, 5000);
            }
        }, 100);


    }

    private LayoutInflater inflater;
    private RecyclerView runningList;
    private Animation bottomTopAnim;
    private Button boostButton;
    private Button doneButton;
    private RelativeLayout appLayout;
    private RelativeLayout animationLayout;
    private RelativeLayout mainLayout;
    private ImageView appIconView;
    private Button exitButton;
    private ImageView rewardImage;
    private ImageView tickImage;
    private RelativeLayout processingAppLayout;
    private RelativeLayout tickLayout;
    private AppListAdapter adapter;
    private LinearLayout bottomLayout;
    private int totalApps = 0;


    boolean shouldRefresh = true;
    /**
     * Moves the used-RAM display down toward memUsedMb. Each tick shows memCounterStart minus one
     * while that value is still at least memUsedMb, then cancels memTimer and records memUsedMb as
     * the next start.
     */
    public Runnable memCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            memCounter = memCounterStart - 1;
            if (memCounter >= memUsedMb) {
                usedRamText.setText(memCounter + "");
            } else {
                memTimer.cancel();
                memCounterStart = (int) memUsedMb;
            }
        }
    };

    /**
     * Reads the ring's current value rather than a counter, so each tick moves one step from
     * wherever the ring is; once the next step would pass targetProgress, the timer is cancelled.
     */
    final Runnable progressUpRunnable = new Runnable() {
        @Override
        public void run() {
            progressValue = Math.round(progressRing.getProgress() + 1);

            if (progressValue <= targetProgress) {
                progressRing.setProgress(progressValue);
            } else
                progressTimer.cancel();

        }

    };

    /**
     * Mirror of the upward step: moves the ring down one percent per tick and cancels the timer
     * once the next step would fall below targetProgress.
     */
    final Runnable progressDownRunnable = new Runnable() {
        @Override
        public void run() {
            progressValue = Math.round(progressRing.getProgress() - 1);

            if (progressValue >= targetProgress) {
                progressRing.setProgress(progressValue);
            } else
                progressTimer.cancel();

        }

    };

    private Runnable progressUpdater;

    /**
     * Counts the used-RAM display upward. While memCounterStart is zero, memCounter grows by one
     * each tick from 0; otherwise each tick shows start plus one. Passing memUsedMb cancels
     * memTimer and stores memUsedMb as the start, so a later refresh begins from the shown value.
     */
    public Runnable memCountUpRunnable = new Runnable() {
        @Override
        public void run() {


            if (memCounterStart == 0) {
                memCounter = memCounter + 1;
            } else
                memCounter = memCounterStart + 1;


            if (memCounter <= memUsedMb) {
                usedRamText.setText(memCounter + "");
            } else {
                memTimer.cancel();
                memCounterStart = (int) memUsedMb;
            }

        }


    };

    private Runnable ramUpdater;

    private int memCounter = 0;
    private int memCounterStart;
    private ImageView rightCloudImage;
    private ImageView leftCloudImage;
    private ImageView rocketSmokeImage;
    private RelativeLayout rocketLayout;
    private ImageView snowImage;
    Context context;

    /**
     * Binds one row per entry of the shared static process list, reading it on every call, so the
     * row count follows the list size and the checkbox follows each entry's selected flag.
     */
    public class AppListAdapter extends RecyclerView.Adapter {
        Context context;
        LayoutInflater inflater;

        public AppListAdapter (Context context){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return RamBoosterLoadingActivity.processList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAppView((AppViewHolder) holder, position);
        }

        public AppViewHolder inflateViewHolder (ViewGroup parent,int viewType){
            View itemView = inflater.inflate(R.layout.ramitem, null);
            return new AppViewHolder(itemView);
        }

        /**
         * Both branches are needed because holders are recycled; the checkbox must be set either
         * way, or a reused row would keep the previous app's state.
         */
        public void bindAppView (AppViewHolder holder,int position){
            ProcessInfo processInfo = RamBoosterLoadingActivity.processList.get(position);
            holder.titleView.setText(processInfo.getAppLabel());
            holder.sizeView.setText(formatMemory(processInfo.getMemoryKb()));
            holder.iconView.setBackgroundDrawable(processInfo.icon);
            if (processInfo.isSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        class AppViewHolder extends RecyclerView.ViewHolder
        {
            private final TextView titleView;
            private final ImageView iconView;
            private final TextView sizeView;
            private final CheckBox checkBox;

            public AppViewHolder(View view)
            {
                super(view);
                titleView = view.findViewById(R.id.app_title);
                iconView = view.findViewById(R.id.app_icon);
                sizeView = view.findViewById(R.id.app_size);
                checkBox = view.findViewById(R.id.check_box);
                FontManager.applyTypeface(titleView, 1);
                FontManager.applyTypeface(sizeView, 1);
            }
        }
    }

    /**
     * Row callbacks used by RecyclerTouchListener; positions are adapter positions of the touched
     * child view.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Detects taps on list rows without consuming touches, so the list still scrolls. Only a
     * finished single tap, for which the gesture detector returns true, is reported as a click;
     * long presses go through the detector's callback.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ItemClickListener itemClickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener recyclerViewItemClickListener) {
            this.itemClickListener = recyclerViewItemClickListener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent motionEvent) {
                    View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                    if (childView != null && recyclerViewItemClickListener != null) {
                        recyclerViewItemClickListener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }

                }

            });

        }

        /**
         * Every touch event is fed to the detector, and a click is reported only for the event
         * that completes a tap over a child view. Exceptions from the callback, such as a position
         * outside the list, are logged and ignored, and false is always returned so the
         * RecyclerView keeps handling the touch.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {

            try {

                View childView = rv.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if (childView != null && itemClickListener != null && gestureDetector.onTouchEvent(motionEvent)) {
                    itemClickListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
                }
            } catch (Exception e) {
                Log.e("", "RamBoosterActivity onInterceptTouchEvent Exception: " + e.getMessage());
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
