/*
 * Inflates a grid of nine shortcut slots and fills each one from RealmStore: slot i reads appAt(i)
 * and draws into the icon and title views that have the same index. A slot holds the back marker,
 * an empty entry, or an app resolved through PackageManager. A slot whose activity cannot be found
 * is reset to empty and written back to the store. Taps are passed to ActionControlListener by
 * slot index. createView must run before refreshShortcuts, because the view arrays are only
 * allocated there.
 */
package com.telvero.assistive.touch.v2018.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.SecurePrefs;
import com.telvero.assistive.touch.v2018.model.FavoriteApp;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

public class ActionControlPanel {

    /**
     * Callbacks receive the slot index, 0 to 8, which is the same index used by the store and by
     * the view arrays.
     */
    public interface ActionControlListener {
        void onSlotClick(int slot);

        void onSlotLongClick(int slot);
    }

    /**
     * START variables
     */
    private Context context;
    private SecurePrefs preferences;
    private View rootView;
    private View[] actionViews;
    private TextView[] titleViews;
    private ImageView[] iconViews;
    /**
     * When true, a short tap is reported through onSlotLongClick, just like a long press; the
     * constructor starts it as false.
     */
    private boolean editing;
    private RealmStore shortcutStore;
    private ActionControlListener listener;
    /**
     * One entry per slot, rebuilt by refreshShortcuts; a slot that fails to resolve is replaced by
     * an entry with an empty package name.
     */
    private FavoriteApp[] shortcuts;
    /**
     * END variables
     */

    public ActionControlPanel(Context context, ActionControlListener listener) {
        this.context = context;
        this.preferences = SecurePrefs.getInstance(context);
        this.listener = listener;
        editing = false;
        initialize();
    }

    /**
     * Reopens the store and replaces the slot array with nine null references, so shortcuts holds
     * no entries until refreshShortcuts fills them.
     */
    public void initialize() {
        shortcutStore = RealmStore.open();
        shortcuts = new FavoriteApp[9];
    }

    public View createView() {
        // Inflated with no parent, so the caller has to attach the returned view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_action_control, null);
        actionViews = new View[9];
        titleViews = new TextView[9];
        iconViews = new ImageView[9];
        actionViews[0] = rootView.findViewById(R.id.action_control_00);
        actionViews[1] = rootView.findViewById(R.id.action_control_01);
        actionViews[2] = rootView.findViewById(R.id.action_control_02);
        actionViews[3] = rootView.findViewById(R.id.action_control_03);
        actionViews[4] = rootView.findViewById(R.id.action_control_04);
        actionViews[5] = rootView.findViewById(R.id.action_control_05);
        actionViews[6] = rootView.findViewById(R.id.action_control_06);
        actionViews[7] = rootView.findViewById(R.id.action_control_07);
        actionViews[8] = rootView.findViewById(R.id.action_control_08);
        titleViews[0] = rootView.findViewById(R.id.action_control_00_title);
        titleViews[1] = rootView.findViewById(R.id.action_control_01_title);
        titleViews[2] = rootView.findViewById(R.id.action_control_02_title);
        titleViews[3] = rootView.findViewById(R.id.action_control_03_title);
        titleViews[4] = rootView.findViewById(R.id.action_control_04_title);
        titleViews[5] = rootView.findViewById(R.id.action_control_05_title);
        titleViews[6] = rootView.findViewById(R.id.action_control_06_title);
        titleViews[7] = rootView.findViewById(R.id.action_control_07_title);
        titleViews[8] = rootView.findViewById(R.id.action_control_08_title);
        iconViews[0] = rootView.findViewById(R.id.action_control_00_icon);
        iconViews[1] = rootView.findViewById(R.id.action_control_01_icon);
        iconViews[2] = rootView.findViewById(R.id.action_control_02_icon);
        iconViews[3] = rootView.findViewById(R.id.action_control_03_icon);
        iconViews[4] = rootView.findViewById(R.id.action_control_04_icon);
        iconViews[5] = rootView.findViewById(R.id.action_control_05_icon);
        iconViews[6] = rootView.findViewById(R.id.action_control_06_icon);
        iconViews[7] = rootView.findViewById(R.id.action_control_07_icon);
        iconViews[8] = rootView.findViewById(R.id.action_control_08_icon);
        // Slots are drawn before listeners are attached, and both steps need the arrays filled
        // above.
        refreshShortcuts();
        bindListeners();
        return rootView;
    }

    /**
     * Works in two passes: first it reads all nine entries from the store, then it draws each one.
     * When bindSlot returns false, the slot is replaced by an empty entry and saved with an empty
     * package and activity. The next refresh then draws the add icon for it without another
     * package lookup.
     */
    public void refreshShortcuts() {
        for (int i = 0; i < 9; i++) {
            shortcuts[i] = shortcutStore.appAt(i);
        }

        for (int i = 0; i < 9; i++) {
            if (!bindSlot(shortcuts[i], iconViews[i], titleViews[i])) {
                FavoriteApp app = new FavoriteApp();
                app.setPackageName("");
                shortcuts[i] = app;
                shortcutStore.saveAppPosition(i, "", "");
            }
        }
    }

    private void bindListeners() {
        for (int i = 0; i < 9; i++) {
            // With no listener, the slots get no click handlers at all.
            if (listener != null) {
                // Copied into a final local so that each anonymous listener keeps its own slot
                // index.
                final int slot = i;
                actionViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In editing mode a short tap behaves like a long press.
                        if (editing) {
                            listener.onSlotLongClick(slot);
                        } else {
                            listener.onSlotClick(slot);
                        }
                    }
                });
                actionViews[i].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        listener.onSlotLongClick(slot);
                        // Consumed, so lifting the finger delivers no onClick as well.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Returns false only when the package manager cannot find the stored activity; the marker and
     * empty cases return true without a lookup. Example: the package "#BACK" shows the left arrow
     * with a blank title, and "" shows the add icon.
     */
    public boolean bindSlot(FavoriteApp app, ImageView imageView, TextView textView) {
        if (app.getPackageName().equals("#BACK")) {
            imageView.setImageResource(R.drawable.if_arrow_left);
            textView.setText("");
            return true;
        } else if (app.getPackageName().equals("")) {
            imageView.setImageResource(R.drawable.ic_add);
            textView.setText("");
            return true;
        } else {
            try {
                ComponentName componentName = new ComponentName(app.getPackageName(), app.getActivityName());
                PackageManager packageManager = context.getPackageManager();
                // Icon and label are loaded from this specific activity entry rather than from the
                // package as a whole.
                ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                imageView.setImageDrawable(activityInfo.loadIcon(packageManager));
                textView.setText(activityInfo.loadLabel(packageManager));
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                imageView.setImageResource(R.drawable.ic_add);
                textView.setText("");
                AppLog.logError(e);
                return false;
            }
        }
    }

}
