/*
 * Shows the display settings menu: a header image above a list of SettingItem rows, some of them
 * plain titles and some opening other setting screens. init builds the items list, onReady sizes
 * the header and hands the list to SettingMenuAdapter, and onCreate calls them in that order after
 * making the status bar translucent and setting the window background. An ad banner is shown when
 * the network and a stored banner id allow it, and onBackPressed may show an interstitial.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selnedor.lib.banner.ads.AdMobController;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppUtils;
import com.telvero.assistive.touch.activity.ChangeToucherIconActivity;
import com.telvero.assistive.touch.v2018.adapter.SettingMenuAdapter;
import com.telvero.assistive.touch.v2018.base.BaseActivity;
import com.telvero.assistive.touch.v2018.model.SettingItem;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class V2DisplayActivity extends BaseActivity {
    private List<SettingItem> items;
    private RecyclerView menuList;
    private SettingMenuAdapter adapter;

    AdMobController adsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A translucent status bar, made fully transparent on Lollipop and later, lets the window
        // background draw behind the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // set background activity
        getWindow().setBackgroundDrawableResource(R.drawable.background);

        //gắn layout
        setContentView(R.layout.activity_v2_setting);


        // init must run before onReady, since onReady builds SettingMenuAdapter from the items
        // list that init fills.
        init();
        onReady();

        bindBackButton();

        // admob init
        adsHelper = new AdMobController(this);
        // The banner goes into adsRelativeLayout; the interstitial loaded here is the one
        // onBackPressed may show.
        adsHelper.setContainerId(R.id.adsRelativeLayout);
        adsHelper.initAds(this);
        adsHelper.loadInterstitial(0);

        //manager banner
        if (AppUtils.isNetworkAvailable(this, true)
                && !AppPrefs.getInstance(this).getAdsBannerId().isEmpty()) {
            // Reached only when the network check passes and a banner id is stored; otherwise the
            // banner container is hidden.
            adsHelper.setBannerVisible(true);
            adsHelper.getBannerContainer().setVisibility(View.VISIBLE);
        } else {
            adsHelper.setBannerVisible(false);
            adsHelper.getBannerContainer().setVisibility(View.GONE);
        }
    }

    /**
     * Builds the seven rows in display order. Rows given only a title string have no click action;
     * the others carry a subtitle and a listener that opens one setting screen.
     */
    @Override
    protected void init() {
        super.init();
        //khởi tạo các item
        items = new ArrayList<>();
        // Title-only row for the floating button group; the floating panel group further down
        // starts the same way.
        items.add(new SettingItem(R.string.setting_display_floating_button));
        items.add(new SettingItem(R.string.setting_display_floating_button_icon,
                R.string.setting_display_floating_button_icon_sub,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The intent is built with the application context but started through
                        // this activity's startActivity, so no new-task flag is needed.
                        Intent intent = new Intent(getApplicationContext(),
                                ChangeToucherIconActivity.class);
                        startActivity(intent);
                    }
                }));
        items.add(new SettingItem(R.string.setting_display_floating_panel));
        items.add(new SettingItem(R.string.setting_display_floating_panel_animation,
                R.string.setting_display_floating_panel_animation_sub,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getApplicationContext(),
                                AnimationSettingActivity.class);
                        startActivity(intent);
                    }
                }));
        items.add(new SettingItem(R.string.setting_display_floating_panel_background,
                R.string.setting_display_floating_panel_background_sub,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getApplicationContext(),
                                ChangeBackgroundWindowActivity.class);
                        startActivity(intent);
                    }
                }));
        // This row opens SettingToolActivity, the paged screen for adding and removing panel
        // tiles.
        items.add(new SettingItem(R.string.setting_display_floating_panel_action_location,
                R.string.setting_display_floating_panel_action_location_sub,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getApplicationContext(),
                                SettingToolActivity.class);
                        startActivity(intent);
                    }
                }));
        items.add(new SettingItem(R.string.setting_display_floating_panel_favorite_setting,
                R.string.setting_display_floating_panel_favorite_setting_sub,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getApplicationContext(),
                                FavoriteSettingActivity.class);
                        startActivity(intent);
                    }
                }));
    }

    @Override
    protected void onReady() {
        super.onReady();

        //khởi tạo banner
        ImageView header = findViewById(R.id.app_header_background);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // The header height is half the screen width, with the multiplication done first in
        // integer arithmetic: a 1080 px wide screen gives 1080 × 340 = 367200, divided by 680 =
        // 540 px.
        params.height = getResources().getDisplayMetrics().widthPixels * 340 / 680;
        header.setLayoutParams(params);
        // FIT_XY stretches the image to fill that box, ignoring the image's own aspect ratio.
        header.setScaleType(ImageView.ScaleType.FIT_XY);

        menuList = findViewById(R.id.setting_item_menu_list);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingMenuAdapter(this, items);
        menuList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // nextInt(5) gives 0 to 4, and only 0 and 3 pass the % 3 test, so about 2 in 5 back
        // presses try to show the interstitial after the screen starts closing.
        if (new Random().nextInt(5) % 3 == 0)
            adsHelper.showInterstitial();
    }
}
