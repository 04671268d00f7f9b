/*
 * Handles permissions in two stages. The button hands storage and camera to PermissionRequester,
 * and its onGranted callback then sends the user to the system overlay setting if that is still
 * missing. onResume rechecks all three each time the screen comes back to the front. That recheck,
 * after returning from the permission dialogs or the overlay setting, is what closes the screen;
 * no result from either is awaited.
 */
package com.telvero.assistive.touch.appintro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.telvero.assistive.touch.utils.permission.PermissionCallback;
import com.telvero.assistive.touch.utils.permission.PermissionRequester;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

/**
 * Opened by the home and settings screens while storage, camera or overlay permission is missing:
 * its button asks for the runtime permissions, then opens the overlay setting. It closes once all
 * three are given.
 */
public class PermissionCheckActivity extends AppCompatActivity {

    /**
     * Only runtime permissions go here, since the overlay permission can't be requested through
     * the permission dialog and is checked separately.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_check);
        findViewById(R.id.permission_check_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One title serves both the rationale and the blocked-permission dialogs. Only
                // onGranted is overridden, so a refusal does nothing here and the screen stays
                // open for another tap.
                PermissionRequester.request(PermissionCheckActivity.this, PERMISSIONS, R.string.permission_check_message,
                        new PermissionRequester.PermissionRationale()
                                .setRationaleTitle(getString(R.string.permission_check_title))
                                .setWarningTitle(getString(R.string.permission_check_title)),
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                if (!canDrawOverlays()) {
                                    // Opens the overlay setting for this package only. Nothing is
                                    // awaited; onResume does the check when the user returns.
                                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName())));
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean granted = canDrawOverlays();
        for (String permission : PERMISSIONS) {
            // With &=, granted stays true only if overlay, storage and camera all pass; for
            // example, a refused camera leaves it false and the screen open.
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            finish();
        }
    }

    private boolean canDrawOverlays() {
        // Settings.canDrawOverlays exists only from API 23, and below that the overlay permission
        // is treated as given.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }
}
