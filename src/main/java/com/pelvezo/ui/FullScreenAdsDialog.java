/*
 * Shows a full-screen dialog with a grid of apps from an ad exchange and reports showing,
 * dismissal and taps to an optional Listener. Instances hold the exchange id and the listener,
 * while the context, grid view and item cache are static and shared by all instances.
 * showFullScreenAds sets these before loadItems reads them. Items come from the static cache, then
 * the Realm database, then the network when those are empty or over 48 hours old, then config and
 * asset files. categoryOf and configKeyFor map a package name to the config key used in that
 * fallback.
 */
package com.pelvezo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.lib.AppLog;
import com.selnedor.lib.api.AppApi;
import com.selnedor.lib.api.ResponseCallback;
import com.selnedor.lib.api.response.AdsExchangeResponse;
import com.selnedor.lib.banner.PelveZoService;
import com.selnedor.lib.banner.InstalledAppCache;
import com.selnedor.lib.model.RemoteAppItem;
import com.selnedor.lib.model.api.PelveZo;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.prefs.AssetPaths;
import com.selnedor.lib.util.AppConfigLoader;
import com.selnedor.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FullScreenAdsDialog {

	/**
	 * Same prefix as ExitAppDialog's, so an id used by both dialogs shares one fetch time.
	 */
	static String lastUpdateKeyPrefix = "LAST_UPDATE_APP_EXCHANGE_";

	String adId = null;
	
	Listener listener;

	String tag = FullScreenAdsDialog.class.getSimpleName();
	private static List<RemoteAppItem> cachedItems = null;

	/**
	 * Returns this for chaining; if it is left null, loadItems substitutes the stored exchange
	 * tool id.
	 */
	public FullScreenAdsDialog setAdId(String id) {
		adId = id;
		return this;
	}

	public void showFullScreenAds(final Context context, String exitTitle) {
		try {
			AppLog.d("FullScreenAdsExchange showad");
			FullScreenAdsDialog.context = context;
			final Dialog dialog = new Dialog(FullScreenAdsDialog.context, R.style.DialogFullScreenSlideAnim);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.full_screen_ads_exchange);
			dialog.findViewById(R.id.dialog_confim_oke).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss() fires the dismiss listener below, which tells the listener.
					dialog.dismiss();
				}
			});
			
			// Every dismissal, whether by button, BACK or otherwise, reaches the listener through
			// this one path.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(listener != null) {
						listener.onDismissed();
					}
				}
			});
			
			TextView titleExitView = dialog.findViewById(R.id.ExitTitle);
			gridView = dialog.findViewById(R.id.gridTop);
			// Offline, the grid is hidden and the title argument is ignored; the dialog is still
			// shown and onShown still fires.
			if (NetworkUtils.isNetworkConnected(FullScreenAdsDialog.context)) {
				if (exitTitle != null && exitTitle.length() > 0)
					titleExitView.setText(exitTitle);
				loadItems();
			} else {
				gridView.setVisibility(View.GONE);
			}
			dialog.show();
			// Called only after show() returns, and skipped if anything above threw.
			if(listener != null) {
				listener.onShown();
			}
		} catch (Exception ex) {
			AppLog.e(ex.toString());
		}
	}

	static GridView gridView;

	static Context context;

	
	private void loadItems() {
		if (cachedItems != null && cachedItems.size() > 0) {
			showGrid();
		} else {
			if (adId == null) {
				// The substituted id is kept in adId, so later calls on this instance reuse it.
				adId = AppPrefs.getInstance(context).getExchangeToolId();
			}
			cachedItems = InstalledAppCache.toAppItems(InstalledAppCache.filterNotInstalled(PelveZo.getItems(PelveZoService.getDatabase(context).getRealm(),0,20, adId)));
			AppPrefs.getInstance(context);
			long lastUpdate = AppPrefs.getStore().getLong(lastUpdateKeyPrefix + adId, 0L); 
			long dt = Math.abs(lastUpdate - System.currentTimeMillis());
			// Fetches when the list is empty or the saved fetch time is over 48 hours from now;
			// for example, a fetch 30 hours ago (108,000,000 ms) with items present skips the
			// network.
			if ((dt > 1000 * 3600 * 48) || cachedItems == null || cachedItems.size() == 0) {
				AppApi.fetchAdsExchange(adId, 20, new ResponseCallback<AdsExchangeResponse>() {

					@Override
					public void onSuccess(AdsExchangeResponse response) {
						if (response != null && !response.isHasError() && response.getItems() != null) {
							List<PelveZo> items = response.getItems();
							PelveZo.saveItems(PelveZoService.getDatabase(context).getRealm(),items, adId);
							AppLog.d(tag, "APIServices.getAdExchange:size" + items.size());
							List<PelveZo> cacheItems = InstalledAppCache.filterNotInstalled(items);
							AppLog.d(tag, "APIServices.getAdExchange:size filtered" + cacheItems.size());
							cachedItems = InstalledAppCache.toAppItems(cacheItems);
							showGrid();
							// update timestamp
							AppPrefs.getInstance(context);
							// The time is saved only after a valid response, so a failed fetch
							// leaves the old time in place.
							AppPrefs.getStore().putLong(lastUpdateKeyPrefix + adId, System.currentTimeMillis());
						} else {
							loadItemsFromFile();
						}
					}

					@Override
					public void onError(String errorMessage, String[] errorDetail) {
						// The error text is shown to the user in a long toast before falling back.
						Toast.makeText(context, " errorMessage " + errorMessage, Toast.LENGTH_LONG).show();
						loadItemsFromFile();
					}
				});
			} else {
				showGrid();
			}
		}
	}

	private void loadItemsFromFile() {
		AppLog.d("loadAdsFromFile", "loadAdsData");
		if (cachedItems == null || cachedItems.size() == 0) {
			cachedItems = new ArrayList<RemoteAppItem>();
			cachedItems.clear();
			// The category config key for this package is tried first, then the bundled fullscreen
			// file.
			cachedItems = PelveZoService.getAppsExchange(context,configKeyFor(context.getPackageName()), null, null);
			if (cachedItems == null || cachedItems.size() == 0) {
				AppLog.d(tag, "mAppList empty, load from asset file");
				cachedItems = AppConfigLoader.loadPelveZo(context,"app_exchange_fullscreen.json");
				PelveZoService pelveZoService = new PelveZoService(context);
				// Also asks PelveZoService to download data for the same key; the items shown now
				// still come from the file.
				pelveZoService.downloadPelveZo(new Handler(), configKeyFor(context.getPackageName()), 10000,null);
			}
		}
		showGrid();
	}
		
	private void showGrid() {
		try {
			// Shuffling in place reorders the shared cache each time the grid is shown.
			Collections.shuffle(cachedItems, new Random(System.nanoTime()));
			gridView.setAdapter(new GridTopAdapter(context, cachedItems,listener,"ucAdExPopup"));
			gridView.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static int categoryOf(String packageName) {
		// Checks run in order and the first match wins: com.ex.englishgame gives 3 rather than 4,
		// and a name matching nothing keeps 1. Matching is case-sensitive.
		int category = 1;
		if (packageName.contains("patternlock"))
			category = 1;
		else
		if (packageName.contains("english") || packageName.contains("ielts"))
			category = 3;
		else
		if (packageName.contains("tool") || packageName.contains("compass") || packageName.contains("file")
				|| packageName.contains("sms"))
			category = 2;
		else
		if(packageName.contains("game") || packageName.contains("trieuphu") ||packageName.contains("word") ){
			category = 4;
		}
		return category;
	}
	
	public static String configKeyFor(String packageName){
		// Mirrors ExitAppDialog.configKeyFor with the fullscreen files; categoryOf only returns 1
		// to 4.
		switch(categoryOf(packageName)){
			case 1: return AssetPaths.fullscreenWallpaperFile;
			case 2: return AssetPaths.fullscreenToolFile;
			case 3: return AssetPaths.fullscreenEnglishFile;
			case 4: return AssetPaths.fullscreenGameFile;
			default: return AssetPaths.fullscreenWallpaperFile;
		}
	
	}
	
	/**
	 * Notifies the caller about the dialog being shown, dismissed and about clicks on the grid.
	 * */
	public interface Listener {
		
		/**
		 * Called when the dialog is dismissed or its confirm button is clicked
		 */
		void onDismissed();
		
		/**
		 * Called after the dialog is shown
		 */
		void onShown();
		
		/**
		 * Called when the user clicks an app in the grid
		 * @param target the package name of the clicked app
		 */
		void onClicked(String target);
	}
	
	
}
