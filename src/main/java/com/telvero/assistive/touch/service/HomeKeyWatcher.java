/*
 * Turns system broadcasts into home-key and recent-apps callbacks. The receiver is created only in
 * setListener, so setListener must be called before start; until then start and stop do nothing.
 * start registers the receiver for a fixed set of actions and stop unregisters it. The receiver
 * reads the listener field each time a broadcast arrives, so it always calls the current listener.
 */
package com.telvero.assistive.touch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.selnedor.lib.AppLog;

public class HomeKeyWatcher {
    private Context context;
    private IntentFilter filter;
    private HomeKeyListener listener;
    private SystemDialogReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        // Four actions are registered, but onReceive acts only on ACTION_CLOSE_SYSTEM_DIALOGS. The
        // other three are only logged.
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        filter.addAction(Intent.ACTION_APP_ERROR);
        filter.addAction(Intent.ACTION_UNINSTALL_PACKAGE);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        // A new receiver is built on every call, and start registers whichever receiver is current
        // at that moment.
        receiver = new SystemDialogReceiver();
    }

    public void start() {

        if (receiver != null) {
            // On Android 13 and later the three-argument overload takes an explicit export flag.
            // Older releases only have the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }

    }

    public void stop() {

        if (receiver != null) {
            // This must follow a matching start, because unregistering a receiver that is not
            // registered throws IllegalArgumentException.
            context.unregisterReceiver(receiver);
        }

    }

    public class SystemDialogReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";

        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";

        public SystemDialogReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.log("InnerRecevier " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // A missing reason extra or an unset listener drops the broadcast. A reason of
                // "homekey" calls onHomeKey, "recentapps" calls onRecentApps, and any other reason
                // is ignored.
                if (reason != null && listener != null) {
                    if (reason.equals(homeKeyReason))
                        listener.onHomeKey();
                    else if (reason.equals(recentAppsReason))
                        listener.onRecentApps();
                }
            }

        }
    }

    public interface HomeKeyListener {
        void onHomeKey();

        void onRecentApps();
    }
}
