/*
 * Keeps a list of promoted apps and shows it inside a caller-supplied RelativeLayout, either as a
 * horizontal list or as a 50 dp slider. The constructor seeds the list with built-in defaults and
 * then calls loadApps. loadApps merges in cached rows for apps that are not installed. When the
 * cache timestamp is older than cacheHours, or the list is empty, it fetches fresh rows from the
 * exchange API. Updated lists reach the screen through refreshAdapters, which shuffles the list
 * and tells whichever adapter showBanner created to redraw. The slider path needs the context to
 * be an Activity, because its pages inflate through that Activity's layout inflater.
 */
package com.selnedor.lib.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.res.app.R;
import com.dravilix.view.SliderView;
import com.dravilix.view.adapter.PagerAdapter;
import com.selnedor.lib.AppLog;
import com.selnedor.lib.api.AppApi;
import com.selnedor.lib.api.ResponseCallback;
import com.selnedor.lib.api.ServerUrl;
import com.selnedor.lib.api.response.AdsExchangeResponse;
import com.selnedor.lib.model.RemoteAppItem;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.model.api.PelveZo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class BannerManager {
	String tag = BannerManager.class.getSimpleName();
	Context context;
	/**
	 * Shared by both adapters, which read it by position at draw time. loadApps and the fetch
	 * callback replace the whole reference with the merge result instead of editing it.
	 */
	private List<RemoteAppItem> apps = new ArrayList<RemoteAppItem>();
	BannerAdapter appListAdapter;
	LongBannerAdapter longBannerAdapter;

	/**
	 * The staleness window in loadApps becomes 48 * 3600 * 1000 = 172,800,000 ms.
	 */
	int cacheHours = 48; // 2 days
	/**
	 * Chooses the branch in showBanner. It starts as the slider.
	 */
	String bannerType = typeLongBanner;
	RelativeLayout container;

	public static String bannerAnimation = "BANNER_ANIMATION";

	public static String animFlip = "ANIM_FLIP";
	public static String animThreeD = "ANIM_3D";
	public static String animBlink = "ANIM_BLINK";

	/**
	 * showBanner only matches typeList and typeLongBanner. Any other value, typeOneApp included,
	 * gets a red background and the ad icon with no app views.
	 */
	public static String typeList = "TYPE_LIST"; // list of Apps
	public static String typeOneApp = "TYPE_ONE_APP";
	public static String typeLongBanner = "TYPE_LONG_BANNER"; // long banner

	/**
	 * Only the last-update preference key uses appKey. The cache read and the remote fetch pass
	 * the stored exchange banner id directly, so the "10" fallback changes only that key.
	 */
	String appKey = "";
	JSONObject extras = new JSONObject();

	/**
	 * Starts loading as soon as the object exists, so a network request may already be running
	 * before showBanner is called.
	 */
	public BannerManager(Context ctx) {
		apps = createDefaultApps();
		this.context = ctx;
		this.appKey = AppPrefs.getInstance(ctx).getExchangeBannerId();
		if (appKey == null || appKey.length() == 0) {
			appKey = "10";
		}
		// init default apps
		apps = createDefaultApps();

		// begin load apps data
		loadApps();
	}

	/**
	 * Stores the container so that hideBanner can reach it later. The adapter is created here, so
	 * refreshAdapters does nothing visible until this has run once.
	 */
	public void showBanner(final Context context, RelativeLayout container) {
		AppLog.log(tag, "showBannerInLayout with app size:" + apps.size());
		RecyclerView.LayoutManager layoutManager;
		this.container = container;

		if (bannerType.equals(typeList)) {
			RecyclerView recyclerView = new RecyclerView(container.getContext());
			layoutManager = new LinearLayoutManager(context);
			((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(layoutManager);
			// The click opens an install dialog for item.getValue(), which holds the package name
			// of the clicked app.
			appListAdapter = new BannerAdapter(context, apps,
					new BannerAdapter.OnAppClickListener() {

						@Override
						public void onAppClick(RemoteAppItem item) {
							AppUtils.showInstallDialog(context, item.getValue());
						}
					});
			recyclerView.setAdapter(appListAdapter);
			container.addView(recyclerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			container.setBackgroundColor(Color.GREEN);
		} else if (bannerType.equals(typeLongBanner)) {
			final SliderView slider = new SliderView(container.getContext());
			slider.setPlayDelay(10000);
			longBannerAdapter = new LongBannerAdapter(slider);
			slider.setAdapter(longBannerAdapter);
			// Fixes the slider height at 50 dp converted to pixels. The width fills the container.
			container.addView(slider, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) AppUtils.dpToPx(50, context)));
			container.setBackgroundColor(Color.BLUE);
		} else {
			container.setBackgroundColor(Color.RED);
		}

		// A 15 x 15 dp ad icon pinned top-right. It is added last, so RelativeLayout draws it over
		// the banner views.
		ImageView image = new ImageView(container.getContext());
		image.setImageResource(R.drawable.icon_ads);
		RelativeLayout.LayoutParams aParmas = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(15, context),
				(int) AppUtils.dpToPx(15, context));
		aParmas.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		aParmas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		container.addView(image, aParmas);

		container.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("rawtypes")
	private class LongBannerAdapter extends PagerAdapter {

		public LongBannerAdapter(SliderView sliderBanner) {
			super(sliderBanner);
		}

		@Override
		public android.view.View getView(
				ViewGroup parent, final int position) {
			// position must be below getRealCount(), which is apps.size().
			final RemoteAppItem remoteAppItem = apps.get(position);
			if (remoteAppItem == null) {
				return null;
			}
			android.view.View convertView = null;
			AQuery loader = new AQuery(parent);
			// The cast requires the constructor's context to be an Activity; any other context
			// throws ClassCastException here.
			LayoutInflater inf = ((Activity) context).getLayoutInflater();
			// Inflating with a null parent means the root layout params from the XML are not
			// applied. A new view and holder are built for every call.
			convertView = inf.inflate(R.layout.item_apps_gris, null);
			final GridItemHolder holder = new GridItemHolder();
			holder.labelView = convertView.findViewById(R.id.grid_item_label);
			holder.installButton = convertView.findViewById(R.id.btnInstallApp);
			holder.imageView = convertView.findViewById(R.id.grid_item_image);
			holder.freeAppContainer = convertView.findViewById(R.id.item_free_app_container);

			convertView.setTag(holder);

			holder.labelView.setText(remoteAppItem.getName());
			// Loads the icon URL into the image view asynchronously through AQuery.
			loader.id(holder.imageView).image(apps.get(position).getIcon(), false, true, 100, 0, null, -3, 0);

			holder.installButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// A null or empty package shows a toast. Otherwise it opens the market page
					// and reports an "ucAdExBanner" click with the user id, the device id and the
					// package. Both callbacks ignore the result.
					if (remoteAppItem.getValue() == null || remoteAppItem.getValue().length() <= 0) {
						Toast.makeText(context, "Item package invalid", Toast.LENGTH_SHORT).show();
					} else {
						AppUtils.openMarketApp(context, remoteAppItem.getValue());
						AppApi.updateAdsActivity(context.getPackageName(), "ucAdExBanner",
								PelveZoService.loadUserDetail(context).getId(),
								PelveZoService.loadUserDetail(context).getDeviceId(), remoteAppItem.getValue(),
								new ResponseCallback<AdsExchangeResponse>() {
									@Override
									public void onSuccess(AdsExchangeResponse adsExchangeResponse) {
									}

									@Override
									public void onError(String message, String[] errors) {
									}
								});
					}
				}
			});
			return convertView;
		}

		@Override
		public int getRealCount() {
			return apps.size();
		}
	}

	/**
	 * Holds the views looked up in a page layout and is set as that page's tag.
	 */
	class GridItemHolder {
		Button installButton;
		TextView labelView;
		ImageView imageView;
		LinearLayout freeAppContainer;
	}

	/**
	 * Does nothing until showBanner has stored a container.
	 */
	public void hideBanner() {
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}

	// create app demo
	private List<RemoteAppItem> createDefaultApps() {
		RemoteAppItem item = new RemoteAppItem();
		item.setName("Compass");
		item.setCategory("tool");
		item.setDescription("");
		item.setValue("com.pro.app.compass");
		item.setStatus("active");
		item.setInstalls("10000");
		item.setIcon(ServerUrl.of("http://cdn.example/exchangeAds/ico/com_pro_app_compass.png"));

		RemoteAppItem item1 = new RemoteAppItem();
		item1.setName("Tools for Android");
		item1.setCategory("tool");
		item1.setDescription("all in one tools for android:compass, flash, ruler, timer, clock, recorder");
		item1.setValue("com.abox.swiss.knife");
		item1.setStatus("active");
		item1.setInstalls("10000");
		item1.setIcon(ServerUrl.of("http://cdn.example/exchangeAds/ico/icon_abox.png"));

		RemoteAppItem item3 = new RemoteAppItem();
		item3.setName("App Manager for Android");
		item3.setCategory("tool");
		item3.setDescription("all in one App Manager for android:Backup app, share apk, view app detail ...");
		item3.setValue("com.am.app.appbackup");
		item3.setStatus("active");
		item3.setInstalls("10000");
		item3.setIcon(ServerUrl.of("http://cdn.example/exchangeAds/ico/icon_appmanager.png"));

		RemoteAppItem item4 = new RemoteAppItem();
		item4.setName("App Manager for Android");
		item4.setCategory("tool");
		item4.setDescription("all in one App Manager for android:Backup app, share apk, view app detail ...");
		item4.setValue("com.am.app.appbackup");
		item4.setStatus("active");
		item4.setInstalls("10000");
		item4.setIcon(ServerUrl.of("http://cdn.example/exchangeAds/ico/icon_appmanager.png"));

		List<RemoteAppItem> refAppItems = new LinkedList<RemoteAppItem>();
		refAppItems.add(item);
		refAppItems.add(item1);
		refAppItems.add(item3);
		refAppItems.add(item4);

		return refAppItems;
	}

	/**
	 * Order: a non-empty list (the default apps) is shown at once; a fetch already in flight stops
	 * here; otherwise cached rows are filtered to apps not installed and merged in; only a stale or
	 * still-empty result goes to the remote API.
	 */
	private void loadApps() {
		// The defaults are shuffled and shown first, so the banner has content while the cache and
		// network are read.
		if (apps != null && apps.size() > 0) {
			// init with default apps here
			refreshAdapters();
		}

		// loading is static, so a fetch started by any instance makes every other instance skip
		// the cache read too.
		if (loading) {
			return;
		}

		// get from DB cache
		List<PelveZo> cacheItems = PelveZo.getItems(PelveZoService.getDatabase(context).getRealm(), 0, 20,
				AppPrefs.getInstance(context).getExchangeBannerId());
		//BannerApp: show only app not installed
		cacheItems = InstalledAppCache.filterNotInstalled(cacheItems);
		// Only uninstalled cached apps are merged into the current list. The result replaces apps,
		// but it is not drawn until one of the branches below.
		apps = InstalledAppCache.mergeDistinct(apps, InstalledAppCache.toAppItems(cacheItems));

		// check whether has to refresh cache by timeout
		long lastExchangeUpdate = AppPrefs.getInstance(context).getStore().getLong(lastUpdateKeyPrefix + appKey, 0L);
		// Math.abs also treats a clock moved backwards past the window as stale. The long literals
		// keep the product in long; in int it would overflow once cacheHours passes 596, because
		// 597 * 3,600,000 is above Integer.MAX_VALUE.
		if (Math.abs(lastExchangeUpdate - System.currentTimeMillis()) > cacheHours * 3600l * 1000l || apps == null
				|| apps.size() == 0) {
			// reload from remote API
			loadFromRemoteApi();
		} else {
			refreshAdapters();
		}
	}

	private void loadFromRemoteApi() {
		// Set before the request so that a loadApps call in the meantime returns early. Both
		// callbacks clear it.
		loading = true;
		// Asks for 12 items for the stored exchange banner id.
		AppApi.fetchAdsExchange(AppPrefs.getInstance(context).getExchangeBannerId(), 12, new ResponseCallback<AdsExchangeResponse>() {
			@Override
			public void onSuccess(AdsExchangeResponse data) {
				loading = false;
				// handle result
				if (data == null || data.isHasError() || data.getItems() == null) {
					return;
				}
				/*
				 * save to cache
				 */
				List<PelveZo> pelveZoList = data.getItems();
				// The unfiltered list is saved, so installed apps stay in the cache and are
				// filtered out again on each read.
				PelveZo.saveItems(PelveZoService.getDatabase(context).getRealm(), pelveZoList,
						AppPrefs.getInstance(context).getExchangeBannerId());
				/*
				 * refresh hot apps UI with new data.
				 */
				//BannerApp: show only app not installed
				pelveZoList = InstalledAppCache.filterNotInstalled(pelveZoList);
				apps = InstalledAppCache.mergeDistinct(apps, InstalledAppCache.toAppItems(pelveZoList));
				refreshAdapters();
			}

			@Override
			public void onError(String message, String[] errors) {
				loading = false;
			}
		});
	}

	private void refreshAdapters() {
		try {
			if (apps != null && apps.size() > 0) {
				// Seeded from nanoTime, so page order changes on every refresh. Items sit at new
				// positions after each update.
				Collections.shuffle(apps, new Random(System.nanoTime()));
				if (appListAdapter != null) {
					appListAdapter.notifyDataSetChanged();
				}
				if (longBannerAdapter != null) {
					longBannerAdapter.notifyDataSetChanged();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Static, so it is shared by all instances in the process.
	 */
	static boolean loading;
	static String lastUpdateKeyPrefix = "LAST_UPDATE_APP_EXCHANGE_";
}
