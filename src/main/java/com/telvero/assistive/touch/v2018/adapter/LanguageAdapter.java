/*
 * Shows a list of language options as titled rows, puts a check mark on the option read from the
 * settings store, and reports a tapped option to a listener. The constructor reads the stored
 * language once. onCreateViewHolder and onBindViewHolder forward to createLanguageHolder and
 * bindLanguage, which inflate a row and fill it from the list entry at that position. Each entry
 * is an Integer that AppSettings maps to the string resource shown as the row title.
 */
package com.telvero.assistive.touch.v2018.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.AppSettings;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private Context context;
    private List<Integer> languages;
    private OnLanguageSelectedListener listener;

    private RealmStore settings;
    /**
     * Read only in the constructor, with 0 passed as the fallback, so the check mark shows the
     * language stored when the adapter was built.
     */
    private int selectedLanguage;

    public LanguageAdapter(Context context, List<Integer> languages, OnLanguageSelectedListener listener) {
        this.context = context;
        this.languages = languages;
        this.listener = listener;

        this.settings = RealmStore.open();
        this.selectedLanguage = settings.getIntSetting("APP_SETTING_LANGUAGE", 0);
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createLanguageHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        bindLanguage(holder, position);
    }

    public LanguageViewHolder createLanguageHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_language, null);
        return new LanguageViewHolder(v);
    }

    public void bindLanguage(LanguageViewHolder holder, int position) {
        final Integer language = languages.get(position);
        int title = AppSettings.getLanguageStringRes(language);

        // The Integer is unboxed here, so values are compared, not references. Both branches set
        // the icon because a recycled holder may still show the check mark from another row.
        if (language == selectedLanguage) {
            holder.selectedIcon.setImageResource(R.drawable.ic_check);
        } else {
            holder.selectedIcon.setImageDrawable(null);
        }
        holder.titleView.setText(title);
        // Set again on every bind so that a recycled row reports this position's language and not
        // the one it showed before.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLanguageSelected(language);
                }
            }
        });
        // Only the last row hides its divider. With 3 languages, position 2 hides it and positions
        // 0 and 1 show it, which both branches must set on a recycled holder.
        if (position == languages.size() -1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class LanguageViewHolder extends RecyclerView.ViewHolder {

        View root, divider;
        ImageView selectedIcon;
        TextView titleView;

        public LanguageViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.item_language);
            selectedIcon = itemView.findViewById(R.id.item_language_selected);
            titleView = itemView.findViewById(R.id.item_language_title);
            divider = itemView.findViewById(R.id.item_language_line);
        }
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(int lang);
    }
}
