/*
 * Process-wide singleton over an AppPreferences store, with typed getters and setters for app
 * settings such as ad unit ids, rate-app flags, launch and usage counters, exchange ids and
 * content versions. The first getInstance call fixes the context and binds the static prefStore.
 * Every accessor then reads or writes through that store, so calling one before getInstance ends
 * in a NullPointerException. Each getter names a fallback value that it returns when its key was
 * never written. Most fields hold the key names under which values are stored.
 */
package com.selnedor.lib.prefs;

import android.content.Context;

import com.selnedor.lib.AppPreferences;

public class AppPrefs {
    /**
     * Shared by all callers; set once by the first getInstance call and never cleared.
     */
    protected static AppPrefs instance = null;
    protected static Context appContext = null;
    /**
     * Null until initStore runs; every accessor below dereferences it.
     */
    protected static AppPreferences prefStore = null;
    /**
     * Key names are the on-device identity of stored values: changing a string here makes values
     * saved under the old name unreadable through this class.
     */
    String acceptPrivacyKey = "KEY_ACCEPT_PRIVACY";
    String showAdKey = "KEY_PREF_SHOWAD";
    String nextShowAdKey = "KEY_NEXT_SHOW_AD";
    String lastSyncPrefixKey = "KEY_LAST_SYNC_PREFIX";
    String freeLessonKey = "KEY_FREE_LESSON";
    String langKey = "KEY_LANG";
    String langPosKey = "KEY_LANG_POS";
    String floatPositionYKey = "KEY_FLOAT_POSITION_Y";
    String floatPositionXKey = "KEY_FLOAT_POSITION_X";
    String vocsListPosPrefixKey = "KEY_VOCS_LIST_POS_PREFIX";
    String vocPosKey = "KEY_VOC_POS";
    String autoUpdateAppKey = "KEY_AUTO_UPDATE_APP";

    /**
     * Also used as a prefix: the ...For methods append a caller-given suffix to this key.
     */
    String lastUpdatePelveZoKey = "KEY_LAST_UPDATE_APP_EXCHANGE";
    String lastUpdatePopupAdsKey = "KEY_LAST_UPDATE_POPUP_ADS";
    String appConfigDataKey = "KEY_APP_CONFIG_DATA";

    String needUpdateAppKey = "KEY_NEED_UPDATE_APP";
    String nativeIdKey = "KEY_NATIVE_ID";
    String interIdKey = "KEY_INTER_ID";
    String adsBannerIdKey = "KEY_ADS_BANNER_ID";
    String lastUpdateDataKey = "KEY_LAST_UPDATE_DATA";
    String lastNewVersionKey = "KEY_LAST_NEW_VERSION";
    String showRateAppKey = "KEY_SHOW_RATE_APP";
    String enableAudioKey = "KEY_ENABLE_AUDIO";
    String fileCategoryPelveZoKey = "KEY_FILE_CATEGORY_APP_EXCHANGE";
    String openCounterKey = "KEY_OPEN_COUNTER";
    String dateFirstLaunchKey = "KEY_DATE_FIRST_LAUNCH";
    String doNotShowRateAppKey = "KEY_DO_NOT_SHOW_RATE_APP";
    String adsExitAppKey = "KEY_ADS_EXIT_APP";
    String admobPublisherIdKey = "KEY_ADMOB_PUBLISHER_ID";
    String admobAppIdKey = "KEY_ADMOB_APP_ID";
    String admobBannerDelayKey = "KEY_ADMOB_BANNER_DELAY";
    String admobInterstitialDelayKey = "KEY_ADMOB_INTERSTITIAL_DELAY";
    String downloadLocationKey = "KEY_DOWNLOAD_LOCATION";
    String priorityKey = "KEY_PRIORITY";
    String albumWallpapersKey = "KEY_ALBUM_WALLPAPERS";
    String ringtonesKey = "KEY_RINGTONES";
    String developerIdKey = "KEY_DEVELOPER_ID";
    String appIconKey = "KEY_APP_ICON";
    String messageUpdateVnKey = "KEY_MESSAGE_UPDATE_VN";
    String messageUpdateEnKey = "KEY_MESSAGE_UPDATE_EN";
    String categoryAppKey = "KEY_CATEGORY_APP";
    String lastTimeShowRateKey = "KEY_LAST_TIME_SHOW_RATE";

