/*
 * Builds a 3x3 grid of favorite-app cells with an arrow icon in the middle, sized from one side
 * length and filled from RealmStore. Call order matters: a constructor opens the store and
 * allocates the nine-element arrays, and setGridSize must run before getView or every size stays
 * 0. getView must run before refreshAll or refreshSlot, since those reuse the AppSlot views it
 * creates. Each AppSlot pairs a FavoriteApp with a LinearLayout of icon and label placed by
 * absolute x/y, and taps on cells and on the center report a slot index from 0 to 8 to the
 * SlotListener.
 */
package com.telvero.assistive.touch.v2018.view.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.SecurePrefs;
import com.telvero.assistive.touch.v2018.model.FavoriteApp;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.ArrayList;
import java.util.List;

public class AppGridOverlay {

    private Context context;

    private SecurePrefs prefs;

    private SlotListener listener;

    private RealmStore appRepository;

    /**
     * Apps read from the store, indexed row by row as row * 3 + column, so index 4 is the middle
     * cell.
     */
    private FavoriteApp[] slots;

    /**
     * Views for the cells; entry 4 stays null because the middle is a plain ImageView, not an
     * AppSlot.
     */
    private AppSlot[] slotViews;

    private RelativeLayout container;

    private ImageView centerIcon;

    /**
     * All in pixels and derived in setGridSize; they stay 0 until it is called.
     */
    private int gridSize, margin, cellSize, padding, iconSize, labelSize;

    private int centerSize, centerPadding;

    private RelativeLayout.LayoutParams centerParams;

    private boolean editing;

    public AppGridOverlay(Context context, SlotListener listener) {
        this.context = context;
        this.prefs = SecurePrefs.getInstance(context);
        this.listener = listener;
        this.editing = false;
        loadApps();
    }

    /**
     * When editing is true, a tap on any slot or on the center icon reports onSlotLongClick
     * instead of onSlotClick.
     */
    public AppGridOverlay(Context context, SlotListener listener, boolean editing) {
        this.context = context;
        this.prefs = SecurePrefs.getInstance(context);
        this.listener = listener;
        this.editing = editing;
        loadApps();
    }


    // All sizes scale from a 2800-unit reference grid.
    public AppGridOverlay setGridSize(int gridSize) {
        this.gridSize = gridSize;
        // Worked example for gridSize 560: cellSize 176, margin (560 - 528) / 2 = 16, iconSize 92,
        // labelSize 26, padding 6, centerPadding 16. Multiplying before dividing keeps precision,
        // but integer division truncates, so three cells plus two margins can come a pixel short
        // of gridSize.
        this.cellSize = this.gridSize * 880 / 2800;
        this.margin = (this.gridSize - this.cellSize * 3) / 2 - 0;
        this.iconSize = this.gridSize * 460 / 2800;
        this.labelSize = this.gridSize * 130 / 2800;
        this.padding = this.gridSize * 30 / 2800;

        // The center button uses the icon size, and its padding shrinks the drawn arrow inside
        // that square.
        this.centerSize = this.iconSize;
        this.centerPadding = this.gridSize * 80 / 2800;
        return this;
    }

    public void loadApps() {

        // Replaces both arrays, so AppSlot views from an earlier getView are dropped until getView
        // runs again.
        appRepository = RealmStore.open();
        slots = new FavoriteApp[9];
        slotViews = new AppSlot[9];

    }

    public View getView() {

        // The container is built once at gridSize by gridSize and reused; later calls clear and
        // rebuild its children.
        if (container == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(this.gridSize, this.gridSize);
            container = new RelativeLayout(this.context);
            container.setGravity(android.view.Gravity.TOP | android.view.Gravity.LEFT);
            container.setLayoutParams(params);
        }
        container.removeAllViews();
        // Slots are reread from the store on every call, so a rebuilt grid shows current data.
        refreshSlots();
        List<Point> slotPositions = computeSlotPositions();
        for (int currentSlot = 0; currentSlot < 9; currentSlot++) {
            if (currentSlot != 4) { // 4 is where the center icon is
                slotViews[currentSlot] = new AppSlot(slots[currentSlot]);
                slotViews[currentSlot].bindApp();
                // Position uses the same index, so cell i lands at the i-th point from
                // computeSlotPositions.
                slotViews[currentSlot].setPosition(slotPositions.get(currentSlot));
                slotViews[currentSlot].setClickIndex(currentSlot);
                container.addView(slotViews[currentSlot].getView());
            }
        }
        // Added last, so it draws above the cells; a new ImageView is made on each call.
        addCenterButton();
        return container;
    }


    public void refreshSlots() {
        for (int currentSlot = 0; currentSlot < 9; currentSlot++) {
            slots[currentSlot] = appRepository.appAt(currentSlot);
        }
    }

    /**
     * Precondition: getView has already run, or the slotViews entries are null.
     */
    public void refreshAll() {
        refreshSlots();
        for (int i = 0; i < 9; i++) {
            if (i != 4) {
                slotViews[i].setApp(slots[i]);
                slotViews[i].bindApp();
            }
        }
    }


    /**
     * Expects an index from 0 to 8 other than 4, after getView; only that cell is reread from the
     * store and rebound.
     */
    public void refreshSlot(int index) {
        slots[index] = appRepository.appAt(index);
        slotViews[index].setApp(slots[index]);
        slotViews[index].bindApp();
    }


