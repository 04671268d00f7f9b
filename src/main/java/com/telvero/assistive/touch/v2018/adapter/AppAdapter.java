/*
 * Lists launchable apps, given as ResolveInfo entries, behind a leading "none" row, and hands the
 * tapped choice to a listener. The row count and bindApp both apply the same one-row shift, so the
 * list passed in never holds the "none" entry itself. Each time a row is bound, its icon and label
 * are loaded through the PackageManager.
 */
package com.telvero.assistive.touch.v2018.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

    private Context context;
    private List<ResolveInfo> apps;
    private OnAppSelectedListener listener;

    public AppAdapter(Context context, List<ResolveInfo> apps, OnAppSelectedListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createAppHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        bindApp(holder, position);
    }

    public AppViewHolder createAppHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_app, null);
        return new AppViewHolder(v);
    }

    public void bindApp(AppViewHolder holder, int position) {
        // The first row is the "none" entry; apps follow shifted by one
        if (position == 0) {
            holder.icon.setImageResource(R.drawable.ic_add);
            holder.label.setText(R.string.favorite_app_none);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A null app is how the listener learns that the "none" row was chosen.
                        listener.onAppSelected(null);
                    }
                }
            });
        } else {
            // Undoes the shift. With 3 apps there are 4 rows, and row 2 shows apps.get(1).
            final ResolveInfo info = apps.get(position - 1);
            holder.icon.setImageDrawable(info.loadIcon(context.getPackageManager()));
            holder.label.setText(info.loadLabel(context.getPackageManager()));
            // The listener closes over this row's ResolveInfo and replaces the one a recycled
            // holder carried.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAppSelected(info);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the "none" entry, so an empty app list still yields 1 row.
        return apps.size() + 1;
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView icon;
        TextView label;

        public AppViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.item_app);
            icon = itemView.findViewById(R.id.item_app_icon);
            label = itemView.findViewById(R.id.item_app_label);
        }
    }

    /**
     * Receives null for the "none" row and the tapped ResolveInfo otherwise.
     */
    public interface OnAppSelectedListener {
        void onAppSelected(ResolveInfo app);
    }
}
