/*
 * Shows the favorites panel over the saved background so the user can assign apps to its slots.
 * Clicking an empty slot, or long-pressing any slot except the back slot, opens FavoriteActivity
 * in setting mode for that position under request 100. When that returns RESULT_OK, only the
 * remembered slot is redrawn and a type 2 broadcast is sent. The background is read from the same
 * settings keys and file path that ChangeBackgroundWindowActivity writes.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnedor.lib.banner.ads.AdMobController;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.v2018.base.BaseActivity;
import com.telvero.assistive.touch.v2018.view.actions.AppGridOverlay;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.File;

public class FavoriteSettingActivity extends BaseActivity
{
    private ImageView backgroundView;
    private AppGridOverlay menuView;
    private ViewGroup menuContainer;
    private android.view.ViewGroup.LayoutParams menuLayoutParams;
    private android.view.View menuContent;
    private int selectedPosition;
    AdMobController adManager;

    @Override protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_setting);
        init();
        onReady();
        bindBackButton();

        adManager = new AdMobController(this);
        adManager.initAds(this);
        adManager.loadInterstitial(0);

    }

    @Override protected void onReady()
    {
        super.onReady();
        backgroundView = findViewById(R.id.floating_window_background);
        // Stored opacity is treated as a percentage; because it is a float, 60 becomes 0.6 after
        // division by 100.
        float opacity = settings.getIntSetting("APP_SETTING_PANEL_BACKGROUND_OPACITY", 60);
        backgroundView.setAlpha(opacity/100);

        if (settings.getBoolSetting("APP_SETTING_PANEL_IMAGE_BACKGROUND", false))
        {
            try
            {
                File imageFile = new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + getApplicationContext().getString(R.string.foldername) + File.separator + "toucherBackground.jpg");
                // Caches are skipped so that a recropped file at the same path is loaded again
                // rather than served from cache.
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
            // Clears any picture so the saved color, "#000000" by default, shows as the view's
            // background.
            backgroundView.setImageDrawable(null);
            int color = Color.parseColor(settings.getStringSetting("APP_SETTING_PANEL_COLOR_BACKGROUND", "#000000"));
            backgroundView.setBackgroundColor(color);
        }

        menuContainer = findViewById(R.id.setting_favorite_layout);
        menuLayoutParams = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        int menuSize = getResources().getDimensionPixelSize(R.dimen.floating_window_size);
        // menuListener is a field initialiser, so it is already assigned by the time onReady
        // passes it here.
        menuView = new AppGridOverlay(this, menuListener, true);
        // Uses the same floating window dimension as the preview grid in
        // ChangeBackgroundWindowActivity.
        menuView.setGridSize(menuSize);

        menuContent = menuView.getView();
        menuContainer.addView(menuContent, menuLayoutParams);
    }

    private AppGridOverlay.SlotListener menuListener = new AppGridOverlay.SlotListener()
    {
        @Override public void onSlotClick(int position)
        {
            // Remembered so that onActivityResult knows which slot to redraw.
            selectedPosition = position;
            RealmStore store = RealmStore.open();
            String packageName = store.appAt(position).getPackageName();
            // An empty package name marks an unassigned slot, and "#BACK" marks the back slot,
            // which is never reassigned.
            if (packageName.equals(""))
            {
                Intent intent = new Intent(FavoriteSettingActivity.this, FavoriteActivity.class);
                intent.putExtra("KEY_ONLY_SETTING_FAVORITE", true);
                intent.putExtra("FAVORITE_PACKAGENAME_POSITION", position);
                // FavoriteActivity saves the choice itself and only reports RESULT_OK back.
                startActivityForResult(intent, 100);
            }
            else if (packageName.equals("#BACK"))
            {
                // the back slot has no click action
            }
        }

        @Override public void onSlotLongClick(int position)
        {
            selectedPosition = position;
            RealmStore store = RealmStore.open();
            String packageName = store.appAt(position).getPackageName();
            // A long press reassigns any slot, filled or empty, except the back slot.
            if (packageName.equals("#BACK")) { return; }
            Intent intent = new Intent(FavoriteSettingActivity.this, FavoriteActivity.class);
            intent.putExtra("FAVORITE_PACKAGENAME_POSITION", position);
            intent.putExtra("KEY_ONLY_SETTING_FAVORITE", true);
            startActivityForResult(intent, 100);
        }

    };

    @Override protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
    {
        // Request 100 is handled here without the superclass, while other codes go to it first;
        // any RESULT_OK still falls through to the refresh.
        if (requestCode != 100) { super.onActivityResult(requestCode, resultCode, data); }
        if (resultCode != RESULT_OK) { return; }
        // Redraws only the slot saved by the last click or long press.
        menuView.refreshSlot(selectedPosition);
        android.content.Intent broadcast = new android.content.Intent("KEY_BOARDCAST_ACTION_IOS");
        broadcast.putExtra("KEY_BOARDCAST_ACTION_TYPE", 2);
        sendBroadcast(broadcast);
    }
}