    /**
     * Returns the nine top-left corners row by row. For margin 16 and cellSize 176 the coordinates
     * are 16, 192 and 368, and the last cell ends at 544, leaving 16 px on the far side.
     */
    private List<Point> computeSlotPositions() {
        int min = this.margin;
        int med = min + this.cellSize;
        int max = med + this.cellSize;

        List<Point> slotPositions = new ArrayList<>();
        slotPositions.add(new Point(min, min));
        slotPositions.add(new Point(med, min));
        slotPositions.add(new Point(max, min));
        slotPositions.add(new Point(min, med));
        slotPositions.add(new Point(med, med));
        slotPositions.add(new Point(max, med));
        slotPositions.add(new Point(min, max));
        slotPositions.add(new Point(med, max));
        slotPositions.add(new Point(max, max));
        return slotPositions;
    }

    private void addCenterButton() {
        // Each call overwrites centerIcon and centerParams with new objects.
        this.centerIcon = new ImageView(this.context);

        this.centerParams = new RelativeLayout.LayoutParams(this.centerSize, this.centerSize);
        this.centerIcon.setPadding(this.centerPadding, this.centerPadding, this.centerPadding, this.centerPadding);


        // This centers the icon in the grid, over cell 4.
        this.centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.centerIcon.setLayoutParams(this.centerParams);
        this.centerIcon.setImageResource(R.drawable.if_arrow_left);
        // With no listener, the center icon gets no click handlers at all.
        if (this.listener != null) {
            this.centerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editing) {
                        listener.onSlotLongClick(4);
                    } else
                        listener.onSlotClick(4);
                }
            });
            this.centerIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onSlotLongClick(4);
                    return false;
                }
            });
        }

        container.addView(centerIcon);

    }


    /**
     * One grid cell: a vertical LinearLayout, cellSize square, holding an icon of iconSize and a
     * one-line label, bound to a FavoriteApp that setApp swaps and bindApp redraws.
     */
    class AppSlot {

        FavoriteApp app;
        LinearLayout root;

        RelativeLayout.LayoutParams layoutParams;
        ImageView icon;
        TextView label;


        public AppSlot(FavoriteApp app) {
            this.app = app;


            this.root = new LinearLayout(context);
            // No layout rules are added, so each cell starts at the container's top-left and
            // setPosition moves it with setX and setY.
            this.layoutParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
            this.root.setLayoutParams(this.layoutParams);
            this.root.setGravity(Gravity.CENTER);
            this.root.setOrientation(LinearLayout.VERTICAL);
            this.icon = new ImageView(context);
            this.icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
            this.icon.setScaleType(ImageView.ScaleType.FIT_XY);
            this.icon.setImageDrawable(null);
            this.root.addView(this.icon);
            this.label = new TextView(context);
            this.label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.label.setPadding(padding, padding, padding, padding);
            this.label.setGravity(Gravity.CENTER);
            this.label.setHorizontallyScrolling(true);
            this.label.setMaxLines(1);
            this.label.setEllipsize(TextUtils.TruncateAt.END);
            // Pixel unit, so labelSize is used as computed and not scaled by the user's font
            // setting.
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
            this.label.setTextColor(ContextCompat.getColor(context, R.color.white));
            this.root.addView(this.label);
        }


        /**
         * Only stores the app; the views change on the next bindApp.
         */
        public void setApp(FavoriteApp app) {

            this.app = app;

        }

        /**
         * Without a listener no handlers are set, so the cell ignores taps; clickIndex is captured
         * so each cell reports its own index.
         */
        public void setClickIndex(final int clickIndex) {
            if (listener == null) return;
            this.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editing)
                        listener.onSlotLongClick(clickIndex);
                    else
                        listener.onSlotClick(clickIndex);
                }
            });
            this.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onSlotLongClick(clickIndex);
                    return false;
                }
            });

        }

        public void bindApp() {
            // Three cases by package name: the "#BACK" marker shows the arrow with no label, an
            // empty name shows the add icon, and any other name is looked up as an activity.
            if (app.getPackageName().equals("#BACK")) {
                this.icon.setImageResource(R.drawable.if_arrow_left);
                this.label.setVisibility(View.GONE);
            } else if (app.getPackageName().equals("")) {
                this.icon.setImageResource(R.drawable.ic_add);
                this.label.setVisibility(View.GONE);
            } else {
                try {
                    ComponentName componentName = new ComponentName(app.getPackageName(), app.getActivityName());
                    PackageManager pm = context.getPackageManager();
                    // Lookup needs both package and activity name; if no such activity is
                    // installed, NameNotFoundException falls back to the add icon and logs the
                    // error.
                    ActivityInfo activityInfo = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                    this.icon.setImageDrawable(activityInfo.loadIcon(pm));
                    this.label.setText(activityInfo.loadLabel(pm));
                    this.label.setVisibility(View.VISIBLE);
                } catch (PackageManager.NameNotFoundException e) {
                    this.icon.setImageResource(R.drawable.ic_add);
                    this.label.setVisibility(View.GONE);
                    AppLog.logError(e);
                }
            }
        }

        public void setPosition(Point position) {
            // A null position puts the cell at the container's top-left.
            if (position == null) {
                this.root.setX(0);
                this.root.setY(0);
            } else {
                this.root.setX(position.x);
                this.root.setY(position.y);
            }
        }

        public View getView() {
            return this.root;
        }


    }

    public interface SlotListener {
        void onSlotClick(int slotId);

        void onSlotLongClick(int slotId);
    }
}
