/*
 * Retrofit interface mapping five GET requests onto two server scripts. /wadmin/api.php serves app
 * details, ads exchange lists and app config, and /wadmin/api_analytic.php logs installs and ad
 * activity. Each method argument becomes the named query parameter, and a returned Call sends
 * nothing until it is executed or enqueued.
 */
package com.selnedor.lib.api;

import com.selnedor.lib.api.response.AdsExchangeResponse;
import com.selnedor.lib.api.response.AppConfigResponse;
import com.selnedor.lib.api.response.AppDetailResponse;
import com.selnedor.lib.api.response.PelveZoResponse;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

interface ApiService {
    @GET("/wadmin/api.php")
    @Headers({"Accept: application/json", "Content-Type: application/json; charset=UTF-8"})
    Call<AppDetailResponse> getAppByPackage(@Query("app_by_packagename") String packageName);

    @GET("/wadmin/api.php")
    @Headers({"Accept: application/json", "Content-Type: application/json; charset=UTF-8"})
    Call<AdsExchangeResponse> getAdsExchange(@Query("ads_exchange") String type, @Query("limit") int limit);

    @GET("/wadmin/api.php")
    @Headers({"Accept: application/json", "Content-Type: application/json; charset=UTF-8"})
    Call<AppConfigResponse> getAppConfig(@Query("app_config_by_id") String id);

	/**
	 * The caller supplies created_date; AppApi.logAppInstall passes the current time as text.
	 */
	@GET("/wadmin/api_analytic.php")
	@Headers({"Accept: application/json", "Content-Type: application/json; charset=UTF-8"})
	Call<PelveZoResponse> logAppInstall(@Query("app_install") String appName, @Query("id_from_packagename") String id, @Query("campaign") String campaign, @Query("params") String remote, @Query("device_uid") String device, @Query("created_date") String date);

	/**
	 * The api parameter names the action on the analytics script, and the reply is parsed as an
	 * AdsExchangeResponse.
	 */
	@GET("/wadmin/api_analytic.php")
	@Headers({"Accept: application/json", "Content-Type: application/json; charset=UTF-8"})
	Call<AdsExchangeResponse> logActivity(@Query("api") String apiName, @Query("app_name") String appName, @Query("activity") String activity, @Query("userId") String userId, @Query("deviceUid") String deviceUid, @Query("targetPackage") String targetPackage, @Query("ads_id") String adsName);

}
