/*
 * Static entry points for the server calls. Each one builds a Call from a freshly created
 * ApiService, wraps the caller's ResponseCallback in a new ApiCallback and enqueues it. Results
 * therefore arrive later through onSuccess or onError, not as return values. updateAdsActivity
 * also looks up an ad id in AppPrefs before sending.
 */
package com.selnedor.lib.api;

import com.selnedor.lib.AppLog;
import com.selnedor.lib.api.response.AdsExchangeResponse;
import com.selnedor.lib.api.response.AppConfigResponse;
import com.selnedor.lib.api.response.AppDetailResponse;
import com.selnedor.lib.api.response.PelveZoResponse;
import com.selnedor.lib.banner.StringHelper;
import com.selnedor.lib.prefs.AppPrefs;

import java.util.Calendar;

import retrofit.Call;

public class AppApi {
    public static void fetchAppByPackage(String pkg, ResponseCallback<AppDetailResponse> cb) {
        Call<AppDetailResponse> call = TkRetrofit.getSharedApi().getAppByPackage(pkg);
        ApiCallback<AppDetailResponse> callback = new ApiCallback<AppDetailResponse>();
        callback.setCallback(cb);
        call.enqueue(callback);
    }

    public static void fetchAdsExchange(String type, int limit, ResponseCallback<AdsExchangeResponse> cb) {
        Call<AdsExchangeResponse> call = TkRetrofit.getSharedApi().getAdsExchange(type, limit);
        ApiCallback<AdsExchangeResponse> callback = new ApiCallback<AdsExchangeResponse>();
        callback.setCallback(cb);
        call.enqueue(callback);
    }

    public static void fetchAppConfig(String id, ResponseCallback<AppConfigResponse> cb) {
		 Call<AppConfigResponse> call = TkRetrofit.getSharedApi().getAppConfig(id);
		 ApiCallback<AppConfigResponse> callback = new ApiCallback<AppConfigResponse>();
		 callback.setCallback(cb);
		 call.enqueue(callback);
	 }


	/**
	 * The created_date sent is Date.toString() of the current moment, formatted in the device's
	 * default time zone.
	 */
	public static void logAppInstall(final String appName, final String id, final String campaign, final String remote, final String device, ResponseCallback<PelveZoResponse> cb) {
		Call<PelveZoResponse> call = TkRetrofit.getSharedApi().logAppInstall(appName, id, campaign, remote, device, Calendar.getInstance().getTime().toString());
		ApiCallback<PelveZoResponse> callback = new ApiCallback<PelveZoResponse>();
		callback.setCallback(cb);
		call.enqueue(callback);
		AppLog.logError("retrofit: fuck");
	}

	/**
	 * Activity names match without regard to case: ucAdBanner sends the stored banner id,
	 * ucAdInter the interstitial id, ucAdReward the native id, and anything else sends "exchange".
	 * The method returns the joined fields rather than a server result, because the request is
	 * still in flight. Any exception, such as one from a null activity, is logged and yields null.
	 */
	public static String updateAdsActivity(String appName, String activity, String userId, String deviceUid, String targetPackage, final ResponseCallback<AdsExchangeResponse> cb) {
		try {
			String adName = "exchange";
			// getInstance(null) simply returns the existing instance once one has been created
			// with a context.
			if (activity.equalsIgnoreCase("ucAdBanner") && AppPrefs.getInstance(null) != null) {
				adName = AppPrefs.getInstance(null).getAdsBannerId();
			} else if (activity.equalsIgnoreCase("ucAdInter") && AppPrefs.getInstance(null) != null) {
				adName = AppPrefs.getInstance(null).getInterId();
			} else if (activity.equalsIgnoreCase("ucAdReward") && AppPrefs.getInstance(null) != null) {
				adName = AppPrefs.getInstance(null).getNativeId();
			}

			Call<AdsExchangeResponse> call = TkRetrofit.getSharedApi().logActivity("update_ads_activity",
					appName, activity, userId, deviceUid, targetPackage, adName);
			ApiCallback<AdsExchangeResponse> callback = new ApiCallback<AdsExchangeResponse>();
			callback.setCallback(cb);
			call.enqueue(callback);

			String logStr = "log updateAdsActivitySync:" + appName + "-uActivity:" + activity + "-userId:" + userId + "-deviceUid:" + deviceUid + "-ads_package_name:" + targetPackage + "ads_name:" + adName;
			AppLog.logDebug(logStr);
			// The ad name is left out of the returned string, which holds only the five request
			// fields.
			return StringHelper.joinFields(appName, activity, userId, deviceUid, targetPackage);
		} catch (Exception e) {
			AppLog.logException(e);
		}
		return null;
	}
}
