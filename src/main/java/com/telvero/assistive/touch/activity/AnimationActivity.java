/*
 * Lets the user pick one of eight animation choices, stores the chosen start and end animation
 * resource ids in ThemePrefs, and previews the start animation on the main layout. onCreate themes
 * the background from ThemePrefs, using either a saved background image or a color with alpha. It
 * also loads the control rows from the ToucherDb table into controls and binds them to a grid
 * through ControlAdapter, which reads that field directly. A "refresh" broadcast, registered in
 * onCreate and unregistered in onDestroy, reloads the list and binds a new adapter. Selection
 * state across the radio buttons is kept by hand, and applyAnimation disables all of them while a
 * preview plays.
 */
package com.telvero.assistive.touch.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selnedor.lib.AppLog;
import com.selnedor.lib.banner.ads.AdMobController;
import com.telvero.assistive.touch.action.ActionItem;
import com.telvero.assistive.touch.store.ToucherDb;
import com.telvero.assistive.touch.utils.GlobalFlags;
import com.telvero.assistive.touch.utils.ThemePrefs;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * The stored start animation id is also the selection key: onCreate matches it against the same
 * R.anim ids the click handlers save, so the button checked on open is the one last clicked, and 0
 * stands for no animation.
 */
@Deprecated
public class AnimationActivity extends AppCompatActivity  {
    /**
     * Last animation loaded by applyAnimation; it is replaced on every preview, and its listener
     * is what turns the buttons back on.
     */
    Animation animation;
    /**
     * Shared between onCreate, which sets it up and requests an interstitial, and onBackPressed,
     * which may show that interstitial.
     */
    AdMobController adManager;
    /**
     * Its background is cast to GradientDrawable and recolored, so the layout must give it a
     * GradientDrawable background; it is also the view the preview animates.
     */
    RelativeLayout mainLayout;
    /**
     * Shown only while the background image is in use; hidden whenever a plain color is shown.
     */
    RelativeLayout blackOverlayLayout;
    ImageView backImage;
    /**
     * The restore switch and every click handler set the checked state of all eight buttons
     * explicitly, so the shown selection follows the stored value rather than any grouping.
     */
    RadioButton noneButton;
    RadioButton zoomButton;
    RadioButton rotateButton;
    RadioButton fadeButton;
    RadioButton leftToRightButton;
    RadioButton rightToLeftButton;
    RadioButton upToBottomButton;
    RadioButton bottomToUpButton;
    GridView gridView;
    Toolbar toolbar;
    /**
     * Rows from the controls table in cursor order; ControlAdapter reads this field on every call,
     * so reassigning it changes the grid once an adapter is set again.
     */
    ArrayList<ActionItem> controls = new ArrayList<ActionItem>();
    /**
     * Names of the same rows in the same order; loadControls only appends to it, so it must be
     * emptied before each reload or names repeat.
     */
    ArrayList<String> controlNames = new ArrayList<String>();
    // Reloads the control grid when a "refresh" broadcast arrives
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Emptying controlNames here is what stops it doubling on each refresh, because
            // loadControls appends to it; emptying controls only clears the old list before it is
            // replaced.
            AnimationActivity.this.controls.clear();
            AnimationActivity.this.controlNames.clear();
            AnimationActivity.this.controls = loadControls();
            // A new adapter makes the GridView rebuild its cells from the reloaded list.
            AnimationActivity.this.gridView.setAdapter(new ControlAdapter(getApplicationContext()));
        }
    };

    /**
     * Window setup runs before super.onCreate and setContentView because requestWindowFeature has
     * to be called before any content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No title bar, fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);
        // The toolbar becomes the action bar with the home button enabled, so the up arrow reaches
        // onOptionsItemSelected as android.R.id.home.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Animations");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Ads are set up on every create; the interstitial requested here is the one onBackPressed
        // may show later.
        adManager = new AdMobController(this);
        adManager.setContainerId(R.id.adsRelativeLayout);
        adManager.initAds(this);
        adManager.loadInterstitial(0);
        try {
            // Registered once per onCreate and removed in onDestroy, so a screen that was stopped
            // and comes back still gets refresh broadcasts.
            registerReceiver(refreshReceiver, new IntentFilter("refresh"));
        } catch (Exception e) {
            // A failed registration is only logged: the screen still works but will not reload on
            // refresh, and the later unregister in onDestroy throws and is caught too.
            AppLog.logException(e);
        }
        // Loaded before the views are looked up; controlNames is still empty at this point, so
        // nothing needs clearing.
        this.controls = loadControls();
        this.gridView = findViewById(R.id.grid_control);
        this.mainLayout = findViewById(R.id.lyout_main);
        this.blackOverlayLayout = findViewById(R.id.lyout_blackover);
        this.backImage = findViewById(R.id.img_back);
        this.noneButton = findViewById(R.id.none);
        this.zoomButton = findViewById(R.id.zoom);
        this.rotateButton = findViewById(R.id.rotate);
        this.fadeButton = findViewById(R.id.fade);
        this.leftToRightButton = findViewById(R.id.leftToRight);
        this.rightToLeftButton = findViewById(R.id.rightToLeft);
        this.upToBottomButton = findViewById(R.id.upToBottom);
        this.bottomToUpButton = findViewById(R.id.bottomToUp);
        // Image mode loads toucherBackground.jpg from filesDir/foldername with both Glide caches
        // off, so an image saved again under the same file name is read from disk rather than
        // shown from a cached copy.
        if (ThemePrefs.isImageOrColor(getApplicationContext())) {
            // Any exception in this block goes to the catch, which shows a fixed color with the
            // saved alpha and hides the overlay, the same as color mode.
            try {
                Glide.with(getApplicationContext()).load(new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getApplicationContext().getString(R.string.foldername) + File.separator + "toucherBackground.jpg")).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.backImage);
                ((GradientDrawable) this.mainLayout.getBackground()).setColor(Color.parseColor("#00ffffff"));
                // The main layout's fill was just made fully transparent (alpha 00) so the image
                // behind it shows through, with the black overlay on top.
                this.blackOverlayLayout.setVisibility(View.VISIBLE);
                // ImageView.setImageAlpha exists only from API 16; on older devices the background
                // image stays fully opaque.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.backImage.setImageAlpha(ThemePrefs.getBackgroundColorAlpha(getApplicationContext()));
                }
            } catch (Exception e) {
                ((GradientDrawable) this.mainLayout.getBackground()).setColor(Color.parseColor("#28323b"));
                this.blackOverlayLayout.setVisibility(View.GONE);
                this.mainLayout.getBackground().setAlpha(ThemePrefs.getBackgroundColorAlpha(getApplicationContext()));
            }
        } else {
            ((GradientDrawable) this.mainLayout.getBackground()).setColor(Color.parseColor(ThemePrefs.getBackgroundColor(getApplicationContext())));
            // In color mode the saved color string has just been parsed into the fill; the saved
            // alpha, in the 0 to 255 range, then applies to the whole background drawable.
            this.blackOverlayLayout.setVisibility(View.GONE);
            this.mainLayout.getBackground().setAlpha(ThemePrefs.getBackgroundColorAlpha(getApplicationContext()));
        }
        this.gridView.setAdapter(new ControlAdapter(getApplicationContext()));
        // Restores the selection from the stored start id; any value that matches no case falls to
        // default and changes no button.
        switch (ThemePrefs.getStartAnimation(getApplicationContext())) {
            case 0:
                this.noneButton.setChecked(true);
                this.zoomButton.setChecked(false);
                this.rotateButton.setChecked(false);
                this.fadeButton.setChecked(false);
                this.leftToRightButton.setChecked(false);
                this.rightToLeftButton.setChecked(false);
                this.upToBottomButton.setChecked(false);
                this.bottomToUpButton.setChecked(false);
                break;
            case R.anim.fade_in:
                this.fadeButton.setChecked(true);
                this.zoomButton.setChecked(false);
                this.rotateButton.setChecked(false);
                this.noneButton.setChecked(false);
                this.leftToRightButton.setChecked(false);
                this.rightToLeftButton.setChecked(false);
                this.upToBottomButton.setChecked(false);
                this.bottomToUpButton.setChecked(false);
                break;
            case R.anim.rotation_clockwise:
                this.rotateButton.setChecked(true);
                this.zoomButton.setChecked(false);
                this.noneButton.setChecked(false);
                this.fadeButton.setChecked(false);
                this.leftToRightButton.setChecked(false);
                this.rightToLeftButton.setChecked(false);
                this.upToBottomButton.setChecked(false);
                this.bottomToUpButton.setChecked(false);
                break;
            case R.anim.slide_down_to_up:
                this.noneButton.setChecked(false);
                this.zoomButton.setChecked(false);
                this.rotateButton.setChecked(false);
                this.fadeButton.setChecked(false);
                this.leftToRightButton.setChecked(false);
                this.noneButton.setChecked(false);
                this.upToBottomButton.setChecked(false);
                this.bottomToUpButton.setChecked(true);
                break;
            case R.anim.slide_left_to_right:
                this.leftToRightButton.setChecked(true);
                this.zoomButton.setChecked(false);
                this.rotateButton.setChecked(false);
                this.fadeButton.setChecked(false);
                this.noneButton.setChecked(false);
                this.rightToLeftButton.setChecked(false);
                this.upToBottomButton.setChecked(false);
                this.bottomToUpButton.setChecked(false);
                break;
            case R.anim.slide_right_to_left:
                this.noneButton.setChecked(false);
                this.zoomButton.setChecked(false);
                this.rotateButton.setChecked(false);
                this.fadeButton.setChecked(false);
                this.leftToRightButton.setChecked(false);
                this.rightToLeftButton.setChecked(true);
                this.upToBottomButton.setChecked(false);
                this.bottomToUpButton.setChecked(false);
                break;
            case R.anim.slide_up_to_down:
                this.noneButton.setChecked(false);
                this.zoomButton.setChecked(false);
                this.rotateButton.setChecked(false);
                this.fadeButton.setChecked(false);
                this.leftToRightButton.setChecked(false);
                this.noneButton.setChecked(false);
                this.upToBottomButton.setChecked(true);
                this.bottomToUpButton.setChecked(false);
                break;
            case R.anim.zoom_in:
                this.zoomButton.setChecked(true);
                this.noneButton.setChecked(false);
                this.rotateButton.setChecked(false);
                this.fadeButton.setChecked(false);
                this.leftToRightButton.setChecked(false);
                this.rightToLeftButton.setChecked(false);
                this.upToBottomButton.setChecked(false);
                this.bottomToUpButton.setChecked(false);
                break;
            default:
                break;
        }
        // Every click handler follows the same steps: store the start and end ids, preview the
        // start animation, set the checked states, then set GlobalFlags.enabled to true.
        this.noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is stored for both start and end; it is the value the switch in onCreate maps
                // back to the none button, and applyAnimation(0) only shows a toast.
                ThemePrefs.setStartAnimation(AnimationActivity.this.getApplicationContext(), 0);
                ThemePrefs.setEndAnimation(AnimationActivity.this.getApplicationContext(), 0);
                AnimationActivity.this.applyAnimation(0);
                AnimationActivity.this.noneButton.setChecked(true);
                AnimationActivity.this.zoomButton.setChecked(false);
                AnimationActivity.this.rotateButton.setChecked(false);
                AnimationActivity.this.fadeButton.setChecked(false);
                AnimationActivity.this.leftToRightButton.setChecked(false);
                AnimationActivity.this.rightToLeftButton.setChecked(false);
                AnimationActivity.this.upToBottomButton.setChecked(false);
                AnimationActivity.this.bottomToUpButton.setChecked(false);
                GlobalFlags.enabled = true;
            }
        });
        // Zoom pairs zoom_in as start with zoom_out as end; only the start id is played on this
        // screen, the end id is just stored.
        this.zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePrefs.setStartAnimation(AnimationActivity.this.getApplicationContext(), R.anim.zoom_in);
                ThemePrefs.setEndAnimation(AnimationActivity.this.getApplicationContext(), R.anim.zoom_out);
                AnimationActivity.this.applyAnimation(R.anim.zoom_in);
                AnimationActivity.this.zoomButton.setChecked(true);
                AnimationActivity.this.noneButton.setChecked(false);
                AnimationActivity.this.rotateButton.setChecked(false);
                AnimationActivity.this.fadeButton.setChecked(false);
                AnimationActivity.this.leftToRightButton.setChecked(false);
                AnimationActivity.this.rightToLeftButton.setChecked(false);
                AnimationActivity.this.upToBottomButton.setChecked(false);
                AnimationActivity.this.bottomToUpButton.setChecked(false);
                GlobalFlags.enabled = true;
            }
        });
        // Rotation pairs the clockwise animation as start with the anticlockwise one as end.
        this.rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePrefs.setStartAnimation(AnimationActivity.this.getApplicationContext(), R.anim.rotation_clockwise);
                ThemePrefs.setEndAnimation(AnimationActivity.this.getApplicationContext(), R.anim.rotation_anticlockwise);
                AnimationActivity.this.applyAnimation(R.anim.rotation_clockwise);
                AnimationActivity.this.rotateButton.setChecked(true);
                AnimationActivity.this.zoomButton.setChecked(false);
                AnimationActivity.this.noneButton.setChecked(false);
                AnimationActivity.this.fadeButton.setChecked(false);
                AnimationActivity.this.leftToRightButton.setChecked(false);
                AnimationActivity.this.rightToLeftButton.setChecked(false);
                AnimationActivity.this.upToBottomButton.setChecked(false);
                AnimationActivity.this.bottomToUpButton.setChecked(false);
                GlobalFlags.enabled = true;
            }
        });
        this.fadeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePrefs.setStartAnimation(AnimationActivity.this.getApplicationContext(), R.anim.fade_in);
                ThemePrefs.setEndAnimation(AnimationActivity.this.getApplicationContext(), R.anim.fade_out);
                AnimationActivity.this.applyAnimation(R.anim.fade_in);
                AnimationActivity.this.fadeButton.setChecked(true);
                AnimationActivity.this.zoomButton.setChecked(false);
                AnimationActivity.this.rotateButton.setChecked(false);
                AnimationActivity.this.noneButton.setChecked(false);
                AnimationActivity.this.leftToRightButton.setChecked(false);
                AnimationActivity.this.rightToLeftButton.setChecked(false);
                AnimationActivity.this.upToBottomButton.setChecked(false);
                AnimationActivity.this.bottomToUpButton.setChecked(false);
                GlobalFlags.enabled = true;
            }
        });
        // Each slide choice pairs its start animation with the end resource of the same name plus
        // a "1" suffix, e.g. slide_left_to_right with slide_left_to_right1.
        this.leftToRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePrefs.setStartAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_left_to_right);
                ThemePrefs.setEndAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_left_to_right1);
                AnimationActivity.this.applyAnimation(R.anim.slide_left_to_right);
                AnimationActivity.this.leftToRightButton.setChecked(true);
                AnimationActivity.this.zoomButton.setChecked(false);
                AnimationActivity.this.rotateButton.setChecked(false);
                AnimationActivity.this.fadeButton.setChecked(false);
                AnimationActivity.this.noneButton.setChecked(false);
                AnimationActivity.this.rightToLeftButton.setChecked(false);
                AnimationActivity.this.upToBottomButton.setChecked(false);
                AnimationActivity.this.bottomToUpButton.setChecked(false);
                GlobalFlags.enabled = true;
            }
        });
        this.rightToLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePrefs.setStartAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_right_to_left);
                ThemePrefs.setEndAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_right_to_left1);
                AnimationActivity.this.applyAnimation(R.anim.slide_right_to_left);
                AnimationActivity.this.noneButton.setChecked(false);
                AnimationActivity.this.zoomButton.setChecked(false);
                AnimationActivity.this.rotateButton.setChecked(false);
                AnimationActivity.this.fadeButton.setChecked(false);
                AnimationActivity.this.leftToRightButton.setChecked(false);
                AnimationActivity.this.rightToLeftButton.setChecked(true);
                AnimationActivity.this.upToBottomButton.setChecked(false);
                AnimationActivity.this.bottomToUpButton.setChecked(false);
                GlobalFlags.enabled = true;
            }
        });
        this.upToBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePrefs.setStartAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_up_to_down);
                ThemePrefs.setEndAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_up_to_down1);
                AnimationActivity.this.applyAnimation(R.anim.slide_up_to_down);
                AnimationActivity.this.noneButton.setChecked(false);
                AnimationActivity.this.zoomButton.setChecked(false);
                AnimationActivity.this.rotateButton.setChecked(false);
                AnimationActivity.this.fadeButton.setChecked(false);
                AnimationActivity.this.leftToRightButton.setChecked(false);
                AnimationActivity.this.rightToLeftButton.setChecked(false);
                AnimationActivity.this.upToBottomButton.setChecked(true);
                AnimationActivity.this.bottomToUpButton.setChecked(false);
                GlobalFlags.enabled = true;
            }
        });
        this.bottomToUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePrefs.setStartAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_down_to_up);
                ThemePrefs.setEndAnimation(AnimationActivity.this.getApplicationContext(), R.anim.slide_down_to_up1);
                AnimationActivity.this.applyAnimation(R.anim.slide_down_to_up);
                AnimationActivity.this.noneButton.setChecked(false);
                AnimationActivity.this.zoomButton.setChecked(false);
                AnimationActivity.this.rotateButton.setChecked(false);
                AnimationActivity.this.fadeButton.setChecked(false);
                AnimationActivity.this.leftToRightButton.setChecked(false);
                AnimationActivity.this.rightToLeftButton.setChecked(false);
                AnimationActivity.this.upToBottomButton.setChecked(false);
                AnimationActivity.this.bottomToUpButton.setChecked(true);
                GlobalFlags.enabled = true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already run, so the activity is finishing; nextInt(2) returns 0
        // or 1, so about one back press in two shows the interstitial.
        if (new Random().nextInt(2) == 1) {
            this.adManager.showInterstitial();
        }
    }

    // Plays the chosen animation on the main layout; buttons stay disabled until it ends
    private void applyAnimation(int animationCode) {
        // With 0 there is nothing to play: the toast confirms the choice and the buttons are never
        // disabled, so no listener is needed to turn them back on.
        if (animationCode == 0) {
            Toast.makeText(getApplicationContext(), "Animation set", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling all eight stops another choice from starting while a preview runs; only
        // onAnimationEnd below enables them again.
        this.noneButton.setEnabled(false);
        this.zoomButton.setEnabled(false);
        this.rotateButton.setEnabled(false);
        this.fadeButton.setEnabled(false);
        this.leftToRightButton.setEnabled(false);
        this.rightToLeftButton.setEnabled(false);
        this.upToBottomButton.setEnabled(false);
        this.bottomToUpButton.setEnabled(false);
        // animationCode is an R.anim resource id, loaded anew for each preview.
        this.animation = AnimationUtils.loadAnimation(getApplicationContext(), animationCode);
        this.mainLayout.startAnimation(this.animation);
        // The listener is set in the same call as startAnimation, before any frame is drawn, so it
        // still receives the end of this run.
        this.animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationActivity.this.noneButton.setEnabled(true);
                AnimationActivity.this.zoomButton.setEnabled(true);
                AnimationActivity.this.rotateButton.setEnabled(true);
                AnimationActivity.this.fadeButton.setEnabled(true);
                AnimationActivity.this.leftToRightButton.setEnabled(true);
                AnimationActivity.this.rightToLeftButton.setEnabled(true);
                AnimationActivity.this.upToBottomButton.setEnabled(true);
                AnimationActivity.this.bottomToUpButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // as happens when registration in onCreate failed; that case is caught and logged.
        try {
            unregisterReceiver(this.refreshReceiver);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Reads every row of tblcontrolls into an ActionItem built from position, name and icon_name,
     * in that order, and appends each name to controlNames as a side effect. A null or empty
     * cursor yields an empty list. Each call opens and closes its own ToucherDb.
     */
    private ArrayList<ActionItem> loadControls() {
        ArrayList<ActionItem> listTools = new ArrayList<>();
        ToucherDb toucherDb = new ToucherDb(getApplicationContext());
        toucherDb.open();
        Cursor cursorTools = toucherDb.query("tblcontrolls");
        // moveToNext starts before the first row, so the loop visits each row once and stops after
        // the last.
        if (cursorTools != null && cursorTools.getCount() > 0) {
            while (cursorTools.moveToNext()) {
                // The adapter later resolves getIconName() as a drawable name and shows
                // getLabel() as the text.
                listTools.add(new ActionItem(cursorTools.getString(cursorTools.getColumnIndex("position")), cursorTools.getString(cursorTools.getColumnIndex("name")), cursorTools.getString(cursorTools.getColumnIndex("icon_name"))));
                this.controlNames.add(cursorTools.getString(cursorTools.getColumnIndex("name")));
            }
        }
        // The cursor is closed before the database it came from.
        if (cursorTools != null) cursorTools.close();
        toucherDb.close();
        return listTools;
    }

    /**
     * Only the up item is handled here: it finishes this activity and returns true to consume the
     * event; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Reads the activity's controls field on every call instead of keeping its own copy, so it
     * always sees whichever list the activity currently holds.
     */
    private class ControlAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater = null;

        /**
         * Only the application context is kept, and it is used only to get the layout inflater.
         */
        ControlAdapter(Context appContext) {
            this.context = appContext;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return AnimationActivity.this.controls.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the ActionItem; code that needs the item must index
            // controls itself.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint({"InflateParams"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the GridView passes one; otherwise it inflates with no
            // parent, so layout params on the item's root are ignored, which is the InflateParams
            // lint warning suppressed above.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_layout_control_grid, null);
            }
            // The holder only groups this call's two views; it is not stored on the cell, so both
            // lookups repeat on each bind.
            ViewHolder holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.img_first1);
            holder.name = convertView.findViewById(R.id.txt_name);
            // The drawable is found by name, e.g. icon name "wifi" becomes
            // "<package>:drawable/wifi". getIdentifier returns 0 when no drawable has that name.
            Glide.with(AnimationActivity.this.getApplicationContext()).load(Integer.valueOf(AnimationActivity.this.getResources().getIdentifier(AnimationActivity.this.getPackageName() + ":drawable/" + AnimationActivity.this.controls.get(position).getIconName(), null, null))).into(holder.icon);
            // The label is set on every bind, so a recycled cell never keeps the previous row's
            // text.
            holder.name.setText(AnimationActivity.this.controls.get(position).getLabel());
            return convertView;
        }

        /**
         * The icon and name views of one grid cell.
         */
        class ViewHolder {
            ImageView icon;
            TextView name;
        }
    }
}
