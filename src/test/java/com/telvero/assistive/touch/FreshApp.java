package com.telvero.assistive.touch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnedor.lib.AppPreferences;
import com.selnedor.lib.banner.PelveZoService;
import com.selnedor.lib.database.appinstalled.RealmManager;
import com.selnedor.lib.prefs.AppPrefs;
import com.telvero.assistive.touch.utils.AppSettings;
import com.telvero.assistive.touch.utils.SecurePrefs;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * For tests that run the app's screens: the app keeps its settings in process-wide singletons,
 * which outlive each test's Application, so each test starts them afresh, as a new install does.
 */
public final class FreshApp {

    private FreshApp() {
    }

    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {AppPreferences.class, AppPrefs.class, SecurePrefs.class, AppSettings.class}) {
            clear(type, "instance");
        }
        clear(PelveZoService.class, "database");
        clear(RealmManager.class, "realm");
        PelveZoService.checkingUpdate = false;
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

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
