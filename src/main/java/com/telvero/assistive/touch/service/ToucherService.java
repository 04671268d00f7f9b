/*
 * Runs a floating icon overlay and drives it through app-internal broadcasts. onStartCommand does
 * all setup once, guarded by the static controller. It registers one receiver per action string,
 * builds the icon view and its tap handling, then broadcasts to itself the stored image path, size
 * and display mode so the same receivers apply them. Other receivers change opacity, size and
 * image, switch the controller's display mode, and open or close the FloatingPanel at the icon's
 * last measured centre. onDestroy releases the controller, unregisters every receiver and destroys
 * the panel.
 */
package com.telvero.assistive.touch.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.AppSettings;
import com.telvero.assistive.touch.utils.SecurePrefs;
import com.telvero.assistive.touch.utils.SystemActions;
import com.telvero.assistive.touch.utils.ThemePrefs;
import com.telvero.assistive.touch.v2018.view.actions.FloatingPanel;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;
import floating.icon.view.core.FloatingIconController;
import floating.icon.view.core.FloatingIconListener;
import floating.icon.view.core.PositionListener;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

@Deprecated
public class ToucherService extends Service implements FloatingIconListener {
    /**
     * foregroundNotificationId is cancelled once during setup. actionNotificationId is cancelled
     * whenever MyActionReceiver handles "MyAction".
     */
    int foregroundNotificationId = 205;
    int actionNotificationId = 305;
    ToucherService.MyActionReceiver myActionReceiver;
    ImageView iconView;
    /**
     * These hold the icon's centre in screen pixels. The global layout listener refreshes them,
     * and the panel receivers pass them on.
     */
    int centerX, centerY;
    @SuppressLint("StaticFieldLeak")
    private static FloatingIconController iconController;
    private RealmStore appSettings;
    private FloatingPanel floatingPanel;
    private IBinder binder;
    private int language;
    /**
     * Persists the icon's last position under KEY_FLOATING_BUTTON_X and KEY_FLOATING_BUTTON_Y.
     */
    private SecurePrefs positionStore;
    private final BroadcastReceiver hideIconReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(final Context context, Intent intent) {
            AppLog.log("ToucherService", "onReceive: hide_finger_toucher");
            // A missing "op" extra means 150. A value of 0 means reuse the stored alpha. For
            // example, op 0 with 120 stored applies 120, while op 200 applies 200 and stores it.
            int op = intent.getIntExtra("op", 150);
            if (op == 0) {
                op = AppSettings.getInstance(context).getShareOp();
                iconView.setImageAlpha(op);
            } else {
                iconView.setImageAlpha(op);
            }
            AppSettings.getInstance(context).setShareOp(op);
        }
    };
    private final BroadcastReceiver panelActionReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(final Context context, Intent intent) {
            // Only action type 0 is handled. It forwards the requested panel type plus the current
            // icon centre, then broadcasts disable, which sets display mode 2 while the panel is
            // open.
            int type = intent.getIntExtra("KEY_BOARDCAST_ACTION_TYPE", 0);
            AppLog.log(">>>>>>>>>>>>>", ">>>>>receiver_action_toucher");
            if (type == 0) {
                int floatingPanelType = intent.getIntExtra("KEY_FLOATING_PANEL_TYPE", 0);
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_FLOATING_PANEL_TYPE", floatingPanelType);
                bundle.putInt("KEY_FLOATING_BUTTON_CENTER_X", centerX);
                bundle.putInt("KEY_FLOATING_BUTTON_CENTER_Y", centerY);
                floatingPanel.restoreState(bundle);
                floatingPanel.showPanel();
                sendBroadcast(new Intent("disable_finger_tocher"));
            }
        }
    };
    private final BroadcastReceiver openPanelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            AppLog.log(">>>>>>>>>>>>>", ">>>>>open_floating_panel");
            // Unlike panelActionReceiver, no panel type is put into the bundle, only the icon
            // centre.
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_FLOATING_BUTTON_CENTER_X", centerX);
            bundle.putInt("KEY_FLOATING_BUTTON_CENTER_Y", centerY);
            floatingPanel.restoreState(bundle);
            floatingPanel.showPanel();
            sendBroadcast(new Intent("disable_finger_tocher"));
        }
    };
    private final BroadcastReceiver closePanelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Dismisses the panel and broadcasts enable, which puts the icon back into display
            // mode 1 or 3.
            floatingPanel.dismiss();
            sendBroadcast(new Intent("enable_finger_tocher"));
        }
    };
    private final BroadcastReceiver openHistoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            AppLog.log(">>>>>>>>>>>>>", ">>>>>open_history_panel");
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            Bundle bundle = new Bundle();
            // Panel type 2 is anchored at the screen centre rather than at the icon. On a 1080 by
            // 1920 display the centre is 540, 960.
            bundle.putInt("KEY_FLOATING_PANEL_TYPE", 2);
            bundle.putInt("KEY_FLOATING_BUTTON_CENTER_X", metrics.widthPixels / 2);
            bundle.putInt("KEY_FLOATING_BUTTON_CENTER_Y", metrics.heightPixels / 2);
            floatingPanel.restoreState(bundle);
            floatingPanel.showPanel();
            sendBroadcast(new Intent("disable_finger_tocher"));
        }
    };
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            AppLog.log("ToucherService", "onReceive: stopservice");
            // Removes any foreground notification and then stops the service, which leads to
            // onDestroy.
            stopForeground(true);
            stopSelf();
        }
    };
    private final BroadcastReceiver changeImageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String path = intent.getStringExtra("path");
            // The path is saved before loading, so restoreImageReceiver and the next service start
            // reuse it. The literal string "null", in any case, selects the default icon.
            AppSettings.getInstance(context).setShareTempPath(path);
            if (path.equalsIgnoreCase("null")) {
                loadDefaultIcon();
            } else {
                try {
                    // The theme image skips the disk and memory caches, so a rewritten file with
                    // the same name is reloaded. Other paths containing "jpg" are cropped to a
                    // circle. Anything else is treated as a drawable resource name, for example
                    // "ic_x" resolving to "<package>:drawable/ic_x".
                    if (path.endsWith("theme_button_touch_image.jpg")) {
                        Glide
                            .with(context)
                            .load(new File(path))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(ToucherService.this.iconView);
                    } else if (path.contains("jpg")) {
                        Glide
                            .with(context)
                            .load(new File(path))
                            .bitmapTransform(
                                new Transformation[]{
                                    new CropCircleTransformation(Glide.get(ToucherService.this.getApplicationContext()).getBitmapPool())
                                }
                            )
                            .into(ToucherService.this.iconView);
                    } else {
                        int resId = getResources()
                            .getIdentifier(
                                ToucherService.this.getPackageName() + ":drawable/" + path,
                                null,
                                null
                            );
                        Glide
                            .with(context)
                            .load(Integer.valueOf(resId))
                            .into(ToucherService.this.iconView);
                    }
                } catch (Exception e) {
                    // Any failure while starting the load falls back to the default icon and shows
                    // a toast.
                    loadDefaultIcon();
                    Toast.makeText(ToucherService.this, "Image Will Not Found", Toast.LENGTH_SHORT).show();
                }
            }
            // Sends disable and then enable, so the controller passes through mode 2 before
            // settling in mode 1 or 3. The panel background is then re-applied to match the new
            // image.
            sendBroadcast(new Intent("disable_finger_tocher"));
            sendBroadcast(new Intent("enable_finger_tocher"));
            if (floatingPanel != null) {
                floatingPanel.applyBackground();
            }
        }
    };
    private final BroadcastReceiver restoreImageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            AppLog.log("ToucherService", "onReceive: change_finger_toucher_org");
            // Reloads the saved path with a circle crop. When ThemePrefs reports a custom image
            // avatar, the default icon is shown instead. A saved value of "null" also gives the
            // default icon, plus a toast.
            String path = AppSettings.getInstance(context).getShareTempPath();
            if (ThemePrefs.isCustomImageAvatar(getApplicationContext())) {
                loadDefaultIcon();
            } else if (path.equalsIgnoreCase("null")) {
                loadDefaultIcon();
                Toast.makeText(ToucherService.this, "Image Will Not Found", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    Glide
                        .with(context)
                        .load(new File(path))
                        .bitmapTransform(
                            new Transformation[]{new CropCircleTransformation(Glide.get(getApplicationContext()).getBitmapPool())}
                        )
                        .into(ToucherService.this.iconView);
                } catch (Exception e) {
                    loadDefaultIcon();
                    Toast.makeText(ToucherService.this, "Image Will Not Found", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    private final BroadcastReceiver enableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            AppLog.log("ToucherService", "onReceive: enable_finger_tocher");
            // This is the same choice onStartCommand makes: mode 3 when hide-in-full-screen is
            // enabled, otherwise mode 1.
            if (appSettings.getBoolSetting(
                "APP_SETTING_DISPLAY_HIDE_IN_FULL_SCREEN",
                false
            )) {
                iconController.setDisplayMode(3);
            } else {
                iconController.setDisplayMode(1);
            }
        }
    };
    private final BroadcastReceiver showIconReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(final Context context, Intent intent) {
            AppLog.log("ToucherService", "onReceive: show_finger_toucher");
            // Both branches set full opacity, 255.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                iconView.setImageAlpha(255);
            } else {
                iconView.setImageAlpha(255);
            }
        }
    };
    private final BroadcastReceiver changeSizeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            AppLog.log("ToucherService", "onReceive: change_finger_toucher_size");
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float density = metrics.density;
            // Size is in dp, defaulting to 50, and is converted to pixels and truncated. For
            // example, 50 dp at density 2.75 gives 137.5, which becomes 137 px. Width and height
            // are set equal, which the centre calculation relies on.
            final int size = intent.getIntExtra("size", 50);
            AppSettings.getInstance(context).setShareSize(size);
            int sizePx = (int) (size * density);
            iconView.getLayoutParams().height = sizePx;
            iconView.getLayoutParams().width = sizePx;
            // Toggling visibility requests a new layout using the changed width and height.
            iconView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            sendBroadcast(new Intent("disable_finger_tocher"));
            sendBroadcast(new Intent("enable_finger_tocher"));
            // After one second, re-broadcasts hide with the stored alpha, so the resized icon goes
            // back to its saved opacity.
            new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(
                            new Intent("hide_finger_toucher").putExtra(
                                "op",
                                AppSettings.getInstance(context).getShareOp()
                            )
                        );
                    }
                },
                1000
            );
        }
    };
    private final BroadcastReceiver disableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.e("ToucherService", "onReceive: disable_finger_tocher");
            // Mode 2 is the state used while a panel is shown. Enable switches the icon back to
            // mode 1 or 3.
            iconController.setDisplayMode(2);
        }
    };

    /**
     * Every receiver in this service is registered through this helper. On Android 13 and later it
     * passes RECEIVER_NOT_EXPORTED, and earlier releases use the two-argument overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * This is the fallback for the "null" path, for load failures and for the custom-avatar case.
     */
    private void loadDefaultIcon() {
        Glide
            .with(getApplicationContext())
            .load(Integer.valueOf(R.drawable.toucher60))
            .into(iconView);
    }

    /**
     * Looks up the shortcut action stored for the gesture, using a different default for each
     * gesture. An unrecognised gesture name leaves action at 0, which is still passed to
     * SystemActions.
     */
    private void performGesture(String gesture) {
        RealmStore store = RealmStore.open();
        int action = 0;
        if (gesture.equals("GESTURE_ACTION_CLICK")) {
            action = store.getGestureAction("GESTURE_ACTION_CLICK", 1);
        } else if (gesture.equals("GESTURE_ACTION_DOUBLE_CLICK")) {
            action = store.getGestureAction("GESTURE_ACTION_DOUBLE_CLICK", 20);
        } else if (gesture.equals("GESTURE_ACTION_TRIPLE_CLICK")) {
            action = store.getGestureAction("GESTURE_ACTION_TRIPLE_CLICK", 18);
        } else if (gesture.equals("GESTURE_ACTION_LONG_CLICK")) {
            action = store.getGestureAction("GESTURE_ACTION_LONG_CLICK", 21);
        }
        SystemActions.performShortcutAction(this, action);
    }

    @Override
    @SuppressLint({"NewApi", "InflateParams"})
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Once the controller exists, a repeated start returns immediately, which avoids
        // registering receivers or adding the icon a second time.
        if (iconController != null) {
            return Service.START_STICKY;
        }

        positionStore = SecurePrefs.getInstance(this);
        appSettings = RealmStore.open();
        // The chosen language is applied before any view is inflated further down.
        language = appSettings.getIntSetting("APP_SETTING_LANGUAGE", 0);
        //Localization
        AppSettings.applyLocale(this, new Locale(AppSettings.getLanguageCode(
            language)));
        // This filter lists many actions, but MyActionReceiver reacts only to "MyAction" and
        // ignores the rest.
        myActionReceiver = new ToucherService.MyActionReceiver();
        IntentFilter myFilter = new IntentFilter();
        myFilter.addCategory("android.intent.category.DEFAULT");
        myFilter.addAction("MyAction");
        myFilter.addAction("android.intent.action.UNINSTALL_PACKAGE");
        myFilter.addAction("android.intent.category.HOME");
        myFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        myFilter.addAction("android.intent.action.INPUT_METHOD_CHANGED");
        myFilter.addAction("android.intent.action.MEDIA_BUTTON");
        myFilter.addAction(
            Intent.EXTRA_ASSIST_INPUT_HINT_KEYBOARD);
        myFilter.addAction(
            Intent.EXTRA_ASSIST_INPUT_HINT_KEYBOARD);
        myFilter.addAction("com.android.intent.action.SHOW_KEYBOARD_SHORTCUTS");
        myFilter.addAction("com.android.intent.action.DISMISS_KEYBOARD_SHORTCUTS");
        myFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        myFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        myFilter.addAction("android.intent.action.SEARCH");
        registerAppReceiver(myActionReceiver, myFilter);
        
        //start the recorder service
        Intent myRecorder = new Intent(getApplicationContext(), RecorderService.class);
        getApplicationContext().startService(myRecorder);
        
        //remove old notification
        NotificationManager notificationManager = ((NotificationManager) getApplicationContext()
            .getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.cancel(foregroundNotificationId);
        
        // get display size
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        
        // The binder returned from onBind holds the service only through a weak reference.
        binder = new ToucherService.ServiceBinder(this);
        this.iconView = (ImageView) LayoutInflater.from(this).inflate(R.layout.widget_chathead, null, false);
        // Recomputes the icon centre after each layout, using the layout width for both axes
        // because the icon is square. For example, a top-left at 100, 400 with width 150 gives a
        // centre of 175, 475.
        iconView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                iconView.getLocationOnScreen(location);
                int size = iconView.getLayoutParams().width;
                centerX = location[0] + size / 2;
                centerY = location[1] + size / 2;
            }
        });
        // The registrations share one try block, so an exception is logged and setup continues
        // without the remaining registrations.
        try {
            registerAppReceiver(panelActionReceiver, new IntentFilter(
                "KEY_BOARDCAST_ACTION_IOS"));
            registerAppReceiver(hideIconReceiver, new IntentFilter("hide_finger_toucher"));
            registerAppReceiver(showIconReceiver, new IntentFilter("show_finger_toucher"));
            registerAppReceiver(changeImageReceiver, new IntentFilter("change_finger_toucher"));
            registerAppReceiver(restoreImageReceiver, new IntentFilter("change_finger_toucher_org"));
            registerAppReceiver(changeSizeReceiver, new IntentFilter("change_finger_toucher_size"));
            registerAppReceiver(disableReceiver, new IntentFilter("disable_finger_tocher"));
            registerAppReceiver(enableReceiver, new IntentFilter("enable_finger_tocher"));
            registerAppReceiver(openPanelReceiver, new IntentFilter("open_floating_panel"));
            registerAppReceiver(openHistoryReceiver, new IntentFilter("open_history_panel"));
            registerAppReceiver(closePanelReceiver, new IntentFilter("close_doemon"));
            //stopservice
            registerAppReceiver(stopReceiver, new IntentFilter("stopservice"));
        } catch (Exception e) {
            AppLog.log(e);
        }
        // These broadcasts reach the receivers above on the main thread only after onStartCommand
        // returns. By then iconController and floatingPanel exist for them to use.
        sendBroadcast(
            new Intent("change_finger_toucher").putExtra("path", AppSettings.getInstance(this).getShareTempPath()));
        sendBroadcast(
            new Intent("change_finger_toucher_size").putExtra("size", AppSettings.getInstance(this).getShareSize()));
        sendBroadcast(new Intent("enable_finger_tocher"));
        // Counts taps in a 300 ms window that opens on the first tap, then runs the matching
        // gesture. For example, two taps 150 ms apart give count 2, which is a double click. Four
        // or more taps match no branch, so nothing runs. Afterwards the count resets and taps are
        // ignored for another 300 ms.
        iconView.setOnClickListener(new View.OnClickListener() {
            int count = 0;
            private Handler handler = new Handler();
            private boolean locked = false;

            @Override
            public void onClick(View view) {
                if (locked) {
                    return;
                }
                count++;
                AppLog.log(">>>>>>>>>>>>>>>>>NumberClick", "#" + count);
                if (count == 1) {
                    handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (count == 1) {
                                    //single click
                                    performGesture("GESTURE_ACTION_CLICK");
                                } else if (count == 2) {
                                    //double click
                                    performGesture("GESTURE_ACTION_DOUBLE_CLICK");
                                } else if (count == 3) {
                                    //triple click
                                    performGesture("GESTURE_ACTION_TRIPLE_CLICK");
                                }
                                count = 0;
                                // The 300 ms lock keeps a tap that arrives right after dispatch
                                // from opening a new window straight away.
                                locked = true;
                                handler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            locked = false;
                                        }
                                    }, 300
                                );
                            }
                        }, 300
                    );
                }
            }
        });
        // Returning true consumes the long press, so no click is counted for it.
        iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                performGesture("GESTURE_ACTION_LONG_CLICK");
                return true;
            }
        });

        iconView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Toast.makeText(ToucherService.this, "iconView.setOnFocusChangeListener",
                    Toast.LENGTH_SHORT
                ).show();
            }
        });

        iconView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Toast.makeText(ToucherService.this, "iconView.setOnKeyListener", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        iconView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Toast.makeText(ToucherService.this, "iconView.setOnSystemUiVisibilityChangeListener",
                    Toast.LENGTH_SHORT
                ).show();
            }
        });
        iconController = new FloatingIconController(this, this);
        FloatingIconController.IconConfig config = new FloatingIconController.IconConfig();
        config.motionEnabled = true;
        // Restores the saved position, falling back to the config's own defaults when nothing is
        // stored.
        config.initialX = positionStore.getInt("KEY_FLOATING_BUTTON_X", config.initialX);
        config.initialY = positionStore.getInt("KEY_FLOATING_BUTTON_Y", config.initialY);
        config.showOnLockScreen = appSettings.getBoolSetting("APP_SETTING_DISPLAY_ON_LOCK_SCREEN", false);
        // The anywhere-on-screen setting selects move direction 3, otherwise 4.
        if (appSettings.getBoolSetting(
            "APP_SETTING_DISPLAY_ANYWHERE_ON_SCREEN",
            false
        )) {
            config.moveDirection = 3;
        } else {
            config.moveDirection = 4;
        }
        // Persists each new goal position, so the next start places the icon there.
        config.positionListener = new PositionListener() {
            @Override
            public void onChangeGoalPosition(int x, int y) {
                AppLog.log("ToucherService", "OnChangeGoalPosition " + x + " - " + y);
                positionStore.putInt("KEY_FLOATING_BUTTON_X", x);
                positionStore.putInt("KEY_FLOATING_BUTTON_Y", y);
            }
        };
        if (appSettings.getBoolSetting(
            "APP_SETTING_DISPLAY_HIDE_IN_FULL_SCREEN",
            false
        )) {
            iconController.setDisplayMode(3);
        } else {
            iconController.setDisplayMode(1);
        }
        // Dismissing is turned off, and the icon is then added to the controller with this config.
        iconController.setDismissEnabled(false);
        iconController.addView(iconView, config);
        showNotificationIfEnabled();
        // The panel is created last, but the receivers that use it run only after this method
        // returns.
        floatingPanel = new FloatingPanel(this);
        
        return Service.START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        // Releasing the controller first clears the static guard, so a later start rebuilds the
        // service from scratch.
        releaseController();
        super.onDestroy();
        try {
            unregisterReceiver(myActionReceiver);
            unregisterReceiver(panelActionReceiver);
            unregisterReceiver(hideIconReceiver);
            unregisterReceiver(showIconReceiver);
            unregisterReceiver(changeImageReceiver);
            unregisterReceiver(restoreImageReceiver);
            unregisterReceiver(changeSizeReceiver);
            unregisterReceiver(disableReceiver);
            unregisterReceiver(enableReceiver);
            unregisterReceiver(openPanelReceiver);
            unregisterReceiver(openHistoryReceiver);
            unregisterReceiver(closePanelReceiver);
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            AppLog.log(e);
        }
        // The panel is destroyed after all receivers are unregistered, so none of them can reach
        // it afterwards.
        floatingPanel.destroy();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    @Override
    public void onFinished() {
    }

    @Override
    public void onTouchFinished(boolean isTap, int velocityX, int velocityY) {

    }

    /**
     * Removes the icon view from the controller and clears the static reference.
     */
    private void releaseController() {
        if (iconController != null) {
            iconController.removeAllViews();
            iconController = null;
        }
    }

    private void showNotificationIfEnabled() {
        // Notifications are on by default. The broadcast is explicit, addressed to the
        // CreateNotification class.
        if (appSettings.getBoolSetting(
            "APP_SETTING_SHOW_NOTIFICATION",
            true
        )) {
            Intent myIntent = new Intent("com.student.studio.app.weather.NOTIFICATION");
            myIntent.setClass(this, CreateNotification.class);
            sendBroadcast(myIntent);
        }
    }
        
    /**
     * Holds the service through a WeakReference rather than a strong field.
     */
    private static class ServiceBinder extends Binder {
        private final WeakReference<ToucherService> serviceRef;
        
        ServiceBinder(ToucherService service) {
            serviceRef = new WeakReference<ToucherService>(service);
        }
    }

    public class MyActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "MyAction" re-enables the icon, cancels the action notification and posts the
            // notification again if the setting allows. Every other action falls through with no
            // effect.
            switch (action) {
                case "MyAction":
                    sendBroadcast(new Intent("enable_finger_tocher"));
                    NotificationManager notificationManager = ((NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE));
                    notificationManager.cancel(actionNotificationId);
                    showNotificationIfEnabled();
                    break;
                default:
                    break;
            }
        }
    }
}
