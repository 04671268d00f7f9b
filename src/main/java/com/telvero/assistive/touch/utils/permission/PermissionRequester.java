/*
 * request() checks each permission first. If any is missing, it parks the callback in a static
 * field and starts RequestActivity with the permissions and dialog texts as extras.
 * RequestActivity takes and clears that field in onCreate, so each callback serves one screen. It
 * sorts the missing permissions and then offers settings, shows a rationale, or asks the system.
 * In onRequestPermissionsResult it marks every asked permission in its preferences before
 * reporting one outcome and finishing. That record tells a blocked permission apart from one never
 * asked, since Android gives no rationale for either.
 */
package com.telvero.assistive.touch.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.ArrayList;

/**
 * Asks for runtime permissions from any context, a service included: what is already granted is
 * reported at once, the rest is asked through RequestActivity, which first explains why (the
 * rationale) when Android says so, and offers the app's settings for permissions the user blocked.
 */
public class PermissionRequester {

    /**
     * One request at a time: the callback can't travel in the intent.
     */
    private static PermissionCallback pendingCallback;

    public static void request(Context context, String[] permissions, int rationaleRes, PermissionRationale rationale, PermissionCallback callback) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        // An empty permissions array also leaves allGranted true, so onGranted runs at once and no
        // screen opens.
        if (allGranted) {
            callback.onGranted();
            return;
        }
        // Set before startActivity because RequestActivity reads it in onCreate; a later request
        // made before that replaces it.
        pendingCallback = callback;
        // The whole array is passed, granted ones included. rationale must not be null, since its
        // fields are read directly.
        Intent intent = new Intent(context, RequestActivity.class)
                .putExtra("permissions", permissions)
                .putExtra("rationale", context.getString(rationaleRes))
                .putExtra("rationaleTitle", rationale.rationaleTitle)
                .putExtra("warningTitle", rationale.warningTitle);
        // Starting an activity from a service or application context requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Titles of the dialog that explains the request and of the one shown for blocked permissions.
     */
    public static class PermissionRationale {
        private String warningTitle;
        private String rationaleTitle;

        public PermissionRationale setWarningTitle(String warningTitle) {
            this.warningTitle = warningTitle;
            return this;
        }

        public PermissionRationale setRationaleTitle(String rationaleTitle) {
            this.rationaleTitle = rationaleTitle;
            return this;
        }
    }

    /**
     * Invisible screen that asks and reports to the pending callback, then closes. A permission
     * asked once and no longer explainable counts as blocked; the ones asked are remembered in
     * its own preferences.
     */
    public static class RequestActivity extends Activity {
        private String[] permissions;
        private PermissionCallback callback;
        private SharedPreferences asked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Taken and cleared at once, so a recreated RequestActivity finds null and finishes
            // without reporting.
            callback = pendingCallback;
            pendingCallback = null;
            permissions = getIntent().getStringArrayExtra("permissions");
            asked = getSharedPreferences("PermissionRequester", MODE_PRIVATE);
            if (callback == null || permissions == null) {
                finish();
                return;
            }
            final ArrayList<String> denied = new ArrayList<>();
            ArrayList<String> blocked = new ArrayList<>();
            boolean explain = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                denied.add(permission);
                // A rationale means the permission was refused before but can still be asked. No
                // rationale plus an earlier ask counts as blocked. No rationale and never asked is
                // a first request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    explain = true;
                } else if (asked.getBoolean(permission, false)) {
                    blocked.add(permission);
                }
            }
            // Settings are offered only when every missing permission is blocked. For example,
            // camera blocked and storage never asked gives blocked 1 and denied 2, so the system
            // is asked instead.
            if (!blocked.isEmpty() && blocked.size() == denied.size()) {
                // If onBlocked returns true, the screen finishes and no other callback method
                // runs.
                if (!callback.onBlocked(this, blocked)) {
                    offerSettings(denied);
                } else {
                    finish();
                }
            } else if (explain) {
                // Not cancelable, so only the two buttons close it and one of them always reports
                // or asks.
                new AlertDialog.Builder(this)
                        .setTitle(getIntent().getStringExtra("rationaleTitle"))
                        .setMessage(getIntent().getStringExtra("rationale"))
                        .setCancelable(false)
                        .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onDenied(RequestActivity.this, denied);
                                finish();
                            }
                        })
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Answers arrive in onRequestPermissionsResult, which reports and
                                // finishes.
                                ActivityCompat.requestPermissions(RequestActivity.this, permissions, 1);
                            }
                        }).show();
            } else {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }

        private void offerSettings(final ArrayList<String> denied) {
            new AlertDialog.Builder(this)
                    .setTitle(getIntent().getStringExtra("warningTitle"))
                    .setMessage(R.string.permission_blocked_message)
                    .setCancelable(false)
                    .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onDenied(RequestActivity.this, denied);
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.permission_open_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Settings open in their own task, so this screen can finish at once.
                            // Denied is reported right away, without waiting for what the user
                            // does there.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            callback.onDenied(RequestActivity.this, denied);
                            finish();
                        }
                    }).show();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, requested, grantResults);
            ArrayList<String> denied = new ArrayList<>();
            ArrayList<String> justBlocked = new ArrayList<>();
            SharedPreferences.Editor editor = asked.edit();
            for (int i = 0; i < requested.length; i++) {
                // Every requested name is marked asked, granted or not, which is what later lets
                // onCreate classify it as blocked.
                editor.putBoolean(requested[i], true);
                // The bound check covers empty result arrays, as when the request is interrupted;
                // then every permission counts as denied.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                denied.add(requested[i]);
                // Refused with no rationale right after asking means this answer blocked it.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, requested[i])) {
                    justBlocked.add(requested[i]);
                }
            }
            editor.apply();
            // Exactly one callback method runs. For example, storage refused and blocked while
            // camera is granted gives onJustBlocked with both lists.
            if (denied.isEmpty()) {
                callback.onGranted();
            } else if (!justBlocked.isEmpty()) {
                callback.onJustBlocked(this, justBlocked, denied);
            } else {
                callback.onDenied(this, denied);
            }
            finish();
        }
    }
}
