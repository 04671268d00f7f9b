/*
 * Shows a list of AppItem entries as icon-and-label rows and, on a tap, passes that entry's launch
 * Intent to a listener instead of the item itself. onCreateViewHolder and onBindViewHolder forward
 * to createHistoryAppHolder and bindHistoryApp. These map each list position directly to the same
 * list index, with no extra rows.
 */
package com.telvero.assistive.touch.v2018.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvero.assistive.touch.v2018.model.AppItem;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.List;

public class HistoryAppAdapter extends RecyclerView.Adapter<HistoryAppAdapter.HistoryAppViewHolder> {

    private Context context;
    private List<AppItem> items;
    private OnHistoryAppSelectedListener listener;

    public HistoryAppAdapter(Context context, List<AppItem> items, OnHistoryAppSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public HistoryAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHistoryAppHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(HistoryAppViewHolder holder, int position) {
        bindHistoryApp(holder, position);
    }

    public HistoryAppViewHolder createHistoryAppHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_history_app, null);
        return new HistoryAppViewHolder(v);
    }

    public void bindHistoryApp(HistoryAppViewHolder holder, int position) {
        // Icon, label and click listener are all set on every bind, so a recycled holder carries
        // nothing over from its previous row.
        final AppItem item = items.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.label.setText(item.getAppName());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The Intent is fetched at tap time from the item captured for this row.
                    listener.onHistoryAppSelected(item.getLaunchIntent());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HistoryAppViewHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView icon;
        TextView label;

        public HistoryAppViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.item_history_app);
            icon = itemView.findViewById(R.id.item_history_app_icon);
            label = itemView.findViewById(R.id.item_history_app_label);
        }
    }

    /**
     * Gets the launch Intent of the tapped row. Starting it or ignoring it is up to the
     * implementer.
     */
    public interface OnHistoryAppSelectedListener {
        void onHistoryAppSelected(Intent app);
    }
}
