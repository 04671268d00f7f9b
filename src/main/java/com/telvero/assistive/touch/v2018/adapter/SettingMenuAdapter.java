/*
 * Renders a settings screen from a flat list of SettingItem entries. The list mixes section
 * headers with menu rows, and each menu row has a title, an optional subtitle, an optional switch
 * and a click action. getItemViewType maps headers to type 0 and rows to type 1, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then casts the holder
 * according to the item's isHeader flag, so the two methods must agree for the cast to hold. Each
 * bind also hands the row's switch to its item and wires the item's toggle and click listeners
 * onto the row.
 */
package com.telvero.assistive.touch.v2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnedor.lib.util.FontManager;
import com.telvero.assistive.touch.v2018.model.SettingItem;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.List;

public class SettingMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SettingItem> items;

    public SettingMenuAdapter(Context context, List<SettingItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 0 is a section header, anything else a menu row
        if (viewType == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_setting_menu_header, null);
            return new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_setting_menu, null);
            return new SettingMenuViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below relies on getItemViewType having chosen the holder type from the same
        // isHeader flag for this position.
        final SettingItem item = items.get(position);
        if (item.isHeader()) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.titleView.setText(item.getTitleRes());
        } else {
            SettingMenuViewHolder menuHolder = (SettingMenuViewHolder) holder;

            // A title resource id of 0 means no resource was given, so the plain title string is
            // shown instead.
            if (item.getTitleRes() != 0) {
                menuHolder.titleView.setText(item.getTitleRes());
            } else {
                menuHolder.titleView.setText(item.getTitle());
            }
            // The subtitle follows the same rule: resource id 0 falls back to the plain string.
            // A recycled holder may have hidden it for an earlier row.
            menuHolder.subtitleView.setVisibility(View.VISIBLE);
            if (item.getSubtitleRes() != 0) {
                menuHolder.subtitleView.setText(item.getSubtitleRes());
            } else {
                // With no subtitle resource, an empty subtitle string hides the view. For example,
                // "" has length 0 and takes the GONE branch.
                if (item.getSubtitle().length() < 1) {
                    menuHolder.subtitleView.setVisibility(View.GONE);
                } else {
                    menuHolder.subtitleView.setText(item.getSubtitle());
                }
            }

            // The item keeps a reference to the switch of whichever holder bound it last, so after
            // recycling it points at the widget now showing it.
            item.setToggle(menuHolder.toggle);
            if (item.hasSwitch()) {
                menuHolder.toggle.setVisibility(View.VISIBLE);
                menuHolder.toggle.setChecked(item.isChecked());
                // Replaced on each bind so that the switch forwards changes to this item's toggle
                // listener, if it has one.
                menuHolder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (item.getToggleListener() != null) {
                            item.getToggleListener().onToggle(isChecked);
                        }
                    }
                });
            } else {
                // Hidden for items without a switch, since a recycled holder may have shown one.
                menuHolder.toggle.setVisibility(View.GONE);
            }

            // Replaces any click listener a recycled holder had with this item's own listener.
            menuHolder.root.setOnClickListener(item.getClickListener());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the end fall back to the header type instead of reading past the
        // list.
        if (items.size() <= position) {
            return 0;
        }
        return items.get(position).isHeader() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SettingMenuViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView titleView, subtitleView;
        SwitchCompat toggle;

        public SettingMenuViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.item_setting_menu);
            titleView = itemView.findViewById(R.id.item_setting_menu_title);
            subtitleView = itemView.findViewById(R.id.item_setting_menu_subtitle);
            toggle = itemView.findViewById(R.id.item_setting_menu_switch);

            FontManager.applyTypeface(titleView, 1);
            FontManager.applyTypeface(subtitleView, 1);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.item_setting_menu);
            titleView = itemView.findViewById(R.id.item_setting_menu_header_title);

            FontManager.applyTypeface(titleView, 1);
        }
    }
}
