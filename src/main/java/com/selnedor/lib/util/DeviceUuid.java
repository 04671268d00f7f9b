/*
 * Returns the device id from DeviceIdHelper and logs it under the DeviceUIID label.
 */
package com.selnedor.lib.util;

import android.content.Context;

import com.selnedor.lib.AppLog;

public class DeviceUuid {

	public static String getDeviceUuid(Context context){
		String uid = DeviceIdHelper.getDeviceId(context);
		AppLog.logValue("DeviceUIID",uid);
		return uid;
	}
}
