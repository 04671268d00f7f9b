/*
 * Robolectric tests drive three older settings screens through their views and check what those
 * screens write to ThemePrefs and show. Each test builds a fresh activity with
 * Robolectric.setupActivity, clicks views or calls listener callbacks directly, and advances the
 * main looper where a screen does delayed work. The animation tests reopen the screen to show that
 * the stored pick is restored. The background tests walk the colour dialog and the chain from
 * chooser to crop. The tool test flips the wifi and torch cells and moves through the pager.
 */
package com.telvero.assistive.touch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.RadioButton;

import com.telvero.assistive.touch.utils.ThemePrefs;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import com.thebluealliance.spectrum.SpectrumDialog;
import com.yalantis.ucrop.UCropActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The older screens, started by their intents: J37 animation, J38 background. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Test
    public void animationScreenStoresThePickAndPreviewsIt() {
        // setupActivity runs create, start and resume, so the grid adapter and the radio state
        // read from prefs are ready before any assertion.
        AnimationActivity activity = Robolectric.setupActivity(AnimationActivity.class);
        GridView grid = activity.findViewById(R.id.grid_control);
        // With nothing stored yet, the grid lists ten entries and zoom is the checked default.
        assertEquals(10, grid.getAdapter().getCount());
        assertTrue(((RadioButton) activity.findViewById(R.id.zoom)).isChecked());

        // One click on the fade button stores both halves of its pair and starts a preview
        // animation on the main layout.
        activity.findViewById(R.id.fade).performClick();
        assertEquals(R.anim.fade_in, (int) ThemePrefs.getStartAnimation(activity));
        assertEquals(R.anim.fade_out, (int) ThemePrefs.getEndAnimation(activity));
        assertNotNull(activity.findViewById(R.id.lyout_main).getAnimation());
        // While the preview runs the other choices are disabled, and they come back within two
        // seconds of looper time.
        assertFalse(activity.findViewById(R.id.zoom).isEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.findViewById(R.id.zoom).isEnabled());

        // A second instance reads the stored pair back, so fade is checked and zoom is not, which
        // shows that the pick outlives the first activity.
        AnimationActivity reopened = Robolectric.setupActivity(AnimationActivity.class);
        assertTrue(((RadioButton) reopened.findViewById(R.id.fade)).isChecked());
        assertFalse(((RadioButton) reopened.findViewById(R.id.zoom)).isChecked());
    }

    @Test
    public void eachAnimationChoiceStoresItsPair() {
        AnimationActivity activity = Robolectric.setupActivity(AnimationActivity.class);
        // Each row is {radio id, expected start animation, expected end animation}, and the none
        // row stores 0 for both halves.
        int[][] choices = {{R.id.none, 0, 0}, {R.id.zoom, R.anim.zoom_in, R.anim.zoom_out},
                {R.id.rotate, R.anim.rotation_clockwise, R.anim.rotation_anticlockwise},
                {R.id.fade, R.anim.fade_in, R.anim.fade_out},
                {R.id.leftToRight, R.anim.slide_left_to_right, R.anim.slide_left_to_right1},
                {R.id.rightToLeft, R.anim.slide_right_to_left, R.anim.slide_right_to_left1},
                {R.id.upToBottom, R.anim.slide_up_to_down, R.anim.slide_up_to_down1},
                {R.id.bottomToUp, R.anim.slide_down_to_up, R.anim.slide_down_to_up1}};
        // All rows are clicked in order on one activity, so each pick overwrites the one before
        // it.
        for (int[] choice : choices) {
            activity.findViewById(choice[0]).performClick();
            assertEquals(choice[1], (int) ThemePrefs.getStartAnimation(activity));
            assertEquals(choice[2], (int) ThemePrefs.getEndAnimation(activity));
            // The identity test other == choice requires that only the clicked button is checked
            // and every other button is clear.
            for (int[] other : choices) {
                assertEquals(other == choice, ((RadioButton) activity.findViewById(other[0])).isChecked());
            }
            // Idling two seconds lets each preview finish and re-enable the buttons, so every
            // click starts from the settled state seen in the first test.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
    }

    @Test
    public void backgroundScreenTakesAColourThenACroppedImage() {
        ChangeToucherBackgroundActivity activity = Robolectric.setupActivity(ChangeToucherBackgroundActivity.class);
        // The colour button shows a SpectrumDialog fragment, and idling runs the pending fragment
        // transaction so findFragmentByTag can see it.
        activity.findViewById(R.id.btn_color).performClick();
        ShadowLooper.idleMainLooper();
        SpectrumDialog dialog = (SpectrumDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog_demo_1");
        // Calling onColorSelected directly skips the palette. The colour is stored as an
        // eight-digit ARGB hex string, so 0xFFF44336 becomes "#FFF44336", and the image flag reads
        // false.
        dialog.onColorSelected(0xFFF44336);
        assertEquals("#FFF44336", ThemePrefs.getBackgroundColor(activity));
        assertFalse(ThemePrefs.isImageOrColor(activity));

        // The image button starts a chooser first. Answering it with RESULT_OK and a content URI
        // makes the screen start UCropActivity, which is therefore the next started intent.
        activity.findViewById(R.id.btn_image).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertFalse(ThemePrefs.isImageOrColor(activity)); // a cancelled crop keeps the colour
        // An OK crop result with null data is enough to switch the flag to image and show the
        // lyout_blackover layer.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(ThemePrefs.isImageOrColor(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyout_blackover).getVisibility());
    }

    @Test
    public void backgroundAlphaIsKeptFromTheSeekBar() {
        // The stored alpha is 255 before the screen is built, yet the bar opens at 128, so its
        // start position is not that stored value.
        ThemePrefs.setBackgroundColorAlpha(RuntimeEnvironment.getApplication(), 255);
        ChangeToucherBackgroundActivity activity = Robolectric.setupActivity(ChangeToucherBackgroundActivity.class);
        DiscreteSeekBar seekBar = activity.findViewById(R.id.seekBar_backalpha);
        assertEquals(128, seekBar.getProgress());

        // Moving the bar restyles the background at once (progress 100 gives a drawable alpha of
        // 227), while the pref keeps 255 until tracking stops.
        seekBar.setProgress(100);
        assertEquals(227, activity.findViewById(R.id.lyout_main).getBackground().getAlpha());
        assertEquals(255, (int) ThemePrefs.getBackgroundColorAlpha(activity));
        // Calling onStopTrackingTouch directly is what commits, and the pref then holds the same
        // 227 as the drawable.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(227, (int) ThemePrefs.getBackgroundColorAlpha(activity));
    }

    @Test
    public void editToolPagesToggleSystemSettings() {
        EditToolActivity activity = Robolectric.setupActivity(EditToolActivity.class);
        ViewPager pager = activity.findViewById(R.id.pagerLayout);
        TextView intro = activity.findViewById(R.id.introText);
        assertEquals("< 1/2 MAIN >", intro.getText().toString());
        // The first pager child wraps the main grid. Cells are found by position: 1 is wifi, 5 is
        // the torch and 9 moves to the next set.
        GridView main = (GridView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The test reads the current wifi state first so that it holds whichever way wifi starts,
        // and one tap must flip both the state and the label.
        boolean wifiOn = wifi.isWifiEnabled();
        View wifiCell = main.getChildAt(1);
        TextView label = wifiCell.findViewById(R.id.txt_name);
        assertEquals(wifiOn ? "Wifi on" : "Wifi off", label.getText().toString());
        wifiCell.performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        assertEquals(wifiOn ? "Wifi off" : "Wifi on", label.getText().toString());
        // A torch left on by an ended process is off: a tap turns it on, the next off.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // The stored flag is true, yet the first tap gives "on", so the tap does not simply invert
        // this flag.
        activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("isLighOn", true).apply();
        TextView torch = main.getChildAt(5).findViewById(R.id.txt_name);
        main.getChildAt(5).performClick();
        assertEquals("Flashlight on", torch.getText().toString());
        main.getChildAt(5).performClick();
        assertEquals("Flashlight off", torch.getText().toString());
        // Next page swaps the grid's controls in place.
        main.getChildAt(9).performClick();
        // Idling runs the posted swap, after which cell 0 of the same grid reads "Home".
        ShadowLooper.idleMainLooper();
        assertEquals("Home", ((TextView) main.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());

        // Switching pages rewrites the intro text, and the second page's grid also starts with
        // "Home".
        pager.setCurrentItem(1);
        assertEquals("< 2/2 SETTING >", intro.getText().toString());
        GridView setting = (GridView) ((ViewGroup) pager.getChildAt(1)).getChildAt(0);
        assertEquals("Home", ((TextView) setting.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
    }
}
