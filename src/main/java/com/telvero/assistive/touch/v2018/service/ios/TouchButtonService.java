/*
 * Keeps a floating button on screen through a FloatingIconController, shows a foreground
 * notification, and turns taps on the button into configured shortcut actions or a FloatingPanel.
 * onStartCommand does all setup once, guarded by the static controller field. It opens settings,
 * posts the notification, registers three receivers, inflates and wires the button, and adds it at
 * its saved position. Afterwards the button and panel change only through broadcasts carrying an
 * integer action type, which broadcastReceiver routes to refreshButton, applyOpacity,
 * applyButtonSize or panel methods. onDestroy removes the views and clears the static controller
 * so a later start can rebuild everything.
 */
package com.telvero.assistive.touch.v2018.service.ios;

import floating.icon.view.core.FloatingIconController;
import floating.icon.view.core.FloatingIconListener;
import floating.icon.view.core.PositionListener;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.service.CreateNotification;
import com.telvero.assistive.touch.service.RecorderService;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.AppSettings;
import com.telvero.assistive.touch.utils.SecurePrefs;
import com.telvero.assistive.touch.utils.SystemActions;
import com.telvero.assistive.touch.v2018.activity.V2HomeActivity;
import com.telvero.assistive.touch.v2018.view.actions.FloatingPanel;
import com.telvero.ram.booster.RamBoosterLoadingActivity;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class TouchButtonService extends Service implements FloatingIconListener {

    /**
     * Holds the button position under KEY_FLOATING_BUTTON_X/Y; read when building the icon config
     * and rewritten by the position listener on every move.
     */
    private SecurePrefs positionPrefs;
    /**
     * Inflated in onStartCommand; every method that touches it assumes that setup already ran.
     */
    ImageView chatHead;
    /**
     * Screen coordinates of the button centre, kept current by the global layout listener and used
     * to anchor the panel when it opens from the button.
     */
    int centerX;
    int centerY;

    /**
     * Builds an explicit intent for this service; the application context only supplies the
     * package.
     */
    public static final Intent createStartIntent(Context context) {
        return new Intent(context.getApplicationContext(), TouchButtonService.class);
    }

    /**
     * Registered for many actions, but only "MyAction" is acted on.
     */
    MyActionReceiver myActionReceiver;
    /**
     * Opened in onStartCommand and null before it; all setting reads in this class except
     * performGesture go through it.
     */
    private RealmStore appSettings;
    /**
     * Id passed to startForeground; showNotification first cancels the separate
     * CreateNotification.notificationId.
     */
    private int notificationId = 101010;
    /**
     * Cancelled once during startup; receiverNotificationId is cancelled each time "MyAction"
     * arrives.
     */
    int startupNotificationId = 205;
    int receiverNotificationId = 305;

    /**
     * If the display setting is off, switches to mode 2 and returns without touching alpha.
     * Otherwise it picks mode 3 or 1 from the hide-in-full-screen setting, shows the button at
     * full alpha, and lowers it to the configured opacity one second later.
     */
    public void refreshButton() {

        boolean isShowButton = appSettings.getBoolSetting("APP_SETTING_DISPLAY_FLOATING_BUTTON", true);
        if (!isShowButton) {
            floatingController.setDisplayMode(2);
            return;
        }
        if (appSettings.getBoolSetting("APP_SETTING_DISPLAY_HIDE_IN_FULL_SCREEN", false))
            floatingController.setDisplayMode(3);
        else
            floatingController.setDisplayMode(1);

        // Full opacity now and the configured opacity after 1000 ms, so the button is briefly
        // fully visible after each refresh.
        chatHead.setImageAlpha(255);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyOpacity();
            }
        }, 1000);
    }

    /**
     * Created in onStartCommand, so it posts to the main thread that runs service callbacks.
     */
    private Handler handler;
    /**
     * Index into AppSettings' language list, turned into a language code before the locale is
     * applied.
     */
    private int language;
    private FloatingPanel floatingPanel;
    private IBinder binder;

    /**
     * Converts the dp size setting to pixels: the default 50 at density 2.0 gives 100 px. The size
     * is applied only when layout params exist; a view inflated without a parent has none until
     * someone assigns them, but visibility is still set.
     */
    private void applyButtonSize(){

        float scale = getResources().getDisplayMetrics().density;
        int size = (int) (appSettings.getIntSetting("APP_SETTING_FLOATING_BUTTON_SIZE", 50) * scale);
        AppLog.log(">>>>>>>>>>>>>>VALUE ", "size " + size + " | scale " + scale);

        ViewGroup.LayoutParams params = chatHead.getLayoutParams();
        if (params != null){
            params.height = size;
            params.width = size;
            chatHead.setLayoutParams(params);
        }

        chatHead.setVisibility(View.VISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyOpacity();
            }
        }, 1000);
    }

    /**
     * Multiplies by 2.55 so a 0–100 setting maps onto the 0–255 alpha range; the cast drops any
     * fraction.
     */
    private void applyOpacity(){
        int value = appSettings.getIntSetting("APP_SETTING_FLOATING_BUTTON_OPACITY", 150);
        int opValue = (int) (value * 2.55);
        chatHead.setImageAlpha(opValue);

    }

    /**
     * Fallback image, used when no custom path is stored or loading the stored one throws.
     */
    private void showDefaultIcon(){
        Glide.with(getApplicationContext())
                .load(Integer.valueOf(R.drawable.toucher60))
                .into(chatHead);
    }

    /**
     * Opens its own RealmStore, which shadows the field. Each gesture key reads its own stored
     * action id with its own default, and an unknown key leaves the id at 0. Id 14 goes to the
     * panel when one exists; every other id goes to SystemActions.
     */
    private void performGesture(String gestureKey) {
        RealmStore appSettings = RealmStore.open();
        int actionId = 0;
        if (gestureKey.equals("GESTURE_ACTION_CLICK")) {
            actionId = appSettings.getGestureAction("GESTURE_ACTION_CLICK", 1);
        } else if (gestureKey.equals("GESTURE_ACTION_DOUBLE_CLICK")) {
            actionId = appSettings.getGestureAction("GESTURE_ACTION_DOUBLE_CLICK", 20);
        } else if (gestureKey.equals("GESTURE_ACTION_TRIPLE_CLICK")) {
            actionId = appSettings.getGestureAction("GESTURE_ACTION_TRIPLE_CLICK", 18);
        } else if (gestureKey.equals("GESTURE_ACTION_LONG_CLICK")) {
            actionId = appSettings.getGestureAction("GESTURE_ACTION_LONG_CLICK", 21);
        }

        //Neu la tac vu mo panel
        if (actionId == 14 && floatingPanel != null){
            floatingPanel.lockScreen();
        } else {
            SystemActions.performShortcutAction(TouchButtonService.this, actionId);
        }
    }

    /**
     * Does nothing when notifications are disabled, in which case startForeground is never called.
     * Otherwise it cancels CreateNotification's notification and creates the channel on O and
     * above. It then builds a compat notification whose view is replaced by a custom RemoteViews
     * layout, and promotes the service to the foreground with it.
     */
    @SuppressWarnings("all")
    public void showNotification()
    {
        if (!appSettings.getBoolSetting("APP_SETTING_SHOW_NOTIFICATION", true)) return;

        NotificationManager mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE );
        mNM.cancel(CreateNotification.notificationId);
        Notification objectNotification = null;

        // 1. Create/Retrieve notification manager for in-app notifications
        NotificationManager notificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // 2. Create notification channels if they are needed for build versions O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "ASSISTIVE_TOUCH_IOS_CHANNEL_ID";
            String channelName = "ASSISTIVE_TOUCH_IOS_CHANNEL_NAME";
            // Creating a channel whose id already exists is allowed, so running this on every
            // start does not fail.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        AppLog.log("ToucherService", "createNotification Notification view");

        String content = getString(R.string.notification_subtitle_default);
        String title = getString(R.string.notification_title_default);

        Intent notificationIntent = new Intent(this.getApplicationContext(), V2HomeActivity.class);
        PendingIntent pd = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

        int drawable = R.drawable.ic_stat_ic_notify_small;

        objectNotification = new NotificationCompat.Builder(this.getApplicationContext(),
                "ASSISTIVE_TOUCH_IOS_CHANNEL_ID")
                .setSmallIcon(drawable)
                .setContentTitle("")
                .setContentText(content)
                .setContentIntent(pd).setAutoCancel(false).build();

        // These fields are set after build(); assigning flags replaces any flags the builder set
        // with FLAG_NO_CLEAR alone.
        objectNotification.when = System.currentTimeMillis();
        objectNotification.flags = Notification.FLAG_NO_CLEAR;
        objectNotification.priority   = Notification.PRIORITY_MIN;
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notify_default);
        remoteViews.setTextViewText(R.id.tv_NotificationTemp, title);
        remoteViews.setTextViewText(R.id.tv_NotificationDesc, content);
        remoteViews.setTextViewText(R.id.btnNotiBoostNow, "Boost");
        // The Boost button is hidden on O and above and shown on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            remoteViews.setViewVisibility(R.id.btnNotiBoostNow, View.GONE);
        }else{
            remoteViews.setViewVisibility(R.id.btnNotiBoostNow, View.VISIBLE);
        }
        remoteViews.setImageViewResource(R.id.image, R.drawable.toucher60);
        Intent intentOptimize = new Intent(this.getApplicationContext(), RamBoosterLoadingActivity.class);

        // Tapping Boost opens the RAM booster loading activity; the root view of the layout opens
        // the home activity in a new, cleared task.
        PendingIntent piLoad = PendingIntent.getActivity(getApplicationContext(), 0, intentOptimize, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btnNotiBoostNow, piLoad);
        Intent intent = new Intent(this.getApplicationContext(), V2HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent piContent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notification, piContent);

        // The custom layout replaces the builder's content view, so the empty title set above is
        // not what the user sees.
        objectNotification.contentView = remoteViews;
        // Foreground state under notificationId keeps the service running while the button is
        // shown.
        startForeground(notificationId, objectNotification);
    }

    @SuppressLint({ "NewApi", "InflateParams" })
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The controller is static and non-null after the first full start, so repeated start
        // commands return here without registering receivers or adding a second button.
        // START_STICKY asks the system to restart the service after it is killed.
        if (floatingController != null) return START_STICKY;

        handler = new Handler();
        positionPrefs = SecurePrefs.getInstance(this);

        // Must precede showNotification, which reads the notification setting from this store.
        appSettings = RealmStore.open();

        showNotification();

        language = appSettings.getIntSetting("APP_SETTING_LANGUAGE", 0);
        // Locale comes from the stored language index; showNotification above has already read its
        // strings.
        AppSettings.applyLocale(this, new Locale(AppSettings.getLanguageCode(language)));

        myActionReceiver = new MyActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        intentFilter.addAction("MyAction");
        intentFilter.addAction(Intent.ACTION_UNINSTALL_PACKAGE);
        intentFilter.addAction(Intent.CATEGORY_HOME);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        intentFilter.addAction(Intent.EXTRA_ASSIST_INPUT_HINT_KEYBOARD);
        intentFilter.addAction(Intent.EXTRA_ASSIST_INPUT_HINT_KEYBOARD);
        intentFilter.addAction("com.android.intent.action.SHOW_KEYBOARD_SHORTCUTS");
        intentFilter.addAction("com.android.intent.action.DISMISS_KEYBOARD_SHORTCUTS");
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(Intent.ACTION_SEARCH);

        // Registered before the other receivers and outside the try block below.
        registerReceiver(myActionReceiver,intentFilter);

        Intent recorderIntent = new Intent(getApplicationContext(), RecorderService.class);
        // The recorder service is started alongside this one on every full start.
        getApplicationContext().startService(recorderIntent);

        NotificationManager  notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(startupNotificationId);

        WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // The binder keeps only a weak reference to this service.
        binder = new ServiceBinder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the view has no layout params until the controller adds it.
        chatHead = (ImageView) inflater.inflate(R.layout.widget_chathead, null, false);

        // Runs on every layout pass and recomputes the centre from the on-screen position. Width
        // is used for both axes, matching applyButtonSize, which sets equal width and height. For
        // example, a location of (100, 400) and a width of 120 give a centre of (160, 460).
        chatHead.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                chatHead.getLocationOnScreen(location);

                final int imageWidth = chatHead.getLayoutParams().width;
                centerX = location[0] + (imageWidth/2);
                centerY = location[1] + (imageWidth/2);
            }
        });

        // Registration failures are logged so the rest of startup still runs.
        try {
            registerReceiver(broadcastReceiver, new IntentFilter("KEY_BOARDCAST_ACTION_IOS"));

            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);

            registerReceiver(screenReceiver, screenFilter);

        } catch (Exception e){
            AppLog.log(e);
        }

        // Ask the receiver to load the button image
        Intent buttonImageIntent = new Intent("KEY_BOARDCAST_ACTION_IOS");
        buttonImageIntent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 4);
        buttonImageIntent.putExtra("path", AppSettings.getInstance(this).getShareTempPath());
        sendBroadcast(buttonImageIntent);

        // On Click
        chatHead.setOnClickListener(new View.OnClickListener() {
            // Per-button click state. Only the first click of a burst schedules work, and later
            // clicks just raise clickCount.
            private long lastClickTime;
            private boolean ignoreClicks = false;
            private int clickCount = 0;
            private Handler handler = new Handler();

            @Override
            public void onClick(View view) {
                if (ignoreClicks) { // Ignore any click, wait for 400ms after the last one
                    return;
                }
                clickCount++;

                AppLog.log("TouchButtonService>NumberClick", "#" + clickCount);
                // The first click opens a 400 ms window, and when it closes the count picks the
                // gesture. Three taps inside the window run the triple-click action, while four or
                // more run nothing but still reset the count. Clicks are then ignored for a
                // further 400 ms.
                if (clickCount == 1) {
                    lastClickTime = System.currentTimeMillis();
                    handler.postDelayed(new Runnable() { // delay the execution of the single click action
                        @Override
                        public void run() {
                            if (clickCount == 1) {
                                performGesture("GESTURE_ACTION_CLICK");
                            } else if (clickCount == 2) {
                                performGesture("GESTURE_ACTION_DOUBLE_CLICK");
                            } else if (clickCount == 3) {
                                performGesture("GESTURE_ACTION_TRIPLE_CLICK");
                            }
                            clickCount = 0;
                            ignoreClicks = true;
                            handler.postDelayed(new Runnable() { // After executing the action (single click, double click, triple click),
                                @Override                        // ignore any click for 400ms.
                                public void run() {
                                    ignoreClicks = false;
                                }
                            }, 400);
                        }
                    }, 400);
                } else {
                    // Second and later clicks in a window are only counted and logged.
                    AppLog.log("TouchButtonService>NumberClick", "#" + clickCount + " deltaTime: " + (System.currentTimeMillis() - lastClickTime));
                }
            }
        });

        // On Long Click
        chatHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                performGesture("GESTURE_ACTION_LONG_CLICK");
                return true;
            }
        });

        // This service acts both as the controller's context and as its listener; the result is
        // kept in the static field checked at the top of this method.
        floatingController = new FloatingIconController(this, this);

        FloatingIconController.IconConfig config = new FloatingIconController.IconConfig();
        config.motionEnabled =  true;
        // A saved position wins; otherwise the config's own initial values are kept.
        config.initialX = positionPrefs.getInt("KEY_FLOATING_BUTTON_X", config.initialX);
        config.initialY = positionPrefs.getInt("KEY_FLOATING_BUTTON_Y", config.initialY);
        config.showOnLockScreen = appSettings.getBoolSetting("APP_SETTING_DISPLAY_ON_LOCK_SCREEN", false);

        // The anywhere-on-screen setting chooses between movement modes 3 and 4.
        if (appSettings.getBoolSetting("APP_SETTING_DISPLAY_ANYWHERE_ON_SCREEN", false)) {
            config.moveDirection = 3;
        } else {
            config.moveDirection = 4;
        }
        // Every new goal position is persisted, so the next start restores the button where it was
        // left.
        config.positionListener = new PositionListener() {
            @Override
            public void onChangeGoalPosition(int x, int y) {
                AppLog.log("ToucherService","OnChangeGoalPosition " + x + " - " + y);
                positionPrefs.putInt("KEY_FLOATING_BUTTON_X", x);
                positionPrefs.putInt("KEY_FLOATING_BUTTON_Y", y);
            }
        };

        // Same mode choice as refreshButton, which runs again below and may switch to mode 2 if
        // the button is disabled.
        if (appSettings.getBoolSetting("APP_SETTING_DISPLAY_HIDE_IN_FULL_SCREEN", false))
            floatingController.setDisplayMode(3);
        else
            floatingController.setDisplayMode(1);

        floatingController.setDismissEnabled(false);
        floatingController.addView(chatHead, config);

        // Asks CreateNotification to post its notification when notifications are enabled.
        sendNotificationRequest();

        floatingPanel = new FloatingPanel(this);

        // Both calls schedule applyOpacity after one second; refreshButton also settles the final
        // display mode.
        applyButtonSize();
        refreshButton();

        return START_STICKY;
    }

    /**
     * The controller is released first, so the static field is null again and the next
     * onStartCommand rebuilds everything. If one unregister call throws, the remaining ones in the
     * block are skipped.
     */
    @Override
    public void onDestroy() {
        releaseController();
        super.onDestroy();

        try {
            unregisterReceiver(myActionReceiver);
            unregisterReceiver(broadcastReceiver);
            unregisterReceiver(screenReceiver);
        } catch (Exception e){
            AppLog.log(e);
        }

        if (floatingPanel != null)
            floatingPanel.destroy();
    }

    /**
     * Returns null if binding happens before any start command has created the binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    /**
     * Exposes nothing beyond the weak reference it holds.
     */
    private static class ServiceBinder extends Binder {
        private final WeakReference<TouchButtonService> serviceRef;
        ServiceBinder(TouchButtonService service) {
            serviceRef = new WeakReference<>(service);
        }
    }
    /**
     * Static, so it outlives a single service instance; its null check is what makes
     * onStartCommand run setup only once.
     */
    @SuppressLint("StaticFieldLeak")
    private static FloatingIconController floatingController;
    /**
     * Removes the button from the window and clears the field so setup can run again.
     */
    private void releaseController() {
        if (floatingController != null) {
            floatingController.removeAllViews();
            floatingController = null;
        }
    }
    /**
     * Touch and finish callbacks from the controller are not used.
     */
    @Override
    public void onTouchFinished(boolean isTap, int velocityX, int velocityY) {
    }
    @Override
    public void onFinished() {
    }

    /**
     * Forwards screen on/off actions to the panel when one exists.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (floatingPanel != null)
                floatingPanel.onSystemBroadcast(intent.getAction());
        }
    };

    /**
     * Dispatches on KEY_BOARDCAST_ACTION_TYPE; types without a case are ignored.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as 0, which opens the panel.
            int actionType = intent.getIntExtra("KEY_BOARDCAST_ACTION_TYPE", 0);
            AppLog.log(">>>>>>>>>>>>>", ">>>>>receiver_action_toucher");

            switch (actionType){
                case 0:

                    int type = intent.getIntExtra("KEY_FLOATING_PANEL_TYPE", 0);
                    Bundle panelState = new Bundle();
                    panelState.putInt("KEY_FLOATING_PANEL_TYPE", type);

                    // Panel type 2 is centred on the display, so 1080x1920 gives 540, 960; every
                    // other type is anchored at the button centre from the layout listener.
                    if (type == 2) {
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        panelState.putInt("KEY_FLOATING_BUTTON_CENTER_X", (metrics.widthPixels/2));
                        panelState.putInt("KEY_FLOATING_BUTTON_CENTER_Y", (metrics.heightPixels/2));
                    } else {
                        panelState.putInt("KEY_FLOATING_BUTTON_CENTER_X", centerX);
                        panelState.putInt("KEY_FLOATING_BUTTON_CENTER_Y", centerY);
                    }

                    // The button is switched to mode 2 only after the panel shows; any exception
                    // is logged and the mode is left unchanged.
                    try{
                        floatingPanel.restoreState(panelState);
                        floatingPanel.showPanel();

                        floatingController.setDisplayMode(2);

                    } catch (Exception e){
                        AppLog.log(e);
                    }
                    break;
                case 1:

                    applyOpacity();

                    break;
                case 2:
                    if (floatingPanel != null)
                        floatingPanel.refreshFavorites();
                    break;
                case 3:

                    // Collapses the panel, then refreshButton restores the mode and opacity from
                    // settings.
                    floatingPanel.collapsePanel();
                    refreshButton();
                    break;
                case 4:

                    // A null value or the literal text "null" both count as unset and fall back to
                    // the default icon.
                    String path = appSettings.getStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", null);

                    if (path != null && !path.equalsIgnoreCase("null")) {
                        try {

                            //img temp
                            if (path.endsWith("theme_button_touch_image.jpg")){
                                // The temporary theme image skips both caches, so a new file
                                // written to the same path is shown instead of a cached copy.
                                Glide.with(context)
                                        .load(new File(path))
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .into(chatHead);
                            } else {
                                //Anh tu gallery
                                if (path.contains("jpg")) {

                                    // Paths containing "jpg" are treated as gallery files and
                                    // cropped to a circle.
                                    Glide.with(context)
                                            .load(new File(path))
                                            .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getApplicationContext()).getBitmapPool())})
                                            .into(chatHead);
                                } else {
                                    // Any other value is treated as a drawable resource name;
                                    // getIdentifier returns 0 when no resource matches.
                                    int resID = getResources().getIdentifier(getPackageName() + ":drawable/" + path, null, null);
                                    Glide.with(context)
                                            .load(Integer.valueOf(resID))
                                            .into(chatHead);
                                }

                            }

                        } catch (Exception e){
                            // A synchronous failure while starting the load shows the default icon
                            // and a toast.
                            showDefaultIcon();

                            Toast.makeText(TouchButtonService.this,"Image Will Not Found", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        showDefaultIcon();
                    }

                    // Mode 2 is set first, and refreshButton then applies the mode the settings
                    // call for.
                    floatingController.setDisplayMode(2);
                    refreshButton();

                    if (floatingPanel != null)
                        floatingPanel.applyBackground();
                    break;
                case 5:

                    // Re-reads the display settings and opacity.
                    refreshButton();

                    break;
                case 6:

                    // Re-applies the size setting, then opacity after one second.
                    applyButtonSize();

                    break;
                case 7:
                    if (floatingPanel != null)
                        floatingPanel.applyBackground();
                    break;
                case 8:
                    if (floatingPanel != null)
                        floatingPanel.loadAnimations();
                    break;
                case 9:
                    if (floatingPanel != null)
                        floatingPanel.resetPages();

                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Sends an explicit broadcast to CreateNotification, only when the show-notification setting
     * is on.
     */
    private void sendNotificationRequest() {
        if (appSettings.getBoolSetting("APP_SETTING_SHOW_NOTIFICATION", true)) {
            Intent notificationRequest = new Intent("com.example.appmaker.app.weather.NOTIFICATION");
            notificationRequest.setClass(this, CreateNotification.class);
            sendBroadcast(notificationRequest);
        }
    }
    /**
     * Inner class, so it reads this service's notification id and calls its methods directly.
     */
    public class MyActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "MyAction" does anything: it broadcasts "enable_finger_tocher", cancels
            // receiverNotificationId and asks for the notification again.
            switch (action) {
                case "MyAction":
                    sendBroadcast(new Intent( "enable_finger_tocher"));
                    NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(receiverNotificationId);
                    sendNotificationRequest();
                    break;
            }
        }
    }

}
