/*
 * Lets the user pick one launchable app for a numbered favorite slot and stores it through
 * RealmStore. The slot index and the mode come from the launching intent. The launcher app list is
 * queried off the main thread and added to the list the adapter already holds. In setting mode the
 * pick returns RESULT_OK to the caller; otherwise, leaving sends panel broadcasts.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.v2018.adapter.AppAdapter;
import com.telvero.assistive.touch.v2018.base.BaseActivity;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity
{
    private RecyclerView appGrid;
    private GridLayoutManager gridLayoutManager;
    private List<ResolveInfo> installedApps;
    private AppAdapter appAdapter;
    private RealmStore store;
    private int settingPosition;
    private boolean onlySettingMode;

    @Override protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        init();
        onReady();
        bindBackButton();
        new LoadAppsTask().execute();
    }

    @Override protected void init()
    {
        super.init();
        // The store stays open for the whole life of the activity and is closed in onDestroy.
        store = RealmStore.open();
        installedApps = new ArrayList<>();
        if (installedApps == null) { finish(); }
        android.content.Intent intent = getIntent();
        // The value is -1 when the extra is missing; FavoriteSettingActivity passes the slot it
        // opened.
        settingPosition = intent.getIntExtra("FAVORITE_PACKAGENAME_POSITION", -1);
        onlySettingMode = intent.getBooleanExtra("KEY_ONLY_SETTING_FAVORITE", false);
    }

    @Override protected void onDestroy()
    {
        store.close();
        super.onDestroy();
    }

    @Override protected void onReady()
    {
        super.onReady();
        appGrid = findViewById(R.id.favorite_app_list);
        gridLayoutManager = new GridLayoutManager(this, 4);
        appGrid.setLayoutManager(gridLayoutManager);
        // The adapter holds the same list object that LoadAppsTask fills in place. It is refreshed
        // by notifyDataSetChanged.
        appAdapter = new AppAdapter(this, installedApps, appSelectListener);
        appGrid.setAdapter(appAdapter);
    }

    AppAdapter.OnAppSelectedListener appSelectListener = new AppAdapter.OnAppSelectedListener()
    {
        @Override public void onAppSelected(ResolveInfo info)
        {
            // A null selection clears the slot with empty strings, which FavoriteSettingActivity
            // treats as an unassigned slot that opens this picker on click.
            if (info != null) { store.saveAppPosition(settingPosition, info.activityInfo.packageName, info.activityInfo.name); }
            else { store.saveAppPosition(settingPosition, "", "");}
            if (onlySettingMode)
            {
                // FavoriteSettingActivity refreshes the slot only on this result.
                setResult(RESULT_OK, new android.content.Intent());
                finish();
            }
            else
            {
                // Outside setting mode, leaving goes through onBackPressed so that the panel
                // broadcasts there are sent.
                onBackPressed();
            }
        }
    };

    class LoadAppsTask extends AsyncTask<Void, Void, List<ResolveInfo>>
    {

        @Override protected List<ResolveInfo> doInBackground(Void... voids)
        {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Queries every activity that appears in the launcher, by matching ACTION_MAIN with
            // CATEGORY_LAUNCHER.
            return getPackageManager().queryIntentActivities(mainIntent, 0);
        }

        @Override protected void onPostExecute(List<ResolveInfo> result)
        {
            super.onPostExecute(result);
            if (result == null) { return; }
            // Runs on the main thread after the query, so the shared list changes only there, just
            // before the adapter is notified.
            installedApps.addAll(result);
            appAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // In setting mode no broadcasts are sent.
        if (onlySettingMode){
            super.onBackPressed();
            return;
        }
        // A type 2 broadcast goes first, then a type 0 broadcast carrying panel type 1.
        android.content.Intent broadcast = new android.content.Intent("KEY_BOARDCAST_ACTION_IOS");
        broadcast.putExtra("KEY_BOARDCAST_ACTION_TYPE", 2);
        sendBroadcast(broadcast);
        broadcast = new android.content.Intent("KEY_BOARDCAST_ACTION_IOS");
        broadcast.putExtra("KEY_BOARDCAST_ACTION_TYPE", 0);
        broadcast.putExtra("KEY_FLOATING_PANEL_TYPE", 1);
        sendBroadcast(broadcast);
    }
}
