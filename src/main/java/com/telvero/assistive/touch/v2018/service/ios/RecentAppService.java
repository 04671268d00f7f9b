package com.telvero.assistive.touch.v2018.service.ios;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.telvero.assistive.touch.store.RealmStore;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecentAppService extends Service {
    private Timer pollTimer;
    private Handler mainHandler;
    private RealmStore usageStore;
    @Override
    public void onCreate() {
        super.onCreate();

        if(usageStore == null){
            usageStore = RealmStore.open();
        }

        mainHandler = new Handler();
        if(pollTimer != null) pollTimer.cancel();
        else pollTimer = new Timer();

        // First run after 10 s, then every 30 s. Each tick posts its work to mainHandler, which
        // was created in onCreate, so the task query and store writes run on the main thread.
        pollTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        // Requests at most 20 recent tasks.
                        List<ActivityManager.RecentTaskInfo> taskList = activityManager.getRecentTasks(20, ActivityManager.RECENT_WITH_EXCLUDED);
                        Log.e(">>>>>>>","onRecentApp size: " + taskList.size());
                        // time-- gives each saved task a distinct, falling timestamp in list order
                        // (e.g. 1000, 999, 998), which keeps the returned order when sorted by
                        // time.
                        long time = System.currentTimeMillis();
                        for(ActivityManager.RecentTaskInfo task : taskList){
                            // Tasks without a base intent component have no package name to
                            // record, so they are skipped.
                            if (task.baseIntent != null && task.baseIntent.getComponent() != null) {
                                Log.e(">>>","#baseIntent.getComponent().getPackageName(): " + task.baseIntent.getComponent().getPackageName());
                                usageStore.saveRecentApp(task.baseIntent.getComponent().getPackageName(),time--);
                            }
                        }
                    }
                });
            }
        },10000, 30 * 1000);
    }

    /** The polling, its pending tick and the store end with the service. */
    @Override
    public void onDestroy() {
        pollTimer.cancel();
        mainHandler.removeCallbacksAndMessages(null);
        usageStore.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
