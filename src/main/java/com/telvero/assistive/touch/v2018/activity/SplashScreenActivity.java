/*
 * Shows a splash layout, then opens V2HomeActivity either directly or once an interstitial ad is
 * closed. onCreate picks a wait time, starts loading the interstitial and posts a runnable for the
 * end of the wait. That runnable and the ad's onAdLoaded both test and set adShown, so the first
 * to run decides whether the ad is shown, and onAdClosed opens the home screen when it is. On
 * early launches, with a launch count under 2, it also starts PelveZoService.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.selnedor.lib.AppLog;
import com.selnedor.lib.banner.PelveZoService;
import com.selnedor.lib.banner.ads.AdMobController;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.StringUtils;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Wait before the delayed runnable runs: 3000 ms unless the early-launch branch in onCreate
     * changes it.
     */
    long delayMillis = 3000;
    /**
     * Set once the delayed runnable or onAdLoaded has made the ad decision.
     */
    boolean adShown = false;
    /**
     * Set by loadInterstitialAd to whether an interstitial id was found.
     */
    boolean adRequested = false;
    Handler handler = new Handler();


    AdMobController adsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //gắn layout
        setContentView(R.layout.activity_splashscreen);


        if (AppPrefs.getInstance(this).getLaunchCount() < 2) {
            // loadInterstitialAd has not run yet at this point, so adRequested is still false and
            // the wait becomes 2000 ms; the 30000 ms arm is reached only if adRequested were
            // already true.
            if (adRequested) {
                delayMillis = 30000;
            } else {
                delayMillis = 2000;
            }

            PelveZoService.start(this, new Handler());
        }

        // With no stored interstitial id, adsHelper stays null and the delayed runnable opens the
        // home screen directly.
        loadInterstitialAd();
        //chạy sau từng này giây
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The home screen opens once the delay ends, or when the interstitial shown here
                // closes. adShown keeps this branch to a single pass.
                if (!adShown) {
                    adShown = true;
                    // If no ad is ready when the wait ends, the splash closes and the home screen
                    // opens; otherwise the ad is shown and onAdClosed opens the home screen.
                    if (!(adsHelper != null && adsHelper.isInterstitialLoaded())) {
                        finish();
                        startActivity(new Intent(SplashScreenActivity.this, V2HomeActivity.class));
                    } else adsHelper.showInterstitial();
                }
            }
        }, delayMillis);
    }

    private void loadInterstitialAd() {
        try {
            // A null or empty interstitial id skips loading: adRequested stays false and adsHelper
            // stays null.
            if (StringUtils.isNullOrEmpty(AppPrefs.getInstance(this).getInterId())) {
                adRequested = false;
                Toast.makeText(this, "Aid invalid", Toast.LENGTH_SHORT).show();
                return;
            }

            AppLog.log("adid: " + AppPrefs.getInstance(this).getInterId());

            adRequested = true;
            // admob init
            adsHelper = new AdMobController(this);
            adsHelper.setContainerId(0);
            adsHelper.initAds(this);
            adsHelper.loadInterstitial(0);
            Toast.makeText(this, "Aloading", Toast.LENGTH_SHORT).show();

            // The listener is attached one second after loading starts, and only if the controller
            // has created the ad object by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adsHelper.getInterstitialAd() != null) {
                        adsHelper.getInterstitialAd().setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                finish();
                                startActivity(new Intent(SplashScreenActivity.this, V2HomeActivity.class));
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // The ad is shown here only if the delayed runnable has not
                                    // already taken its branch, and a shown ad keeps that branch
                                    // from opening the home screen too (onAdClosed opens it).
                                    if (!adShown) {
                                        // adShown takes showInterstitial's return value, so a show
                                        // that reports false leaves the delayed runnable free to
                                        // open the home screen.
                                        adShown = adsHelper.showInterstitial();
                                    }
                                } catch (Exception ex) {
                                    AppLog.error(ex);
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }
                        });
                    }
                }
            }, 1000);


        } catch (Exception ex) {
            AppLog.error(ex);
        }
    }


}
