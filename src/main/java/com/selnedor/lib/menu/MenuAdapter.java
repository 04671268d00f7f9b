/*
 * RecyclerView adapter that renders ActionItem entries as menu rows, each with an icon, a title,
 * the item's click listener and an ads badge. It keeps the list it was given rather than a copy,
 * and getItemCount reads that list's size on every call.
 */
package com.selnedor.lib.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.res.R;
import com.selnedor.lib.model.ActionItem;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private List<ActionItem> items;
    private Context context;

    public MenuAdapter(Context context, List<ActionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_menu, null);
        return new MenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int i) {
        ActionItem item = this.items.get(i);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitleRes());
        holder.container.setOnClickListener(item.getListener());
        // Both branches are needed because holders are recycled: a badge made visible for an ad
        // row would otherwise stay visible on a later non-ad row.
        if (item.isAds()) {
            holder.adsBadge.setVisibility(View.VISIBLE);
        } else {
            holder.adsBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up its four views once per inflated row, so binding only has to set values.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView icon;
        TextView title;
        ImageView adsBadge;

        public MenuViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.item_menu);
            this.icon = itemView.findViewById(R.id.item_menu_icon);
            this.title = itemView.findViewById(R.id.item_menu_title);
            this.adsBadge = itemView.findViewById(R.id.item_ads);
        }
    }
}
