/*
 * Drives the app's home screen for the floating touch button: it builds a two-column grid of menu
 * actions and wires a switch that starts or stops the floating button service. It also places a
 * fluid ad in the scroll view and decides when interstitial, full-screen and rate dialogs appear.
 * onCreate calls init, onReady and bindBackButton in that order, because each step uses fields the
 * previous one set. onResume re-checks the intro flag and permissions and restarts services.
 * EventBus messages arrive only between onStart and onStop.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.pelvezo.ui.ExitAppDialog;
import com.pelvezo.ui.FullScreenAdsDialog;
import com.selnedor.lib.AppLog;
import com.selnedor.lib.banner.PelveZoService;
import com.selnedor.lib.banner.ads.AdMobController;
import com.selnedor.lib.menu.MenuAdapter;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.ContextCallback;
import com.selnedor.lib.util.StringUtils;
import com.selnedor.lib.model.KeyValue;
import com.selnedor.lib.model.ActionItem;
import com.selnedor.lib.view.dialog.RateDialog;
import com.selnedor.lib.view.dialog.StartupDialog;
import com.telvero.assistive.touch.MyApplication;
import com.telvero.assistive.touch.appintro.AppIntroActivity;
import com.telvero.assistive.touch.appintro.PermissionCheckActivity;
import com.telvero.assistive.touch.service.RecorderService;
import com.telvero.assistive.touch.utils.AppSettings;
import com.telvero.assistive.touch.v2018.base.BaseActivity;
import com.telvero.assistive.touch.v2018.service.ios.RecentAppService;
import com.telvero.assistive.touch.v2018.service.ios.TouchButtonService;
import com.telvero.ram.booster.RamBoosterLoadingActivity;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home activity that owns the menu list, the floating-button switch and the ad controllers; the
 * settings object it reads comes from BaseActivity.
 */
public class V2HomeActivity extends BaseActivity {

    private ImageView headerBackground;
    private View touchEnableLayout;
    private SwitchCompat touchEnableSwitch;
    private RecyclerView menuList;
    private RecyclerView.LayoutManager layoutManager;
    private MenuAdapter menuAdapter;
    /**
     * Filled by init before onReady hands it to the adapter, so the adapter shows whatever items
     * init added.
     */
    private java.util.List<ActionItem> menuItems;
    /**
     * Counts back presses for this activity instance only; onBackPressed uses it to choose between
     * the rate dialog and exiting.
     */
    int backPressCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent, transparent status bar lets the header image draw behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().setBackgroundDrawableResource(R.drawable.background);
        setContentView(R.layout.activity_v2_home);
        // Order matters: init fills menuItems, onReady builds the adapter from them and finds the
        // switch views, and bindBackButton attaches listeners to those views. Swapping the last
        // two would leave touchEnableLayout null.
        init();
        onReady();
        bindBackButton();
        final NestedScrollView nestedScrollView = findViewById(R.id.app_scroll_view);
        // Scrolls to the top so the screen opens at the header.
        nestedScrollView.smoothScrollTo(0, 0);

