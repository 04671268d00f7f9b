/*
 * Lets the user restyle the floating panel's background with a solid color, a cropped picture or
 * an opacity level, and shows a live preview. onCreate runs init, onReady and bindBackButton in
 * that order, so the views that onReady looks up exist before any listeners are attached to them.
 * Each committed change is written to settings, and color changes also go to ThemePrefs. Each
 * change is then announced with a "KEY_BOARDCAST_ACTION_IOS" broadcast of type 7. Picking a
 * picture takes two steps: the gallery chooser returns under request 4, and that result starts a
 * crop which returns under request 500.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnedor.lib.AppLog;
import com.selnedor.lib.banner.ads.AdMobController;
import com.telvero.assistive.touch.utils.ThemePrefs;
import com.telvero.assistive.touch.v2018.base.BaseActivity;
import com.telvero.assistive.touch.v2018.view.actions.ActionGrid;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Random;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ChangeBackgroundWindowActivity extends BaseActivity
{
    private DiscreteSeekBar opacitySeekBar;
    private View colorButton;
    private android.view.View imageButton;
    private ImageView backgroundView;
    AdMobController adManager;

    @Override protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_background_window);
        init();
        onReady();
        // bindBackButton is overridden below to attach the color, image and opacity listeners, so
        // it must run after onReady, which assigns those views.
        bindBackButton();

        adManager = new AdMobController(this);
        adManager.initAds(this);
        // The interstitial is preloaded here so that onBackPressed can show it without waiting.
        adManager.loadInterstitial(0);

    }

    @Override protected void onReady()
    {
        super.onReady();
        backgroundView = findViewById(R.id.floating_window_background);
        colorButton = findViewById(R.id.change_background_color);
        imageButton = findViewById(R.id.change_background_image);
        opacitySeekBar = findViewById(R.id.change_background_opacity_value);
        ViewGroup layoutParent = findViewById(R.id.float_window_content);
        int floatSize = getResources().getDimensionPixelSize(R.dimen.floating_window_size);
        // Builds an action grid sized to the floating window dimension and places it inside the
        // preview, so the background is judged behind the panel's real content.
        android.view.View gridView = new ActionGrid(this).setPage(0).setState(1).setSize(floatSize).getView();
        layoutParent.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int opacity = settings.getIntSetting("APP_SETTING_PANEL_BACKGROUND_OPACITY", 60);
        opacitySeekBar.setProgress(opacity);
        // Alpha is progress divided by the bar's maximum; with a maximum of 100, the default of 60
        // gives an alpha of 0.6.
        backgroundView.setAlpha((float) opacitySeekBar.getProgress()/opacitySeekBar.getMax());
        refreshBackground();
    }

    @Override protected void bindBackButton()
    {
        super.bindBackButton();
        colorButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override public void onClick(android.view.View view)
            {
                String defaultColor = ThemePrefs.getBackgroundColor(getApplicationContext());
                // Falls back to a fixed color string when the stored value has no "#", so that
                // Color.parseColor below receives a hex form.
                if (!defaultColor.contains("#")) defaultColor = "#28323b";
                new com.thebluealliance.spectrum.SpectrumDialog.Builder(getApplicationContext())
                        .setColors(R.array.demo_colors)
                        .setSelectedColor(Color.parseColor(defaultColor))
                        .setDismissOnColorSelected(true)
                        .setOutlineWidth(0)
                        .setTitle(R.string.change_background_set_color_dialog_title)
                        .setNegativeButtonText(R.string.action_cancel)
                        .setOnColorSelectedListener(new com.thebluealliance.spectrum.SpectrumDialog.OnColorSelectedListener()
                        {
                            @Override public void onColorSelected(boolean positive, int color)
                            {
                                if (positive)
                                {
                                    // toHexString of an ARGB int keeps the alpha byte, so opaque
                                    // 0xFF336699 becomes "#FF336699", a #AARRGGBB string that
                                    // Color.parseColor in refreshBackground accepts.
                                    String hexColor = "#" + Integer.toHexString(color).toUpperCase();
                                    // Both ThemePrefs and settings record the switch to color
                                    // mode; clearing the drawable lets the new background color
                                    // show through in the preview.
                                    ThemePrefs.setImageOrColor(getApplicationContext(), false);
                                    ThemePrefs.setBackgroundColor(getApplicationContext(), hexColor);
                                    backgroundView.setBackgroundColor(color);
                                    backgroundView.setImageDrawable(null);
                                    settings.setBoolSetting("APP_SETTING_PANEL_IMAGE_BACKGROUND", false);
                                    settings.setStringSetting("APP_SETTING_PANEL_COLOR_BACKGROUND", hexColor);
                                    android.content.Intent broadcast = new android.content.Intent("KEY_BOARDCAST_ACTION_IOS");
                                    broadcast.putExtra("KEY_BOARDCAST_ACTION_TYPE", 7);
                                    sendBroadcast(broadcast);
                                }
                            }
                        })
                        .build().show(getSupportFragmentManager(), "dialog_demo_1");
            }
        });

        imageButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override public void onClick(android.view.View view)
            {
                android.content.Intent intent = new android.content.Intent();
                intent.setType("image/*");
                intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
                // Request code 4 routes the picked image to the crop step in onActivityResult.
                startActivityForResult(android.content.Intent.createChooser(intent, "Select Picture"), 4);
            }
        });

        opacitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
        {
            @Override public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
            {
                // Only the preview changes while the user drags; the value is stored and broadcast
                // once, when the drag stops.
                backgroundView.setAlpha((float) value/opacitySeekBar.getMax());
            }

            @Override public void onStartTrackingTouch(DiscreteSeekBar seekBar)
            {

            }

            @Override public void onStopTrackingTouch(DiscreteSeekBar seekBar)
            {
                // Saving on stop rather than on every progress change keeps a single drag from
                // writing and broadcasting once per step.
                settings.setIntSetting("APP_SETTING_PANEL_BACKGROUND_OPACITY", opacitySeekBar.getProgress());
                android.content.Intent broadcast = new android.content.Intent("KEY_BOARDCAST_ACTION_IOS");
                broadcast.putExtra("KEY_BOARDCAST_ACTION_TYPE", 7);
                sendBroadcast(broadcast);
            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // Both request codes below need a result intent, and a null one ends handling for
            // either of them.
            if (data == null) { return; }
            if (requestCode == 4)
            {
                try
                {
                    android.net.Uri sourceUri = data.getData();
                    // Creates the app-private folder that holds the cropped file; mkdir creates
                    // only this single level.
                    File file = new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getString(R.string.foldername));
                    if (!file.exists()) { file.mkdir(); }
                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionQuality(50);
                    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                    // Crops to a square at most 300 by 300 pixels and saves it as JPEG at quality
                    // 50 over any earlier toucherBackground.jpg, then returns under request 500.
                    UCrop.of(sourceUri, android.net.Uri.fromFile(new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getString(R.string.foldername), "toucherBackground.jpg")))
                            .withAspectRatio(1.0F, 1.0F)
                            .withOptions(options)
                            .withMaxResultSize(300, 300)
                            .start(this, 500);
                }
                catch (Exception e)
                {
                    // A failure here is only logged, and the background mode stays as it was.
                    AppLog.logException(e);
                }
            }

            if (requestCode == 500)
            {
                // The image flag is set only after a successful crop, so a cancelled crop keeps
                // the previous color or picture.
                settings.setBoolSetting("APP_SETTING_PANEL_IMAGE_BACKGROUND", true);
                refreshBackground();
                android.content.Intent broadcast = new android.content.Intent("KEY_BOARDCAST_ACTION_IOS");
                broadcast.putExtra("KEY_BOARDCAST_ACTION_TYPE", 7);
                sendBroadcast(broadcast);
            }

        }
    }

    /**
     * Shows the stored background in the preview: the cropped file when the image flag is set,
     * otherwise the saved color string with "#000000" as its default.
     */
    public void refreshBackground()
    {
        if (settings.getBoolSetting("APP_SETTING_PANEL_IMAGE_BACKGROUND", false))
        {
            try
            {
                File imageFile = new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getApplicationContext().getString(R.string.foldername) + File.separator + "toucherBackground.jpg");
                // Disk and memory caches are skipped because every crop writes to the same path,
                // and a cached copy would show the old picture.
                Glide.with(getApplicationContext()).load(imageFile).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(backgroundView);
            }
            catch (Exception e)
            {
                // Falls back to a resource color if starting the load throws.
                backgroundView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.orchid_gray));
            }
        }
        else
        {
            // Clears any loaded picture so that the color set on the view's background is visible.
            backgroundView.setImageDrawable(null);
            int color = Color.parseColor(settings.getStringSetting("APP_SETTING_PANEL_COLOR_BACKGROUND", "#000000"));
            backgroundView.setBackgroundColor(color);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // occasionally show an interstitial when leaving
        Random random = new Random();
        // nextInt(5) yields 0 to 4, and only 0 and 3 pass roll%3==0, so the interstitial is shown
        // on about two of every five exits.
        int roll = random.nextInt(5);
        if(roll%3==0){
            adManager.showInterstitial();
        }
    }
}
