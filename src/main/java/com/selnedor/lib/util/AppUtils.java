/*
 * Static helpers for an Android app: describing installed packages, opening a package in the store
 * or launching it, checking connectivity, converting dp to pixels, pulling a file name from a URL
 * and showing alert dialogs. The dialog helpers build non-cancelable AlertDialogs, and the
 * install, force-update and store helpers send their positive path to openMarketApp, which tries
 * the market scheme before the web store page. showForceUpdateDialog reads its target package from
 * a stored AppDetail, and openAppStore reads its package from AppPrefs.
 */
package com.selnedor.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.common.res.R;
import com.selnedor.lib.AppLog;
import com.selnedor.lib.banner.PelveZoService;
import com.selnedor.lib.model.AppInfo;
import com.selnedor.lib.model.api.AppDetail;
import com.selnedor.lib.prefs.AppPrefs;

import java.net.URL;
import java.text.SimpleDateFormat;

public final class AppUtils {
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
	public static String trunkPath = "/trunk";

	/**
	 * Fills mainName from the label of the package's launch activity when it has one, and always
	 * fills appName and packageName; a failed activity lookup is printed and leaves mainName
	 * unset.
	 */
	public static AppInfo buildAppInfo(PackageManager pm, PackageInfo pkgInfo)
	{
		AppInfo info = new AppInfo();
		ApplicationInfo appInfo = pkgInfo.applicationInfo;
		Intent runIntent = pm.getLaunchIntentForPackage(pkgInfo.packageName);
		if (runIntent != null)
		{
			ComponentName componentName = runIntent.getComponent();
			ActivityInfo activityInfo;
			try
			{
				activityInfo = pm.getActivityInfo(componentName, 0);
				if (activityInfo != null)
				{
					info.mainName = activityInfo.loadLabel(pm).toString();
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		info.appName = pm.getApplicationLabel(appInfo).toString();
		info.packageName = pkgInfo.packageName;
		return info;
	}
	public static boolean isSystemApp(PackageInfo pkgInfo)
	{
		return  isSystemApp(pkgInfo.applicationInfo);
	}

	public static boolean isSystemApp(ApplicationInfo appInfo)
	{
		// FLAG_SYSTEM is bit 0, so masking with it gives 1 exactly when the flag is set.
		return ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
	}


	public static float dpToPx(float dp, Context context){
	    // Scales by densityDpi over the 160 dpi baseline, e.g. 10 dp at 320 dpi gives 10 * 2 = 20
	    // px.
	    return dp *(context.getResources().getDisplayMetrics().densityDpi / 160f);
	}
	
	public static void openMarketApp(Context context, String packageName) {
		final Uri marketUri = Uri.parse("market://details?id=" + packageName);
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);

		// Any exception from starting the market intent, such as no app handling market links,
		// falls back to the web store page, started in a new task.
		try {
			context.startActivity(marketIntent);
		} catch (Exception e) {
			final Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
			linkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(linkIntent);
		}

	}

	public static void showInstallDialog(final Context context, final String packageName) {
		// Cancel only closes the dialog; Install opens the store page for packageName.
		AppUtils.showChoiceDialog(context, context.getString(R.string.download), context.getString(R.string.dialog_install_app_message),
				context.getString(R.string.btn_no), context.getString(R.string.btn_install_app_1), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppUtils.openMarketApp(context, packageName);
			}
		});
	}

