/*
 * Binds remote apps to the grid cells of the full-screen dialog, each with a name, an
 * AQuery-loaded icon, an install button and a randomly shown badge. Tapping the icon or the button
 * does the same three things in order: it opens the market page for the item's value, tells the
 * FullScreenAdsDialog listener if one is set, and reports the tap through AppApi.updateAdsActivity
 * tagged with the constructor's source. Cells are recycled through a holder kept in the view tag.
 */
package com.pelvezo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnedor.lib.api.AppApi;
import com.selnedor.lib.api.ResponseCallback;
import com.selnedor.lib.api.response.AdsExchangeResponse;
import com.selnedor.lib.banner.PelveZoService;
import com.selnedor.lib.model.RemoteAppItem;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.RandomUtils;

import java.util.List;

public class GridTopAdapter extends BaseAdapter {
	Context context;
	List<RemoteAppItem> items;
	FullScreenAdsDialog.Listener listener;
	String source;

	public GridTopAdapter(Context context, List<RemoteAppItem> items, FullScreenAdsDialog.Listener listener, String source) {
		this.context = context;
		this.items = items;
		this.listener = listener;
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
			GridTopViewHolder holder;
			if (convertView == null) {
				// The context must be an Activity, or this cast throws ClassCastException.
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(R.layout.item_apps_grid_top, parent, false);
				holder = new GridTopViewHolder();
				holder.label = convertView.findViewById(R.id.grid_item_label);
				holder.image = convertView.findViewById(R.id.grid_item_image);
				holder.newBadge = convertView.findViewById(R.id.imageViewNew);
				holder.installButton = convertView.findViewById(R.id.btnInstallApp);
				convertView.setTag(holder);
			} else {
				holder = (GridTopViewHolder) convertView.getTag();
			}
			holder.label.setText(item.getName());
			imageLoader.id(holder.image).image(items.get(position).getIcon(), true, true, 100, 0, null, -3, 0.0F);
			// Listeners are replaced on every bind, so a recycled cell acts on the item it now
			// shows.
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openMarketApp(context, item.getValue());
					if (listener != null)
						listener.onClicked(item.getValue());
					// Both callbacks are empty; the result of the report is ignored and does not
					// affect the market launch already started.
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
			// Runs the same three steps as the icon listener, so the two listeners must be kept
			// alike by hand.
			holder.installButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openMarketApp(context, item.getValue());
					if (listener != null)
						listener.onClicked(item.getValue());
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

			// The badge shows when the random value is even, so its state can change whenever a
			// cell is rebound.
			if (RandomUtils.nextRandomInt(100) % 2 == 0) {// randomly show the "new" badge
				holder.newBadge.setVisibility(View.VISIBLE);
			} else {
				// Hiding it explicitly matters because a recycled cell keeps the visibility from
				// its last item.
				holder.newBadge.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class GridTopViewHolder {
		ImageView image;
		ImageView newBadge;
		TextView label;
		Button installButton;
	}
}
