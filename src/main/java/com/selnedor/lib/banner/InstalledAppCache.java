/*
 * Keeps a process-wide, static snapshot of installed apps, filled by a background load task, and
 * offers lookups and list helpers. loadInstalledApps starts the task unless one is already
 * running. The task's success callback rebuilds the list and a package map keyed by package name
 * with dots turned into underscores, sets the loaded flag and posts a completion event on the
 * default EventBus. The lookups and the filter read that map, so until the first load finishes
 * nothing counts as installed.
 */
package com.selnedor.lib.banner;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.selnedor.lib.AppLog;
import com.selnedor.lib.model.AppInfo;
import com.selnedor.lib.model.KeyValue;
import com.selnedor.lib.model.RemoteAppItem;
import com.selnedor.lib.model.TaskMessage;
import com.selnedor.lib.model.api.PelveZo;
import com.selnedor.lib.util.LoadAppsTask;
import com.selnedor.lib.util.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keep track all apps installed
 */

public class InstalledAppCache {

    private static String logTag = "b";


    //////////////////////////////
    /// Task load installed App
    private static TaskMessage loadMessage;
    /**
     * While the loading flag is set, no second task is started.
     */
    private static LoadAppsTask loadTask;

    private static List<AppInfo> installedApps = new LinkedList<>();
    /**
     * Keys are package names with every dot replaced by an underscore, so com.example.app is
     * stored as com_example_app.
     */
    public static HashMap<String, AppInfo> installedPackages = new HashMap<>();
    public static boolean loading, loaded;

    public static void loadInstalledApps(Context context) {
        Log.d(logTag, "loadInstallApp()");
        if (context == null) return;
        // A fresh message with request id 0 is made on each call, even when the start below is
        // skipped because a load is already running.
        loadMessage = new TaskMessage(0, false);
        startLoadTask(context);
    }

    private static void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(false);
        }
    }

    private static void startLoadTask(Context context) {
        try {
            // A call made while a load is running returns here and queues no further load.
            if (loading) return;
            cancelLoadTask();
            loading = true;
            Log.d(logTag, "SSAService startLoadAppsTask()");
            loadTask = new LoadAppsTask(context, new TaskCallback() {
                @Override
                public void onSuccess(int requestId, Object result) {
                    onAppsLoaded(requestId, (List) result);
                }

                @Override
                public void onProgress(int requestId, Object progress) {
                    updateProgress(requestId, (Pair) progress);
                }

                @Override
                public void onError(int requestId, Throwable error) {
                    AppLog.log("onTaskFailure SSAService LoadApps onTaskFailure()");
                    // Clearing the flag lets a later loadInstalledApps call retry.
                    loading = false;
                }

                public void onAppsLoaded(int requestId, List<AppInfo> result) {
                    loading = false;
                    // Both are replaced, so packages uninstalled since an earlier load drop out.
                    installedApps = new LinkedList<>();
                    installedApps.addAll(result);
                    installedPackages.clear();
                    for (int i = 0; i < result.size(); i++) {
                        installedPackages.put(result.get(i).packageName.replace(".", "_"), result.get(i));
                    }
                    loaded = true;
                    AppLog.log("SSAService Load App installed onTaskSuccess(), size:" + installedPackages.size());
                    EventBus.getDefault().post(new KeyValue().setKey("EVENT_LOAD_INSTALLED_APP_COMPLETED"));
                }

                public void updateProgress(int requestId, Pair<Integer, Integer> progress) {

                }
            });
            loadTask.execute(new TaskMessage[]{loadMessage});
        } catch (Exception e) {
            // Failures while creating or starting the task are printed and swallowed.
            e.printStackTrace();
        }

    }

    public static boolean isInstalled(String packageName) {

        if (installedPackages == null) {
            return false;
        }

        // Looks the name up as given, with no dot replacement, so it matches only if the caller
        // already passes the underscored form.
        return installedPackages.containsKey(packageName);
    }

    public static boolean isInstalledPackage(String packageName) {
        if (installedPackages == null || packageName == null || packageName.length() == 0) return false;
        // Uses the same dot-to-underscore key form as the load, so com.example.app is found under
        // com_example_app.
        String packageReplace = packageName.replace(".", "_");
        if (installedPackages.containsKey(packageReplace)) {
            return true;
        }
        return false;
    }

    public  static List<PelveZo> filterNotInstalled(List<PelveZo> list) {
        AppLog.log("filterInstalledAppAdExchange()");
        List<PelveZo> notInstalled = new LinkedList<PelveZo>();
        if(list == null || list.size() ==0) return notInstalled;
        if (installedPackages.size() == 0) AppLog.log("FUCK appInfoHashMap empty");
        // Keeps input order; while the map is still empty, every entry is kept because nothing
        // counts as installed.
        for (int i = 0; i < list.size(); i++) {
            if (!InstalledAppCache.isInstalledPackage(list.get(i).getApp_packagename())) {
                notInstalled.add(list.get(i));
            }
        }
        return notInstalled;
    }

    public static List<RemoteAppItem> toAppItems(List<PelveZo> app) {
        List<RemoteAppItem> apps = new ArrayList<>();
        if(app !=null && app.size() > 0){
            for(PelveZo a: app){
                // Each item's value is the package name, which mergeDistinct uses as its identity;
                // the icon comes from the small image and the large photo from the large one.
                RemoteAppItem item = new RemoteAppItem();
                item.setValue(a.getApp_packagename());
                item.setIcon(a.getApp_image());
                item.setName(a.getApp_name());
                item.setLargePhoto(a.getApp_image_large());
                item.setNameVi(a.getApp_name_vi());
                apps.add(item);
            }
        }
        return apps;
    }

    /**
     * Joins two lists in first-seen order, remotes before ads, and drops any later item whose
     * value was already seen. Example: remotes [a, b] and ads [b, c] give [a, b, c], with b taken
     * from remotes.
     */
    public static List<RemoteAppItem> mergeDistinct(List<RemoteAppItem> remotes, List<RemoteAppItem> ads) {
        List<RemoteAppItem> appItems = new ArrayList<>();
        HashMap<String, RemoteAppItem> appItemHashMap = new HashMap<>();

        if(remotes !=null && remotes.size() > 0){
            for(RemoteAppItem i :remotes){
                if(!appItemHashMap.containsKey(i.getValue())){
                    appItemHashMap.put(i.getValue(), i);
                    appItems.add(i);
                }
            }
        }

        if(ads !=null && ads.size() > 0){
            for(RemoteAppItem i :ads){
                if(!appItemHashMap.containsKey(i.getValue())){
                    appItemHashMap.put(i.getValue(), i);
                    appItems.add(i);
                }
            }
        }

        return appItems;
    }

}
