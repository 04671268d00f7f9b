/*
 * Shared base for screens. init() loads the secure preferences, opens a RealmStore and records the
 * current language setting. onResume compares that recorded value with the stored one and rebuilds
 * the screen when they differ. onDestroy closes the store. Subclasses must call init() before
 * their first onResume, because onResume reads settings without a null check. The class also
 * offers helpers to wire a navigation back button and to check the network with an optional
 * prompt.
 */
package com.telvero.assistive.touch.v2018.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selnedor.lib.AppLog;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.ContextCallback;
import com.selnedor.lib.util.NetworkUtils;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.SecurePrefs;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

public class BaseActivity extends AppCompatActivity {

    protected RealmStore settings;

    /**
     * Snapshot of the language setting taken in init(). For example, if the stored value is 0 at
     * init and is later set to 1 elsewhere, the next onResume sees 0 != 1 and recreates the
     * screen.
     */
    protected int language;

    protected SecurePrefs securePrefs;

    protected void onReady() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recreate the screen when the language setting changed while it was in the background
        if (language != settings.getIntSetting("APP_SETTING_LANGUAGE", 0)) {
            AppLog.log("BaseActivity", "changed language ");
            recreate();
            // Returns at once so that no further resume work runs on an instance that is about to
            // be rebuilt.
            return;
        }
    }

    protected void init() {
        securePrefs = SecurePrefs.getInstance(this);
        settings = RealmStore.open();
        // Falls back to 0 when no language value has been stored.
        language = settings.getIntSetting("APP_SETTING_LANGUAGE", 0);
    }

    protected void bindBackButton() {
        View button = findViewById(R.id.app_nav_button);
        // Layouts without an app_nav_button view are skipped silently.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Returns true only when a connection exists. When offline the result is false whether or not
     * the dialog is shown. showDialog decides only whether the user is also prompted, and choosing
     * Wi-Fi settings does not change the value already returned.
     */
    protected boolean checkNetwork(boolean showDialog) {
        if (NetworkUtils.isNetworkConnected(this)) return true;

        if (!showDialog) return false;

        AppUtils.showConfirmDialog(this, getString(R.string.dialog_title_no_internet_connection), getString(R.string.dialog_msg_no_internet_connection),
                getString(R.string.action_cancel), getString(R.string.action_agree),
                new ContextCallback() {
                    // The cancel choice closes this screen, unless it is already finishing.
                    @Override
                    public void run(Context context) {
                        if (isFinishing())
                            return;

                        finish();
                    }
                }, new ContextCallback() {
                    @Override
                    public void run(Context context) {
                        if (isFinishing())
                            return;

                        // The agree choice opens the system Wi-Fi settings screen as a new task,
                        // unless this screen is already finishing.
                        Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                });

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers the case where init() never ran, so there is no store to close.
        if (settings != null)
            settings.close();
    }
}
