package com.telvero.assistive.touch.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin (policies in res/xml/device_admin.xml): once the user activates it, the
 * lock action can call DevicePolicyManager.lockNow().
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
