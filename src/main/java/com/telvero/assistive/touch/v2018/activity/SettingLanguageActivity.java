/*
 * Lists two language choices and applies the one the user taps. init fills the list with the
 * indexes 0 and 1, and onReady hands it to LanguageAdapter. The adapter's selection callback sets
 * the locale, stores the index, recreates the screen and restarts TouchButtonService. onCreate
 * also sets up an ad banner and an interstitial that onBackPressed may show.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnedor.lib.banner.ads.AdMobController;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppUtils;
import com.telvero.assistive.touch.utils.AppSettings;
import com.telvero.assistive.touch.v2018.adapter.LanguageAdapter;
import com.telvero.assistive.touch.v2018.base.BaseActivity;
import com.telvero.assistive.touch.v2018.service.ios.TouchButtonService;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class SettingLanguageActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    private ArrayList<Integer> languages;

    /**
     * The tapped index maps to a language code through AppSettings.getLanguageCode and is saved
     * under APP_SETTING_LANGUAGE. recreate() only schedules the rebuild, so the lines after it
     * still run in this call: the intro flag is set, and the service is stopped and started again.
     */
    private LanguageAdapter.OnLanguageSelectedListener languageSelectedListener = new LanguageAdapter.OnLanguageSelectedListener() {
        @Override
        public void onLanguageSelected(int index) {
            Locale locale = new Locale(AppSettings.getLanguageCode(index));
            AppSettings.applyLocale(SettingLanguageActivity.this, locale);
            settings.setIntSetting("APP_SETTING_LANGUAGE", index);
            recreate();
            AppSettings.getInstance(SettingLanguageActivity.this).setShareAppIntro(true);
            stopService(new Intent(SettingLanguageActivity.this, TouchButtonService.class));
            startService(TouchButtonService.createStartIntent(SettingLanguageActivity.this));
        }
    };

    AdMobController adsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //gắn layout
        setContentView(R.layout.activity_setting_language);

        // init must run before onReady, because onReady builds the adapter from the languages list
        // that init creates.
        init();
        onReady();

        bindBackButton();

        // admob init
        adsHelper = new AdMobController(this);
        adsHelper.setContainerId(R.id.adsRelativeLayout);
        adsHelper.initAds(this);
        adsHelper.loadInterstitial(0);

        //manager banner
        if (AppUtils.isNetworkAvailable(this, true)
                && !AppPrefs.getInstance(this).getAdsBannerId().isEmpty()) {
            // The banner is shown only when the network check passes and a banner id is stored;
            // otherwise its container is hidden.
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
        //khởi tạo list item
        languages = new ArrayList<>();
        languages.add(0);
        languages.add(1);
    }

    @Override
    protected void onReady() {
        super.onReady();
        recyclerView = findViewById(R.id.setting_language_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LanguageAdapter(this, this.languages, languageSelectedListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // nextInt(5) gives 0 to 4, and only 0 and 3 pass the % 3 test, so an interstitial is
        // attempted on about 2 of every 5 back presses. super.onBackPressed has already started
        // closing the screen by then.
        if (new Random().nextInt(5) % 3 == 0)
            adsHelper.showInterstitial();
    }
}
