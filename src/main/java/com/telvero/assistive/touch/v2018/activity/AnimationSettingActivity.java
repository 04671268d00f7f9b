/*
 * Shows a list of panel animation choices next to a live preview of the floating panel, and plays
 * the stored animation on that preview. onCreate runs init before onReady. init builds the choice
 * list and reads the stored animation, so the field is already set when onReady calls
 * createAnimation. Picking an entry stores it, sends a broadcast and recreates the activity, which
 * runs the same path again with the new value. Ads are set up after the views, and the banner
 * shows only when a network is available and a banner id is stored.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.selnedor.lib.banner.ads.AdMobController;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppUtils;
import com.telvero.assistive.touch.v2018.adapter.AnimationAdapter;
import com.telvero.assistive.touch.v2018.base.BaseActivity;
import com.telvero.assistive.touch.v2018.view.actions.ActionGrid;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class AnimationSettingActivity extends BaseActivity {
    AdMobController adsHelper;
    private ArrayList<Integer> animationTypes;
    /**
     * Stored animation code, read in init with a default of 0 when nothing is saved;
     * createAnimation switches on it.
     */
    private int animationType;
    private RecyclerView recyclerView;
    private AnimationAdapter animationAdapter;
    /**
     * Runs when the user picks an entry; the value passed is one of the codes from animationTypes.
     */
    private AnimationAdapter.OnAnimationSelectedListener animationListener = new AnimationAdapter.OnAnimationSelectedListener() {
        @Override
        public void onSelected(int animation) {
            settings.setIntSetting("APP_SETTING_PANEL_ANIMATION", animation);
            // Recreating reruns onCreate, so init reads the value saved just above and the preview
            // replays the new animation.
            recreate();
            Intent intent = new Intent("KEY_BOARDCAST_ACTION_IOS");
            // Sends the shared action broadcast with type 8 so receivers can pick up the changed
            // setting.
            intent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 8);
            sendBroadcast(intent);
        }
    };
    private RelativeLayout panelLayout;
    private CardView panelCardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation_setting);
        init();
        onReady();
        bindBackButton();

        //start quang cao
        adsHelper = new AdMobController(this);
        adsHelper.setContainerId(R.id.adsRelativeLayout);
        adsHelper.initAds(this);
        adsHelper.loadInterstitial(0);
        // The banner is shown only when a network is available and a banner id has been stored.
        // Otherwise its container is set to GONE and takes no space in the layout.
        if (AppUtils.isNetworkAvailable(this, true) && !AppPrefs.getInstance(this).getAdsBannerId().isEmpty()) {
            adsHelper.setBannerVisible(true);
            adsHelper.getBannerContainer().setVisibility(View.VISIBLE);
        } else {
            adsHelper.setBannerVisible(false);
            adsHelper.getBannerContainer().setVisibility(View.GONE);
        }
    }

    @Override
    protected void init() {
        super.init();
        animationTypes = new ArrayList<>();
        // Codes -1 through 6 in display order; -1 makes createAnimation return null, so the
        // preview appears with no animation.
        animationTypes.add(-1);
        animationTypes.add(0);
        animationTypes.add(1);
        animationTypes.add(2);
        animationTypes.add(3);
        animationTypes.add(4);
        animationTypes.add(5);
        animationTypes.add(6);
        animationType = settings.getIntSetting("APP_SETTING_PANEL_ANIMATION", 0);
    }

    @Override
    protected void onReady() {
        super.onReady();
        recyclerView = findViewById(R.id.setting_animation_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        animationAdapter = new AnimationAdapter(this, animationTypes, animationListener);
        recyclerView.setAdapter(animationAdapter);

        panelLayout = findViewById(R.id.setting_animation_panel_layout);
        panelCardView = findViewById(R.id.setting_animation_panel_cardview);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = panelLayout.getLayoutParams();
        // Height is forced to the screen width in pixels, for example 1080 on a 1080-pixel-wide
        // display.
        params.height = metrics.widthPixels;
        panelLayout.setLayoutParams(params);
        ImageView panelBackgroundView = findViewById(R.id.setting_animation_panel_background);
        // Opacity is stored as a percentage; the default 60 becomes alpha 0.6f and 100 becomes
        // fully opaque.
        int opacity = settings.getIntSetting("APP_SETTING_PANEL_BACKGROUND_OPACITY", 60);
        panelBackgroundView.setAlpha(opacity / 100.0f);
        // When an image background is chosen, this loads the file that ThemeListAdapter.saveTheme
        // writes under the same folder and file name.
        if (settings.getBoolSetting("APP_SETTING_PANEL_IMAGE_BACKGROUND", false)) {
            try {
                File file = new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                    + getApplicationContext().getString(R.string.foldername)
                    + File.separator
                    + "toucherBackground.jpg");
                // Disk and memory caches are skipped so a newly saved file at the same path is
                // read again instead of being served from cache.
                Glide.with(getApplicationContext()).load(file).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(panelBackgroundView);
            } catch (Exception ex) {
                panelBackgroundView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.orchid_gray));
            }
        } else {
            // Clears any image left on the view so that only the stored color shows, black by
            // default.
            panelBackgroundView.setImageDrawable(null);
            String panelColor = settings.getStringSetting("APP_SETTING_PANEL_COLOR_BACKGROUND", "#000000");
            panelBackgroundView.setBackgroundColor(Color.parseColor(panelColor));
        }
        ViewGroup panelLayoutContainer = findViewById(R.id.setting_animation_panel);
        int size = getResources().getDimensionPixelSize(R.dimen.floating_window_size);
        ActionGrid gridView;
        // Builds the action grid that fills the preview container, sized by the floating window
        // dimension.
        gridView = new ActionGrid(this).setPage(0).setState(1).setSize(size);
        panelLayoutContainer.addView(gridView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Animation animation = createAnimation();
        if (animation != null)
            panelCardView.startAnimation(animation);
    }

    /**
     * Maps animationType to an Animation. -1, and any code outside 0 to 6, gives null; 0 is built
     * in code, and 1 to 6 load animation resources.
     */
    private Animation createAnimation() {
        Animation animation = null;
        switch (animationType) {
            case -1:
                return animation;
            case 0:
                // false lets each child keep its own interpolator; the 300 ms duration set on the
                // set is applied to its children.
                animation = new AnimationSet(false);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(300L);
                // All four deltas are zero, so this translation leaves the view in place; the
                // visible effect comes from the scale.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f );
                translateAnimation.setInterpolator(new LinearInterpolator());
                // Grows from 0 to full size on both axes with the pivot at the view's top-left
                // corner, so the panel expands from that corner.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                scaleAnimation.setFillBefore(false);
                scaleAnimation.setInterpolator(new LinearInterpolator());
                ((AnimationSet) animation).addAnimation(scaleAnimation);
                ((AnimationSet) animation).addAnimation(translateAnimation);
                break;
            case 1:
                animation = AnimationUtils.loadAnimation(this, R.anim.rotation_clockwise);
                break;
            case 2:
                animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                break;
            case 3:
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_right);
                break;
            case 4:
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left);
                break;
            case 5:
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_down);
                break;
            case 6:
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_down_to_up);
                break;
        }
        return animation;
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when an interstitial is
        // requested.
        super.onBackPressed();
        //start random quang cao
        int random = new Random().nextInt(5);
        if (random % 3 == 0) {
            adsHelper.showInterstitial();
        }
    }
}
