package com.telvero.assistive.touch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.pelvezo.ui.ExitAppDialog;
import com.pelvezo.ui.FullScreenAdsDialog;
import com.selnedor.lib.AppPreferences;
import com.selnedor.lib.api.ServerUrl;
import com.selnedor.lib.banner.BannerManager;
import com.selnedor.lib.banner.InstalledAppCache;
import com.selnedor.lib.banner.PelveZoService;
import com.selnedor.lib.banner.ads.AdMobController;
import com.selnedor.lib.database.appinstalled.RealmManager;
import com.selnedor.lib.prefs.AppPrefs;
import com.telvero.assistive.touch.utils.AppSettings;
import com.telvero.assistive.touch.utils.SecurePrefs;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * For tests that run the app's screens: the app keeps its settings in process-wide singletons,
 * which outlive each test's Application, so each test starts them afresh, as a new install does.
 * A test class that extends it also runs the local server of stubs/localserver, which the app
 * reaches through the app.server setting.
 */
public abstract class FreshApp {
    protected static LocalServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(0, Paths.get("stubs/localserver/data"));
        System.setProperty(ServerUrl.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Before
    public void freshApp() throws Exception {
        reset();
        server.logged().clear();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {AppPreferences.class, AppPrefs.class, SecurePrefs.class, AppSettings.class}) {
            clear(type, "instance");
        }
        clear(PelveZoService.class, "database");
        clear(RealmManager.class, "realm");
        clear(ExitAppDialog.class, "cachedItems");
        clear(FullScreenAdsDialog.class, "cachedItems");
        PelveZoService.checkingUpdate = false;
        AppPrefs.bannerAdId = AppPrefs.interstitialAdId = "";
        InstalledAppCache.installedPackages = new HashMap<>();
        InstalledAppCache.loading = InstalledAppCache.loaded = false;
        AdMobController.interstitialAd = null;
        // A banner fetch that an earlier test left in flight never answers.
        Field loading = BannerManager.class.getDeclaredField("loading");
        loading.setAccessible(true);
        loading.set(null, false);
    }

    /** Runs the main looper until done holds, as the app's callbacks arrive from other threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Installs an app with a launcher activity, packageName + ".Main", under that label. */
    public static void addApp(String packageName, String label) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo info = packages.addActivityIfNotPresent(main);
        info.nonLocalizedLabel = label;
        packages.addOrUpdateActivity(info);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
