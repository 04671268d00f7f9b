/*
 * Keeps share-related settings (opacity, size, temp path, intro flag) in SecurePrefs behind a
 * lazily created singleton. It also offers static helpers for the app locale, for the
 * accessibility service check, and for mapping stored integer codes to language codes and string
 * resources. getInstance must run before any getter or setter, since the static prefs field is
 * filled only then. The accessibility check reads OverlayService.instance and two secure system
 * settings.
 */
package com.telvero.assistive.touch.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;

import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.v2018.service.ios.OverlayService;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.Locale;

public class AppSettings {

    private static AppSettings instance = null;
    private static SecurePrefs prefs;
    private static Context context;

    private void initPrefs() {
        prefs = SecurePrefs.getInstance(context);
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings();
            instance.context = context;
            instance.initPrefs();
        }
        return instance;
    }

    public int getShareOp() {
        return prefs.getInt("KEY_SHARE_OP", 150);
    }

    public void setShareOp(int alpha) {
        prefs.putInt("KEY_SHARE_OP", alpha);
    }


    /**
     * The default is the four-letter text "null", not a null reference, so callers must compare
     * against that string to detect an unset path.
     */
    public String getShareTempPath() {
        return prefs.getString("KEY_SHARE_TEMP_PATH", "null");
    }

    public void setShareTempPath(String value) {
        prefs.putString("KEY_SHARE_TEMP_PATH", value);
    }


    public int getShareSize() {
        return prefs.getInt("KEY_SHARE_SIZE", 50);
    }

    public void setShareSize(int size) {
        prefs.putInt("KEY_SHARE_SIZE", size);
    }


    public boolean isShareAppIntro() {
        return prefs.getBoolean("KEY_SHARE_APP_INTRO", true);
    }

    public void setShareAppIntro(boolean show) {
        prefs.putBoolean("KEY_SHARE_APP_INTRO", show);
    }


    /**
     * Changes the application's shared Resources configuration in place, so later resource lookups
     * through the application context use selectLocale.
     */
    public static void applyLocale(Context context, Locale selectLocale) {
        Context application = context.getApplicationContext();
        Resources res = application.getResources();
        Configuration config = res.getConfiguration();
        config.locale = selectLocale;
        res.updateConfiguration(config, res.getDisplayMetrics());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            LocaleList localeList;
            // From API 24 the locale list also becomes the process default list, so
            // locale-dependent formatting follows it as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localeList = new LocaleList(selectLocale);
                LocaleList.setDefault(localeList);
                config.setLocales(localeList);

            } else {
                config.setLocale(selectLocale);
            }

            application = application.createConfigurationContext(config);
        }
    }

    /**
     * Returns false at once when OverlayService has no live instance, without reading any setting.
     * Otherwise the global accessibility switch must read 1 (a missing setting counts as 0). After
     * that, the colon-separated list of enabled services must hold the id
     * "package/full.class.Name", compared ignoring case. For example,
     * "a/b.X:pkg/pkg.OverlayService" matches on its second entry when the package is "pkg" and the
     * class is pkg.OverlayService.
     */
    public static boolean isAccessibilityServiceEnabled(Context mContext) {
        if (OverlayService.instance == null) return false;
        String service = mContext.getPackageName() + "/" + OverlayService.class.getCanonicalName();
        AppLog.log("isAccessibilitySettingsOn", "service: " + service);
        int accessibilityEnabled;
        try {
            accessibilityEnabled =
                    Settings.Secure.getInt(
                            mContext.getApplicationContext().getContentResolver(),
                            Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            AppLog.logException(e);
            AppLog.logException(e);
            accessibilityEnabled = 0;
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled != 1) {
            AppLog.logStatus("isAccessibilitySettingsOn", "***ACCESSIBILITY IS DISABLED***");
            return false;
        }
        String settingValue = Settings.Secure.getString(
                mContext.getApplicationContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            mStringColonSplitter.setString(settingValue);
            while (mStringColonSplitter.hasNext()) {
                if (mStringColonSplitter.next().equalsIgnoreCase(service)) {
                    AppLog.logStatus("isAccessibilitySettingsOn", "***ACCESSIBILITY IS ENABLE***");
                    return true;
                }
            }
        }
        AppLog.logStatus("isAccessibilitySettingsOn", "***ACCESSIBILITY IS DISABLED***");
        return false;
    }

    /**
     * Codes 0 and 1 map to English and Vietnamese labels, and any other code falls back to
     * English. This matches getLanguageCode, so the label shown and the locale applied agree.
     */
    public static int getLanguageStringRes(int lang) {
        switch (lang) {
            case 0:
                return R.string.setting_language_change_english;
            case 1:
                return R.string.setting_language_change_vietnamese;
        }
        return R.string.setting_language_change_english;
    }

    public static String getLanguageCode(int lang) {
        switch (lang) {
            case 0:
                return "en";
            case 1:
                return "vi";
        }
        return "en";
    }

    /**
     * Codes run from -1 (none) to 6; anything outside that range falls back to the
     * default-animation label, the same as code 0.
     */
    public static int getAnimationStringRes(int animation) {
        switch (animation) {
            case -1:
                return R.string.setting_animation_none;
            case 0:
                return R.string.setting_animation_default;
            case 1:
                return R.string.setting_animation_rotate;
            case 2:
                return R.string.setting_animation_fade;
            case 3:
                return R.string.setting_animation_left_to_right;
            case 4:
                return R.string.setting_animation_right_to_left;
            case 5:
                return R.string.setting_animation_up_to_bottom;
            case 6:
                return R.string.setting_animation_bottom_to_up;

        }
        return R.string.setting_animation_default;
    }
}