    String adExchangeExitKey = "KEY_AD_EXCHANGE_EXIT";
    String adExchangeLeftKey = "KEY_AD_EXCHANGE_LEFT";
    String adExchangeFullScreenKey = "KEY_AD_EXCHANGE_FULL_SCREEN";
    String adExchangeCategoryKey = "KEY_AD_EXCHANGE_CATEGORY";
    String adExchangeInAppKey = "KEY_AD_EXCHANGE_IN_APP";
    String setWallpaperKey = "KEY_SET_WALLPAPER";
    String adExchangeInBannerAdmobEnableKey = "KEY_AD_EXCHANGE_IN_BANNER_ADMOB_ENABLE";
    /**
     * These two keys are lowercase, unlike the KEY_ names around them.
     */
    String bannerListAppKey = "banner_list_app";
    String bannerOneAppKey = "banner_one_app";

    /**
     * Public and static, so other code can reassign it, which changes the entry that getPolicyUrl
     * and setPolicyUrl use.
     */
    public static String policyUrlKey = "KEY_POLICY_URL";
    String checkUpdateAppDateKey = "KEY_CHECK_UPDATE_APP_DATE";
    String checkUpdateAppContentKey = "KEY_CHECK_UPDATE_APP_CONTENT";
    String lastSyncConfigKey = "KEY_LAST_SYNC_CONFIG";
    /**
     * File names, not preference keys.
     */
    String categoryToolFile = "app_exchange_category_tool.json";
    String categoryWallpaperFile = "app_exchange_category_wallpaper.json";
    String lastUpdateAppVersionMinisecondKey = "KEY_LAST_UPDATE_APP_VERSION_MINISECOND";
    String lastUseYyyymmddKey = "KEY_LASTUSE_YYYYMMDD";
    String dateUsedKey = "KEY_DATE_USED";
    /**
     * Prefix only; setDownloaded appends a file name to it to form one key per file.
     */
    String downloadedPrefixKey = "KEY_DOWNLOADED_";
    String downloadStatusKey = "KEY_DOWNLOAD_STATUS";

    /**
     * Entry under which setAppConfig saves the config text.
     */
    private String appConfigName="APP_CONFIG";
    private String appStatusKey="key_app_status";
    private String replacePackageKey="key_replace_package";
    private String  exchangeExitIdKey="key_exchange_exit_id";
    private String  exchangeToolIdKey="key_exchange_tool_id";
    private String  exchangeBannerIdKey="key_exchange_banner_id";
    private String  exchangeLeftMenuIdKey="key_exchange_left_menu_id";
    private String  exchangeAppIconIdKey="key_exchange_app_icon_id";
    private String  exchangeWallpaperPreviewKey="key_exchange_wallpaper_preview";
    private String     appIdKey="KEY_APP_ID";
    private String albumVersionKey="KEY_ALBUM_VERSION";
    private String ringtoneVersionKey="KEY_RINGTONE_VERSION";

    /**
     * Held in memory only: these statics are not saved to the store and start again from these
     * values in each new process.
     */
    public static String defaultText = "";
    public static int unusedCounter = 0;
    public static String bannerAdId = "";
    public static String nativeAdId = "";
    public static String interstitialAdId = "";
    public static String packageName = "";
    String newWallpaperAvailableKey = "KEY_NEW_WALLPAPER_AVAILABLE";
    String wallpaperPathKey = "KEY_WALLPAPER_PATH";

    /**
     * Rebinds prefStore to the store for the current appContext; getInstance calls it once, when
     * it first creates the instance.
     */
    public void initStore() {
        prefStore = AppPreferences.getInstance(appContext);
    }

    /**
     * Creates the singleton lazily. Only the first call's context is kept and later arguments are
     * ignored, so a first call with null leaves appContext null for the rest of the process.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs();
            appContext = context;
            instance.initStore();
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run.
     */
    public static AppPreferences getStore() {
        return prefStore;
    }

    public long getLaunchCount()
    {
        // Uses a literal key rather than one of the fields above; reads 0 until a count is stored.
        return prefStore.getLong("KEY_APP_LAUNCH_COUNT", 0L);
    }

    public void setLaunchCount(long launchCount)
    {
        prefStore.putLong("KEY_APP_LAUNCH_COUNT", launchCount);
    }

    public boolean isShowRateApp() {
        // Defaults to true, so the rate prompt counts as enabled until it is set to false.
        return prefStore.getBoolean(showRateAppKey, true);
    }

