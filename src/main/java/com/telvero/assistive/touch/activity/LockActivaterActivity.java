/*
 * Runs device-admin activation as a one-shot request. onCreate starts the system's add-admin
 * screen with request code 1. onActivityResult then checks the admin state itself before locking,
 * and the screen closes on every path.
 */
package com.telvero.assistive.touch.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvero.assistive.touch.service.DeviceAdmin;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

/**
 * Opened by the lock action while DeviceAdmin is not active: asks the user to activate it, and
 * locks the screen at once when the user does.
 */
public class LockActivaterActivity extends Activity {

    private DevicePolicyManager policyManager;
    private ComponentName admin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are kept because onActivityResult needs the same manager and component to
        // check activation and lock.
        policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(this, DeviceAdmin.class);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
        // The explanation text appears on the system's activation screen, under the admin's
        // policies.
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.dialog_msg_active_admin_permission));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not read. isAdminActive decides instead, so the screen locks only if
        // DeviceAdmin really became active, and cancelling leads to no lock.
        if (requestCode == 1 && policyManager.isAdminActive(admin)) {
            policyManager.lockNow();
        }
        // finish runs whether or not the lock happened, so this activity, which sets no content
        // view, does not stay in the task.
        finish();
    }
}