        // Below Lollipop the recent-apps service is started here; on newer releases this activity
        // does not start it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            startService(new Intent(this, RecentAppService.class));
        }

        // Counts app opens; the full-screen ad check below reads the counter after this increment.
        AppPrefs.getInstance(this).setOpenCounter(AppPrefs.getInstance(this).getOpenCounter() + 1);

        MyApplication.initHandler(this);
        interstitialAd = new AdMobController(this);
        interstitialAd.initAds(this);
        // Loads the interstitial now so it is ready when the switch or the back button later calls
        // showInterstitial.
        interstitialAd.loadInterstitial(0);
        Random random = new Random();
        // The full-screen ad shows only after more than 5 opens and more than 3 days of use, and
        // then only when nextInt(4) returns 1, which is a 1 in 4 chance.
        if (AppPrefs.getInstance(this).getOpenCounter() > 5) {
            if (AppPrefs.getInstance(this).getDateUsed() > 3) {
                int roll = random.nextInt(4);
                if (roll == 1) {
                    FullScreenAdsDialog fullScreenAdsDialog = new FullScreenAdsDialog();
                    fullScreenAdsDialog.setAdId(AppPrefs.getInstance(this).getExchangeToolId()).showFullScreenAds(this, getString(R.string.btn_more_app_ads));
                }
            }
        }

        new StartupDialog(this).show();


        LinearLayout scrollViewLayout = findViewById(R.id.app_scroll_view_ad);
        // The ad container stays hidden until onAdLoaded makes it visible, so a failed load leaves
        // no empty space.
        scrollViewLayout.setVisibility(View.GONE);
        final PublisherAdView adView = new PublisherAdView(this);
        adView.setAdSizes(AdSize.FLUID);
        String nativeAdId = AppPrefs.getInstance(this).getNativeId();
        // A missing native id, or one that is just ".", falls back to the banner id.
        if (StringUtils.isNullOrEmpty(nativeAdId) || nativeAdId.equals(".")) {
            nativeAdId = AppPrefs.getInstance(this).getAdsBannerId();
        }
        adView.setAdUnitId(nativeAdId);
        scrollViewLayout.addView(adView);
        com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The listener is attached after loadAd is called, so it relies on the load finishing
        // after this line.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                findViewById(R.id.app_scroll_view_ad).setVisibility(View.VISIBLE);
            }

            // request a new ad whenever loading fails
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build();
                // Each failure issues a fresh request on the same view, so the container stays
                // hidden until some load succeeds.
                adView.loadAd(adRequest);
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        settings.initDefaultControls();
        settings.seedDatabase();
        menuItems = new ArrayList<>();

        menuItems.add(new ActionItem(R.drawable.ic_themes, R.string.home_themes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent themeActivityIntent = new Intent(getApplicationContext(), V2ThemeActivity.class);
                startActivity(themeActivityIntent);
            }
        }));

        menuItems.add(new ActionItem(R.drawable.ic_gallery, R.string.home_display, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), V2DisplayActivity.class);
                startActivity(intent);
            }
        }));

        menuItems.add(new ActionItem(R.drawable.ic_gesture, R.string.home_gestures, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GestureSettingActivity.class);
                startActivity(intent);
            }
        }));


        menuItems.add(new ActionItem(R.drawable.ic_navigation, R.string.home_add_shortcut, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 26 (above N_MR1) the shortcut is published through ShortcutManager;
                // older releases fall back to the launcher install broadcast.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                    Intent homeIntent = new Intent(getApplication(), V2HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    homeIntent.setAction(Intent.ACTION_VIEW);
                    // The shortcut id is fixed, so each tap publishes the same shortcut.
                    ShortcutInfo homeShortcutInfo = new ShortcutInfo.Builder(V2HomeActivity.this, "123456789")
                            .setShortLabel(getString(R.string.app_assistive_touch))
                            .setLongLabel(getString(R.string.app_assistive_touch))
                            .setIcon(Icon.createWithResource(V2HomeActivity.this, R.mipmap.ic_launcher))
                            .setIntent(homeIntent)
                            .build();
                    // setDynamicShortcuts replaces every dynamic shortcut the app has, leaving
                    // only this one.
                    shortcutManager.setDynamicShortcuts(Arrays.asList(homeShortcutInfo));
                } else {
                    Intent shortcutIntent = new Intent(getApplicationContext(), V2HomeActivity.class);
                    shortcutIntent.setAction(Intent.ACTION_MAIN);
                    Intent addIntent = new Intent();
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_assistive_touch));
                    Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher);
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
                    // Legacy launcher broadcast; whether a shortcut actually appears depends on
                    // the installed launcher handling this action.
                    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
                    getApplicationContext().sendBroadcast(addIntent);
                }
            }
        }));


        // The RAM booster tile is added only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            menuItems.add(new ActionItem(R.drawable.ic_games, R.string.home_ram_booster, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(V2HomeActivity.this, RamBoosterLoadingActivity.class);
                    startActivity(intent);
                }
            }));
        }


        // The extra true argument marks this tile differently from the rest; MenuAdapter decides
        // how. A tap opens the companion app if it is installed, otherwise an install prompt is
        // shown.
        menuItems.add(new ActionItem(R.drawable.ic_control, R.string.home_control_center, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isAppInstalled(V2HomeActivity.this, "com.telvero.android.control.center")) {
                    AppUtils.openApp(V2HomeActivity.this, "com.telvero.android.control.center");
                } else {
                    AppUtils.showInstallDialog(V2HomeActivity.this, "com.telvero.android.control.center");
                }
            }
        }));

        menuItems.add(new ActionItem(R.drawable.ic_rate, R.string.home_rate_us, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RateDialog(V2HomeActivity.this).show();
            }
        }));

        menuItems.add(new ActionItem(R.drawable.ic_email, R.string.home_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The try block logs any exception, for example when no app handles ACTION_SEND,
                // instead of letting the tap crash.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check out " + getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, "" + "\nThe free app for save your battery, ram booster \n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(intent, "Share this app"));
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }));

        menuItems.add(new ActionItem(R.drawable.ic_clock, R.string.home_update, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Passing true asks for an explicit version check; onMessageEvent handles the
                    // events it reports.
                    new PelveZoService(V2HomeActivity.this).checkVersion(true);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }));

        // If a previous check flagged the app as outdated, the user is asked to update. Cancel
        // does nothing and only dismisses the dialog.
        if (AppPrefs.getInstance(this).isNeedUpdateApp()) {
            AppUtils.showConfirmDialog(this,
                    getString(R.string.app_name),
                    "This version is too old, some feature did not work, Please update new version on Play Store",
                    getString(R.string.cancel),
                    getString(R.string.btn_update),
                    new ContextCallback() {
                        @Override
                        public void run(Context context) {

                        }
                    },
                    new ContextCallback() {
                        @Override
                        public void run(Context context) {
                            AppUtils.openAppStore(V2HomeActivity.this);
                        }
                    });
        }

        PelveZoService pelveZoService = new PelveZoService(this);
        // The background check passes false, unlike the menu tile; its outcome comes back through
        // onMessageEvent.
        pelveZoService.checkVersion(false);

    }

    @Override
    protected void onReady() {
        this.headerBackground = findViewById(R.id.app_header_background);
        ViewGroup.LayoutParams params = this.headerBackground.getLayoutParams();
        // The header height is half the screen width, a 680 by 340 ratio; a 1080 px wide screen
        // gives 1080 * 340 / 680 = 540 px.
        params.height = (getResources().getDisplayMetrics().widthPixels * 340) / 680;
        this.headerBackground.setLayoutParams(params);
        this.headerBackground.setScaleType(ImageView.ScaleType.FIT_XY);

        touchEnableLayout = findViewById(R.id.home_touch_enable_layout);
        touchEnableSwitch = findViewById(R.id.value_home_touch_enable);
        // The floating button is on by default when the setting has never been stored.
        touchEnableSwitch.setChecked(settings.getBoolSetting("APP_SETTING_DISPLAY_FLOATING_BUTTON", true));

        menuList = findViewById(R.id.item_menu_list);
        // Two columns, so the menu tiles fill rows of two.
        layoutManager = new GridLayoutManager(this, 2);
        menuList.setLayoutManager(layoutManager);
        menuAdapter = new MenuAdapter(this, menuItems);
        menuList.setAdapter(menuAdapter);
    }

    /**
     * Despite its name, this wires the settings button, the update banner and the floating-button
     * switch; it needs onReady to have assigned touchEnableLayout and touchEnableSwitch first.
     */
    @Override
    protected void bindBackButton() {
        findViewById(R.id.app_menu_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(V2HomeActivity.this, V2SettingActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_update_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openAppStore(V2HomeActivity.this);
            }
        });

        touchEnableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row flips the switch, which fires the change listener
                // below, so both paths share one handler.
                touchEnableSwitch.setChecked(!touchEnableSwitch.isChecked());
            }
        });
        touchEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new value is saved before being read back, so the check below sees the
                // user's choice.
                settings.setBoolSetting("APP_SETTING_DISPLAY_FLOATING_BUTTON", isChecked);
                if (settings.getBoolSetting("APP_SETTING_DISPLAY_FLOATING_BUTTON", true)) {
                    // The running check keeps a second start request from being sent while the
                    // service is already running.
                    if (!isServiceRunning(TouchButtonService.class)) {
                        startService(TouchButtonService.createStartIntent(getBaseContext()));
                    }
                } else {
                    Intent intent = new Intent(V2HomeActivity.this, TouchButtonService.class);
                    stopService(intent);
                }

                Random random = new Random();
                // nextInt(2) returns 1 half the time, so about every second toggle shows the
                // interstitial.
                int roll = random.nextInt(2);
                if (roll == 1) {
                    interstitialAd.showInterstitial();
                }
            }
        });
    }

    /**
     * Returns true when a running service's class name equals serviceClass's name, and false when
     * nothing matches or the list is empty.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list instead of a capped number of services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // While the intro flag is set, the intro takes priority and the permission check is
        // skipped for this resume.
        if (AppSettings.getInstance(this).isShareAppIntro()) {
            startActivity(new Intent(this, AppIntroActivity.class));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Marshmallow on, missing storage, camera or overlay permission opens the
                // permission screen.
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || !Settings.canDrawOverlays(this)
                        || !Settings.canDrawOverlays(getApplicationContext())) {
                    startActivity(new Intent(this, PermissionCheckActivity.class));
                }
            }
        }
        // The recorder service is started on every resume, whatever the permission state.
        startService(new Intent(getApplicationContext(), RecorderService.class));

        if (settings.getBoolSetting("APP_SETTING_DISPLAY_FLOATING_BUTTON", true)) {
            if (!isServiceRunning(TouchButtonService.class)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Marshmallow and later the floating button needs overlay permission, so
                    // without it the service is not started even when the setting is on.
                    if (Settings.canDrawOverlays(getApplicationContext())) {
                        startService(TouchButtonService.createStartIntent(getBaseContext()));
                    }
                } else {
                    startService(TouchButtonService.createStartIntent(getBaseContext()));
                }
            }
        } else {
            // The setting is off, so any running button service is stopped to match the switch.
            Intent intent = new Intent(this, TouchButtonService.class);
            stopService(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop are paired, so events are received only
        // while the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValue event) {
        if (event.getKey().equalsIgnoreCase("EVENT_AD_ID_EMPTY")) {
            try {
                new PelveZoService(V2HomeActivity.this).checkVersion(true);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else if (event.getKey().equalsIgnoreCase("EVENT_UPDATE_APP_FAILED")) {
            // nothing to do when the update check failed
        } else if (event.getKey().equalsIgnoreCase("EVENT_NEED_UPDATE_APP")) {
            try {
                AppUtils.showConfirmDialog(this,
                        getString(R.string.app_name),
                        "This version is too old, some feature did not work, Please update new version on Play Store",
                        getString(R.string.cancel),
                        getString(R.string.btn_update),
                        new ContextCallback() {
                            @Override
                            public void run(Context context) {

                            }
                        },
                        new ContextCallback() {
                            @Override
                            public void run(Context context) {
                                AppUtils.openAppStore(V2HomeActivity.this);
                            }
                        });
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Created in onCreate and shared by the switch listener and onBackPressed to show the
     * preloaded interstitial.
     */
    AdMobController interstitialAd;

    @Override
    public void onBackPressed() {
        // With rate prompts enabled, presses 1 and 2 show the rate dialog, and press 3 shows the
        // interstitial and closes the screen; the pattern repeats at 6, 9 and so on. Otherwise
        // every press shows the exit dialog.
        backPressCount++;
        if (AppPrefs.getInstance(this).isShowRateApp()) {
            if (backPressCount % 3 == 0) {
                interstitialAd.showInterstitial();
                finish();
            } else {
                RateDialog.newInstance(this).show();
            }
        } else
            ExitAppDialog.showExitDialog(V2HomeActivity.this,
                    getResources().getString(R.string.title_exitApp),
                    getResources().getString(R.string.msg_exit));
    }
}