    public void setShowRateApp(boolean showRateApp) {
        prefStore.putBoolean(showRateAppKey, showRateApp);
    }

    /**
     * Falls back to 1, not 0, when never stored; getLastUpdateData uses the same fallback.
     */
    public int getLastNewVersion() {
        return prefStore.getInt(lastNewVersionKey, 1);
    }

    public int getLastUpdateData() {
        return prefStore.getInt(lastUpdateDataKey, 1);
    }

    public void setLastUpdateData(int lastUpdateData) {
        prefStore.putInt(lastUpdateDataKey, lastUpdateData);
    }

    //Admob ID for ad
    public String getAdMobPublisherId() {
        // The ad id getters fall back to an empty string when nothing was stored.
        return prefStore.getString(admobPublisherIdKey, "");
    }

    public void setAdMobPublisherId(String adMobPublisherId) {
        prefStore.putString(admobPublisherIdKey, adMobPublisherId);
    }

    /**
     * AppApi.updateAdsActivity sends this id for the ucAdBanner activity, the interstitial id for
     * ucAdInter and the native id for ucAdReward.
     */
    public String getAdsBannerId() {
        return prefStore.getString(adsBannerIdKey, "");
    }

    public void setAdsBannerId(String adsBannerId) {
        prefStore.putString(adsBannerIdKey, adsBannerId);
    }

    public String getInterId() {
        return prefStore.getString(interIdKey, "");
    }

    public void setInterId(String interId) {
        prefStore.putString(interIdKey, interId);
    }

    public String getNativeId() {
        return prefStore.getString(nativeIdKey, "");
    }

    public void setNativeId(String nativeId) {
        prefStore.putString(nativeIdKey, nativeId);
    }

    public boolean isNeedUpdateApp() {
        return prefStore.getBoolean(needUpdateAppKey, false);
    }

    public void setNeedUpdateApp(boolean isNeedUpdateApp) {
        prefStore.putBoolean(needUpdateAppKey, isNeedUpdateApp);
    }

    /**
     * Writes the unsuffixed key, which is the same entry getLastUpdatePelveZoFor("") reads.
     */
    public void setLastUpdatePelveZo(int pelveZoUpdate){
        prefStore.putInt(lastUpdatePelveZoKey, pelveZoUpdate);
    }
    /**
     * Reads the key with the prefix appended, default 0: for example, prefix "tool" reads
     * KEY_LAST_UPDATE_APP_EXCHANGEtool.
     */
    public int getLastUpdatePelveZoFor(String prefix) {
        return prefStore.getInt(lastUpdatePelveZoKey + prefix, 0);
    }

    /**
     * Writes the same composed key that the matching getter reads.
     */
    public void setLastUpdatePelveZoFor(int value, String prefix) {
        prefStore.putInt(lastUpdatePelveZoKey+prefix, value);
    }

    public int getOpenCounter() {
        return prefStore.getInt(openCounterKey, 0);
    }

    public void setOpenCounter(int openCounter) {
        prefStore.putInt(openCounterKey, openCounter);
    }

    /**
     * 0 stands for a first-launch time that was never recorded.
     */
    public long getDateFirstLaunch() {
        return prefStore.getLong(dateFirstLaunchKey, 0L);
    }

    public void setDateFirstLaunch(long first_date) {
        prefStore.putLong(dateFirstLaunchKey, first_date);
    }

    public boolean isDoNotShowRateApp() {
        return prefStore.getBoolean(doNotShowRateAppKey, false);
    }

    /**
     * Writes any boolean key. The class has no setter named for doNotShowRateAppKey, so passing
     * that key here sets the flag that isDoNotShowRateApp reads.
     */
    public void setBoolean(String key, boolean isDoNotShowRateApp) {
        prefStore.putBoolean(key, isDoNotShowRateApp);
    }

    public String getAlbumWallpapers() {
        return prefStore.getString(albumWallpapersKey, "");
    }

    public void setAlbumWallpapers(String albumWallpapers)
    {
        prefStore.putString(albumWallpapersKey, albumWallpapers);
    }
    public void setRingtones(String ringtones)
    {
        prefStore.putString(ringtonesKey, ringtones);
    }
    public void setDeveloperId(String developerId)
    {
        prefStore.putString(developerIdKey, developerId);
    }
    public void setMessageUpdateVn(String message)
    {
        prefStore.putString(messageUpdateVnKey, message);
    }
    public void setMessageUpdateEn(String message)
    {
        prefStore.putString(messageUpdateEnKey, message);
    }