	public static void showForceUpdateDialog(final Context context, final String package_name) {

		try {
			final AppDetail appInfo = AppDetail.getAppDetail(PelveZoService.getDatabase(context).getRealm(),context);
			// The dialog appears only when the stored force_update value is longer than five
			// characters, and that value is the package the Install button opens. Any exception,
			// including one from the database lookup, is printed and no dialog appears.
			if (appInfo != null && appInfo.getForce_update() != null && appInfo.getForce_update().length() > 5) {
				AppUtils.showChoiceDialog(context, context.getString(R.string.download), context.getString(R.string.msg_app_force_update_reminder),
						context.getString(R.string.btn_exit), context.getString(R.string.btn_install_app_1), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Exit finishes the hosting Activity when the context is one; if
								// finishing throws, the whole process exits instead.
								try{
										if(context instanceof Activity){
											((Activity)context).finish();
										}
								}catch(Exception e){
									e.printStackTrace();
									System.exit(0);
								}
							}
						}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppUtils.openMarketApp(context, appInfo.getForce_update());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static boolean isNetworkAvailable(Context context,boolean allowMobileData) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null
		// otherwise check if we are connected
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isRoaming() == false) {
			int typeNet = networkInfo.getType();
			// A non-mobile network passes; mobile counts only when allowMobileData is true, and a
			// roaming network has already returned false above.
			return (typeNet != ConnectivityManager.TYPE_MOBILE || allowMobileData);
		}
		return false;
	}
	public static String extractFileName(URL url){
		String fileName = "";
		// Splits the path on slashes or backslashes and rebuilds the last segment from its dot
		// parts: for /files/my.photo.jpg the parts are my, photo, jpg, so name becomes my.photo
		// and the result my.photo.jpg. A last segment with no dot returns an empty string.
		String[] urlContents = url.getPath().split("[\\\\/]");
		if(urlContents != null){
			int urlLen = urlContents.length;
			System.out.println("Path Contents Length: " + urlLen);
			for(int i = 0; i < urlContents.length; i++)
				System.out.println("Path " + i + ": " +  urlContents[i]);
			String lastPart = urlContents[urlLen-1];
			String[] parts = lastPart.split("\\.");
			if(parts != null && parts.length > 1){
				String name = "";
				int partsNum = parts.length;
				String delimiter = ".";
				System.out.println("Last Part Length: " + partsNum);
				for(int j = 0; j < partsNum; j++){
					System.out.println("Last Part " + j + ": " + parts[j]);
					if(j < parts.length - 1){
						name += parts[j];
						// Adds a dot after every name part but the last, so no dot is doubled
						// before the extension.
						if(j < partsNum - 2)
							name += delimiter;
					}
				}
				String ext = parts[partsNum-1];
				fileName = name + delimiter + ext;
				System.out.println("Name: " + name);
				System.out.println("Extension: " + ext);
				System.out.println("Filename: " + fileName);
			}
		}
		return fileName;
	}

	/**
	 * Checks whether the package has a launch intent.
	 * 
	 * @return true if app is installed.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		return pm.getLaunchIntentForPackage(packageName) != null;
	}

	public static void openApp(Context context, String packageName) {

		// Not installed here means no launch intent; the store is tried through the market scheme,
		// then the web page when no activity handles it.
		if (isAppInstalled(context, packageName) == false) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));

			} catch (ActivityNotFoundException anfe) {
				AppLog.logError(anfe);
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));

			}
		}
		else {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			context.startActivity(launchIntent);
		}
	}
	
	public static void showSingleButtonDialog(final Context context, String title, String message, String buttonString, final ContextCallback callback){
		// For an Activity, nothing is shown once it is finishing; for other contexts the show
		// attempt is wrapped so any exception is swallowed and no dialog appears.
		if(context instanceof Activity){
			if(((Activity)context).isFinishing()){
				return;
			}
			
			new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(buttonString, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dismisses before running the callback, which receives the same context the
					// dialog was built with.
					dialog.dismiss();
					if(callback!=null){
						callback.run(context);
					}
				}
			})
			.setIcon(android.R.drawable.ic_dialog_alert).show();
		}
		else{
			try{
				new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(buttonString, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(callback!=null){
							callback.run(context);
						}
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
			}catch(Exception e){
				
			}
		}
	}

	public static void showConfirmDialog(final Activity activity, String title, String message, String negativeString, String positiveString,
			final ContextCallback negCallback, final ContextCallback postiveCallback){

		// Each button dismisses the dialog, then runs its callback with the activity when that
		// callback is not null.
		new AlertDialog.Builder(activity)
		.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setNegativeButton(negativeString, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(negCallback!=null) {
					negCallback.run(activity);
				}
			}
		})
		.setPositiveButton(positiveString, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(postiveCallback!=null) {
					postiveCallback.run(activity);
				}
			}
		})
		.setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	public static void showChoiceDialog(final Context context, String title, String message, String negativeString, String positiveString,
			DialogInterface.OnClickListener negListener, DialogInterface.OnClickListener postiveLister){

		// Takes raw listeners instead of ContextCallbacks; a null listener leaves that button only
		// closing the dialog.
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setNegativeButton(negativeString, negListener)
		.setPositiveButton(positiveString, postiveLister)
		.setIcon(android.R.drawable.ic_dialog_alert).show();
	}
	
	public static void openAppStore(final Context context) {
		// A replacement package longer than five characters in AppPrefs takes priority over this
		// app's own package name.
		if (AppPrefs.getInstance(context).getReplacePackage() != null && AppPrefs.getInstance(context).getReplacePackage().length() > 5)
			AppUtils.openMarketApp(context, AppPrefs.getInstance(context).getReplacePackage());
		else
			AppUtils.openMarketApp(context, context.getPackageName());
	}
}
