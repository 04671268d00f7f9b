/*
 * Holds per-placement display delays and the URLs of the JSON data files on the server.
 * getBasePath joins PelveZoService's scheme, host and prefix with its path separator and passes
 * the result through ServerUrl.of. getDataPath appends data/ to that base, and each file field
 * puts the data path in front of its file name.
 */
package com.selnedor.lib.prefs;

import com.selnedor.lib.api.ServerUrl;
import com.selnedor.lib.banner.PelveZoService;

/**
 * The file URLs are built once, at class load, from PelveZoService fields and the ServerUrl
 * setting. Later changes to those fields or to the setting do not update them.
 */
public class AssetPaths {
    /**
     * Mutable process-wide values, one per ad placement.
     */
    public static float fullscreenDelay = 4.0f;
    public static float exitAppDelay = 7.0f;
    public static float leftMenuDelay = 5.0f;
    public static float bottomBannerDelay = 4.0f;
    public static float appIconDelay = 6.0f;

    public static String basePathSuffix = "";
    public static String folderName = "samplestudio";

    /**
     * A bare file name, without the data path that appStoreFile carries.
     */
    public static String storeAssetFile = "app_exchange_app_store_asset.json";

    /**
     * Static fields initialize in textual order, so each of these calls getDataPath, and through
     * it ServerUrl.of, once while the class loads.
     */
    public static String fullscreenWallpaperFile = getDataPath() + "app_exchange_fullscreen_wallpaper.json";
    public static String fullscreenEnglishFile = getDataPath() + "app_exchange_fullscreen_english.json";
    public static String fullscreenToolFile = getDataPath() + "app_exchange_fullscreen_tool.json";
    public static String fullscreenMediaFile = getDataPath() + "app_exchange_fullscreen_media.json";
    public static String fullscreenGameFile = getDataPath() + "app_exchange_fullscreen_game.json";

    public static String exitAppWallpaperFile = getDataPath() + "app_exchange_exitapp_wallpaper.json";
    public static String exitAppEnglishFile = getDataPath() + "app_exchange_exitapp_english.json";
    public static String exitAppToolFile = getDataPath() + "app_exchange_exitapp_tool.json";
    public static String exitAppMediaFile = getDataPath() + "app_exchange_exitapp_media.json";
    public static String exitAppGameFile = getDataPath() + "app_exchange_exitapp_game.json";

    public static String leftMenuWallpaperFile = getDataPath() + "app_exchange_leftmenu_wallpaper.json";
    public static String leftMenuEnglishFile = getDataPath() + "app_exchange_leftmenu_english.json";
    public static String leftMenuToolFile = getDataPath() + "app_exchange_leftmenu_tool.json";
    public static String leftMenuMediaFile = getDataPath() + "app_exchange_leftmenu_media.json";
    public static String leftMenuGameFile = getDataPath() + "app_exchange_leftmenu_game.json";

    public static String bottomBannerFile = getDataPath() + "app_exchange_bottom_banner.json";
    public static String appIconFile = getDataPath() + "app_exchange_app_icon.json";
    public static String appStoreFile = getDataPath() + "app_exchange_app_store.json";

    public static String getBasePath() {
        return ServerUrl.of(PelveZoService.httpScheme
                + PelveZoService.pathSeparator
                + PelveZoService.pathSeparator
                + PelveZoService.serverHost
                + PelveZoService.pathSeparator
                + PelveZoService.tkPrefix
                + PelveZoService.pathSeparator);
    }

    /**
     * The suffix is appended after ServerUrl.of has run, so the base it returns must end in a
     * separator for data/ to form a path segment.
     */
    public static String getDataPath() {
        return getBasePath() + "data/";
    }
}
