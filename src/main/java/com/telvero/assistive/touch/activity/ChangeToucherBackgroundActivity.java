/*
 * Lets the user set the toucher's background to a solid color picked from a palette dialog or to a
 * cropped image from the device, and set its opacity with a seek bar. ThemePrefs holds the shared
 * state: an image-or-color flag, the hex color and the alpha. Every handler writes there, and
 * loadBackground reads it back to repaint the preview. An image takes two activity results in
 * order: request 4 returns the picked content and hands it to the cropper, and request 500 returns
 * the crop written to toucherBackground.jpg in the app's files folder. Ads are set up on create,
 * and an interstitial may show on back.
 */
package com.telvero.assistive.touch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selnedor.lib.banner.ads.AdMobController;
import com.thebluealliance.spectrum.SpectrumDialog;
import com.telvero.assistive.touch.utils.ThemePrefs;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Random;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ChangeToucherBackgroundActivity extends AppCompatActivity {

    RelativeLayout mainLayout, blackOverlayLayout;
    ImageView backgroundImage;
    /**
     * Opacity on the 0 to 255 scale that drawables take. The seek bar holds this value minus 127,
     * so a stored alpha of 200 sets progress 73, and progress 73 maps back to 127 + 73 = 200.
     */
    int backgroundAlpha;
    DiscreteSeekBar alphaSeekBar;

    Button btnColor, btnImage;

    AdMobController adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so the no-title and
        // fullscreen setup comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_toucher_background);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Change toucher background");
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The interstitial is loaded here so that onBackPressed has one ready to show later.
        adManager = new AdMobController(this);
        adManager.setContainerId(R.id.adsRelativeLayout);
        adManager.initAds(this);
        adManager.loadInterstitial(0);

        btnColor = findViewById(R.id.btn_color);
        btnImage = findViewById(R.id.btn_image);
        mainLayout = findViewById(R.id.lyout_main);
        blackOverlayLayout = findViewById(R.id.lyout_blackover);
        backgroundImage = findViewById(R.id.img_back);
        alphaSeekBar = findViewById(R.id.seekBar_backalpha);

        // The stored alpha is read before loadBackground so the seek bar and the preview start
        // from the same value.
        backgroundAlpha = ThemePrefs.getBackgroundColorAlpha(getApplicationContext());
        alphaSeekBar.setProgress((backgroundAlpha - 127));

        loadBackground();

        btnColor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int selectedColor;
                String hexColor = ThemePrefs.getBackgroundColor(getApplicationContext());
                // Color.parseColor cannot parse a value without '#', so a fixed fallback becomes
                // the dialog's preselected color instead.
                if (!hexColor.contains("#")) {
                    hexColor = "#28323b";
                }
                selectedColor = Color.parseColor(hexColor);
                new SpectrumDialog.Builder(getApplicationContext())
                        .setColors(R.array.demo_colors)
                        .setSelectedColor(selectedColor)
                        .setDismissOnColorSelected(true)
                        .setOutlineWidth(0)
                        .setOnColorSelectedListener(new SpectrumDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(boolean positiveResult, int selectedColor) {
                                // Nothing is saved unless the dialog reports a positive result.
                                if (positiveResult) {
                                    // Integer.toHexString gives the ARGB digits, so an opaque
                                    // 0xFF112233 becomes "#FF112233", which Color.parseColor reads
                                    // back.
                                    String hexColor = "#"
                                            + Integer.toHexString(selectedColor).toUpperCase();

                                    // Choosing a color clears image mode, hides the image and its
                                    // overlay and repaints the layout with the stored color and alpha.
                                    ThemePrefs.setImageOrColor(getApplicationContext(), false);
                                    ThemePrefs.setBackgroundColor(getApplicationContext(), hexColor);
                                    backgroundImage.setVisibility(View.GONE);
                                    blackOverlayLayout.setVisibility(View.GONE);
                                    ((GradientDrawable) mainLayout.getBackground()).setColor(Color.parseColor(ThemePrefs.getBackgroundColor(getApplicationContext())));
                                    mainLayout.getBackground().setAlpha(ThemePrefs.getBackgroundColorAlpha(getApplicationContext()));
                                }
                            }
                        }).build().show(getSupportFragmentManager(), "dialog_demo_1");
            }
        });

        btnImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 4 ties the chooser's result to the crop step in onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 4);
            }
        });

        alphaSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // The alpha is saved only when the drag ends; onProgressChanged only previews it.
                ThemePrefs.setBackgroundColorAlpha(getApplicationContext(), backgroundAlpha);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Progress 0 gives alpha 127, and progress 128 gives the maximum of 255.
                backgroundAlpha = 127 + value;
                // In image mode the alpha goes on the image view; in color mode it goes on the
                // layout background.
                if (ThemePrefs.isImageOrColor(getApplicationContext())) {
                    try {
                        // ImageView.setImageAlpha exists from API 16 on, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            backgroundImage.setImageAlpha(backgroundAlpha);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mainLayout.getBackground().setAlpha(backgroundAlpha);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // nextInt(2) returns 0 or 1, so an interstitial shows on about half of back presses, after
        // the activity has begun finishing.
        if ((new Random().nextInt(2)) == 1)
            adManager.showInterstitial();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 is the picked image. It is cropped to a square of at most 300 by 300 pixels
        // and saved as JPEG at quality 50.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            final Uri uri = data.getData();

            File folder = new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getString(R.string.foldername));
            // The crop's destination lives in this folder, so it is created if absent; mkdir makes
            // only this last level, under the files dir.
            if (!folder.exists()) {
                folder.mkdir();
            }
            UCrop.Options options = new UCrop.Options();
            options.setCompressionQuality(50);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

            // Every crop overwrites the same toucherBackground.jpg, the file that loadBackground
            // and the icon list both name.
            Uri dest = Uri.fromFile(new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getString(R.string.foldername), "toucherBackground.jpg"));
            UCrop.of(uri, dest)
                    .withAspectRatio(1.0F, 1.0F)
                    .withOptions(options)
                    .withMaxResultSize(300, 300)
                    .start(this, 500);
        }

        // Request 500 is the crop. A finished crop switches to image mode and reloads; a cancelled
        // or failed one keeps the mode as it was.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            ThemePrefs.setImageOrColor(getApplicationContext(), true);
            loadBackground();
        }

    }

    /**
     * Repaints the preview from ThemePrefs. In image mode the crop loads with Glide's disk and
     * memory caches skipped, so a new crop under the same file name replaces any cached copy. The
     * layout background is made transparent (alpha byte 00) and the dark overlay is shown. In
     * color mode the stored color and alpha paint the layout, and the overlay is hidden.
     */
    public void loadBackground() {
        if (ThemePrefs.isImageOrColor(getApplicationContext())) {
            try {
                File imgFile = new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getApplicationContext().getString(R.string.foldername) + File.separator + "toucherBackground.jpg");
                Glide.with(getApplicationContext()).load(imgFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(backgroundImage);
                backgroundImage.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The stored alpha is applied to the image here, as onProgressChanged does
                    // while dragging.
                    backgroundImage.setImageAlpha(ThemePrefs.getBackgroundColorAlpha(getApplicationContext()));
                }
                ((GradientDrawable) mainLayout.getBackground()).setColor(Color.parseColor("#00ffffff"));
                blackOverlayLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ((GradientDrawable) mainLayout.getBackground()).setColor(Color.parseColor("#28323b"));
                // If image loading throws, the preview falls back to a fixed color with the stored
                // alpha and no overlay.
                blackOverlayLayout.setVisibility(View.GONE);
                mainLayout.getBackground().setAlpha(ThemePrefs.getBackgroundColorAlpha(getApplicationContext()));
            }
        } else {
            ((GradientDrawable) mainLayout.getBackground()).setColor(Color.parseColor(ThemePrefs.getBackgroundColor(getApplicationContext())));
            blackOverlayLayout.setVisibility(View.GONE);
            mainLayout.getBackground().setAlpha(ThemePrefs.getBackgroundColorAlpha(getApplicationContext()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
