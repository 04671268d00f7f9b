package com.selnedor.lib.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdHelper {

	/**
	 * The device's ANDROID_ID, or a new random id where the device has none.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return StringUtils.isNullOrEmpty(id) ? UUID.randomUUID().toString() : id;
	}
}
