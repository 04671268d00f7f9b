/*
 * Bootstraps a shared app-services layer: it counts launches and distinct days of use, opens a
 * local database once, and sends the install referrer to the backend a single time. It also
 * fetches this package's remote settings and stores ad unit IDs, album and ringtone versions,
 * exchange placement IDs and app configs in preferences or the database. It then reports a newer
 * version through EventBus and an optional listener. Cross-promotion lists are downloaded to
 * private files once per day of year and later read back, filtered to active entries and stripped
 * of apps already installed. Static fields (database, appContext, checkingUpdate, userDetail)
 * carry state between instances, so start() is expected to run first.
 */
package com.selnedor.lib.banner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.selnedor.lib.AppLog;
import com.selnedor.lib.api.AppApi;
import com.selnedor.lib.api.ResponseCallback;
import com.selnedor.lib.api.response.AppConfigResponse;
import com.selnedor.lib.api.response.AppDetailResponse;
import com.selnedor.lib.api.response.PelveZoResponse;
import com.selnedor.lib.database.appinstalled.RealmManager;
import com.selnedor.lib.download.FileDownloader;
import com.selnedor.lib.download.FileDownloader.DownloadListener;
import com.selnedor.lib.model.KeyValue;
import com.selnedor.lib.model.User;
import com.selnedor.lib.model.RemoteAppItem;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppConfigLoader;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.DeviceUuid;
import com.selnedor.lib.util.StringUtils;
import com.selnedor.lib.util.TimeUtils;
import com.selnedor.lib.model.api.AppConfig;
import com.selnedor.lib.model.api.AppDetail;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as a download listener, so a finished job can trigger a forced version check.
 */
public class PelveZoService implements FileDownloader.DownloadListener {

    /**
     * Local file names for the exchange and main-product JSON data.
     */
    public static String pelveZoFileName = "BitPelveZo.json";
    public static String mainProductFileName = "BitMainProduct.json";

    /**
     * Job names that onDownloaded compares case-insensitively against the finished file name.
     */
    public static String jobUpgrade = "JOB_UPGRADE";
    public static String jobPelveZo = "JOB_APP_EXCHANGE";
    public static String jobPopupAds = "JOB_POPUP_ADS";
    public static String jobHomepage = "JOB_HOMEPAGE";
    public static String jobLocalize = "JOB_LOCALIZE";
    public static String githubHost = "raw.githubusercontent.com";
    public static String repoPath = "/example-user";
    public static String branchPath = "asdasdasDasdasF45WTGSGDFGDS/master";
    public static String httpsScheme = "https:";
    public static String jsonSuffix = ".json";
    public static String serverHost = "exchange-server.example";
    public static String tkPrefix = "TK";
    public static String httpScheme = "http:";
    public static String pathSeparator = "/";
    public static String wpPrefix = "WP";
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Shared across instances and created by the first constructor call; getDatabase relies on it
     * being non-null afterwards.
     */
    public static RealmManager database;

    /**
     * Receives false as soon as a version request is sent, and true later if a newer version is
     * detected.
     */
    public interface UpdateListener {
        public void onUpdateChecked(boolean hasUpdate);
    }

    /**
     * Set to true by every constructor call and never reset here.
     */
    public static boolean started = false;
    Handler handler;
    String tag = PelveZoService.class.getSimpleName();
    private Context context = null;
    private Calendar calendar;
    private String language = Locale.getDefault().getLanguage();
    InstallReferrerClient referrerClient;

    /**
     * Cached by loadUserDetail and replaced on each call.
     */
    static User userDetail;

