/*
 * Builds and shows an exit confirmation dialog that can include a grid of other apps to install.
 * showExitDialog stores the context, grid and message view in static fields that loadItems,
 * loadItemsFromFile and populateGrid then read, so it must run before them. loadItems tries the
 * static cache and then the Realm database. It refreshes from the network when those give nothing
 * or the last fetch is over 48 hours old, and falls back to config and asset files when the fetch
 * fails. Each path ends in populateGrid, and the cache outlives the dialog for later showings.
 */
package com.pelvezo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ExitAppDialog {
	/**
	 * Set by the first BACK release and cleared 2000 ms later, so a second release within that
	 * time exits.
	 */
	static boolean exitPressed = false;
	static String TAG = "c";
	static Context context;

	static GridView gridView;
	static TextView messageView;

	/**
	 * Joined with the exit exchange id to key the time of the last successful fetch in the
	 * AppPrefs store.
	 */
	static String lastUpdateKeyPrefix = "LAST_UPDATE_APP_EXCHANGE_"; 
	
    /**
     * Shared by every showing in the process; if it is non-empty when loadItems starts, it is
     * reused without any database or network lookup.
     */
    private static List<RemoteAppItem> cachedItems;
	
    public static void showExitDialog(Context context, String exitTitle, String exitMessage) {
        try {
            AppLog.d("OnBackExitApp", "exitApp");
            ExitAppDialog.context = context;
            boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(ExitAppDialog.context);
            exitPressed = false;
            final Dialog dialog = new Dialog(ExitAppDialog.context, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit_app_lib);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // Only the key release is handled, so one press counts once rather than once
                    // for its down event and once for its up event.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (exitPressed) {
                            ((Activity) ExitAppDialog.context).finish();
                            // Returning false lets the dialog's own BACK handling run as well,
                            // after the activity is finished.
                            return false;
                        } else {
                            exitPressed = true;
                            Toast.makeText(ExitAppDialog.context,
                                    "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exitPressed = false;
                                }
                            }, 2000);
                            // Consuming the event keeps the dialog open so a second press can be
                            // made.
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            });
            dialog.findViewById(R.id.dialog_confim_back).setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.findViewById(R.id.dialog_confim_oke).setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As in the BACK handler, finishing requires the stored context to be
                            // an Activity.
                            dialog.dismiss();
                            ((Activity) ExitAppDialog.context).finish();
                        }
                    });

            Button moreAppButton = dialog.findViewById(R.id.dialog_confim_moreapp);
            TextView textViewTitle = dialog.findViewById(R.id.ExitTitle);
            messageView = dialog.findViewById(R.id.textViewMessage);

            gridView = dialog.findViewById(R.id.grid);

            // Offline, the grid and the more-apps button are hidden and only the stock
            // confirmation text shows, so the title and message arguments are ignored.
            if (isNetworkAvailable) {
                moreAppButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String appPackage = ExitAppDialog.context.getPackageName();
                        AppUtils.openMarketApp(ExitAppDialog.context, appPackage);

                    }
                });

                if (exitTitle != null && exitTitle.length() > 0)
                    textViewTitle.setText(exitTitle);
                if (exitMessage != null && exitMessage.length() > 0)
                    messageView.setText(exitMessage);
                
                // The grid is filled only when isOverLimit returns true; otherwise the dialog
                // shows the plain confirmation.
                if (new PelveZoService(ExitAppDialog.context).isOverLimit()) {
                    loadItems();
                } else {
                    gridView.setVisibility(View.GONE);
                    moreAppButton.setVisibility(View.GONE);
                    messageView.setText(R.string.confirm_exit_app);
                }
            } else {
                moreAppButton.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                messageView.setText(R.string.confirm_exit_app);
            }
            dialog.show();
        } catch (Exception ex) {
            AppLog.e(ex.toString());
        }
    }
    
	private static void loadItems() {
        if (cachedItems != null && cachedItems.size() > 0) {
            populateGrid();
        } else {
        	// Stored items for the exit exchange id go through InstalledAppCache's filter and
        	// conversion before any check for staleness.
        	List<PelveZo> items = PelveZo.getItems(PelveZoService.getDatabase(context).getRealm(),0,12,AppPrefs.getInstance(context).getExchangeExitId());
        	cachedItems = InstalledAppCache.toAppItems(InstalledAppCache.filterNotInstalled(items));
        	AppPrefs.getInstance(context);
        	// A request is made when the list is empty or the saved time is more than 48 hours
        	// from now (1000 * 3600 * 48 = 172,800,000 ms, within int range). For example, a fetch
        	// 50 hours ago gives 180,000,000 ms and triggers a refetch. With no saved time the
        	// default of 0 makes the gap far larger, so the first run always fetches.
        	boolean shouldRequestAd = !(cachedItems != null && cachedItems.size() != 0 && 
        			Math.abs(AppPrefs.getStore().getLong(lastUpdateKeyPrefix+ AppPrefs.getInstance(context).getExchangeExitId(), 0L) - System.currentTimeMillis()) <= 1000 * 3600 * 48);
        	if (shouldRequestAd) {
        		AppLog.d("load ad from backend for id: " + AppPrefs.getInstance(context).getExchangeExitId());
        		AppApi.fetchAdsExchange(AppPrefs.getInstance(context).getExchangeExitId(),12, new ResponseCallback<AdsExchangeResponse>() {

				@Override
                public void onSuccess(AdsExchangeResponse response) {

                    // Only a response that is non-null, error-free and has items replaces the
                    // stored rows and the fetch time; anything else falls back to the files.
                    if (response != null && !response.isHasError() && response.getItems() != null) {
                        List<PelveZo> items = response.getItems();
                        PelveZo.saveItems(PelveZoService.getDatabase(context).getRealm(),items,
                        		AppPrefs.getInstance(context).getExchangeExitId());
                        AppPrefs.getStore().putLong(lastUpdateKeyPrefix + AppPrefs.getInstance(context).getExchangeExitId(),
                        		System.currentTimeMillis());
                        // Converted here with toModels instead of InstalledAppCache.toAppItems as
                        // on the database path.
                        cachedItems = toModels(InstalledAppCache.filterNotInstalled(items));
                        populateGrid();
                    } else {
                    	loadItemsFromFile();
                    	AppLog.d("load ad from backend for id: " + AppPrefs.getInstance(context).getExchangeExitId() 
                    			+" response invalid, load from local file");
                    }
                }

                @Override
                public void onError(String errorMessage, String[] errorDetail) {
                	AppLog.d("load ad from backend for id: " + AppPrefs.getInstance(context).getExchangeExitId()+" failed, load from local file");
                	loadItemsFromFile();
                }
            });
        	} else {
        		populateGrid();
        	}
        }
    }
    
    private static void loadItemsFromFile() {
        AppLog.d(TAG, "loadAdsFromFile");
        // A non-empty cache is left as it is and shown as it stands.
        if (cachedItems == null || cachedItems.size() == 0) {
            cachedItems = new ArrayList<RemoteAppItem>();
            cachedItems.clear();
            // Tries PelveZoService's exchange data under the category key for this package first,
            // then the file read by AppConfigLoader.
            cachedItems = PelveZoService.getAppsExchange(context,configKeyFor(context.getPackageName()), null, "app_exchange_exit.json");
            if(cachedItems == null || cachedItems.size() == 0){
            	cachedItems = AppConfigLoader.loadPelveZo(context,"app_exchange_exit.json");
            }
        }
        populateGrid();
    }
    
    /**
     * Copies name, icon, package value and both language variants of name and description; null or
     * empty input yields an empty list, never null.
     */
    private static List<RemoteAppItem> toModels(List<PelveZo> items) {
        List<RemoteAppItem> models = new ArrayList<RemoteAppItem>();
        if (items != null && items.size() > 0) {
            for (PelveZo item : items) {
                RemoteAppItem appItem = new RemoteAppItem();
                appItem.setDescriptionVi(item.getMessage_vietnam());
                appItem.setDescription(item.getMessage_english());

                appItem.setValue(item.getApp_packagename());
                appItem.setIcon(item.getApp_image());
                appItem.setName(item.getApp_name());
                appItem.setNameVi(item.getApp_name_vi());
                models.add(appItem);
            }
        }
        return models;
    }
    
    private static void populateGrid() {
        try {
            if(cachedItems != null && cachedItems.size() > 0) {
                // Shuffling in place with a time-based seed changes the order on each showing, and
                // the adapter is given this same list.
                Collections.shuffle(cachedItems, new Random(System.nanoTime()));
                gridView.setAdapter(new AppGridAdapter(context, cachedItems,"ucAdExExit"));
            }else{
                gridView.setVisibility(View.GONE);
                messageView.setText(R.string.confirm_exit_app);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
	/**
	 * Uses FullScreenAdsDialog.categoryOf, which only returns 1 to 4, so the default case is never
	 * reached.
	 */
	public static String configKeyFor(String packageName){
		switch(FullScreenAdsDialog.categoryOf(packageName)){
			case 1: return AssetPaths.exitAppWallpaperFile;
			case 2: return AssetPaths.exitAppToolFile;
			case 3: return AssetPaths.exitAppEnglishFile;
			case 4: return AssetPaths.exitAppGameFile;
			default: return AssetPaths.exitAppWallpaperFile;
		}
	
	}
}
