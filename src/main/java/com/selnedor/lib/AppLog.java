/*
 * Static wrappers that send messages to Android logcat at debug, info, warn or error level, with
 * many methods acting as aliases that funnel into d, info or logError. Each message becomes text
 * through String.valueOf, so a null message logs as "null". A Throwable passed to log or to the
 * error methods is also attached, so logcat prints its stack trace.
 */
package com.selnedor.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Static logging for the app and its library. Messages go to logcat under a tag; debugMode follows
 * the app's debuggable flag once init has run.
 */
public class AppLog {
    public static final String TAG = "AppLog";
    public static boolean debugMode = false;

    public static void init(Context context) {
        // The flag is true only when the debuggable bit is set in the app's flags; until init runs
        // it keeps its false default.
        debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(Object message) {
        log(TAG, message);
    }

    public static void log(String tag, Object message) {
        // A Throwable goes to error level with its stack trace; anything else goes to debug level.
        if (message instanceof Throwable) {
            Log.e(tag, String.valueOf(message), (Throwable) message);
        } else {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void d(Object message) {
        d(TAG, message);
    }

    public static void d(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(Object message) {
        d(TAG, message);
    }

    public static void debug(String tag, Object message) {
        d(tag, message);
    }

    public static void debugTag(String tag, Object message) {
        d(tag, message);
    }

    public static void logDebug(Object message) {
        d(TAG, message);
    }

    public static void logValue(String name, Object value) {
        // For example, name "count" and value 3 log "count: 3" at debug level under TAG.
        d(TAG, name + ": " + value);
    }

    public static void logStatus(String tag, Object status) {
        Log.i(tag, String.valueOf(status));
    }

    public static void info(Object message) {
        info(TAG, message);
    }

    public static void info(String tag, Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void infoTag(String tag, Object message) {
        info(tag, message);
    }

    public static void warnTag(String tag, Object message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(Object message) {
        logError(message);
    }

    public static void error(Object error) {
        logError(error);
    }

    public static void logError(Object error) {
        // Always logs under TAG, since this path takes no tag parameter.
        if (error instanceof Throwable) {
            Log.e(TAG, String.valueOf(error), (Throwable) error);
        } else {
            Log.e(TAG, String.valueOf(error));
        }
    }

    public static void exception(Throwable throwable) {
        logError(throwable);
    }

    public static void logException(Throwable throwable) {
        logError(throwable);
    }

    /**
     * Logs at error level, like the other exception methods, not at debug level.
     */
    public static void debugException(Throwable throwable) {
        logError(throwable);
    }
}
