/*
 * Drives AdMob ads in one activity and falls back to the in-house BannerManager slider while the
 * AdMob banner fails. Callers construct the controller with a Context, set containerId if needed,
 * and then call initAds. initAds resolves the ad unit ids and builds the banner, plus an
 * interstitial when the mode is 2. A failed banner load schedules showTkRunnable, which shows the
 * in-house banner for retryDelayMs. hideTkRunnable then hides it and requests a new AdMob banner,
 * repeating the cycle until one loads. Ads stay off unless the stored app status is non-empty and
 * not "inreview". The interstitial and the ad ids live in static fields shared by every instance.
 */
package com.selnedor.lib.banner.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selnedor.lib.AppLog;
import com.selnedor.lib.api.AppApi;
import com.selnedor.lib.api.ResponseCallback;
import com.selnedor.lib.api.response.AdsExchangeResponse;
import com.selnedor.lib.banner.PelveZoService;
import com.selnedor.lib.banner.BannerManager;
import com.selnedor.lib.model.AppUpdateItem;
import com.selnedor.lib.model.KeyValue;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppConfigLoader;
import com.selnedor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdMobController {
	/*
	 * Two ad modes: 1 shows banner only, 2 shows banner and interstitial
	 */
	public static int AD_MODE_ON = 1;
	/**
	 * initAdmobBanner compares with >=, so mode 2 builds both the interstitial and the banner.
	 */
	public static int AD_MODE_FALLBACK = 2;

	public static int adSizeDefault = 1;

	/**
	 * Both ids are added as test devices on interstitial requests built in initAdmobBanner and on
	 * debug-mode banner requests.
	 */
	public static String testDeviceId = "5699DB35E2A565EB2A195B19843305C7";
	public static String testDeviceIdSecond = "227203BBCF6E091E207A67B6EE6E4943";
	/**
	 * Static, so one interstitial is shared by all controllers and created only once per process.
	 */
	public static InterstitialAd interstitialAd;

	String tag = AdMobController.class.getSimpleName();
	Activity activity;
	Context context;
	RelativeLayout bannerContainer;
	AdView adView;
	Handler handler = new Handler();
	/**
	 * 0 means initAds looks up no container.
	 */
	public int containerId = 0;
	List<String> extraTestDeviceIds = new ArrayList<>();
	private int adMode = AD_MODE_ON;
	/**
	 * Only the Context constructor can set this to true. The no-argument constructor leaves ads
	 * off.
	 */
	private boolean adsEnabled = false;
	private boolean adFailed = false;
	AppPrefs config;
	/**
	 * When set, initAds finds the container in this view instead of in the activity.
	 */
	View rootView = null;
	public AdSize adSize = AdSize.BANNER;
	BannerManager bannerManager;
	boolean bannerLoaded = false;
	/**
	 * How long the in-house banner stays up before hideTkRunnable retries AdMob: 60,000 ms.
	 */
	int retryDelayMs = 60 * 1000;

	/**
	 * Skips the fallback once AdMob has loaded. Otherwise it shows the in-house banner and
	 * schedules one hide, removing any pending hide first so only the latest one counts.
	 */
	Runnable showTkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				AppLog.log("runnableShowTKBanner..");
				if (bannerLoaded && !adFailed) {
					return; //not show TK banner;
				}
				
				if (bannerManager != null) {
					bannerManager.showBanner(context, bannerContainer);
					AppLog.log("tkAdBanner.showBannerInLayout ..");
				}
				if (handler != null && !adFailed) {
					handler.removeCallbacks(hideTkRunnable);
					handler.postDelayed(hideTkRunnable, retryDelayMs);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Acts only if no AdMob banner has loaded yet. It hides the in-house banner, makes adView
	 * visible again and requests a new ad. A new failure schedules the fallback again after 20 s,
	 * so the cycle is fail, 20 s, in-house for 60 s, retry.
	 */
	Runnable hideTkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if(!bannerLoaded) {
					if (bannerManager != null) {
						bannerManager.hideBanner();
					}
					//reload admob banner
					if (adView != null) {
						adView.setVisibility(View.VISIBLE);
						reloadBanner();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	public AdMobController() {
	}

	/**
	 * Creating the BannerManager here starts its cache read and possibly a network fetch straight
	 * away.
	 */
	public AdMobController(Context ctx) {
		context = ctx;
		config = AppPrefs.getInstance(context);
		bannerManager = new BannerManager(context);
		AppLog.log(context);
		// show ads only when the app status is set and not in review
		if (config.getAppStatus() != null && config.getAppStatus().length() > 0
				&& !config.getAppStatus().equalsIgnoreCase("inreview")) {
			adsEnabled = true;
		}
	}

	/**
	 * Call after setContainerId: the container is looked up once here. With ads off, the container
	 * is hidden.
	 */
	public void initAds(Activity act) {
		AppLog.log(tag, "initAds begin");
		this.activity = act;
		//init adsID and extkey from config
		resolveAdIds();
		
		if (containerId != 0){
			if (rootView != null) { // if content view of activity change place adView too
				bannerContainer = rootView.findViewById(containerId);
			} else {
				bannerContainer = act.findViewById(containerId);
			}
		}
		
		if (adsEnabled) {
			initAdmobBanner(AppPrefs.bannerAdId, AppPrefs.interstitialAdId, bannerContainer, this.adMode);
		} else if (bannerContainer != null) {
			bannerContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the AdMob interstitial when mode is 2 or more and the banner in the container when mode is 1 or more.
	 */
	private void initAdmobBanner(String bannerId, String interId, final RelativeLayout bannerContainer, int mode) {
		AppLog.log(tag, "initAdmobAds begin");
		if (adFailed) {
			showTkBanner(0);
			return;
		}
		
		try {
			if (mode >= 2) {
				// build interstitial Ads
				if (interstitialAd == null) {
					interstitialAd = new InterstitialAd(context);
					interstitialAd.setAdUnitId(interId);
					AdRequest.Builder builder = new AdRequest.Builder();
					builder.addTestDevice(testDeviceId); // test device
					builder.addTestDevice(testDeviceIdSecond);
					for (String id : extraTestDeviceIds) {
						builder.addTestDevice(id);
					}
					AdRequest request = builder.build();
					interstitialAd.loadAd(request);
				}

				// Reports interstitial clicks as "ucAdInter" with an empty package. Both outcomes
				// are ignored.
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClicked() {
						super.onAdClicked();
						try {
							AppApi.updateAdsActivity(context.getPackageName(), "ucAdInter",
									PelveZoService.loadUserDetail(context).getId(),
									PelveZoService.loadUserDetail(context).getDeviceId(), "",
									new ResponseCallback<AdsExchangeResponse>() {
										@Override
										public void onSuccess(AdsExchangeResponse exchangeResponse) {
										}

										@Override
										public void onError(String message, String[] errors) {
										}
									});
						} catch (Exception ex) {
							AppLog.logError(ex);
						}
					}
				});

			}
			if (mode >= 1) {
				// With no container, the method returns after the interstitial setup and no banner
				// is built.
				if(bannerContainer == null) {
					return;
				}
				// build banner Ads
				adView = new AdView(context);
				adView.setAdSize(adSize);
				adView.setAdUnitId(bannerId);
				RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The view goes into the container before loading, so it takes its place in the
				// layout as soon as an ad arrives.
				bannerContainer.addView(adView, adParams);

				AdRequest request;
				// Debug mode registers every test device, including one fixed only here. Release
				// builds send a plain request.
				if (AppLog.debugMode) {
					AdRequest.Builder builder = new AdRequest.Builder();
					builder.addTestDevice(testDeviceId); // test device
					builder.addTestDevice(testDeviceIdSecond); // extend TestDevice ID
					for (String id : extraTestDeviceIds) {
						builder.addTestDevice(id);
					}
					builder.addTestDevice("F611C20CAF8049223E1710DD39DAD4F0");
					request = builder.build();
				} else {
					request = new AdRequest.Builder().build();
				}

				AppLog.log("initAdmobAds", "mAdView:" + bannerId);
				adView.loadAd(request);
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						// Shows the in-house banner after 20 * 1000 = 20 s; hideTkRunnable requests
						// a new ad once that banner has had its time.
						showTkBanner(20 * 1000);
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// Setting bannerLoaded stops showTkRunnable and hideTkRunnable from
						// acting, and any in-house banner already showing is hidden.
						bannerLoaded = true;
						bannerManager.hideBanner();
						bannerContainer.setBackgroundColor(adView.getDrawingCacheBackgroundColor());
					}

					@Override
					public void onAdClicked() {
						super.onAdClicked();
						try {
							// Reports banner clicks as "ucAdBanner". Both outcomes are ignored.
							AppApi.updateAdsActivity(context.getPackageName(), "ucAdBanner",
									PelveZoService.loadUserDetail(context).getId(),
									PelveZoService.loadUserDetail(context).getDeviceId(), "",
									new ResponseCallback<AdsExchangeResponse>() {
										@Override
										public void onSuccess(AdsExchangeResponse data) {
										}

										@Override
										public void onError(String message, String[] errors) {
										}
									});
						} catch (Exception ex) {
							AppLog.logError(ex);
						}
					}
				});
			}

		} catch (Exception e) {
			AppLog.logError(e);
		}
	}

	/**
	 * delay is in milliseconds and is passed to Handler.postDelayed.
	 */
	public void loadInterstitial(int delay) {
		if (!adsEnabled) {
			return;
		}
		try {
			// Takes the stored preference value, when there is one, over the resolved id.
			if (!StringUtils.isNullOrEmpty(AppPrefs.getInstance(context).getInterId())) {
				AppPrefs.interstitialAdId = AppPrefs.getInstance(context).getInterId();
			}
			// With no interstitial id, it returns before anything is scheduled.
			if (AppPrefs.interstitialAdId == null || AppPrefs.interstitialAdId.isEmpty()) {
				KeyValue ev = new KeyValue();
				ev.setKey("EVENT_AD_ID_EMPTY");
				ev.setValue("ad id not set, please check init bitservice");
				return;
			}

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Creates the shared interstitial only if initAdmobBanner has not. Then it
					// replaces the click listener and requests an ad through buildAdRequest.
					if (interstitialAd == null) {
						interstitialAd = new InterstitialAd(context);
						interstitialAd.setAdUnitId(AppPrefs.interstitialAdId);
					}

					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClicked() {
							super.onAdClicked();
							try {
								AppApi.updateAdsActivity(context.getPackageName(), "ucAdInter",
										PelveZoService.loadUserDetail(context).getId(),
										PelveZoService.loadUserDetail(context).getDeviceId(), "",
										new ResponseCallback<AdsExchangeResponse>() {
											@Override
											public void onSuccess(AdsExchangeResponse exchangeResponse) {
											}

											@Override
											public void onError(String message, String[] errors) {
											}
										});
							} catch (Exception ex) {
								AppLog.logError(ex);
							}
						}
					});

					reloadInterstitialAd();
				}
			}, delay);
		} catch (Exception e) {
			AppLog.logError(e);
		}
	}

	/**
	 * Pending runs are removed before posting, so repeated failures restart the timer. For
	 * example, failures at 0 s and 5 s with delay 20,000 show the banner once, at 25 s.
	 */
	private void showTkBanner(int delay) {
		AppLog.log("showTKBanner()");
		try {
			if (handler != null) {
				handler.removeCallbacks(showTkRunnable); // remove pendding
															// Runnable
															// instance
				handler.postDelayed(showTkRunnable, delay);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the interstitial and requests the next one; returns false when ads are off or no interstitial exists.
	 * 
	 * @return
	 */
	public boolean showInterstitial() {
		try {
			if (AppPrefs.unusedCounter == 1 || !adsEnabled) {
				return false;
			}
			if (interstitialAd != null) {
				interstitialAd.show();
				interstitialAd.loadAd(new AdRequest.Builder().build());
				return true;
			}
		} catch (Exception e) {
			AppLog.logError(e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Affects only the AdMob view, not the in-house banner.
	 */
	public void setBannerVisible(boolean makeVisible) {
		if (makeVisible) {
			if (adView != null) {
				adView.setVisibility(View.VISIBLE);
			}
		} else {
			if (adView != null) {
				adView.setVisibility(View.GONE);
			}
		}
	}

	public RelativeLayout getBannerContainer() {
		return this.bannerContainer;
	}

	/**
	 * False before any interstitial exists or while its ad is still loading.
	 */
	public boolean isInterstitialLoaded() {
		return interstitialAd != null && interstitialAd.isLoaded();
	}

	public void reloadInterstitialAd() {
		try {
			if (interstitialAd != null) {
				interstitialAd.loadAd(buildAdRequest(context));
			}
		} catch (Exception e) {
			AppLog.log(e);
		}
	}
	
	/**
	 * Only called from hideTkRunnable once adView is set.
	 */
	private void reloadBanner() {
		try {
			AdRequest adRequest;
			if(AppLog.debugMode) {
				adRequest = buildAdRequest(context);
			} else {
				adRequest = new AdRequest.Builder().build();
			}
			adView.loadAd(adRequest);
		} catch (Exception ex) {
			AppLog.logError(ex);
		}
	}

	/**
	 * Builds a plain request with no test devices. It is used by interstitial reloads and
	 * debug-mode banner reloads.
	 */
	public AdRequest buildAdRequest(Context context) {
		return new AdRequest.Builder().build();
	}

	/**
	 * Lookup order: ids already held in static fields, then both ids from preferences, then the
	 * bundled "telvero.json" entry for this package.
	 */
	private void resolveAdIds() {
		// Both static ids must be non-empty to skip lookup. Because they are static, only the
		// first controller in a process does the work.
		if (!(AppPrefs.bannerAdId == null || AppPrefs.bannerAdId.length() == 0) && !(AppPrefs.interstitialAdId == null || AppPrefs.interstitialAdId
							.length() == 0)) {
			AppLog.log("ADID loaded, discard reload");
			return;
		}
		// Preferences are used only when both ids are present there.
		if (!StringUtils.isNullOrEmpty(AppPrefs.getInstance(context).getAdsBannerId())
				&& !StringUtils.isNullOrEmpty(AppPrefs.getInstance(context).getInterId())) {
			// prefs item loaded, ignore
			AppPrefs.bannerAdId = AppPrefs.getInstance(context).getAdsBannerId();
			AppPrefs.interstitialAdId = AppPrefs.getInstance(context).getInterId();
		} else {
			AppLog.log("ADID empty, reload asset");
			// reload asset
			List<AppUpdateItem> list = AppConfigLoader.loadTkAppItems(context, "telvero.json");
			// Entries are matched to the app's package name ignoring case, and the last match
			// wins. If nothing matches, the static ids keep their earlier values.
			for (AppUpdateItem item : list) {
				if (item.getPackageName().equalsIgnoreCase(context.getApplicationInfo().packageName)) {
					AppPrefs.bannerAdId = item.getBannerAd().getValue();
					AppPrefs.interstitialAdId = item.getInterAd().getValue();
				}
			}
		}
	}

	/**
	 * Has effect only if called before initAds.
	 */
	public void setContainerId(int containerId) {
		this.containerId = containerId;
	}
	
	/**
	 * Returns the static instance shared by all controllers. It is null until initAdmobBanner with
	 * mode 2 or a scheduled loadInterstitial creates it.
	 */
	public InterstitialAd getInterstitialAd() {
		return interstitialAd;
	}
}