    /**
     * Stored and returned exactly as given, with no format check; empty string when never set.
     */
    public String getLastUseYyyymmdd() {
        return prefStore.getString(lastUseYyyymmddKey, "");
    }

    public void setLastUseYyyymmdd(String yyyymmdd) {
        prefStore.putString(lastUseYyyymmddKey, yyyymmdd);
    }

    /**
     * Usage count, 0 until first stored.
     */
    public int getDateUsed() {
        return prefStore.getInt(dateUsedKey, 0);
    }

    public void setDateUsed(int count) {
        prefStore.putInt(dateUsedKey, count);
    }
	/**
	 * Saved under the key APP_CONFIG.
	 */
	public void setAppConfig(String appConfig){
		prefStore.putString(appConfigName, appConfig);
	}

	/**
	 * Empty string when no status has been stored.
	 */
	public String getAppStatus(){
		return prefStore.getString(appStatusKey,"");
	}
	public void setAppStatus(String appStatus){
		prefStore.putString(appStatusKey,appStatus);
	}

	public String getReplacePackage(){
		return prefStore.getString(replacePackageKey,"");
	}
	public void setReplacePackage(String packageName){
		prefStore.putString(replacePackageKey, packageName);
	}

	/**
	 * Unlike the other string getters here, the exchange id getters fall back to non-empty ids:
	 * "10" here, "13" for tool and "8" for banner.
	 */
	public String getExchangeExitId(){
		return prefStore.getString(exchangeExitIdKey,"10");
	}
	public void  setExchangeExitId(String appId){prefStore.putString(exchangeExitIdKey,appId);}

	public String getExchangeToolId(){
		return prefStore.getString(exchangeToolIdKey,"13");
	}
	public void  setExchangeToolId(String appId){prefStore.putString(exchangeToolIdKey,appId);}

	public String getExchangeBannerId(){
		return prefStore.getString(exchangeBannerIdKey,"8");
	}
	public void  setExchangeBannerId(String appId){prefStore.putString(exchangeBannerIdKey,appId);}

	public void  setExchangeLeftMenuId(String appId){prefStore.putString(exchangeLeftMenuIdKey,appId);}

	public void  setExchangeAppIconId(String appId){prefStore.putString(exchangeAppIconIdKey,appId);}

	public void  setExchangeWallpaperPreview(String url){prefStore.putString(exchangeWallpaperPreviewKey,url);}

	/**
	 * App id as an int, 0 when none is stored.
	 */
	public int getAppId(){
		return prefStore.getInt(appIdKey,0);
	}

	public void setAppId(int id){
		prefStore.putInt(appIdKey,id);
	}

	/**
	 * Both version counters default to 0 when never stored.
	 */
	public int getAlbumVersion(){
		return prefStore.getInt(albumVersionKey,0);
	}

	public void setAlbumVersion(int version){
		prefStore.putInt(albumVersionKey,version);
	}

	public int getRingtoneVersion(){
		return prefStore.getInt(ringtoneVersionKey,0);
	}

	public void setRingtoneVersion(int version){
		prefStore.putInt(ringtoneVersionKey,version);
	}

    public void setNewWallpaperAvailable(boolean available){
        prefStore.putBoolean(newWallpaperAvailableKey, available);
    }

	/**
	 * The day of the year of the last version check, 0 when none was made.
	 */
	public int getLastCheckVersionDay() {
		return prefStore.getInt(checkUpdateAppDateKey, 0);
	}

	/**
	 * Only the day number is stored, with no year.
	 */
	public void setLastCheckVersionDay(int dayOfYear) {
		prefStore.putInt(checkUpdateAppDateKey, dayOfYear);
	}

	/**
	 * Whether the file of that name was downloaded, per file.
	 */
	public void setDownloaded(String fileName, boolean downloaded) {
		// One key per file: setDownloaded("a.json", true) writes KEY_DOWNLOADED_a.json as true.
		prefStore.putBoolean(downloadedPrefixKey + fileName, downloaded);
	}

	public void setDownloadStatus(int status) {
		prefStore.putInt(downloadStatusKey, status);
	}

	public String getPolicyUrl() {
		return prefStore.getString(policyUrlKey, "");
	}

	public void setPolicyUrl(String policyUrl) {
		prefStore.putString(policyUrlKey, policyUrl);
	}
}
