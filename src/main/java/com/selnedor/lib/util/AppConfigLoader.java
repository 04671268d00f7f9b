/*
 * Reads JSON text from the app's assets and turns it into model lists. readAssetText loads the raw
 * text, and both loaders parse it. loadPelveZo keeps only active, named entries under
 * PelveZo.values, one per distinct value. loadTkAppItems picks the single tk_app entry keyed by
 * this app's package name. Both return an empty list rather than throwing when the asset or its
 * keys are missing.
 */
package com.selnedor.lib.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnedor.lib.AppLog;
import com.selnedor.lib.model.AppUpdateItem;
import com.selnedor.lib.model.RemoteAppItem;

public class AppConfigLoader {


	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; any
	 * IOException is printed and yields null, which both loaders treat as a missing asset.
	 */
	public static String readAssetText(Context context, String assetName) {
		try {
			InputStream is = context.getAssets().open(assetName);
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			return new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	public static List<RemoteAppItem> loadPelveZo(Context context, String assetName) {
		AppLog.log("--------------- loadPelveZoAsset --------------- At file: " +assetName);
		List<RemoteAppItem> pelveZoList = new ArrayList<RemoteAppItem>();
		// Keyed by each item's getValue(), so the first qualifying entry for a value wins and
		// later duplicates are dropped; the returned order follows this HashMap, not the asset.
		Map<String, RemoteAppItem> appMap = new HashMap<String, RemoteAppItem>();
		try {

			// A missing or unreadable asset, a missing "PelveZo" or an empty "values" object gives
			// an empty list. A parse error also does.
			String text = readAssetText(context, assetName);
			if (text == null) {
				return pelveZoList;
			}
			JSONObject jObject = new JSONObject(text);
			JSONObject jExchangeObj= jObject.optJSONObject("PelveZo");
			if (jExchangeObj==null) {
				return pelveZoList;
			}
			JSONObject jValues = jExchangeObj.optJSONObject("values");
			if (jValues == null) {
				return pelveZoList;
			}
			JSONArray keys = jValues.names();
			if (keys == null) {
				return pelveZoList;
			}
			for (int index = 0; index < keys.length(); index++) {
				// Per-entry catch: an entry whose parsing throws is logged and skipped while the
				// remaining entries still load.
				try {
					RemoteAppItem pelveZo = new RemoteAppItem(jValues.optJSONObject(keys.get(index).toString()));
					if(pelveZo.getName()!=null&&pelveZo.getName().length()>0&&pelveZo.getStatus()!=null&&pelveZo.getStatus().equalsIgnoreCase("active")&&!appMap.containsKey(pelveZo.getValue())){
						appMap.put(pelveZo.getValue(),pelveZo);
					}
				} catch (JSONException e) {
					AppLog.logError(e);
				}
			}
			pelveZoList.addAll(appMap.values());
			
		} catch (JSONException e) {
			AppLog.logError(e);
		}
		AppLog.log("--------------- loadPelveZoAsset --------------- list app size: "+pelveZoList.size());
		return pelveZoList;
	}

	public static List<AppUpdateItem> loadTkAppItems(Context mContext, String assetName){
		List<AppUpdateItem> appList = new ArrayList<AppUpdateItem>();
		try {
			String jsonStr = AppConfigLoader.readAssetText(mContext, assetName);
			if (jsonStr != null && jsonStr.length() > 0) {
				JSONObject jObject = new JSONObject(jsonStr);
				// getJSONObject throws when tk_app, values or the package key is absent, and the
				// outer catch then returns the list empty.
				JSONObject jAppObj = jObject.getJSONObject("tk_app");
				// The key is the app's package name with dots swapped for underscores, e.g.
				// "com.selnedor.app" becomes "com_selnedor_app".
				String packageName = mContext.getPackageName().replace('.', '_');
				JSONObject jValues = jAppObj.getJSONObject("values");
				AppUpdateItem appInfo = new AppUpdateItem(jValues.getJSONObject(packageName));
				if (appInfo != null) {
					appList.add(appInfo);
				}
			}
		} catch (JSONException e) {
			AppLog.logError(e);
		}
		return appList;
	}

}
