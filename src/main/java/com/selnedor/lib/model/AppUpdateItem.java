/*
 * Builds one app's update and ad configuration from a JSON object in the constructor, and exposes
 * the banner ad, the interstitial ad and the package name through getters. When an optional key is
 * absent the field gets a default: a null ad unit, an empty string, a zero count, or a fixed
 * string for the album and the developer id. Fields that are never read from the JSON, such as
 * albumRingtones, category, createDate and priority, stay null and only appear in toString.
 */
package com.selnedor.lib.model;

import com.selnedor.lib.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateItem {
    String appName;
    String packageName;
    String icon;
    VersionInfo version;
    //config
    String admobAppId;
    AdUnit bannerAd, interAd, nativeAd;
    String albums;
    String albumRingtones;
    String category;
    String createDate;
    String developerId;
    String priority;
    String ringtone;
    String homeAdExchanges;
    Integer adFullWelcome;
    Integer adFullExit;
    Integer adExchangeExit;
    String startAppId;
    Integer adExchangeLeft;

    public AppUpdateItem(JSONObject json) {
        try {
            appName = json.optString("appName");
            packageName = json.optString("appPackageName");
            icon = json.optString("appIcon");
            // The version code and its display string both come from appVersion, so a missing key
            // gives 0 and "0".
            version = new VersionInfo(json.optInt("appVersion"), String.valueOf(json.optInt("appVersion")), json.optString("updateMessageEnglish"), json.optString("updateMessageVietnam"));
            //config ad
            admobAppId = json.optString("");
            // Each ad unit is created only when its key exists, otherwise the field stays null, so
            // callers of getBannerAd and getInterAd must handle null.
            bannerAd = json.has("adsBannerId") ? new AdUnit("Banner", json.getString("adsBannerId"), "") : null;
            interAd = json.has("adsInterId") ? new AdUnit("Intern", json.getString("adsInterId"), "") : null;
            nativeAd = json.has("adsNativeId") ? new AdUnit("Native", json.getString("adsNativeId"), "") : null;

            //config category
            albums = json.has("album") ? json.optString("album") : "wallpaper_recomend";
            // Absent keys map to different defaults: an empty string here, but null for
            // home_ad_exchange on the next line.
            ringtone = json.has("ringtone") ? json.optString("ringtone") : "";
            homeAdExchanges = json.has("home_ad_exchange") ? json.optString("home_ad_exchange") : null;

            startAppId = json.has("start_app_id") ? json.optString("start_app_id") : "";
            // The ad counters default to 0 when the key is absent, and a present value that is not
            // numeric also gives 0 through optInt.
            adFullWelcome = json.has("ad_full_welcome") ? json.optInt("ad_full_welcome") : 0;
            adFullExit = json.has("ad_full_exit") ? json.optInt("ad_full_exit") : 0;
            adExchangeExit = json.has("ad_exchange_exit") ? json.optInt("ad_exchange_exit") : 0;
            developerId = json.has("developerId") ? json.optString("developerId") : "Sample-Studio";
            adExchangeLeft = json.has("ad_exchange_left") ? json.optInt("ad_exchange_left") : 0;


        } catch (JSONException e) {
            // A JSONException can only come from the getString calls above. It is logged and the
            // object is left partly filled, with every field after the failing line still null.
            AppLog.logException(e);
        }
    }

    public AdUnit getBannerAd() {
        return bannerAd;
    }

    public AdUnit getInterAd() {
        return interAd;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "AppUpdateItem{" +
                "appName='" + appName + '\'' +
                ", appPackageName='" + packageName + '\'' +
                ", appIcon='" + icon + '\'' +
                ", appVersion=" + version +
                ", appAdmobAppid='" + admobAppId + '\'' +
                ", appAdmobBanner=" + bannerAd +
                ", appAdmobInter=" + interAd +
                ", appAdmobNative=" + nativeAd +
                ", albums='" + albums + '\'' +
                ", albumRingtones='" + albumRingtones + '\'' +
                ", category='" + category + '\'' +
                ", createDate='" + createDate + '\'' +
                ", developerId='" + developerId + '\'' +
                ", priority='" + priority + '\'' +
                ", ringtone='" + ringtone + '\'' +
                ", homeAdExchanges='" + homeAdExchanges + '\'' +
                ", adFullWelcome=" + adFullWelcome +
                ", adFullExit=" + adFullExit +
                ", adExchangeExit=" + adExchangeExit +
                ", startAppId='" + startAppId + '\'' +
                '}';
    }
}
