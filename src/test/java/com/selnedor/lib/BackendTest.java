/*
 * Runs the library's backend jobs against the local stub server that FreshApp starts, waiting with
 * await until the asynchronous results land. Those jobs are the version check, the exchange lists,
 * the exit and full-screen dialogs, the banner fallback, install referrer logging and the rate
 * dialog. Results are checked through AppPrefs, the Realm store, events posted on the default
 * EventBus, the requests the server logged and the activities that were started. Each test begins
 * from the state that FreshApp.reset restores. Tests that point the app at another server put the
 * main server's URL back in a finally block.
 */
package com.selnedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilix.view.SliderView;
import com.dravilix.view.adapter.PagerAdapter;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.pelvezo.ui.ExitAppDialog;
import com.pelvezo.ui.FullScreenAdsDialog;
import com.pelvezo.ui.R;
import com.selnedor.lib.api.ServerUrl;
import com.selnedor.lib.banner.InstalledAppCache;
import com.selnedor.lib.banner.PelveZoService;
import com.selnedor.lib.banner.ads.AdMobController;
import com.selnedor.lib.model.KeyValue;
import com.selnedor.lib.model.RemoteAppItem;
import com.selnedor.lib.model.api.PelveZo;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.prefs.AssetPaths;
import com.selnedor.lib.util.AppConfigLoader;
import com.selnedor.lib.view.dialog.RateDialog;
import com.selnedor.lib.view.dialog.StartupDialog;
import com.telvero.assistive.touch.FreshApp;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The backend, ads and cross-promotion jobs through the library's own classes, against the local
 * server of stubs/localserver, which the app reaches through the app.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest extends FreshApp {
    /**
     * Every KeyValue posted on the default EventBus during the test, in arrival order. JUnit makes
     * a new instance for each test, so the list starts empty.
     */
    final List<KeyValue> events = new ArrayList<>();

    @Before
    public void register() {
        // The instance registers for each test and unregisters after it, so a finished test's
        // instance receives no later events.
        EventBus.getDefault().register(this);
        // AssetPaths builds its URLs once, from the setting as it is when the class loads.
        assertTrue(AssetPaths.exitAppToolFile.startsWith(server.url()));
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(KeyValue event) {
        events.add(event);
    }

    @Test
    public void versionCheckStoresTheServersAdIdsAndPostsTheUpdateEvent() {
        // checkVersion posts its events asynchronously. The test waits for the update event, then
        // checks that the reply's ad ids were stored and that the static interstitial id matches
        // the stored one.
        new PelveZoService(app).checkVersion(true);
        await(() -> hasEvent("EVENT_NEED_UPDATE_APP"));
        AppPrefs prefs = AppPrefs.getInstance(app);
        assertEquals("ca-app-pub-3940256099942544/6300978111", prefs.getAdsBannerId());
        assertEquals("ca-app-pub-3940256099942544/1033173712", prefs.getInterId());
        assertEquals(prefs.getInterId(), AppPrefs.interstitialAdId);
        assertEquals("10", prefs.getExchangeExitId());
        assertTrue(prefs.isNeedUpdateApp());
        assertTrue(hasEvent("EVENT_LOAD_APP_DEAILED_COMPLETED"));
    }

    @Test
    public void versionCheckTakesTheErrorPathOnTheServersErrorReply() throws Exception {
        // A second server on an empty temporary directory, on port 0 so that any free port is
        // taken. The property is switched to it and restored in finally, so the remaining tests
        // reach the main server even if the wait times out.
        LocalServer empty = LocalServer.start(0, Files.createTempDirectory("empty"));
        System.setProperty(ServerUrl.PROPERTY, empty.url());
        try {
            new PelveZoService(app).checkVersion(true);
            await(() -> hasEvent("EVENT_UPDATE_APP_FAILED"));
        } finally {
            System.setProperty(ServerUrl.PROPERTY, server.url());
            empty.stop();
        }
        // After the failed check no banner id is stored and no update event was posted.
        assertEquals("", AppPrefs.getInstance(app).getAdsBannerId());
        assertTrue(!hasEvent("EVENT_NEED_UPDATE_APP"));
    }

    @Test
    public void exchangeListKeepsActiveAppsThatAreNotInstalled() {
        // The installed-app cache is loaded after this install, so the listing can leave this
        // package out. The wait on loaded makes sure the cache is ready before the download
        // starts.
        installPackage("com.abox.swiss.knife", 1);
        InstalledAppCache.loadInstalledApps(app);
        await(() -> InstalledAppCache.loaded);
        // The handler runs on the main looper, which await idles. The download counts as done once
        // a last-update time is stored for the file.
        new PelveZoService(app).downloadPelveZo(new Handler(Looper.getMainLooper()), AssetPaths.exitAppToolFile, 0, null);
        await(() -> AppPrefs.getInstance(app).getLastUpdatePelveZoFor(AssetPaths.exitAppToolFile) > 0);

        List<RemoteAppItem> apps = PelveZoService.getAppsExchange(app, AssetPaths.exitAppToolFile, null, null);
        // The packages are compared as sets, so the listing's order does not matter. The package
        // installed above is not among them.
        assertEquals(new HashSet<>(List.of("com.pro.app.compass", "com.am.app.appbackup", "com.sample.tools.flashlight")),
                packages(apps));
        // An asset name that does not exist gives an empty list.
        assertTrue(AppConfigLoader.loadPelveZo(app, "missing.json").isEmpty());
    }

    @Test
    public void exitDialogShowsItsGridOnlyAfterThreeRunDays() {
        // With three run days recorded the grid stays hidden. With four it is shown and, once its
        // adapter arrives, lists five apps.
        assertEquals(View.GONE, showExitDialog(3).getVisibility());

        GridView grid = showExitDialog(4);
        await(() -> grid.getAdapter() != null);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(5, grid.getAdapter().getCount());
    }

    @Test
    public void promotionClickOpensTheStoreAndIsLoggedToTheServer() {
        GridView grid = showExitDialog(4);
        await(() -> grid.getAdapter() != null);
        // Builds the first cell through the adapter. Clicking its image both logs the click to the
        // server and starts the store activity.
        View item = grid.getAdapter().getView(0, null, grid);
        String label = ((TextView) item.findViewById(R.id.grid_item_label)).getText().toString();
        item.findViewById(R.id.grid_item_image).performClick();

        await(() -> !server.logged().isEmpty());
        Map<String, String> log = server.logged().get(0);
        assertEquals("update_ads_activity", log.get("api"));
        assertEquals("ucAdExExit", log.get("activity"));
        String target = log.get("targetPackage");
        // The label serves only as the failure message here.
        assertTrue(label, target.startsWith("com."));
        // The store intent names the same package that the server logged.
        assertEquals("market://details?id=" + target,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void fullScreenDialogFallsBackToTheBundledAssetWhenTheServerIsDown() throws Exception {
        // The server is started and stopped at once, so its URL refuses connections and the dialog
        // has to use its bundled list of three apps.
        LocalServer gone = LocalServer.start(0, Files.createTempDirectory("gone"));
        gone.stop();
        System.setProperty(ServerUrl.PROPERTY, gone.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid;
        try {
            new FullScreenAdsDialog().setAdId("13").showFullScreenAds(activity, "More apps");
            // shown is effectively final, so the lambda can use it. grid is copied from it so that
            // the property can be restored before the assertion runs.
            GridView shown = ShadowDialog.getLatestDialog().findViewById(R.id.gridTop);
            await(() -> shown.getAdapter() != null);
            grid = shown;
        } finally {
            System.setProperty(ServerUrl.PROPERTY, server.url());
        }
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void fullScreenDialogStoresItsServerListWhereAnotherListSavedTheSameAppsFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String list : new String[] {"8", "13"}) { // the banner's list, then the full screen's
            reset(); // a new process: no list in memory, only the store
            new FullScreenAdsDialog().setAdId(list).showFullScreenAds(activity, "More apps");
            GridView shown = ShadowDialog.getLatestDialog().findViewById(R.id.gridTop);
            await(() -> shown.getAdapter() != null);
        }
        // After both rounds, list 13 holds all five of its apps in the store, even though list 8
        // saved the same packages first. The range 0 to 20 covers them all.
        assertEquals(5, PelveZo.getItems(PelveZoService.getDatabase(activity).getRealm(), 0, 20, "13").size());
    }

    @Test
    public void failedBannerGivesWayToTheInHouseBannerOfPromotedApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        AppPrefs.getInstance(activity).setAppStatus("active");

        AdMobController ads = new AdMobController(activity);
        ads.setContainerId(container.getId());
        ads.initAds(activity);
        ads.loadInterstitial(0); // no id in the settings: the bundled asset's id serves
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.getInterstitialAd() != null);
        // After 49 seconds the ad view is still the container's only child.
        ShadowLooper.idleMainLooper(49, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, container.getChildCount()); // the ad view alone, still unfilled
        // Within two more seconds the unfilled ad gives way, and a SliderView is added as the
        // container's second child.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        SliderView slider = (SliderView) container.getChildAt(1);
        assertEquals(View.VISIBLE, container.getVisibility());
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        // the three distinct demo apps and the two others of the server's banner list
        await(() -> pager.getAdapter().getCount() == 5 * PagerAdapter.LOOPS);
        View page = pager.getChildAt(0);
        assertTrue(page.findViewById(R.id.btnInstallApp).isShown());
        // after its minute the in-house banner gives way to a new ad request
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void installReferrerIsLoggedOnce() {
        // Sets up a store package with a version code and a service that answers the referrer bind
        // action. Binding returns a stub whose override hands back a fixed referrer and click
        // time.
        installPackage("com.android.vending", 80837300);
        ServiceInfo service = new ServiceInfo();
        service.packageName = "com.android.vending";
        service.name = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
        ComponentName component = new ComponentName(service.packageName, service.name);
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                component, new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle a(Bundle request) {
                        Bundle referrer = new Bundle();
                        referrer.putString("install_referrer", "utm_source=local");
                        referrer.putLong("referrer_click_timestamp_seconds", 42);
                        return referrer;
                    }
                });

        // Constructing the service starts the referrer lookup, and the test waits for the stored
        // flag. It then constructs the service again and drains the looper. Exactly one request
        // must have been logged, carrying the referrer as campaign and the click time 42 as
        // params.
        new PelveZoService(app);
        await(() -> AppPrefs.getStore().getBoolean("APP_REFERENCE_LOGGED", false));
        new PelveZoService(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, server.logged().size());
        assertEquals("utm_source=local", server.logged().get(0).get("campaign"));
        assertEquals("42", server.logged().get(0).get("params"));
    }

    @Test
    public void ratingOpensTheStoreAndIsRemembered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new StartupDialog(activity).show();
        assertEquals(null, ShadowDialog.getLatestDialog()); // not due on the first launch

        RateDialog.newInstance(activity).show();
        // Clicking rate starts the store activity for this app's own package.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_btn_rate).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Rating clears the show flag and sets the do-not-show flag.
        assertTrue(!AppPrefs.getInstance(activity).isShowRateApp());
        assertTrue(AppPrefs.getInstance(activity).isDoNotShowRateApp());
    }

    /**
     * Records the run-day count, and today's date in yyyyMMdd form as the last use. It then opens
     * the exit dialog on a new activity and returns its grid, which may not have an adapter yet.
     */
    GridView showExitDialog(int runDays) {
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setDateUsed(runDays);
        prefs.setLastUseYyyymmdd(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitAppDialog.showExitDialog(activity, "Exit", "Leave now?");
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.grid);
    }

    /**
     * Adds a package with the given version code to the shadow package manager.
     */
    void installPackage(String name, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Scans the collected events in order and matches them by key.
     */
    boolean hasEvent(String key) {
        for (KeyValue event : events) {
            if (key.equals(event.getKey())) return true;
        }
        return false;
    }

    /**
     * Collects the items' package names, read through getValue, into a set so they can be compared
     * without regard to order.
     */
    static HashSet<String> packages(List<RemoteAppItem> apps) {
        HashSet<String> names = new HashSet<>();
        for (RemoteAppItem app : apps) names.add(app.getValue());
        return names;
    }
}
