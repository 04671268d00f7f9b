/*
 * Shows the settings screen for the floating touch button as a RecyclerView of SettingItem rows.
 * The rows are built in init and attached in onReady, so init must run first. Each on/off row
 * sends its switch change to confirmSettingChange, which asks for confirmation with text from
 * getSettingMessage. On confirm, applySettingChange stores the value and restarts
 * TouchButtonService for settings that affect the button. On every resume the screen may send the
 * user to the intro or the permission check, and back presses may show an interstitial ad that was
 * loaded in onCreate.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selnedor.lib.banner.ads.AdMobController;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.ContextCallback;
import com.selnedor.lib.view.dialog.RateUsDialog;
import com.telvero.assistive.touch.appintro.AppIntroActivity;
import com.telvero.assistive.touch.appintro.PermissionCheckActivity;
import com.telvero.assistive.touch.utils.AppSettings;
import com.telvero.assistive.touch.v2018.adapter.SettingMenuAdapter;
import com.telvero.assistive.touch.v2018.base.BaseActivity;
import com.telvero.assistive.touch.v2018.model.SettingItem;
import com.telvero.assistive.touch.v2018.service.ios.TouchButtonService;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class V2SettingActivity extends BaseActivity {
    /**
     * Created in onCreate after init and onReady; onBackPressed relies on it already being set.
     */
    AdMobController adsHelper;

    /**
     * Rows are kept in fields so their anonymous listeners can read and flip the same row;
     * screenSaverItem and screenLockItem stay null when their rows are not added.
     */
    SettingItem notificationItem;
    SettingItem floatAnywhereItem;
    SettingItem screenLockItem;
    SettingItem autoHideFullScreenItem;
    SettingItem screenSaverItem;

    private RecyclerView menuList;
    private List<SettingItem> settingItems;
    private SettingMenuAdapter settingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar translucent and, from Lollipop on, fully transparent, so the window
        // background set next shows under it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        getWindow().setBackgroundDrawableResource(R.drawable.background);

        setContentView(R.layout.activity_v2_setting);

        // init must come before onReady, which hands settingItems to the adapter; in the other
        // order the adapter would get a null list.
        init();
        onReady();

        bindBackButton();

        adsHelper = new AdMobController(this);

        adsHelper.setContainerId(R.id.adsRelativeLayout);
        adsHelper.initAds(this);
        adsHelper.loadInterstitial(0);

        // The banner is shown only when a network is available and a banner id is stored;
        // otherwise both the flag and the container are hidden, so no empty ad space stays in the
        // layout.
        if (AppUtils.isNetworkAvailable(this, true) && !AppPrefs.getInstance(this).getAdsBannerId().isEmpty()) {
            adsHelper.setBannerVisible(true);
            adsHelper.getBannerContainer().setVisibility(View.VISIBLE);
        }
        else {
            adsHelper.setBannerVisible(false);
            adsHelper.getBannerContainer().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so leaving the intro or permission screen without finishing it
        // leads back there again. The intro takes priority. Permission checks run only on
        // Marshmallow and later, and a missing storage, camera or overlay permission opens
        // PermissionCheckActivity.
        if (AppSettings.getInstance(this).isShareAppIntro()) {
            Intent appIntroIntent = new Intent(this, AppIntroActivity.class);
            startActivity(appIntroIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || !Settings.canDrawOverlays(this)
                        || !Settings.canDrawOverlays(getApplicationContext())) {

                    Intent permissionCheckIntent = new Intent(this, PermissionCheckActivity.class);
                    startActivity(permissionCheckIntent);
                }
            }
        }
    }

    /**
     * Maps a setting key and its new state to the confirmation text; for example
     * ("APP_SETTING_SCREEN_SAVER", false) gives setting_message_turn_off_screen_saver. Any other
     * key returns 0, and each of the five keys passed from init is handled here.
     */
    private int getSettingMessage(String settingKey, boolean isOn) {
        int messageRes = 0;
        if (settingKey.equals("APP_SETTING_SHOW_NOTIFICATION")) {
            if (isOn) {
                messageRes = R.string.setting_message_show_notification_setting;
            } else {
                messageRes = R.string.setting_message_hide_notification_setting;
            }
        } else if (settingKey.equals("APP_SETTING_SCREEN_SAVER")) {
            if (isOn) {
                messageRes = R.string.setting_message_turn_on_screen_saver;
            } else {
                messageRes = R.string.setting_message_turn_off_screen_saver;
            }
        } else if (settingKey.equals("APP_SETTING_DISPLAY_ON_LOCK_SCREEN")) {
            if (isOn) {
                messageRes = R.string.setting_message_display_when_screen_lock;
            } else {
                messageRes = R.string.setting_message_hide_when_screen_lock;
            }
        } else if (settingKey.equals("APP_SETTING_DISPLAY_ANYWHERE_ON_SCREEN")) {
            if (isOn) {
                messageRes = R.string.setting_message_float_anywhere_on_screen;
            } else {
                messageRes = R.string.setting_message_float_on_edges_screen;
            }
        } else if (settingKey.equals("APP_SETTING_DISPLAY_HIDE_IN_FULL_SCREEN")) {
            if (isOn) {
                messageRes = R.string.setting_message_hide_in_full_screen;
            } else {
                messageRes = R.string.setting_message_show_in_full_screen;
            }
        }

        return messageRes;
    }

    /**
     * Updates the row model before persisting, so the list and the stored settings agree. The
     * screen saver key is only stored, because it is not in the restart list below.
     */
    private void applySettingChange(SettingItem settingItem, String settingKey, boolean isChecked) {
        settingItem.setChecked(isChecked);
        settings.setBoolSetting(settingKey, isChecked);

        // These settings affect the floating button, so restart its service
        if (settingKey.equals("APP_SETTING_DISPLAY_ANYWHERE_ON_SCREEN")
                || settingKey.equals("APP_SETTING_DISPLAY_ON_LOCK_SCREEN")
                || settingKey.equals("APP_SETTING_SHOW_NOTIFICATION")
                || settingKey.equals("APP_SETTING_DISPLAY_HIDE_IN_FULL_SCREEN")) {
            // Stopping first means the start call creates a fresh service instance instead of
            // reaching the running one.
            stopService(new Intent(this, TouchButtonService.class));
            startService(TouchButtonService.createStartIntent(this));
        }

    }

    /**
     * Called from a row's onToggle with the switch's new state, and returns at once when the model
     * already holds that state. If Cancel's revert of the switch comes back through onToggle, the
     * model was never updated, so this guard stops a second dialog. Example: a notification row
     * stored as on is switched off, so toggle is false and isChecked is true. The dialog opens,
     * and Cancel puts the switch back on.
     */
    private void confirmSettingChange(SettingItem settingItem, String settingKey, boolean toggle) {
        if (settingItem.isChecked() == toggle) {
            return;
        }

        AppUtils.showConfirmDialog(this, getString(R.string.action_confirm),
                getString(getSettingMessage(settingKey, toggle)),
                getString(R.string.action_cancel),
                getString(R.string.action_confirm),
                new ContextCallback() {
                    @Override
                    public void run(Context context) {
                        settingItem.getToggle().setChecked(!toggle);
                    }
                },
                new ContextCallback() {
                    @Override
                    public void run(Context context) {
                        applySettingChange(settingItem, settingKey, toggle);
                    }
                });
    }

    @Override
    protected void init() {
        super.init();

        // The order of the adds is the display order; entries built from only a title resource
        // carry no listeners.
        settingItems = new ArrayList<>();
        settingItems.add(new SettingItem(R.string.setting_notification));
        notificationItem = new SettingItem(R.string.setting_notification_bar_setting, R.string.setting_notification_bar_setting_sub,
                settings.getBoolSetting("APP_SETTING_SHOW_NOTIFICATION", true), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row only flips the switch, and the null check covers a row whose
                // switch view is not bound; storing the value is left to the onToggle path.
                if (notificationItem.getToggle() != null)
                    notificationItem.getToggle().setChecked(!notificationItem.isChecked());
            }
        }, new SettingItem.OnToggleListener() {
            @Override
            public void onToggle(boolean toggle) {
                confirmSettingChange(notificationItem, "APP_SETTING_SHOW_NOTIFICATION", toggle);
            }
        });
        settingItems.add(notificationItem);

        settingItems.add(new SettingItem(R.string.setting_display));

        android.support.v4.hardware.fingerprint.FingerprintManagerCompat fingerprintManager = android.support.v4.hardware.fingerprint.FingerprintManagerCompat.from(this);
        // The screen saver row is listed only when fingerprint hardware is present and at least
        // one fingerprint is enrolled.
        boolean supportsScreenSaver = fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
        if (supportsScreenSaver) {
            screenSaverItem = new SettingItem(R.string.setting_display_screen_saver, R.string.setting_display_screen_saver_sub,
                    settings.getBoolSetting("APP_SETTING_SCREEN_SAVER", true), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (screenSaverItem.getToggle() != null)
                        screenSaverItem.getToggle().setChecked(!screenSaverItem.isChecked());
                }
            }, new SettingItem.OnToggleListener() {
                @Override
                public void onToggle(boolean toggle) {
                    confirmSettingChange(screenSaverItem, "APP_SETTING_SCREEN_SAVER", toggle);
                }
            });
            settingItems.add(screenSaverItem);
        }

        // The lock screen row is listed only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            screenLockItem = new SettingItem(R.string.setting_display_when_screen_lock, R.string.setting_display_when_screen_lock_sub,
                    settings.getBoolSetting("APP_SETTING_DISPLAY_ON_LOCK_SCREEN", false), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (screenLockItem.getToggle() != null)
                        screenLockItem.getToggle().setChecked(!screenLockItem.isChecked());
                }
            }, new SettingItem.OnToggleListener() {
                @Override
                public void onToggle(boolean toggle) {
                    confirmSettingChange(screenLockItem, "APP_SETTING_DISPLAY_ON_LOCK_SCREEN", toggle);
                }
            });
            settingItems.add(screenLockItem);
        }

        floatAnywhereItem = new SettingItem(R.string.setting_float_anywhere_on_the_screen, R.string.setting_float_anywhere_on_the_screen_sub,
                settings.getBoolSetting("APP_SETTING_DISPLAY_ANYWHERE_ON_SCREEN", false), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatAnywhereItem.getToggle() != null)
                    floatAnywhereItem.getToggle().setChecked(!floatAnywhereItem.isChecked());
            }
        }, new SettingItem.OnToggleListener() {
            @Override
            public void onToggle(boolean toggle) {
                confirmSettingChange(floatAnywhereItem, "APP_SETTING_DISPLAY_ANYWHERE_ON_SCREEN", toggle);
            }
        });
        settingItems.add(floatAnywhereItem);

        autoHideFullScreenItem = new SettingItem(R.string.setting_auto_hide_in_full_screen, R.string.setting_auto_hide_in_full_screen_sub,
                settings.getBoolSetting("APP_SETTING_DISPLAY_HIDE_IN_FULL_SCREEN", false), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoHideFullScreenItem.getToggle() != null)
                    autoHideFullScreenItem.getToggle().setChecked(!autoHideFullScreenItem.isChecked());
            }
        }, new SettingItem.OnToggleListener() {
            @Override
            public void onToggle(boolean toggle) {
                confirmSettingChange(autoHideFullScreenItem, "APP_SETTING_DISPLAY_HIDE_IN_FULL_SCREEN", toggle);
            }
        });
        settingItems.add(autoHideFullScreenItem);

        settingItems.add(new SettingItem(R.string.setting_language));
        // The stored language index, default 0, picks the subtitle resource through
        // AppSettings.getLanguageStringRes; it is read once, when the list is built.
        final int languageIndex = settings.getIntSetting("APP_SETTING_LANGUAGE", 0);
        SettingItem languageItem = new SettingItem(R.string.setting_language_change, AppSettings.getLanguageStringRes(languageIndex), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(V2SettingActivity.this, SettingLanguageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        settingItems.add(languageItem);

        settingItems.add(new SettingItem(R.string.setting_about));

        // Passes 0 as the subtitle resource, and setSubtitle below supplies the text directly; the
        // click listener is empty.
        SettingItem appVersionItem = new SettingItem(R.string.setting_app_version, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        appVersionItem.setSubtitle("1.0.6.26082018");
        settingItems.add(appVersionItem);

        settingItems.add(new SettingItem(R.string.setting_rate_us, R.string.setting_rate_us, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateUsDialog rateUsDialog = new RateUsDialog(V2SettingActivity.this);
                rateUsDialog.show();
            }
        }));

        settingItems.add(new SettingItem(R.string.setting_uninstall, R.string.setting_uninstall_sub, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DELETE with a package: URI naming this app's own package opens the system
                // uninstall prompt.
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }));

        settingItems.add(new SettingItem(R.string.setting_term_of_use, R.string.setting_term_of_use_sub, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms of use row opens the privacy_policy_link string in whatever app
                // handles ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
                startActivity(browserIntent);
            }
        }));
    }

    @Override
    protected void onReady() {
        super.onReady();

        // Sizes the header at half the screen width, a 680:340 ratio: a 1080 px wide screen gives
        // 1080 * 340 / 680 = 540 px, and FIT_XY stretches the image to that box. Integer division
        // truncates, so 1081 px also gives 540.
        ImageView headerImage = findViewById(R.id.app_header_background);
        ViewGroup.LayoutParams layoutParams = headerImage.getLayoutParams();
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = deviceWidth * 340 / 680;
        headerImage.setLayoutParams(layoutParams);
        headerImage.setScaleType(ImageView.ScaleType.FIT_XY);

        menuList = findViewById(R.id.setting_item_menu_list);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the list built in init, so the rows show the states read from settings
        // when the screen was created.
        settingAdapter = new SettingMenuAdapter(this, settingItems);
        menuList.setAdapter(settingAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // nextInt(5) returns 0 to 4, and only 0 and 3 divide by 3, so an interstitial shows on
        // about 2 of 5 back presses. This runs after super.onBackPressed has begun finishing the
        // activity.
        Random rand = new Random();
        int max = 5;
        int roll = rand.nextInt(max);
        if (roll % 3 == 0) {
            adsHelper.showInterstitial();
        }
    }
}
