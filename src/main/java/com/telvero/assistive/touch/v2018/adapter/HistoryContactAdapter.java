/*
 * Shows contact history entries as rows with a picture and a label, and hands the tapped entry's
 * phone number to a listener. bindContact chooses the label and the picture with fallbacks: the
 * phone number stands in for a missing name, and a built-in user icon stands in for a missing
 * photo URI. Positions map one to one onto the list.
 */
package com.telvero.assistive.touch.v2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvero.assistive.touch.v2018.model.ContactHistoryItem;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.List;

public class HistoryContactAdapter extends RecyclerView.Adapter<HistoryContactAdapter.HistoryContactViewHolder> {

    private Context context;
    private List<ContactHistoryItem> items;
    private OnContactSelectedListener listener;

    public HistoryContactAdapter(Context context, List<ContactHistoryItem> items, OnContactSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public HistoryContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createContactHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(HistoryContactViewHolder holder, int position) {
        bindContact(holder, position);
    }

    public HistoryContactViewHolder createContactHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_history_contact, null);
        return new HistoryContactViewHolder(v);
    }

    public void bindContact(HistoryContactViewHolder holder, int position) {
        final ContactHistoryItem item = items.get(position);
        String name = item.getName();
        // Null and empty names both fall back to the phone. For example, an entry whose name is ""
        // is labelled with its number.
        if (name == null || name.length() == 0) {
            name = item.getPhone();
        }
        holder.label.setText(name);
        // Either branch sets the image, so a recycled holder never keeps the previous contact's
        // photo.
        if (item.getPhotoUri() != null) {
            holder.icon.setImageURI(item.getPhotoUri());
        } else {
            holder.icon.setImageResource(R.drawable.ic_user);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The phone number, not the label, is passed on, so a row labelled with a name
                    // still reports its number.
                    listener.onContactSelected(item.getPhone());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HistoryContactViewHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView icon;
        TextView label;

        public HistoryContactViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.item_history_contact);
            icon = itemView.findViewById(R.id.item_history_contact_icon);
            label = itemView.findViewById(R.id.item_history_contact_label);
        }
    }

    /**
     * Receives the phone number of the tapped entry, which may be the same text shown as its
     * label.
     */
    public interface OnContactSelectedListener {
        void onContactSelected(String phone);
    }
}
