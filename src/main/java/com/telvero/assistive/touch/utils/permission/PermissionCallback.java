package com.telvero.assistive.touch.utils.permission;

import android.content.Context;

import java.util.ArrayList;

/**
 * What PermissionRequester reports: every permission granted, some refused, or some blocked (the
 * user chose not to be asked again).
 */
public abstract class PermissionCallback {

    public abstract void onGranted();

    /**
     * Some permissions were refused; nothing is done by default.
     */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }

    /**
     * The request met permissions blocked before it. Return true when this callback handled
     * them; false lets PermissionRequester offer the app's settings screen.
     */
    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
        return false;
    }

    /**
     * Some permissions were blocked by this very answer; by default this counts as a refusal.
     */
    public void onJustBlocked(Context context, ArrayList<String> justBlockedList, ArrayList<String> deniedPermissions) {
        onDenied(context, deniedPermissions);
    }
}
