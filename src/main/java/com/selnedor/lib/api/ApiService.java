package com.selnedor.lib.api;

import com.selnedor.lib.api.response.AdsExchangeResponse;
import com.selnedor.lib.api.response.AppConfigResponse;
import com.selnedor.lib.api.response.AppDetailResponse;
import com.selnedor.lib.api.response.PelveZoResponse;

import d.a.f;
import d.a.j;
import d.a.r;

/**
 * The three lookups share one path and differ only by parameter name. The two analytic calls share
 * a second path.
 */
interface ApiService {
    @f(a = "/wadmin/api.php")
    @j(a = {"Accept: application/json", "Content-Type: application/json; charset=UTF-8"})
    d.c_2<AppDetailResponse> getAppByPackage(@r(a = "app_by_packagename") String packageName);

    @f(a = "/wadmin/api.php")
    @j(a = {"Accept: application/json", "Content-Type: application/json; charset=UTF-8"})
    d.c_2<AdsExchangeResponse> getAdsExchange(@r(a = "ads_exchange") String type, @r(a = "limit") int limit);

    @f(a = "/wadmin/api.php")
    @j(a = {"Accept: application/json", "Content-Type: application/json; charset=UTF-8"})
    d.c_2<AppConfigResponse> getAppConfig(@r(a = "app_config_by_id") String id);

	/**
	 * Java parameter names differ from the wire names: remote is sent as params and device as
	 * device_uid.
	 */
	@f(a = "/wadmin/api_analytic.php")
	@j(a = {"Accept: application/json", "Content-Type: application/json; charset=UTF-8"})
	d.c_2<PelveZoResponse> logAppInstall(@r(a = "app_install") String appName, @r(a = "id_from_packagename") String id, @r(a = "campaign") String campaign, @r(a = "params") String remote, @r(a = "device_uid") String device, @r(a = "created_date") String date);

	/**
	 * AppApi always passes update_ads_activity as apiName. adsName is sent as ads_id.
	 */
	@f(a = "/wadmin/api_analytic.php")
	@j(a = {"Accept: application/json", "Content-Type: application/json; charset=UTF-8"})
	d.c_2<AdsExchangeResponse> logActivity(@r(a = "api") String apiName, @r(a = "app_name") String appName, @r(a = "activity") String activity, @r(a = "userId") String userId, @r(a = "deviceUid") String deviceUid, @r(a = "targetPackage") String targetPackage, @r(a = "ads_id") String adsName);

}
