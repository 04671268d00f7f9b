/*
 * Loads theme categories for a tabbed pager from a JSON feed that Volley fetches on each resume
 * with a network. parseThemeResponse either reuses themes stored in settings, when the feed's date
 * and the language match the saved ones, or clears that store and rebuilds it from the feed.
 * Either way it fills themeList, which the pager adapter shares. The pager stays hidden behind a
 * progress bar until showThemes runs, and failures refresh the adapter and may show a dialog whose
 * OK closes the screen.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnedor.lib.AppLog;
import com.selnedor.lib.banner.ads.AdMobController;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.ContextCallback;
import com.telvero.assistive.touch.v2018.adapter.ThemePagerAdapter;
import com.telvero.assistive.touch.v2018.base.BaseActivity;
import com.telvero.assistive.touch.v2018.model.ThemeCategory;
import com.telvero.assistive.touch.v2018.model.ThemeItem;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V2ThemeActivity extends BaseActivity {
    private static final String TAG = V2ThemeActivity.class.getName();

    AdMobController adsHelper;

    private List<ThemeCategory> themeList;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ThemePagerAdapter themeAdapter;
    /**
     * Set from the KEY_START_NEW_TASK extra in init, and false when the extra is absent.
     */
    private boolean openHomeOnBack;

    private RequestQueue requestQueue;
    /**
     * Built once in init and added to the queue again on each onResume.
     */
    private StringRequest themeRequest;

    private void showUpdateFailedDialog() {
        AppUtils.showSingleButtonDialog(V2ThemeActivity.this, getString(R.string.dialog_title_notification), getString(R.string.theme_setting_update_failed)
                , getString(R.string.action_ok), new ContextCallback() {
                    @Override
                    public void run(Context context) {
                        // The dialog can outlive the activity, for example when a JSON error has
                        // already finished it, and then OK does nothing more.
                        if (isFinishing()) return;

                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_v2_theme);

        // init creates themeList, requestQueue and themeRequest before onReady builds the adapter
        // over themeList and before onResume enqueues the request.
        init();
        onReady();

        bindBackButton();

        adsHelper = new AdMobController(this);

        adsHelper.setContainerId(R.id.adsRelativeLayout);
        adsHelper.initAds(this);
        adsHelper.loadInterstitial(0);

        if (AppUtils.isNetworkAvailable(this, true) && !AppPrefs.getInstance(this).getAdsBannerId().isEmpty()) {
            adsHelper.setBannerVisible(true);
            adsHelper.getBannerContainer().setVisibility(View.VISIBLE);
        }
        else {
            adsHelper.setBannerVisible(false);
            adsHelper.getBannerContainer().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume with a network fetches the feed again, so coming back to this screen reruns
        // the parse and refills themeList.
        if (checkNetwork(true)) {
            requestQueue.add(themeRequest);
        }
    }

    @Override
    protected void init() {
        super.init();
        themeList = new ArrayList<>();

        requestQueue = Volley.newRequestQueue(this);
        themeRequest = new StringRequest(Request.Method.GET, com.selnedor.lib.api.ServerUrl.of("https://themes.example/Image_Theme_Touch_app/touch_app_theme.json"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseThemeResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the failure dialog only when checkNetwork(true) reports a
                // network.
                if (checkNetwork(true))
                    showUpdateFailedDialog();
            }
        });

        Intent intent = getIntent();
        openHomeOnBack = false;
        if (intent.hasExtra("KEY_START_NEW_TASK")) {
            openHomeOnBack = intent.getBooleanExtra("KEY_START_NEW_TASK", false);
        }
    }

    private void showThemes() {
        themeAdapter.notifyDataSetChanged();

        // Called only on the success paths, so after a failure the progress bar stays visible and
        // the pager stays hidden.
        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    private void handleUpdateFailure() {
        // themeList may have been cleared or partly refilled, which the pager must hear of.
        themeAdapter.notifyDataSetChanged();
        if (checkNetwork(true))
            showUpdateFailedDialog();
    }

    /**
     * Rebuilds themeList from the server JSON. Stored themes are reused when both the "date" value
     * and the language match the saved ones; otherwise they are replaced. A missing theme object,
     * a missing or empty date, categories or items counts as failure, and JSON errors finish the
     * activity.
     */
    private void parseThemeResponse(String response) {
        // Re-decode the response body as UTF-8
        try {
            // If Volley decoded the body as ISO-8859-1, each char maps back to one original byte,
            // so decoding those bytes as UTF-8 restores multibyte characters; if the encoding is
            // unsupported, the original string is kept.
            response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLog.logException(e);
        }
        AppLog.log(TAG, "#" + response);
        try {
            JSONObject jsonRoot = new JSONObject(response).optJSONObject("tk_touch_theme");

            // optJSONObject gives null for a missing key and optString gives "" for a missing
            // date, so both cases reach the failure branch below.
            String version = jsonRoot == null ? null : jsonRoot.optString("date");

            if (version == null || version.length() == 0) {
                handleUpdateFailure();
                return;
            }

            int oldLanguage = settings.getIntSetting("APP_UPDATE_THEME_LANGUAGE", 0);
            // Cleared before either branch, so a later failure leaves themeList empty or holding
            // only the categories added so far.
            themeList.clear();
            // Same data version and language: reuse the stored themes
            if (language == oldLanguage && version.equals(settings.getStringSetting("APP_UPDATE_THEME_DATABASE_PANEL", ""))) {
                themeList.addAll(settings.getThemeCategories());

                showThemes();
            } else {
                JSONArray categories = jsonRoot.optJSONArray("categories");

                if (categories == null || categories.length() == 0) {
                    handleUpdateFailure();
                    return;
                } else {
                    // The stored themes are wiped before parsing, but the date and language are
                    // saved only after every category and item is read. A failed rebuild therefore
                    // keeps the old saved values, and the next response rebuilds again.
                    settings.clearThemes();

                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject jsonNode = categories.getJSONObject(i);
                        if (jsonNode == null) {
                            handleUpdateFailure();
                            return;
                        }

                        ThemeCategory category = new ThemeCategory();
                        // Category keys are the category's position in the feed, starting at 0.
                        category.setKey(i);
                        category.setDisplayName(jsonNode.optString("title"));
                        category.setDisplayNameVi(jsonNode.optString("titleVi"));
                        settings.insertThemeCategory(category);
                        themeList.add(category);

                        JSONArray themeItems = jsonNode.getJSONArray("items");

                        if (themeItems == null || themeItems.length() == 0) {
                            handleUpdateFailure();
                            return;
                        } else {
                            for (int j = 0; j < themeItems.length(); j++) {
                                JSONObject jsonElement = themeItems.getJSONObject(j);
                                ThemeItem themeItem = new ThemeItem();
                                // Item keys pack category and position together: category 2, item
                                // 5 gives 2 * 10000 + 5 = 20005, and keys stay distinct while a
                                // category has fewer than 10000 items. Items go only to the
                                // settings store, while themeList holds categories.
                                themeItem.setKey((i * 10000) + j);
                                themeItem.setCategoryId(i);
                                themeItem.setDiaplayName(jsonElement.optString("displayName"));
                                themeItem.setDiaplayNameVi(jsonElement.optString("displayNameVi"));
                                themeItem.setButtonOpacity(jsonElement.optInt("button_opacity"));
                                themeItem.setPanelOpacity(jsonElement.optInt("panel_opacity"));
                                themeItem.setButtonImageUrl(jsonElement.optString("button_image"));
                                themeItem.setPanelImageUrl(jsonElement.optString("panel_image"));
                                themeItem.setPanelImageOriginUrl(jsonElement.optString("panel_image_origin"));
                                themeItem.setThumbnailUrl(jsonElement.optString("thumbnail_url"));
                                settings.insertThemeItem(themeItem);
                            }
                        }
                    }

                    settings.setStringSetting("APP_UPDATE_THEME_DATABASE_PANEL", version);
                    settings.setIntSetting("APP_UPDATE_THEME_LANGUAGE", language);

                    showThemes();
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
            finish();
        }
    }

    @Override
    protected void onReady() {
        super.onReady();

        progressBar = findViewById(R.id.theme_setting_progress_bar);
        // The progress bar shows and the pager stays hidden until showThemes swaps them.
        progressBar.setVisibility(View.VISIBLE);
        viewPager = findViewById(R.id.theme_setting_viewpager);
        viewPager.setVisibility(View.GONE);

        // The adapter holds themeList itself, so the later clear and add calls appear once
        // notifyDataSetChanged is called.
        themeAdapter = new ThemePagerAdapter(getSupportFragmentManager(), themeList);
        viewPager.setAdapter(themeAdapter);
        tabLayout = findViewById(R.id.theme_setting_tablayout);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    public void onBackPressed() {
        // The two flags start V2HomeActivity as the root of a new task and clear the activities
        // already in it; this branch skips super.onBackPressed and the ad roll.
        if (openHomeOnBack) {
            Intent intent = new Intent(this, V2HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            super.onBackPressed();

            // nextInt(5) gives 0 to 4, and an interstitial shows for 0 or 3, about 2 in 5 back
            // presses.
            Random rand = new Random();
            int max = 5;
            int roll = rand.nextInt(max);
            if (roll % 3 == 0) {
                adsHelper.showInterstitial();
            }
        }
    }
}
