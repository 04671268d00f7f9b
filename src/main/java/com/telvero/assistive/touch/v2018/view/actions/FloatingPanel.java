/*
 * Drives a floating assistive menu drawn in its own overlay window: a square card holding two
 * pages of action buttons or a favorite-app grid, or a separate history card. The window is added
 * once at construction with a 0×0 off-screen layout, and afterwards it is switched between that
 * layout and a full-screen one instead of being removed, until destroy takes it out. restoreState
 * sets the anchor point and card type, showPanel expands and animates in, and a background tap,
 * Back or a home press animates out. The end of the hide step collapses the window, then opens the
 * screenshot screen or sends a broadcast.
 */
package com.telvero.assistive.touch.v2018.view.actions;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.activity.LockActivaterActivity;
import com.telvero.assistive.touch.service.DeviceAdmin;
import com.telvero.assistive.touch.service.HomeKeyWatcher;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.v2018.activity.FavoriteActivity;
import com.telvero.assistive.touch.v2018.activity.ScreenShotActivity;
import com.telvero.assistive.touch.v2018.callback.OnIndexSelectedListener;
import com.telvero.assistive.touch.v2018.model.FavoriteApp;
import com.telvero.assistive.touch.v2018.service.ios.TouchButtonService;
import com.telvero.assistive.touch.v2018.view.HistoryPanel;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FloatingPanel implements View.OnKeyListener {

    private Context context;
    /**
     * Set only when the constructing context is the TouchButtonService itself; dismiss uses it to
     * refresh the button directly and otherwise falls back to a broadcast.
     */
    private TouchButtonService touchButtonService;
    /**
     * Reports home presses for the life of the panel; started in initialize and stopped only in
     * destroy.
     */
    HomeKeyWatcher homeKeyWatcher;

    private WindowManager windowManager;
    private WindowManager.LayoutParams panelParams;             // "collapsed" state
    private WindowManager.LayoutParams fullScreenParams;    // full screen
    /**
     * True while panelView is attached to the window manager; addPanelToWindow and
     * removePanelFromWindow check it so the view is not added twice or removed when absent.
     */
    private boolean panelAdded = false;

    private RealmStore settings;
    private Resources resources;

    /**
     * Top-left corner of the square card when centred on screen, computed once in initialize; the
     * default show and hide animations measure the anchor relative to this point.
     */
    int offsetX, offsetY;
    /**
     * Side length in pixels of the square content card and of each action page: the shorter screen
     * side less two margins, capped at the maximum size resource.
     */
    private int panelSize;
    private int screenWidth;
    private int screenHeight;

    /**
     * Centre of the floating button taken from restoreState, -1 when the bundle has no value; a
     * negative value makes the default animations start and end at the card's own position.
     */
    int anchorX;
    int anchorY;

    private ActionGrid firstPage;
    private ActionGrid secondPage;
    private AppGridOverlay favoriteGrid;
    private HistoryPanel historyView;

    private View panelView;                        // main container view
    private View mainLayout;                                   // panel root

    private View historyCardView;
    private RelativeLayout historyLayout;
    private View contentCardView;
    private RelativeLayout contentLayout;     // holds all page views

    private ImageView contentBackground;                       // background image/color overlay

    private RelativeLayout pageContainer;                      // page 1 / page 2
    private View firstPageView;
    private View secondPageView;
    private View favoriteView;

    /**
     * Set from restoreState and read by applyPanelType and getCurrentContentView; any value other
     * than 0, 1 or 2 leaves every visibility as it was.
     */
    int panelType;

    private View unlockLayout;
    private View unlockSwipeView = null;
    private ViewGroup.LayoutParams unlockSwipeParams;
    private WindowManager.LayoutParams lockScreenParams;
    private int unlockSize, unlockIconSize;
    /**
     * Screen-off timeout read from system settings before the lock overlay shortens it to one
     * second; written back when the overlay is swiped away or the screen turns off.
     */
    private int savedScreenOffTimeout;
    /**
     * Read from the settings store in loadAnimations; -1 and any value outside 0 to 6 give no
     * animation at all.
     */
    private int animationType;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Set by action 23 so that the next completed hide opens ScreenShotActivity instead of sending
     * the hide broadcast; it is cleared as it is consumed, so only one hide is affected.
     */
    private boolean screenshotPending;

    /**
     * Once the constructor returns, the panel view is already attached to the window manager in
     * its collapsed layout.
     */
    public FloatingPanel(Context context) {

        if (context instanceof TouchButtonService) {
            this.touchButtonService = (TouchButtonService) context;
        } else {
            this.touchButtonService = null;
        }

        this.context = context;
        initialize();
    }

    /**
     * Order matters here: settings and the screen size must exist before addPanelToWindow builds
     * the collapsed params from them, and bindViews must run before applyBackground, which writes
     * into the bound background view.
     */
    private void initialize() {
        settings = RealmStore.open();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.resources = context.getResources();

        // get screen size
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        int margin = resources.getDimensionPixelSize(R.dimen.floating_window_margin);
        int maxSize = resources.getDimensionPixelSize(R.dimen.floating_window_max_size);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Worked example for a 1080×1920 portrait screen with margin 40 and max 900: panelSize =
        // 1080 − 80 = 1000, capped to 900; offsetX = (1080 − 900) / 2 = 90, offsetY = (1920 − 900)
        // / 2 = 510. The landscape branch uses the height instead, so the card is always sized
        // from the shorter side.
        if (screenWidth < screenHeight) {
            panelSize = screenWidth - (margin * 2);
            if (panelSize > maxSize) {
                panelSize = maxSize;
            }
            offsetX = (screenWidth - panelSize) / 2;
            offsetY = (screenHeight - panelSize) / 2;
        } else {
            panelSize = screenHeight - (margin * 2);
            if (panelSize > maxSize) {
                panelSize = maxSize;
            }
            offsetX = (screenWidth - panelSize) / 2;
            offsetY = (screenHeight - panelSize) / 2;
        }
        // A home press hides the panel the same way a background tap does; the recent-apps
        // callback does nothing.
        homeKeyWatcher = new HomeKeyWatcher(context);
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                onBackgroundTapped();
            }

            @Override
            public void onRecentApps() {
            }
        });
        homeKeyWatcher.start();

        // Inflated with a null parent because it becomes the root view of its own overlay window.
        this.panelView = LayoutInflater.from(this.context).inflate(R.layout.layout_ios_floating_panel, null);
        this.panelView.setFocusable(true);
        this.panelView.setFocusableInTouchMode(true);

        // add panel to window (invisible in collapsed state)
        addPanelToWindow();

        // setup UI
        bindViews();
        loadAnimations();
        applyBackground();
    }

    /**
     * Find all views and initialize components
     */
    private void bindViews() {
        // main layout
        this.mainLayout = this.panelView.findViewById(R.id.panel_main_layout);
        this.historyCardView = this.panelView.findViewById(R.id.panel_history_carview);
        this.historyLayout = this.panelView.findViewById(R.id.panel_history_layout);
        this.contentCardView = this.panelView.findViewById(R.id.panel_content_cardview);
        this.contentLayout = this.panelView.findViewById(R.id.panel_content_layout);
        this.contentBackground = this.panelView.findViewById(R.id.panel_content_background);

        // set card view size based on calculated grid size
        ViewGroup.LayoutParams cardParams = this.contentCardView.getLayoutParams();
        // The card is forced to a panelSize square whatever the layout file says; the page views
        // added below use the same size.
        cardParams.width = this.panelSize;
        cardParams.height = this.panelSize;
        this.contentCardView.setLayoutParams(cardParams);

        // create history view
        historyView = new HistoryPanel(this.context);
        // History has its own card beside the content card, so showing history hides the content
        // card as a whole instead of swapping its children.
        this.historyLayout.addView(historyView.createView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // create overlay views
        favoriteGrid = new AppGridOverlay(this.context, this.favoriteClickListener);
        // Favorites are added before the page container; in a RelativeLayout later children draw
        // on top, so the pages would cover the favorites if both were visible. applyPanelType and
        // the fade handlers keep only one of them visible.
        favoriteGrid.setGridSize(panelSize);
        this.favoriteView = favoriteGrid.getView();
        this.contentLayout.addView(this.favoriteView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // create pager container
        this.pageContainer = new RelativeLayout(this.context);
        this.contentLayout.addView(this.pageContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // create first page
        this.firstPage = new ActionGrid(this.context);
        // Both grids report taps to the same pageActionListener, so page switching and every
        // action run through one switch statement.
        this.firstPage.setSize(this.panelSize).setActionHandler(pageActionListener).setPage(0).setState(1);
        this.firstPageView = this.firstPage.getView();
        this.pageContainer.addView(this.firstPageView, new ViewGroup.LayoutParams(panelSize, panelSize));

        // create second page
        this.secondPage = new ActionGrid(this.context);
        this.secondPage.setSize(this.panelSize).setActionHandler(this.pageActionListener).setPage(1).setState(1);
        this.secondPageView = this.secondPage.getView();
        this.pageContainer.addView(this.secondPageView, new ViewGroup.LayoutParams(panelSize, panelSize));
        // The second page starts hidden; actions 25 and 26 swap which of the two pages is visible.
        this.secondPageView.setVisibility(View.GONE);

        // set click listeners
        this.mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down that reaches the root layout starts the hide; returning false lets
                // the view's own touch handling still run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onBackgroundTapped();
                }
                return false;
            }
        });

        this.panelView.setOnKeyListener(this);
    }


    /**
     * Load animation settings
     */
    public void loadAnimations() {
        // The mode is read fresh on each call and both animations are rebuilt, because the default
        // mode bakes the current anchorX and anchorY into its translation when it is created.
        this.animationType = settings.getIntSetting("APP_SETTING_PANEL_ANIMATION", 0);
        showAnimation = createShowAnimation();
        hideAnimation = createHideAnimation();

        // Only the hide animation gets a listener: its end is what collapses the window and fires
        // the screenshot or the hide broadcast. The show animation needs no follow-up.
        if (hideAnimation != null) {
            hideAnimation.setAnimationListener(this.animationEndListener);
        }
    }


    /**
     * Apply background image or color
     */
    public void applyBackground() {
        boolean useImage = settings.getBoolSetting("APP_SETTING_PANEL_IMAGE_BACKGROUND", false);

        if (useImage) {
            try {
                // The file path is the app files directory, then a folder named by a string
                // resource, then toucherBackground.jpg. Glide's disk and memory caches are
                // skipped, so a file replaced at the same path is read again, not served from a
                // cache; any exception falls back to a fixed colour.
                File imageFile = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + context.getApplicationContext().getString(R.string.foldername) + File.separator + "toucherBackground.jpg");
                Glide.with(context.getApplicationContext()).load(imageFile).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.contentBackground);
            } catch (Exception ex) {
                this.contentBackground.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.orchid_gray));
            }
        } else {
            // Clears any image a previous call loaded, since an ImageView draws its drawable over
            // its background colour and would hide the new colour.
            this.contentBackground.setImageDrawable(null);
            // The colour is stored as a string and parsed with Color.parseColor; the default
            // #000000 is opaque black.
            int bgColor = Color.parseColor(settings.getStringSetting("APP_SETTING_PANEL_COLOR_BACKGROUND", "#000000"));
            this.contentBackground.setBackgroundColor(bgColor);
        }
        // Apply background opacity
        int bgOpacity = settings.getIntSetting("APP_SETTING_PANEL_BACKGROUND_OPACITY", 60);
        // Opacity is stored as a percentage and divided by 100f to give a float alpha, e.g. 60
        // becomes 0.6; it applies to both the image and the colour path.
        this.contentBackground.setAlpha(bgOpacity / 100f);
    }

    public void refreshFavorites() {
        // favoriteGrid is created in bindViews during construction, so a normal call refreshes the
        // existing grid in place.
        if (this.favoriteGrid != null) {
            this.favoriteGrid.refreshAll();
        } else if (this.contentLayout != null) {
            // If favoriteGrid wasn't initialized yet, create a new overlay view and attach it
            AppGridOverlay overlay = new AppGridOverlay(this.context, this.favoriteClickListener);
            this.favoriteView = overlay.getView();
            this.contentLayout.addView(
                    this.favoriteView,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
            );
        }
    }

    public void restoreState(Bundle savedState) {
        int centerX = savedState.getInt("KEY_FLOATING_BUTTON_CENTER_X", -1);
        int centerY = savedState.getInt("KEY_FLOATING_BUTTON_CENTER_Y", -1);
        // The anchor must be stored before loadAnimations below, because the default animations
        // capture it when they are built.
        this.anchorX = centerX;
        this.anchorY = centerY;
        this.panelType = savedState.getInt("KEY_FLOATING_PANEL_TYPE", 0);

        // reload animations in case settings changed
        loadAnimations();

        applyPanelType();
    }

    /**
     * Expand the panel and play the show animation
     */
    public void showPanel() {
        // The window must be full screen before the animation starts on the card inside it; in the
        // 0×0 collapsed layout nothing would be visible.
        expandPanel();
        startShowAnimation();
    }

    /**
     * Refresh both action pages
     */
    public void resetPages() {
        // Called each time type 0 is applied, so both grids are rebuilt whenever the action pages
        // are shown.
        this.firstPage.refresh();
        this.secondPage.refresh();
    }


    // ===================================================================
    // PANEL TYPE SWITCHING
    // ===================================================================

    /**
     * Switch panel display type (0 = action pages, 1 = favorite apps, 2 = history)
     */
    public void applyPanelType() {
        // Type 0 always returns to the first page and hides the favorites, so the panel reopens on
        // page one even if page two or the favorites were showing before.
        if (this.panelType == 0) {
            // action pages
            this.historyCardView.setVisibility(View.GONE);
            this.contentCardView.setVisibility(View.VISIBLE);
            this.pageContainer.setVisibility(View.VISIBLE);
            this.firstPageView.setVisibility(View.VISIBLE);
            this.secondPageView.setVisibility(View.GONE);
            this.favoriteView.setVisibility(View.GONE);
            resetPages();
        } else if (this.panelType == 1) {
            // favorite apps
            this.historyCardView.setVisibility(View.GONE);
            this.contentCardView.setVisibility(View.VISIBLE);
            // Type 1 hides the whole page container and leaves the visibility of each page
            // untouched.
            this.pageContainer.setVisibility(View.GONE);
            this.favoriteView.setVisibility(View.VISIBLE);
        } else if (this.panelType == 2) {
            // history
            this.contentCardView.setVisibility(View.GONE);
            // For history only the two cards are swapped; the favorites and pages keep their
            // visibility because their card is hidden.
            this.historyCardView.setVisibility(View.VISIBLE);
            historyView.refresh();
        }
    }

    // ===================================================================
    // WINDOW MANAGEMENT (expand/collapse)
    // ===================================================================

    /**
     * Add the panel view to WM in "collapsed" state (invisible)
     */
    private void addPanelToWindow() {
        // WindowManager.addView throws on a view that is already attached, so a second call
        // returns early.
        if (this.panelAdded) {
            return;
        }
        this.windowManager.addView(this.panelView, getCollapsedParams());
        this.panelAdded = true;
    }

    /**
     * Remove the panel from WM entirely
     */
    private void removePanelFromWindow() {
        if (!this.panelAdded) {
            return;
        }
        // A view with no window token is not attached and removeView would fail; in that case the
        // method returns with panelAdded left true.
        if (this.panelView.getWindowToken() == null) {
            return;
        }
        this.windowManager.removeView(this.panelView);
        this.panelAdded = false;
    }

    /**
     * Expand from collapsed to fullscreen.
     */
    public void expandPanel() {
        // After destroy the view is re-added in its collapsed layout first, since updateViewLayout
        // works only on an attached view.
        if (!this.panelAdded) {
            addPanelToWindow();
        }
        this.windowManager.updateViewLayout(this.panelView, getFullScreenParams());
    }

    /**
     * Collapse to invisible state (0x0, off-screen).
     * Called after hide animation finishes.
     */
    public void collapsePanel() {
        if (!this.panelAdded) {
            return;
        }
        // The view stays attached; only its layout goes back to the cached 0×0 off-screen params.
        this.windowManager.updateViewLayout(this.panelView, getCollapsedParams());
    }

    /**
     * WM params for fullscreen/expanded state
     */
    private WindowManager.LayoutParams getFullScreenParams() {
        // Built once and cached, so the lock-screen setting is read only on the first call;
        // changes to that setting afterwards do not alter this window's type.
        if (fullScreenParams == null) {
            fullScreenParams = new WindowManager.LayoutParams();
            fullScreenParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            fullScreenParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            // lock screen support
            boolean showOnLockScreen = settings.getBoolSetting("APP_SETTING_DISPLAY_ON_LOCK_SCREEN", false);
            if (showOnLockScreen) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A service has no window to hang a panel on: from API 26 an overlay is the
                    // only window type it can add.
                    fullScreenParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    fullScreenParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    fullScreenParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    fullScreenParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                }
            }

            fullScreenParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            fullScreenParams.format = PixelFormat.TRANSLUCENT;
            fullScreenParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            this.panelParams.x = 0;
            this.panelParams.y = 0;
        }
        return fullScreenParams;
    }

    /**
     * WM params for collapsed state: 0x0, off-screen
     */
    private WindowManager.LayoutParams getCollapsedParams() {
        // Also built once and cached. A 0×0 window placed far outside the display keeps the view
        // attached while nothing of it can be seen or touched.
        if (this.panelParams == null) {
            this.panelParams = new WindowManager.LayoutParams();
            this.panelParams.width = 0;
            this.panelParams.height = 0;
            // window type depends on the lock screen setting
            boolean showOnLockScreen = settings.getBoolSetting("APP_SETTING_DISPLAY_ON_LOCK_SCREEN", false);
            if (showOnLockScreen) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.panelParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    this.panelParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.panelParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    this.panelParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                }
            }
            // FLAG_LAYOUT_NO_LIMITS lets the window sit outside the screen bounds, which the
            // off-screen position below relies on.
            this.panelParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            this.panelParams.format = PixelFormat.TRANSLUCENT;
            this.panelParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            // For a 1080×1920 screen this gives x = 2160 and y = 3840, well beyond the visible
            // display.
            this.panelParams.x = screenWidth * 2;
            this.panelParams.y = screenHeight * 2;
        }
        return this.panelParams;
    }

    // ===================================================================
    // ANIMATIONS
    // ===================================================================

    /**
     * Create show animation based on settings
     */
    private Animation createShowAnimation() {
        // Returns null for -1 and for any unlisted mode, and startShowAnimation then shows the
        // card with no animation; modes 1 to 6 load XML animations that pair with the hide ones
        // below.
        switch (this.animationType) {
            case -1:
                return null;
            case 0: {
                // scale up while moving in from the button position
                AnimationSet set = new AnimationSet(false);
                // AnimationSet(false) lets each child keep its own interpolator; the 300 ms
                // duration set here is pushed down to both children.
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(300);
                // Start offset relative to the centred position: with offsetX 90 and anchorX 100,
                // offX is 10, so the card's top-left starts at x = 100, the anchor, and slides to
                // its resting place. An anchor of -1 gives 0, so no movement.
                int offX = (anchorX >= 0) ? (anchorX - offsetX) : 0;
                int offY = (anchorY >= 0) ? (anchorY - offsetY) : 0;
                TranslateAnimation move = new TranslateAnimation(offX, 0.0f, offY, 0.0f);
                move.setInterpolator(new LinearInterpolator());
                // The pivot is the card's own (0, 0), so it grows out of its top-left corner. That
                // corner is the point the translation moves toward the anchor.
                ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                scale.setFillBefore(false);
                scale.setInterpolator(new LinearInterpolator());
                set.addAnimation(scale);
                set.addAnimation(move);
                return set;
            }
            case 1:
                return AnimationUtils.loadAnimation(context, R.anim.rotation_clockwise);
            case 2:
                return AnimationUtils.loadAnimation(context, R.anim.fade_in);
            case 3:
                return AnimationUtils.loadAnimation(context, R.anim.slide_left_to_right);
            case 4:
                return AnimationUtils.loadAnimation(context, R.anim.slide_right_to_left);
            case 5:
                return AnimationUtils.loadAnimation(context, R.anim.slide_up_to_down);
            case 6:
                return AnimationUtils.loadAnimation(context, R.anim.slide_down_to_up);
            default:
                return null;
        }
    }

    /**
     * Create hide animation based on settings
     */
    private Animation createHideAnimation() {
        // Mirrors the show animation; a null result makes startHideAnimation collapse the window
        // at once.
        switch (this.animationType) {
            case -1:
                return null;
            case 0: {
                // scale down while moving back to the button position
                AnimationSet set = new AnimationSet(false);
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(300);
                int offX = (anchorX >= 0) ? (anchorX - offsetX) : 0;
                int offY = (anchorY >= 0) ? (anchorY - offsetY) : 0;
                // Ends at the same offsets the show animation starts from, so with the numbers
                // above the card shrinks into its top-left corner at the anchor.
                TranslateAnimation move = new TranslateAnimation(0.0f, offX, 0.0f, offY);
                move.setInterpolator(new LinearInterpolator());
                ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                scale.setFillBefore(false);
                scale.setInterpolator(new LinearInterpolator());
                set.addAnimation(scale);
                set.addAnimation(move);
                return set;
            }
            case 1:
                // Each mode's hide resource is the counterpart of the show resource with the same
                // number.
                return AnimationUtils.loadAnimation(context, R.anim.rotation_anticlockwise);
            case 2:
                return AnimationUtils.loadAnimation(context, R.anim.fade_out);
            case 3:
                return AnimationUtils.loadAnimation(context, R.anim.slide_left_to_right1);
            case 4:
                return AnimationUtils.loadAnimation(context, R.anim.slide_right_to_left1);
            case 5:
                return AnimationUtils.loadAnimation(context, R.anim.slide_up_to_down1);
            case 6:
                return AnimationUtils.loadAnimation(context, R.anim.slide_down_to_up1);
            default:
                return null;
        }
    }

    /**
     * Start the show animation on the current content view
     */
    private void startShowAnimation() {
        if (showAnimation != null) {
            // The target is the history card for type 2 and the content card otherwise, matching
            // the card applyPanelType made visible.
            getCurrentContentView().startAnimation(showAnimation);
        }
    }

    /**
     * Start the hide animation (or directly collapse if no hide animation)
     */
    private void startHideAnimation() {
        // Both branches end the same way, with a collapse and then either the screenshot activity
        // or the type-5 broadcast; with an animation that work waits for animationEndListener.
        if (hideAnimation != null) {
            getCurrentContentView().startAnimation(hideAnimation);
        } else {
            collapsePanel();
            if (screenshotPending) {
                screenshotPending = false;
                Intent screenshotIntent = new Intent(context, ScreenShotActivity.class);
                screenshotIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(screenshotIntent);
            } else {
                // dismiss sends the same action string and type 5 when no service instance is
                // known.
                Intent hideIntent = new Intent("KEY_BOARDCAST_ACTION_IOS");
                hideIntent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 5);
                context.sendBroadcast(hideIntent);
            }
        }
    }

    /**
     * Collapse the panel and notify the touch button service
     */
    public void dismiss() {
        // Collapses at once with no hide animation, unlike onBackgroundTapped, then tells the
        // button owner directly or through the type-5 broadcast.
        collapsePanel();
        if (touchButtonService != null) {
            touchButtonService.refreshButton();
        } else {
            Intent closeIntent = new Intent("KEY_BOARDCAST_ACTION_IOS");
            closeIntent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 5);
            context.sendBroadcast(closeIntent);
        }
    }

    /**
     * Get the currently visible content view for animation targeting
     */
    private View getCurrentContentView() {
        // Kept in step with applyPanelType: only type 2 shows the history card.
        if (this.panelType == 2) {
            return historyCardView;
        }
        return contentCardView;
    }

    // ===================================================================
    // EVENT HANDLERS
    // ===================================================================


    /** Animation end listener for hide animation */
    private Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Collapses first, so by the time ScreenShotActivity is started the panel window is
            // already 0×0 and off screen.
            collapsePanel();
            if (screenshotPending) {
                screenshotPending = false;
                Intent screenshotIntent = new Intent(context, ScreenShotActivity.class);
                screenshotIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(screenshotIntent);
            } else {
                Intent hideIntent = new Intent("KEY_BOARDCAST_ACTION_IOS");
                hideIntent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 5);
                context.sendBroadcast(hideIntent);
            }
        }
    };

    /**
     * Favorite app grid click handler
     */
    private AppGridOverlay.SlotListener favoriteClickListener = new AppGridOverlay.SlotListener() {
        @Override
        public void onSlotClick(int slotIndex) {
            // The slot index maps straight to a stored FavoriteApp; a slot whose package name
            // equals the empty string opens FavoriteActivity with the index as an extra and
            // dismisses the panel.
            FavoriteApp fav = settings.appAt(slotIndex);
            String pkgName = fav.getPackageName();

            if (pkgName.equals("")) {
                Intent intent = new Intent(context, FavoriteActivity.class);
                intent.putExtra("FAVORITE_PACKAGENAME_POSITION", slotIndex);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
            } else if (pkgName.equals("#BACK")) {
                final Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_scale_in);
                Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_scale_out);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation a) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {
                    }

                    @Override
                    public void onAnimationEnd(Animation a) {
                        favoriteView.setVisibility(View.GONE);
                        pageContainer.setVisibility(View.VISIBLE);
                        pageContainer.startAnimation(fadeIn);
                    }
                });
                favoriteView.startAnimation(fadeOut);
            } else {
                // Any other slot starts its stored component; an exception such as
                // ActivityNotFoundException only shows a toast. dismiss runs in both cases.
                try {
                    Intent appIntent = new Intent();
                    ComponentName componentName = new ComponentName(pkgName, fav.getActivityName());
                    appIntent.setComponent(componentName);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(appIntent);
                } catch (Exception ex) {
                    Toast.makeText(context, R.string.msg_action_favorite_activity_not_found, Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }
        }

        @Override
        public void onSlotLongClick(int slotIndex) {
            // A long press on any slot except "#BACK" opens FavoriteActivity for that slot,
            // whether the slot is filled or not.
            FavoriteApp fav = settings.appAt(slotIndex);
            String pkgName = fav.getPackageName();

            if (!pkgName.equals("#BACK")) {
                Intent intent = new Intent(context, FavoriteActivity.class);
                intent.putExtra("FAVORITE_PACKAGENAME_POSITION", slotIndex);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
            }
        }
    };

    /**
     * Handle action grid button taps
     */
    private OnIndexSelectedListener pageActionListener = new OnIndexSelectedListener() {
        @Override
        public void onIndexSelected(int actionId) {
            // fadeIn is final because the end listeners attached to the fade-out start it; both
            // are loaded on every tap, even for actions that do not use them.
            final Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_scale_in);
            Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_scale_out);

            switch (actionId) {
                // Action 20 fades the page container out and, only when that ends, swaps to the
                // favorite grid and fades it in, so the two never fade at once.
                case 20:
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation a) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation a) {
                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            pageContainer.setVisibility(View.GONE);
                            favoriteView.setVisibility(View.VISIBLE);
                            favoriteView.startAnimation(fadeIn);
                        }
                    });
                    pageContainer.startAnimation(fadeOut);
                    break;
                // Action 21 fades the current card, dismisses, then broadcasts action type 0
                // carrying KEY_FLOATING_PANEL_TYPE 2, the key restoreState reads to choose the
                // history card.
                case 21:
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation a) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation a) {
                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            dismiss();
                            Intent secondPanelIntent = new Intent("KEY_BOARDCAST_ACTION_IOS");
                            secondPanelIntent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 0);
                            secondPanelIntent.putExtra("KEY_FLOATING_PANEL_TYPE", 2);
                            context.sendBroadcast(secondPanelIntent);
                        }
                    });
                    getCurrentContentView().startAnimation(fadeOut);
                    break;
                case 22:
                    // no-op
                    break;
                // Action 23 sets the flag and starts the normal hide; the screenshot opens only
                // after the collapse. If the view is detached, onBackgroundTapped returns early
                // and the flag stays set for the next hide.
                case 23:
                    screenshotPending = true;
                    onBackgroundTapped();
                    // hide animation will fire and trigger screenshot
                    break;
                // lockScreen dismisses the panel itself before it locks.
                case 14:
                    lockScreen();
                    break;
                // Actions 25 and 26 move between the pages with a fade-out, a visibility swap at
                // its end, and then a fade-in.
                case 25:
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation a) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation a) {
                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            firstPageView.setVisibility(View.GONE);
                            secondPageView.setVisibility(View.VISIBLE);
                            secondPageView.startAnimation(fadeIn);
                        }
                    });
                    firstPageView.startAnimation(fadeOut);
                    break;
                case 26:
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation a) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation a) {
                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            secondPageView.setVisibility(View.GONE);
                            firstPageView.setVisibility(View.VISIBLE);
                            firstPageView.startAnimation(fadeIn);
                        }
                    });
                    secondPageView.startAnimation(fadeOut);
                    break;
                default:
                    break;
            }
        }
    };

    // ===================================================================
    // BACKGROUND TAP & KEY EVENTS
    // ===================================================================

    public void onBackgroundTapped() {
        // A view without a window token is not attached, so there is nothing to hide; otherwise
        // the hide animation plays, or the panel collapses at once if there is none.
        if (this.panelView.getWindowToken() == null) {
            return;
        }

        startHideAnimation();
    }

    /**
     * && binds tighter than ||, so the test is Back on key-down, or Home on any action; returning
     * false leaves the event unconsumed.
     */
    @Override
    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
        if (event.getAction() == android.view.KeyEvent.ACTION_DOWN && keyCode == android.view.KeyEvent.KEYCODE_BACK
                || keyCode == android.view.KeyEvent.KEYCODE_HOME) {
            onBackgroundTapped();
        }
        return false;
    }

    // ===================================================================
    // CLEANUP
    // ===================================================================

    public void destroy() {
        // The window is removed first, then the watcher stopped; a failure to stop it is logged,
        // not thrown.
        removePanelFromWindow();
        try {
            if (homeKeyWatcher != null) {
                homeKeyWatcher.stop();
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    // ===================================================================
    // LOCK SCREEN
    // ===================================================================

    private boolean lockScreenShown = false;
    /**
     * Inflated once by lockScreen and reused afterwards; lockScreenShown is true only while this
     * view is attached to the window manager, and each removal checks it first.
     */
    private View lockScreenView = null;

    /**
     * Handle system broadcasts (needed for lock screen detection)
     */
    public void onSystemBroadcast(String action) {
        // Only SCREEN_OFF acts, and only while the overlay is shown: the overlay is removed and
        // the saved timeout written back.
        if (lockScreenShown && action.equals(Intent.ACTION_SCREEN_OFF)) {
            lockScreenShown = false;
            this.windowManager.removeView(lockScreenView);
            android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, savedScreenOffTimeout);
        }
    }

    /**
     * Lock the screen using the lock screen overlay or device admin
     */
    public void lockScreen() {
        // The panel collapses before every lock path, including the ones that only show a
        // permission dialog.
        dismiss();

        android.support.v4.hardware.fingerprint.FingerprintManagerCompat fingerprintManager = android.support.v4.hardware.fingerprint.FingerprintManagerCompat.from(context);
        // Needs both fingerprint hardware and at least one enrolled fingerprint; it is combined
        // with the screen-saver setting on the next line.
        boolean hasEnrolledFingerprint = fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
        // The overlay path needs both checks on fingerprintManager and the screen-saver setting,
        // which defaults to true. Otherwise locking falls back to device admin.
        if (hasEnrolledFingerprint && settings.getBoolSetting("APP_SETTING_SCREEN_SAVER", true)) {
            // Show the lock screen overlay

            try {
                // From API 23, writing SCREEN_OFF_TIMEOUT needs the write-settings grant; without
                // it a dialog offers to open that settings page for this package, and nothing is
                // locked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(context)) {
                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle(com.telvero.tool.assistive.touch.ram.booster.ios.R.string.dialog_title_notification).setMessage(com.telvero.tool.assistive.touch.ram.booster.ios.R.string.dialog_msg_no_write_settings_permission).setCancelable(false).setNegativeButton(com.telvero.tool.assistive.touch.ram.booster.ios.R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(com.telvero.tool.assistive.touch.ram.booster.ios.R.string.action_allow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).create();

                    // TYPE_APPLICATION_OVERLAY exists only from API 26, so API 25 and below use
                    // TYPE_SYSTEM_ALERT to show the dialog from this context.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    } else {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    }
                    dialog.show();
                } else {
                    // getInt without a default throws SettingNotFoundException when the value is
                    // missing, before anything is changed. The timeout is then set to 1000 ms, so
                    // the screen turns off one second after the last activity while the overlay is
                    // up.
                    savedScreenOffTimeout = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
                    android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 1000);

                    // One-time setup of the view, its touch handler and its window params; later
                    // calls only refresh time, date and battery.
                    if (lockScreenView == null) {
                        lockScreenView = LayoutInflater.from(context).inflate(R.layout.layout_lockscreen, null);
                        unlockLayout = lockScreenView.findViewById(R.id.lock_screen_unlock_layout);
                        unlockSwipeView = lockScreenView.findViewById(R.id.lock_screen_unlock_swipe);
                        unlockSwipeParams = unlockSwipeView.getLayoutParams();
                        unlockSize = context.getResources().getDimensionPixelSize(R.dimen.lock_screen_unlock);
                        unlockIconSize = context.getResources().getDimensionPixelSize(R.dimen.lock_screen_unlock_icon);
                        lockScreenView.setEnabled(true);
                        lockScreenView.setOnTouchListener(new View.OnTouchListener() {
                            float downX, downY;

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    // On touch-down the unlock ring, unlockSize square, is centred
                                    // on the finger by placing its top-left half a ring back from
                                    // the touch point, and the swipe icon is reset to its base
                                    // size.
                                    case MotionEvent.ACTION_DOWN:
                                        unlockLayout.setVisibility(View.VISIBLE);
                                        unlockSwipeParams.width = unlockIconSize;
                                        unlockSwipeParams.height = unlockIconSize;
                                        unlockSwipeView.setLayoutParams(unlockSwipeParams);
                                        downX = event.getX();
                                        downY = event.getY();
                                        unlockLayout.setVisibility(View.VISIBLE);
                                        unlockLayout.setX(downX - unlockSize / 2);
                                        unlockLayout.setY(downY - unlockSize / 2);
                                        return true;
                                    case MotionEvent.ACTION_MOVE:
                                        // The icon grows by twice the drag distance. With icon 60
                                        // and ring 300, autoSize reaches 300 at a distance of 120
                                        // px, which removes the overlay and restores the timeout;
                                        // the lockScreenShown check keeps later moves from
                                        // removing it again.
                                        float moveX = event.getX() - downX;
                                        float moveY = event.getY() - downY;
                                        double distance = Math.sqrt(moveX * moveX + moveY * moveY);
                                        int autoSize = (int) (unlockIconSize + distance * 2);
                                        unlockSwipeParams.width = autoSize;
                                        unlockSwipeParams.height = autoSize;
                                        unlockSwipeView.setLayoutParams(unlockSwipeParams);
                                        if (autoSize >= unlockSize) {
                                            if (lockScreenShown) {
                                                windowManager.removeView(lockScreenView);
                                                android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, savedScreenOffTimeout);
                                                lockScreenShown = false;
                                            }
                                        }
                                        return true;
                                    case MotionEvent.ACTION_UP:
                                        unlockLayout.setVisibility(View.GONE);
                                        return true;
                                    case MotionEvent.ACTION_CANCEL:
                                        unlockLayout.setVisibility(View.GONE);
                                        return true;
                                }
                                // Every event is consumed, and returning true on down keeps the
                                // rest of the gesture coming to this listener.
                                return true;
                            }
                        });

                        // A full-screen window shown over the keyguard at full brightness, with
                        // the system bars hidden by the UI flags set before addView.
                        lockScreenParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            lockScreenParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        } else {
                            lockScreenParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                        }
                        lockScreenParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
                        lockScreenParams.format = PixelFormat.TRANSLUCENT;
                        lockScreenParams.gravity = Gravity.CENTER;
                        lockScreenParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
                        lockScreenParams.screenBrightness = 1.0f;
                    }
                    // Update time and date display
                    unlockLayout.setVisibility(View.GONE);
                    // Refreshed on every call because the view is reused: the ring is hidden, the
                    // time is written as HH:mm and the date as weekday, month and day in upper
                    // case.
                    Date currentTime = new Date();
                    ((TextView) lockScreenView.findViewById(R.id.lock_screen_time)).setText(new SimpleDateFormat("HH:mm").format(currentTime));
                    ((TextView) lockScreenView.findViewById(R.id.lock_screen_date)).setText(new SimpleDateFormat("EEE, MMM d").format(currentTime).toUpperCase());
                    // Update battery level
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // BatteryManager.getIntProperty needs API 21; older devices hide the
                        // battery widget instead.
                        lockScreenView.findViewById(R.id.lock_screen_battery).setVisibility(View.VISIBLE);
                        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                        int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                        ((TextView) lockScreenView.findViewById(R.id.lock_screen_battery_percentage)).setText(String.valueOf(batteryLevel + "%"));
                        View batteryView = lockScreenView.findViewById(R.id.lock_screen_battery_percentage_view);
                        // Fill height = (battery height − top padding) × level / 100, multiplied
                        // before dividing so integer division does not round small values to zero;
                        // for example (200 − 20) × 45 / 100 = 81.
                        int batteryHeight = (context.getResources().getDimensionPixelSize(R.dimen.lock_screen_battery_height) - context.getResources().getDimensionPixelSize(R.dimen.lock_screen_battery_top_padding)) * batteryLevel / 100;
                        ViewGroup.LayoutParams layoutParams = batteryView.getLayoutParams();
                        layoutParams.height = batteryHeight;
                        batteryView.setLayoutParams(layoutParams);
                    } else {
                        lockScreenView.findViewById(R.id.lock_screen_battery).setVisibility(View.GONE);
                    }
                    // Set before addView so a screen-off or swipe handled afterwards knows the
                    // overlay is attached.
                    lockScreenShown = true;
                    lockScreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    this.windowManager.addView(lockScreenView, lockScreenParams);
                }
            } catch (android.provider.Settings.SettingNotFoundException e) {
                // Only getInt throws this, before the timeout is changed or the overlay is added,
                // so a failure leaves everything as it was.
                e.printStackTrace();
            }
        } else {
            try {
                DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                ComponentName admin = new ComponentName(context, DeviceAdmin.class);
                // Without an active device admin, a dialog leads to LockActivaterActivity and
                // nothing is locked on this call.
                boolean active = policyManager != null && policyManager.isAdminActive(admin);
                if (!active) {
                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle(com.telvero.tool.assistive.touch.ram.booster.ios.R.string.dialog_title_notification).setMessage(com.telvero.tool.assistive.touch.ram.booster.ios.R.string.dialog_msg_active_admin_permission).setCancelable(false).setNegativeButton(com.telvero.tool.assistive.touch.ram.booster.ios.R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(com.telvero.tool.assistive.touch.ram.booster.ios.R.string.action_allow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent activateIntent = new Intent(context, LockActivaterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(activateIntent);
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).create();
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    } else {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    }
                    dialog.show();
                } else {
                    // With the admin active the device is locked at once through the system lock.
                    policyManager.lockNow();
                }
            } catch (Exception ex) {
                // Any failure, such as lockNow throwing SecurityException, is logged and reported
                // with a short toast.
                AppLog.logException(ex);
                Toast.makeText(context, com.telvero.tool.assistive.touch.ram.booster.ios.R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