    /**
     * Entry point for the host app; the order matters because the constructor needs preferences
     * ready and starts the referrer check, and the installed-app cache must be loaded before
     * exchange lists are filtered.
     */
    public static void start(Context context, Handler handler) {
        // Only the first context is kept, so the static download listener always uses the context
        // from the earliest start() call.
        if (appContext == null)
            appContext = context;
        //count start
        AppPrefs.getInstance(context).setLaunchCount(AppPrefs.getInstance(context).getLaunchCount() + 1);
        // first open time
        if (AppPrefs.getInstance(context).getDateFirstLaunch() == 0) {
            // Written only while the stored value is 0, so the first-launch time is recorded once
            // and never overwritten.
            AppPrefs.getInstance(context).setDateFirstLaunch(System.currentTimeMillis());
        }
        new PelveZoService(context);
        InstalledAppCache.loadInstalledApps(context);
        AppPrefs.packageName = context.getPackageName();
        AppLog.init(context);

        AppUtils.showForceUpdateDialog(context, context.getPackageName());
    }

    /**
     * The day counter grows once per calendar day, so this turns true on the fourth distinct day
     * of use.
     */
    public boolean isOverLimit() {
        return AppPrefs.getInstance(context).getDateUsed() > 3;
    }

    /**
     * Each construction counts the day, may initialise the database and may start the referrer
     * check, so creating instances has side effects beyond this object.
     */
    public PelveZoService(Context context) {
        this.context = context;
        // Fixed at construction, so every later day-of-year check on this instance uses the
        // construction day, not the current one.
        calendar = Calendar.getInstance();
        started = true;
        if (database == null) {
            // Runs only while the static database is null, so the configuration is set up once per
            // process.
            RealmManager.initConfig(this.context, 1, "settings");
            database = new RealmManager();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String currentDateRun = dateFormat.format(Calendar.getInstance().getTime());
        AppLog.debug("currentDateRun:" + currentDateRun);
        // The counter rises only when the stored day is missing, empty or differs from today, so
        // repeated launches on one day count as one day of use.
        if (AppPrefs.getInstance(context).getLastUseYyyymmdd() == null || AppPrefs.getInstance(context).getLastUseYyyymmdd().length() == 0 || !AppPrefs.getInstance(context).getLastUseYyyymmdd().equalsIgnoreCase(currentDateRun)) {
            int curRunNumber = AppPrefs.getInstance(context).getDateUsed();
            AppPrefs.getInstance(context).setDateUsed(curRunNumber + 1);
            AppPrefs.getInstance(context).setLastUseYyyymmdd(currentDateRun);
        } else {
            AppLog.debug("date use loged, discard this message");
        }
        // Runs last so the database and counters are already in place when the referrer response
        // arrives.
        checkInstallReferrer(context);
    }
    
    @Override
    public void onDownloaded(String filename) {
        // Only the upgrade job does work: it forces a version check that skips the daily limit.
        // The localize, homepage, exchange and popup names fall into branches that do nothing, and
        // a null name matches none of them.
        if (filename != null && filename.equalsIgnoreCase(jobUpgrade)) {
            checkVersion(true);
        } else if ((filename != null && filename.equalsIgnoreCase(jobLocalize)) || (filename != null && filename.equalsIgnoreCase(jobHomepage))) {
        } else if ((filename != null && filename.equalsIgnoreCase(jobPelveZo)) || (filename != null && filename.equalsIgnoreCase(jobPopupAds))) {
        }
    }

    /**
     * Schedules a download of the given URL into a private file named after the URL's file name.
     * It waits delay milliseconds on the caller's handler and skips the run if the URL was already
     * updated on the stored day of year.
     */
    public void downloadPelveZo(final Handler handler, final String url, int delay, final DownloadListener listener) {
        AppLog.debugTag("BitService","start downloadPelveZo file at:" + url);
        this.handler = handler;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The last update day is stored per URL, so different URLs are throttled
                // separately.
                int lastDay = AppPrefs.getInstance(context).getLastUpdatePelveZoFor(url);
                if (lastDay == calendar.get(Calendar.DAY_OF_YEAR))
                    return;
                // Built outside the thread so the worker thread and the default listener share the
                // same file name.
                final StringBuilder builder = new StringBuilder();
                try {
                    builder.append(AppUtils.extractFileName(new URL(url)));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // The network work runs on a new thread, so the handler's thread is not blocked by
                // the download.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppLog.debugTag("downloadPelveZo", "will save file to:" + builder.toString());
                            FileDownloader serviceDownloader = new FileDownloader();
                            // A caller-supplied listener replaces the default one, so the
                            // downloaded flag and last-update day are then not recorded by this
                            // method.
                            if (listener != null) {
                                serviceDownloader.setListener(listener);
                            } else {
                                serviceDownloader.setListener(new FileDownloader.DownloadListener() {
                                    @Override
                                    public void onDownloaded(String filename) {
                                        // Records success only after completion, so a failed
                                        // download leaves the URL eligible for another attempt on
                                        // the same day.
                                        AppPrefs.getInstance(context).setDownloaded(builder.toString(), true);
                                        AppPrefs.getInstance(context).setLastUpdatePelveZoFor(calendar.get(Calendar.DAY_OF_YEAR), url);
                                        AppLog.debug("serviceDownloader OnDownloadCompletedListener " + url);
                                    }
                                });
                            }
                            // Opens the output in private mode, which truncates any earlier copy
                            // of the file before new data is written.
                            serviceDownloader.download(builder.toString(), url, context.openFileOutput(builder.toString(), Context.MODE_PRIVATE));
                        } catch (FileNotFoundException e) {
                            AppLog.error(e);
                        } catch (FileDownloader.DownloadException e) {
                            // A download failure resets the stored download status to 0 rather
                            // than logging the error.
                            AppPrefs.getInstance(context).setDownloadStatus(0);
                        } catch (Exception e) {
                            AppLog.error(e);
                        }
                    }
                });
                t.setPriority(Thread.MAX_PRIORITY);
                t.start();
            }
        }, delay);
    }

    /**
     * Reads the cached exchange file, or the asset file when nothing was cached. Expects
     * {"PelveZo":{"values":{id:{...}}}}. Keeps only items whose status is "active" (any case),
     * optionally filtered by category, then drops apps already installed.
     */
    public static List<RemoteAppItem> getAppsExchange(Context context, String url, String category, String defaultHostFile) {
        List<RemoteAppItem> items = new LinkedList<>();
        boolean filterByCategory = false;
        if (category != null && category.length() > 0) filterByCategory = true;

        // falls back to the url itself when it cannot be parsed
        String fileName = url;
        try {
            fileName = AppUtils.extractFileName(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // An empty extracted name falls back to a fixed default file name, so the read always
        // targets some private file.
        String localFileName = fileName != null && fileName.length() > 0 ? fileName : "default_app_exchange";
        AppLog.debug("=========== getAppsExchange getfilename -> got fileName:" + fileName);
        try {
            String line = "";
            try {
                FileInputStream fis = context.openFileInput(localFileName);
                // Reads the whole file into one string; readLine drops line breaks, which JSON
                // parsing does not need.
                if (fis != null || fis.available() > 0) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                    String nextLine;
                    while ((nextLine = reader.readLine()) != null) {
                        line = line + nextLine;
                    }
                    line = line.trim();
                    reader.close();
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                // A missing cache file is expected before the first download and leaves the
                // content empty, which allows the asset fallback below.
                AppLog.debugException(e);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The asset is used only when a default asset name is given and the cached content is
            // empty; otherwise an empty cache leads to the invalid-line branch.
            if (defaultHostFile != null && defaultHostFile.length() > 0 && line.isEmpty()) {
                line = AppConfigLoader.readAssetText(context, defaultHostFile);
                AppLog.debug("=========== getAppsExchange from asset file:" + fileName + "\nGot content line:" + line);
            } else {
                AppLog.debug("=========== getAppsExchange from host file:" + fileName + "\nGot content line:" + line);
            }
            if (line != null && line.isEmpty() == false && line.length() > 0) {
                // process json app exchange file
                JSONObject jobjRoot = new JSONObject(line);
                JSONObject rootPelveZoObject = jobjRoot.getJSONObject("PelveZo");
                if (rootPelveZoObject == null || rootPelveZoObject.getJSONObject("values") == null) {
                    AppLog.debugTag(fileName, "rootPelveZoObject null || values null ");
                    // Returns null here, unlike the other paths, which return a filtered list.
                    return null;
                }
                JSONObject appsObject = rootPelveZoObject.getJSONObject("values");
                // The keys under values are item ids; their order follows the JSON object, not the
                // file.
                JSONArray ids = appsObject.names();
                JSONObject appItem;
                for (int i = 0; i < ids.length(); i++) {
                    appItem = appsObject.getJSONObject(ids.get(i).toString());
                    if (appItem != null) {
                        RemoteAppItem remoteApp = new RemoteAppItem(appItem);
                        if (filterByCategory) {
                            String appCategory = appItem.optString("category");
                            // Category matching is a substring test, so category "game" also keeps
                            // an item whose category is "games,puzzle".
                            if (appCategory != null && appCategory.contains(category)) {
                                if (remoteApp.getStatus() != null && remoteApp.getStatus().equalsIgnoreCase("active")) {
                                    // Both branches apply the same case-insensitive active-status
                                    // check; the category check only adds a further condition.
                                    items.add(remoteApp);
                                }
                            }
                        } else {
                            if (remoteApp.getStatus() != null && remoteApp.getStatus().equalsIgnoreCase("active")) {
                                items.add(remoteApp);
                            }
                        }
                    }
                }
            } else {
                AppLog.debugTag("Bitservice", "line invalid");
            }
        } catch (Exception e) {
            // Any parse error ends the loop but keeps the items gathered so far, which are still
            // filtered and returned.
            AppLog.error(e);
        }
        // Returns a new list, so the caller never gets the list built above.
        items = filterUninstalledApps(items, context);
        AppLog.info("getAppsExchange from fileName:" + fileName + " size: " + items.size());
        return items;
    }

    /**
     * Keeps the original order and returns an empty list for null or empty input.
     */
    public static List<RemoteAppItem> filterUninstalledApps(List<RemoteAppItem> items, Context context) {
        List<RemoteAppItem> uninstallItems = new LinkedList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // The installed-app cache is keyed with dots replaced by underscores, so package
                // "com.a.b" is looked up as "com_a_b".
                if (!InstalledAppCache.isInstalled(items.get(i).getValue().replace(".", "_"))) {
                    uninstallItems.add(items.get(i));
                }
            }
        }
        return uninstallItems;
    }

    /**
     * Static, so it blocks overlapping checks across every instance; each callback clears it
     * again.
     */
    public static boolean checkingUpdate = false;

    /**
     * Set once by start() and read by the static download listener.
     */
    private static Context appContext;

    /**
     * Fetches this package's detail from the API at most once per day unless forced, stores its
     * settings and raises update events. It then may request the app's config list, whether or not
     * the detail request ran.
     */
    public void checkVersion(final boolean forceUpdate) {
        Log.d("dev.tag", "checkVersionNew()");

        if (checkingUpdate) {
            AppLog.debugTag("dev.tag", "Discard update because app is checking update");
            return;
        }
        // Runs when forced or when the stored check day differs from the construction day of year.
        if (forceUpdate || AppPrefs.getInstance(context).getLastCheckVersionDay() != calendar.get(Calendar.DAY_OF_YEAR)) {
            Log.d("dev.tag", "checkVersionNew call api");
            checkingUpdate = true;
            // The detail request is asynchronous; the code after this call runs before any
            // response arrives.
            AppApi.fetchAppByPackage(context.getPackageName(), new ResponseCallback<AppDetailResponse>() {
                @Override
                public void onSuccess(AppDetailResponse appDetailResponse) {
                    // Cleared before processing, so a failure while storing fields does not block
                    // later checks.
                    checkingUpdate = false;

                    Log.d("dev.tag checkVersion", "APIServices.getAppDetail::onResponse");
                    if (appDetailResponse != null && !appDetailResponse.isHasError() && appDetailResponse.getItems() != null && appDetailResponse.getItems().size() > 0) {
                        // Only the first returned item is used.
                        AppDetail appDetail = appDetailResponse.getItems().get(0);
                        if (appDetail == null) {
                            KeyValue event = new KeyValue();
                            event.setKey("EVENT_UPDATE_APP_FAILED");
                            event.setValue("appDetail == null");
                            EventBus.getDefault().post(event);
                            AppLog.debug("send event EVENT_UPDATE_APP_FAILED");
                            return;
                        } else {
                            // The check day is saved only for a non-null detail, so a null detail
                            // allows another attempt the same day.
                            AppPrefs.getInstance(context).setLastCheckVersionDay(calendar.get(Calendar.DAY_OF_YEAR));
                            Log.e("appDetail", appDetail.toString());
                        }
                        if (!StringUtils.isNullOrEmpty(appDetail.getApp_id())) {
                            try {
                                // A non-numeric app id is logged and the stored id stays
                                // unchanged, which also affects the config request below.
                                AppPrefs.getInstance(context).setAppId(Integer.parseInt(appDetail.getApp_id()));
                            } catch (Exception e) {
                                AppLog.error(e);
                            }
                        }
                        if (!StringUtils.isNullOrEmpty(appDetail.getAdmob_banner())) {
                            // The trimmed value is persisted while the static copy keeps the raw
                            // string.
                            AppPrefs.getInstance(context).setAdsBannerId(appDetail.getAdmob_banner().trim());
                            AppPrefs.bannerAdId = appDetail.getAdmob_banner();
                        }
                        if (!StringUtils.isNullOrEmpty(appDetail.getAdmob_inter())) {
                            AppPrefs.getInstance(context).setInterId(appDetail.getAdmob_inter().trim());
                            AppPrefs.interstitialAdId = appDetail.getAdmob_inter();
                        }
                        if (!StringUtils.isNullOrEmpty(appDetail.getAdmob_native())) {
                            AppPrefs.getInstance(context).setNativeId(appDetail.getAdmob_native().trim());
                            AppPrefs.nativeAdId = appDetail.getAdmob_native();
                        }
                        if (!StringUtils.isNullOrEmpty(appDetail.getAdmob_publisher_id())) {
                            AppPrefs.getInstance(context).setAdMobPublisherId(appDetail.getAdmob_publisher_id().trim());
                        }

                        // The album change event is posted only when the new album name differs,
                        // ignoring case, from the stored one.
                        if (!StringUtils.isNullOrEmpty(appDetail.getWallpaper_album())
                                && !appDetail.getWallpaper_album().equalsIgnoreCase(AppPrefs.getInstance(context).getAlbumWallpapers())) {
                            AppPrefs.getInstance(context).setAlbumWallpapers(appDetail.getWallpaper_album().trim());
                            Log.d("", "New wallpaper album:::" + appDetail.getWallpaper_album());
                            EventBus.getDefault().post(new KeyValue().setKey("EVENT_UPDATE_WALLPAPER_ALBUM"));
                        } else {
                            Log.d("", "Existed wallpaper album:::" + appDetail.getWallpaper_album());
                        }
                        if (!StringUtils.isNullOrEmpty(appDetail.getDevelop_name())) {
                            AppPrefs.getInstance(context).setDeveloperId(appDetail.getDevelop_name());
                        }

                        if (!StringUtils.isNullOrEmpty(appDetail.getRingtone_album())) {
                            AppPrefs.getInstance(context).setRingtones(appDetail.getRingtone_album());
                        }

                        if (!StringUtils.isNullOrEmpty(appDetail.getMessage_vietnam())) {
                            AppPrefs.getInstance(context).setMessageUpdateVn(appDetail.getMessage_vietnam());
                        }
                        if (!StringUtils.isNullOrEmpty(appDetail.getMessage_english())) {
                            AppPrefs.getInstance(context).setMessageUpdateEn(appDetail.getMessage_english());
                        }
                        if (!StringUtils.isNullOrEmpty(appDetail.getApp_config())) {
                            AppPrefs.getInstance(context).setAppConfig(appDetail.getApp_config());
                        }

                        // A parse failure in the version string, such as a null or non-numeric
                        // value, is logged and leaves the album version unchanged.
                        if (!StringUtils.isNullOrEmpty(appDetail.getAlbum_version()) || AppPrefs.getInstance(context).getAlbumWallpapers() == null || AppPrefs.getInstance(context).getAlbumWallpapers().length() == 0) {
                            try {
                                int newAlbumVersion = Integer.parseInt(appDetail.getAlbum_version());
                                // Only a higher number is stored, so a lower remote version never
                                // rolls the local one back.
                                if (newAlbumVersion > AppPrefs.getInstance(context).getAlbumVersion()) {
                                    AppPrefs.getInstance(context).setAlbumVersion(newAlbumVersion);
                                    AppPrefs.getInstance(context).setNewWallpaperAvailable(true);
                                    EventBus.getDefault().post(new KeyValue().setKey("EVENT_UPDATE_WALLPAPER_ALBUM"));
                                    AppLog.debug("send event EVENT_UPDATE_WALLPAPER_ALBUM");
                                }
                            } catch (Exception e) {
                                AppLog.error(e);
                            }
                        }

                        if (!StringUtils.isNullOrEmpty(appDetail.getRingtone_version())) {
                            try {
                                int newRingtoneVersion = Integer.parseInt(appDetail.getRingtone_version());
                                // Like the album version, the ringtone version only moves upward.
                                if (newRingtoneVersion > AppPrefs.getInstance(context).getRingtoneVersion())
                                    AppPrefs.getInstance(context).setRingtoneVersion(newRingtoneVersion);
                            } catch (Exception e) {
                                AppLog.error(e);
                            }
                        }

                        // Values of two characters or fewer are ignored.
                        if (!StringUtils.isNullOrEmpty(appDetail.getReplace_package()) && appDetail.getReplace_package().length() > 2) {
                            AppPrefs.getInstance(context).setReplacePackage(appDetail.getReplace_package().trim());
                        }
                        // These fields are written without null checks, so missing remote values
                        // replace earlier stored ones.
                        AppPrefs.getInstance(context).setPolicyUrl(appDetail.getApp_policy_url());
                        AppPrefs.getInstance(context).setExchangeAppIconId(appDetail.getExchange_app_icon_id());
                        AppPrefs.getInstance(context).setExchangeBannerId(appDetail.getExchange_banner_id());
                        AppPrefs.getInstance(context).setExchangeExitId(appDetail.getExchange_exit_id());
                        AppPrefs.getInstance(context).setExchangeLeftMenuId(appDetail.getExchange_left_menu_id());
                        AppPrefs.getInstance(context).setExchangeToolId(appDetail.getExchange_tool_id());
                        AppPrefs.getInstance(context).setExchangeWallpaperPreview(appDetail.getExchange_app_wallpaper_preview());
                        AppPrefs.getInstance(context).setAppStatus(appDetail.getApp_status());

                        // Posted before the database save and version comparison, so subscribers
                        // may run before those steps finish.
                        EventBus.getDefault().post(new KeyValue().setKey("EVENT_LOAD_APP_DEAILED_COMPLETED"));
                        AppLog.debug("send event EVENT_LOAD_APP_DEAILED_COMPLETED");
                        // save app detail to database
                        appDetail.saveToRealm(getDatabase(context).getRealm());

                        // check new version code
                        int lastVersion = AppPrefs.getInstance(context).getLastNewVersion();
                        // If the package lookup fails, the last stored new version is used as the
                        // current code and the current name stays empty.
                        int currentVersionCode = lastVersion;
                        String currentVersionName = "";
                        try {
                            currentVersionCode = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0).versionCode;
                            currentVersionName = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            AppLog.error(e);
                        }
                        AppLog.debug("current app version code " + currentVersionCode);

                        String newVersion = appDetail.getApp_version();
                        try {
                            // Values longer than three characters are treated as version names and
                            // compared as strings, so "1.2.3" against "1.2.4" flags an update.
                            if (newVersion != null && newVersion.length() > 3) {
                                if (!currentVersionName.equalsIgnoreCase(newVersion)) {
                                    AppPrefs.getInstance(context).setNeedUpdateApp(true);
                                    if (updateListener != null)
                                        updateListener.onUpdateChecked(true);
                                    EventBus.getDefault().post(new KeyValue().setKey("EVENT_NEED_UPDATE_APP"));
                                    AppLog.debug("send event EVENT_NEED_UPDATE_APP");
                                }
                            } else if (newVersion != null && Integer.valueOf(newVersion) > currentVersionCode) {
                                AppPrefs.getInstance(context).setNeedUpdateApp(true);
                                if (updateListener != null)
                                    updateListener.onUpdateChecked(true);
                                EventBus.getDefault().post(new KeyValue().setKey("EVENT_NEED_UPDATE_APP"));
                                AppLog.debug("send event EVENT_NEED_UPDATE_APP");
                            } else {
                                AppPrefs.getInstance(context).setNeedUpdateApp(false);
                                AppLog.infoTag(tag, "checkVersion:This app version iss latest");
                            }
                            // The dialog appears only when the force-update value is longer than
                            // five characters and a context is held.
                            if (appDetail.getForce_update() != null && appDetail.getForce_update().length() > 5 && PelveZoService.this.context != null) {
                                AppUtils.showForceUpdateDialog(PelveZoService.this.context, PelveZoService.this.context.getPackageName());
                            }
                        } catch (NumberFormatException nummberEx) {
                            AppLog.error(nummberEx);
                            AppLog.infoTag(tag, "checkVersion:load app config from host does not exit current app");
                        } catch (Exception e) {
                            AppLog.error(e);
                            AppLog.infoTag(tag, "checkVersion:load app config from host does not exit current app");
                        }
                    } else {
                        Log.e("dev.tag checkVersion", "api get error");
                        KeyValue event = new KeyValue().setKey("EVENT_UPDATE_APP_FAILED");
                        // An empty but non-null item list matches none of these cases, so the
                        // event is posted with no value.
                        if (appDetailResponse == null) event.setValue("response null");
                        else if (appDetailResponse.isHasError()) event.setValue("response has error:" + appDetailResponse.toString());
                        else if(appDetailResponse.getItems() == null) event.setValue("response item null: " + appDetailResponse.errorString());
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onError(String error, String[] messages) {
                    AppLog.infoTag(tag, "Load app config from host does not exit current app");
                    // Cleared on failure as well, so a failed request does not block later checks.
                    checkingUpdate = false;
                    KeyValue event = new KeyValue();
                    event.setKey("EVENT_UPDATE_APP_FAILED");
                    event.setValue("response failure");
                    EventBus.getDefault().post(event);
                }
            });
            // Reports false right after the request is sent, before any result, so listeners may
            // get false and later true.
            if (updateListener != null)
                updateListener.onUpdateChecked(false);
        }
        List<AppConfig> configs = new ArrayList<>();
        AppPrefs.getInstance(context);
        // The absolute difference is used, so a timestamp in the future counts like one in the
        // past; 12 hours is 43,200,000 ms.
        long lastUpdateDelta = AppPrefs.getStore().getLong("LAST_UPDATE_APP_CONFIG", 0L).longValue() - System.currentTimeMillis();
        // The list is empty at this point, so the request runs when more than 12 hours have passed
        // or when the stored app id is positive.
        if (Math.abs(lastUpdateDelta) > 12 * 60 * 60 * 1000 || configs == null || configs.size() == 0 && AppPrefs.getInstance(context).getAppId() > 0) {
            AppApi.fetchAppConfig("" + AppPrefs.getInstance(context).getAppId(), new ResponseCallback<AppConfigResponse>() {
                @Override
                public void onSuccess(AppConfigResponse appConfigResponse) {
                    try {
                        if (appConfigResponse != null && !appConfigResponse.isHasError() && appConfigResponse.getItems() != null) {
                            for (AppConfig config : appConfigResponse.getItems()) {
                                // Each config is saved one by one; an exception stops the loop and
                                // skips the timestamp update.
                                config.saveToRealm(getDatabase(context).getRealm());
                            }
                            AppPrefs.getInstance(context);
                            // The timestamp moves only after all configs are saved, so a failed
                            // save leads to another fetch on the next check.
                            AppPrefs.getStore().putLong("LAST_UPDATE_APP_CONFIG", System.currentTimeMillis());
                        }
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }

                @Override
                public void onError(String error, String[] messages) {

                }
            });
        }

    }

    /**
     * Records the download day by file name using the context stored by start(); start() must have
     * run before it fires.
     */
    static DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloaded(String filename) {
            AppLog.debug("OnDownloadCompleted for file:" + filename);
            Calendar calendar = Calendar.getInstance();
            AppPrefs.getInstance(appContext).setLastUpdatePelveZoFor(calendar.get(Calendar.DAY_OF_YEAR), filename);
            if (filename != null && filename.length() > 0) {
            }
        }
    };

    /**
     * Stays null unless set from outside, in which case update callbacks are skipped.
     */
    UpdateListener updateListener;

    /**
     * Creating a service here also counts the day of use and may start the referrer check.
     */
    public static RealmManager getDatabase(Context context) {
        if (database == null)
            new PelveZoService(context);
        return database;
    }

    /**
     * Returns the stored user, or builds and saves a new one whose id is the current time and
     * whose device id comes from the device UUID helper.
     */
    public static User loadUserDetail(Context context) {
        // load user detail from database
        userDetail = User.getUserDetail(getDatabase(context).getRealm(), context);
        try {
            // no stored user detail, create a new one
            if (userDetail == null) {
                userDetail = new User();
                userDetail.setId(TimeUtils.getTimeNow());
                userDetail.setDeviceId(DeviceUuid.getDeviceUuid(context));
                userDetail.setApp_packagename(context.getPackageName());
                userDetail.setAdmob_banner(AppPrefs.getInstance(context).getAdsBannerId());
                // save user detail to database
                userDetail.saveToRealm(getDatabase(context).getRealm());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDetail;
    }

    /**
     * Connects to the install referrer service unless a logged flag is set or this instance
     * already has a client. The flag is set only after the backend accepts the report, so failures
     * retry on later constructions.
     */
    private void checkInstallReferrer(final Context context) {
        AppPrefs.getInstance(context);
        if (!AppPrefs.getStore().getBoolean("APP_REFERENCE_LOGGED", false) && referrerClient == null) {
            referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    try {
                        switch (responseCode) {
                            case InstallReferrerResponse.OK:
                                try {
                                    AppLog.debugTag("checkRefererInstall", "InstallReferrer conneceted");
                                    // The referrer is read and sent before the connection is
                                    // closed, because the details come from the open connection.
                                    ReferrerDetails response = referrerClient.getInstallReferrer();
                                    sendReferrer(context, response);
                                    referrerClient.endConnection();
                                } catch (RemoteException e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            // Unsupported or unavailable services are only logged; the flag stays
                            // unset, so the next construction tries again.
                            case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                AppLog.debugTag(tag, "InstallReferrer not supported");
                                break;
                            case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                AppLog.warnTag(tag, "Unable to connect to the service");
                                break;
                            default:
                                AppLog.warnTag(tag, "responseCode not found.");
                        }
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {

                }
            });
        }
    }

    /**
     * Reports the referrer string and click time, in seconds and as a string, with this package
     * name and the stored device id. An empty value fills the second argument.
     */
    private void sendReferrer(final Context context, ReferrerDetails response) {
        try {
            AppApi.logAppInstall(context.getPackageName(), "", response.getInstallReferrer(), "" + response.getReferrerClickTimestampSeconds(),
                    loadUserDetail(context).getDeviceId(), new ResponseCallback<PelveZoResponse>() {
                        @Override
                        public void onSuccess(PelveZoResponse pelveZoResponse) {
                            AppPrefs.getInstance(context);
                            // Marking the referrer as logged only on success stops further reports
                            // from checkInstallReferrer.
                            AppPrefs.getStore().putBoolean("APP_REFERENCE_LOGGED", true);
                        }

                        @Override
                        public void onError(String error, String[] messages) {

                        }
                    });
        } catch (Exception e) {
            AppLog.error(e);
        }
    }
}
