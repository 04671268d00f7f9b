/*
 * Binds a list of remote apps to grid cells that show a name and an icon loaded through AQuery.
 * Tapping the icon opens the market page for the item's value and reports the tap through
 * AppApi.updateAdsActivity, tagged with the source string given to the constructor. Cells are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.pelvezo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnedor.lib.api.AppApi;
import com.selnedor.lib.api.ResponseCallback;
import com.selnedor.lib.api.response.AdsExchangeResponse;
import com.selnedor.lib.banner.PelveZoService;
import com.selnedor.lib.model.RemoteAppItem;
import com.selnedor.lib.util.AppUtils;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {
	String source;
	Context context;
	List<RemoteAppItem> items;

	public AppGridAdapter(Context context, List<RemoteAppItem> items, String source) {
		this.context = context;
		this.items = items;
		this.source = source;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Always null, as getItemId is always 0, so items are reached only through the list by
		// position.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RemoteAppItem item = items.get(position);
		// A null entry skips all binding and returns convertView as it was passed.
		if (item != null) {
			AQuery imageLoader = new AQuery(convertView);
			ViewHolder holder = null;
			if (convertView == null) {
				// The context must be an Activity, or this cast throws ClassCastException.
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(R.layout.item_apps, parent, false);
				holder = new ViewHolder();
				holder.label = convertView.findViewById(R.id.grid_item_label);
				holder.image = convertView.findViewById(R.id.grid_item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(item.getName());
			imageLoader.id(holder.image).image(items.get(position).getIcon(), true, true, 100, 0, null, -3, 0.0F);
			// A new listener is set on every bind, so a recycled cell's icon acts on the item it
			// now shows.
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openMarketApp(context, item.getValue());
					// Both callbacks are empty, so the outcome of the report is ignored.
					AppApi.updateAdsActivity(context.getPackageName(), source,
							PelveZoService.loadUserDetail(context).getId(),
							PelveZoService.loadUserDetail(context).getDeviceId(), item.getValue(),
							new ResponseCallback<AdsExchangeResponse>() {

								@Override
								public void onSuccess(AdsExchangeResponse response) {

								}

								@Override
								public void onError(String errorMessage, String[] errorDetail) {
									
								}

							});
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView label;
	}
}
