/*
 * Turns integer shortcut codes into device actions. These include broadcasts that open floating
 * panels, and accessibility global actions (home, recents, notifications, back) run through the
 * live OverlayService. Other codes lock the screen through device admin, or launch system
 * settings, the camera or the RAM booster screen. Each accessibility action first checks
 * AppSettings.isAccessibilityServiceEnabled; when that fails, it shows a dialog leading to the
 * accessibility settings instead. A few static helpers read GPS and airplane-mode state and write
 * the auto-rotate setting.
 */
package com.telvero.assistive.touch.utils;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.activity.LockActivaterActivity;
import com.telvero.assistive.touch.service.DeviceAdmin;
import com.telvero.assistive.touch.v2018.service.ios.OverlayService;
import com.telvero.ram.booster.RamBoosterLoadingActivity;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

public class SystemActions {

    /**
     * The dialog cannot be dismissed by back or by outside taps; only its two buttons close it,
     * and only Allow does anything.
     */
    private static void showAccessibilityDialog(final Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.dialog_title_notification)
                .setMessage(R.string.dialog_msg_assisibility_permission)
                .setCancelable(false)
                // Add the buttons
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                })
                .setPositiveButton(R.string.action_allow, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // NEW_TASK is needed because context may be a service or the application
                        // rather than an activity.
                        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create();
        // The window type lets the dialog show over other apps from a non-activity context. It is
        // TYPE_SYSTEM_ALERT up to API 25 and TYPE_APPLICATION_OVERLAY from API 26, where apps can
        // no longer use the older type. Both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        else dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();

    }


    /**
     * Codes not listed here (for example 2 or 15) do nothing beyond the log line. Failures in most
     * branches are caught and shown as a "not supported" toast. Codes 19 and 22 have no catch, so
     * their exceptions reach the caller.
     */
    public static void performShortcutAction(final Context context, int action) {
        AppLog.log(">>actionGestureAction", "#" + action);
        switch (action) {
            case 1:
                // Code 1 sends the panel broadcast with action type 0 and no panel type; codes 20
                // and 21 send the same broadcast with panel type 1 or 2.
                Intent panelIntent = new Intent("KEY_BOARDCAST_ACTION_IOS");
                panelIntent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 0);
                context.sendBroadcast(panelIntent);
                break;
            case 11:
                try {
                    if (!AppSettings.isAccessibilityServiceEnabled(context)) {
                        showAccessibilityDialog(context);
                    } else {
                        // The check above returns true only when OverlayService.instance is
                        // non-null, so the instance exists here unless it was cleared in between.
                        OverlayService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                }
                break;
            case 12:
                try {
                    if (!AppSettings.isAccessibilityServiceEnabled(context)) {
                        showAccessibilityDialog(context);
                    } else {
                        OverlayService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                }
                break;
            case 13:
                try {
                    if (!AppSettings.isAccessibilityServiceEnabled(context)) {
                        showAccessibilityDialog(context);
                    } else {
                        OverlayService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                    Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                }
                break;
            case 14:
                try {
                    DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Locks the screen at once when this app's DeviceAdmin receiver is active;
                    // otherwise it opens LockActivaterActivity instead of locking.
                    boolean active = devicePolicyManager.isAdminActive(new ComponentName(context, DeviceAdmin.class));
                    if (active) {
                        devicePolicyManager.lockNow();
                    } else {
                        Intent intent = new Intent(context, LockActivaterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                    Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                }
                break;
            case 17:
                try {

                    // Opens the system settings screen by its action string, with NEW_TASK for a
                    // non-activity context.
                    Intent intent = new Intent("android.settings.SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    AppLog.logError(e);
                    Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                }
                break;

            case 18:
                Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // Finds the app that handles image capture, then launches it as a normal
                    // launcher entry, so no photo result comes back. If nothing resolves, cameraInfo
                    // is null. The exception is then caught and only printed, with no toast.
                    ResolveInfo cameraInfo = context.getPackageManager().resolveActivity(callCameraApplicationIntent, 0);
                    Intent launchIntent = new Intent();
                    launchIntent.setComponent(new ComponentName(cameraInfo.activityInfo.packageName, cameraInfo.activityInfo.name));
                    launchIntent.setAction(Intent.ACTION_MAIN);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 19:
                // Opens the RAM booster screen in a new task; this branch has no try, so a failed
                // start propagates.
                Intent boosterIntent = new Intent(context, RamBoosterLoadingActivity.class);
                boosterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(boosterIntent);
                break;
            case 20:
                Intent intent = new Intent("KEY_BOARDCAST_ACTION_IOS");
                intent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 0);
                intent.putExtra("KEY_FLOATING_PANEL_TYPE", 1);
                context.sendBroadcast(intent);
                break;
            case 21:
                Intent secondPanelIntent = new Intent("KEY_BOARDCAST_ACTION_IOS");
                secondPanelIntent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 0);
                secondPanelIntent.putExtra("KEY_FLOATING_PANEL_TYPE", 2);
                context.sendBroadcast(secondPanelIntent);
                break;
            case 22:
                if (!AppSettings.isAccessibilityServiceEnabled(context)) {
                    showAccessibilityDialog(context);
                } else {
                    OverlayService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                }
                break;
        }

    }


    /**
     * Checks only the GPS provider; a device that locates itself by network alone still reports
     * false.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isAirplaneModeOn(Context context) {
        boolean enabled;
        // From API 17 the airplane setting lives in Settings.Global, and before that in
        // Settings.System. A missing value reads as 0, and any nonzero value counts as on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            enabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            enabled = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
        return enabled;
    }

    /**
     * Writes 1 or 0 to the accelerometer-rotation system setting. Writing system settings needs
     * the app to hold the write-settings permission, or the call throws a SecurityException.
     */
    public static void setAutoRotate(ContentResolver resolver, boolean enable) {
        // Auto-rotation
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, enable ? 1 : 0);

    }

}
