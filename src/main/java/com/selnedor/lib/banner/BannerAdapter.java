/*
 * Shows a list of remote apps as icon tiles in a RecyclerView. Each row inflates one layout, loads
 * the item's icon URL into its image view, plays a short slide animation on every bind and sends
 * taps to the listener given to the constructor. The adapter keeps a reference to the caller's
 * list, so the item count and positions follow that list, and the caller must notify the adapter
 * after changing it.
 */
package com.selnedor.lib.banner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.resources.R;
import com.androidquery.AQuery;
import com.selnedor.lib.model.RemoteAppItem;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter {
    AQuery imageLoader;

    private Context context;
    private List<RemoteAppItem> apps;
    private OnAppClickListener listener;

    public BannerAdapter(Context context, List<RemoteAppItem> apps, OnAppClickListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
        imageLoader = new AQuery(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_app_icon, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            // A null entry returns before anything is set, so a recycled holder keeps the icon,
            // item and click handler from its last bind.
            final RemoteAppItem app = apps.get(position);
            if (app == null) return;
            BannerViewHolder viewHolder = (BannerViewHolder)holder;

            viewHolder.setItem(app);
            // Loads the icon with memory caching off and file caching on, scaled to a target width
            // of 150.
            imageLoader.id(viewHolder.icon)
                    .image(app.getIcon(), false, true, 150, 0, null, -2, 0.0F);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked at tap time, so a null listener makes taps do
                    // nothing.
                    if (listener != null) listener.onAppClick(app);
                }
            });

            // Moves the row from its place to 100 pixels right and 100 pixels down over 250 ms,
            // speeding up as it goes, then snaps it back because no fill-after is set; this runs
            // on every bind, including rebinds while scrolling.
            TranslateAnimation animation = new TranslateAnimation(0, 100, 0, 100);
            animation.setDuration(250);
            animation.setInterpolator(new AccelerateInterpolator(1.0f));
            viewHolder.rootView.startAnimation(animation);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        RelativeLayout background;
        RemoteAppItem item;
        View rootView;

        public BannerViewHolder(View v) {
            super(v);
            rootView = v;
            icon = v.findViewById(R.id.imvAppIcon);
            background = v.findViewById(R.id.rlvBackground);
        }

        public void setItem(RemoteAppItem app) {
            this.item = app;
        }
    }

    public interface OnAppClickListener {
        void onAppClick(RemoteAppItem app);
    }
}
