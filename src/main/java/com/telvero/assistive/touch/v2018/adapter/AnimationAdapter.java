/*
 * Shows a list of panel animation options as titled rows, puts a check mark on the option read
 * from the settings store, and reports a tapped option to a listener. The constructor reads the
 * stored option once. onCreateViewHolder and onBindViewHolder forward to createAnimationHolder and
 * bindAnimation, which inflate a row and fill it from the list entry at that position. Each entry
 * is an Integer that AppSettings maps to the string resource used as the row title.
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

public class AnimationAdapter extends RecyclerView.Adapter<AnimationAdapter.AnimationViewHolder> {

    private Context context;
    private List<Integer> animations;
    private OnAnimationSelectedListener listener;

    private RealmStore settings;
    /**
     * Read only in the constructor, with 0 passed as the fallback, so the check mark shows the
     * value stored when the adapter was built.
     */
    private int selectedAnimation;

    public AnimationAdapter(Context context, List<Integer> animations, OnAnimationSelectedListener listener) {
        this.context = context;
        this.animations = animations;
        this.listener = listener;

        this.settings = RealmStore.open();
        this.selectedAnimation = settings.getIntSetting("APP_SETTING_PANEL_ANIMATION", 0);
    }

    @Override
    public AnimationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createAnimationHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(AnimationViewHolder holder, int position) {
        bindAnimation(holder, position);
    }

    public AnimationViewHolder createAnimationHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_animation, null);
        return new AnimationViewHolder(v);
    }

    public void bindAnimation(AnimationViewHolder holder, int position) {
        final Integer animation = animations.get(position);
        int title = AppSettings.getAnimationStringRes(animation);

        // The Integer is unboxed here, so values are compared, not references. Both branches set
        // the icon because a recycled holder may still show the check mark from another row.
        if (animation == selectedAnimation) {
            holder.selectedIcon.setImageResource(R.drawable.ic_check);
        } else {
            holder.selectedIcon.setImageDrawable(null);
        }
        holder.titleView.setText(title);
        // Set again on every bind so that a recycled row reports this position's option and not
        // the one it showed before.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(animation);
                }
            }
        });
        // Only the last row hides its divider. With 4 options, position 3 hides it and positions 0
        // to 2 show it, which both branches must set on a recycled holder.
        if (position == animations.size() -1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return animations.size();
    }

    static class AnimationViewHolder extends RecyclerView.ViewHolder {

        View root, divider;
        ImageView selectedIcon;
        TextView titleView;

        public AnimationViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.item_animation);
            selectedIcon = itemView.findViewById(R.id.item_animation_selected);
            titleView = itemView.findViewById(R.id.item_animation_title);
            divider = itemView.findViewById(R.id.item_animation_line);
        }
    }

    public interface OnAnimationSelectedListener {
        void onSelected(int option);
    }
}
