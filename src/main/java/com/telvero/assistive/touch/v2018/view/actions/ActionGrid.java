/*
 * Builds a square panel of up to nine tappable tiles, each bound to a stored action, and either
 * reassigns or runs those actions. Tiles are read from the store for the current page, placed by a
 * fixed pattern chosen by their count, and redrawn from live system state such as Wi-Fi,
 * Bluetooth, rotation, ringer and brightness each time they are refreshed. When state is 0, a tap
 * opens a picker that swaps the tile's action and saves the whole page back to the store. In any
 * other state, a tap performs the action, either toggling a setting in place or opening another
 * screen. setSize must run before getView, because every tile and layout size is derived from it.
 */
package com.telvero.assistive.touch.v2018.view.actions;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.adapter.ControlGridAdapter;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.AppSettings;
import com.telvero.assistive.touch.utils.SystemActions;
import com.telvero.assistive.touch.utils.ThemePrefs;
import com.telvero.assistive.touch.v2018.activity.V2ThemeActivity;
import com.telvero.assistive.touch.v2018.callback.OnActionListener;
import com.telvero.assistive.touch.v2018.callback.OnIndexSelectedListener;
import com.telvero.assistive.touch.v2018.model.ActionControl;
import com.telvero.assistive.touch.v2018.model.PanelPosition;
import com.telvero.assistive.touch.v2018.service.ios.OverlayService;
import com.telvero.assistive.touch.v2018.service.ios.TouchButtonService;
import com.telvero.ram.booster.RamBoosterLoadingActivity;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one page of tiles. Callers configure it through the chained setters, then call getView
 * once to build the container. After that, refresh, addAddButton and removeLastItem change that
 * same container. A store handle is opened in the constructor and kept for the object's lifetime.
 */
public class ActionGrid {

    /**
     * Receives the action ids that execute does not run itself, and 26 from the arrow button.
     * While it is null, such taps do nothing.
     */
    private OnIndexSelectedListener actionHandler;
    /**
     * Called after every save of the page's slots. May be null.
     */
    private OnActionListener changeListener;
    private RealmStore store;
    /**
     * Created by the first picker and reused by later ones, so it keeps the list it was created
     * with.
     */
    private ControlGridAdapter adapter;
    /**
     * The choices shown in the picker. A picker position indexes straight into this list, so it
     * must match the adapter's list order. Null disables the picker.
     */
    private List<ActionControl> actions;
    private Context context;
    /**
     * The most recent picker. Its click listener dismisses whatever this field holds when the tap
     * arrives.
     */
    private Dialog dialog;
    private ImageView arrowView;

    /**
     * All values are in pixels and are scaled from size by setSize. They stay 0 until setSize is
     * called.
     */
    private int size, itemSize, margin, iconSize, textSize, padding, arrowSize, arrowPadding;

    private RelativeLayout.LayoutParams arrowParams;
    /**
     * Built once by getView. Every method that adds, removes or lays out tiles returns early while
     * it is null.
     */
    private RelativeLayout container;
    /**
     * Tiles in store order. Their order decides both the position each tile gets and the slot
     * order that is saved.
     */
    private List<ActionItem> items;
    /**
     * Static, so one opened camera is shared by every ActionGrid in the process. It is non-null
     * only while a torch opened by this code is lit.
     */
    static Camera camera;
    /**
     * When state is 0, taps open the picker and tiles can be added or removed; any other value
     * makes taps execute. Page 1 reads and writes slot group 2 and gets the arrow button, while
     * every other page uses slot group 1.
     */
    private int state, page;

    /**
     * Only stores the context and opens the store. Nothing is built until getView runs.
     */
    public ActionGrid(Context context) {
        this.context = context;
        store = RealmStore.open();
        actionHandler = null;
    }

    /**
     * Scales every dimension from a 2800-unit design square, multiplying before dividing so
     * integer truncation happens once. For size 1400: itemSize is 440, margin is (1400 - 1320) / 2
     * = 40, iconSize is 230, textSize is 65, padding is 15 and arrowPadding is 40. Three tiles
     * plus two margins fill the width. Tiles already built keep their old sizes, so call this
     * before getView.
     */
    public ActionGrid setSize(int size) {
        this.size = size;
        this.itemSize = 880 * size / 2800;
        this.margin = (this.size - itemSize * 3) / 2;
        this.iconSize = 460 * size / 2800;
        this.textSize = 130 * size / 2800;
        this.padding = 30 * size / 2800;
        this.arrowSize = iconSize;
        this.arrowPadding = 80 * size / 2800;
        return this;
    }

    /**
     * Read by loadItems, computePositions and saveActions, so set it before getView. Tiles loaded
     * for one page are saved under whatever page is current when the save happens.
     */
    public ActionGrid setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * Tiles read this when they are tapped, so a change switches tap behaviour at once.
     * Placeholder tiles keep their drawn look until they are refreshed.
     */
    public ActionGrid setState(int state) {
        this.state = state;
        return this;
    }

    public ActionGrid setActionHandler(OnIndexSelectedListener actionHandler) {
        this.actionHandler = actionHandler;
        return this;
    }

    public ActionGrid setChangeListener(OnActionListener listener) {
        changeListener = listener;
        return this;
    }

    public ActionGrid setActions(List<ActionControl> actions) {
        this.actions = actions;
        return this;
    }

    /**
     * Rebuilds items from the store for the current page. items is replaced with an empty list
     * before the null check, so later code never sees a null or stale list. Entries whose slot
     * index falls outside 0 to 8 are skipped. An entry whose lookup throws is dropped without
     * notice. The index only filters entries; it sets neither their order nor their position.
     */
    private void loadItems() {
        List<PanelPosition> list;
        if (page != 1) {
            list = store.getActionSlots(1);
        } else {
            list = store.getActionSlots(2);
        }
        items = new ArrayList<>();
        if (list == null) {
            return;
        }
        for (PanelPosition panelPosition : list) {
            try {
                int index = panelPosition.getIndex();
                if (index >= 0 && index <= 8) {
                    ActionControl action = store.findActionControl(panelPosition.getActionKey());
                    // The tile is built with whatever findActionControl returns for the stored
                    // key.
                    ActionItem item = new ActionItem(action);
                    items.add(item);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the container, including any old arrow, then re-adds every tile at the point that
     * matches its list index. Each tile is refreshed on the way, so its icon reflects the current
     * system state. On page 1 the arrow is added last, so it is drawn above the tiles.
     */
    private void layoutItems() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        List<Point> list = computePositions();
        for (int i = 0; i < items.size(); i++) {
            ActionItem item = items.get(i);
            item.setPosition(list.get(i));
            item.refresh();
            container.addView(item.getView());
        }
        if (page == 1) {
            addArrowButton();
        }
    }

    // Places the items on a 3x3 grid, with half-step offsets for some counts.
    private List<Point> computePositions() {
        // These are top-left corners. x0, x1 and x2 are the three grid columns and are reused as
        // row values. y0 and y1 sit half a tile lower than x0 and x1, giving rows that fall
        // between grid rows. For size 1400 (itemSize 440, margin 40): x0 is 40, x1 is 480, x2 is
        // 920, y0 is 260 and y1 is 700.
        int x0 = margin;
        int y0 = margin + itemSize / 2;
        int x1 = margin + itemSize;
        int y1 = margin + itemSize + itemSize / 2;
        int x2 = margin + itemSize + itemSize;
        List<Point> pointList = new ArrayList<>();

        // Gives one point per tile for counts 0 to 9 and an empty list for any other count. The
        // point at list index i goes to tile i, so reordering points here moves tiles on screen.
        switch (items.size()) {
            case 0:
                break;
            case 1:
                // A single tile sits in the exact centre, at (x1, x1).
                pointList.add(new Point(x1, x1));
                break;
            case 2:
                pointList.add(new Point(x0, x1));
                pointList.add(new Point(x2, x1));
                break;
            case 3:
                pointList.add(new Point(x0, x1));
                pointList.add(new Point(x2, x1));
                pointList.add(new Point(x1, x0));
                break;
            case 4:
                pointList.add(new Point(x0, x1));
                pointList.add(new Point(x2, x1));
                pointList.add(new Point(x1, x0));
                pointList.add(new Point(x1, x2));
                break;
            case 5:
                // On page 1 the centre holds the arrow button. Five tiles there use the two
                // half-step rows in the left and right columns plus the top middle. Other pages
                // keep the four-tile cross and put the fifth tile in the centre.
                if (page == 1) {
                    pointList.add(new Point(x0, y1));
                    pointList.add(new Point(x2, y0));
                    pointList.add(new Point(x0, y0));
                    pointList.add(new Point(x2, y1));
                    pointList.add(new Point(x1, x0));
                } else {
                    pointList.add(new Point(x0, x1));
                    pointList.add(new Point(x2, x1));
                    pointList.add(new Point(x1, x0));
                    pointList.add(new Point(x1, x2));
                    pointList.add(new Point(x1, x1));
                }

                break;
            case 6:
                // Six tiles take the four half-step cells at the sides plus the top and bottom
                // middle, leaving the centre empty.
                pointList.add(new Point(x0, y1));
                pointList.add(new Point(x2, y0));
                pointList.add(new Point(x0, y0));
                pointList.add(new Point(x2, y1));
                pointList.add(new Point(x1, x0));
                pointList.add(new Point(x1, x2));
                break;
            case 7:
                // Seven tiles use every outer cell of the 3x3 grid except the top middle. Eight
                // tiles add the top middle. Only nine tiles use the centre, as the last point.
                pointList.add(new Point(x0, x2));
                pointList.add(new Point(x2, x1));
                pointList.add(new Point(x0, x1));
                pointList.add(new Point(x2, x2));
                pointList.add(new Point(x0, x0));
                pointList.add(new Point(x1, x2));
                pointList.add(new Point(x2, x0));
                break;
            case 8:
                pointList.add(new Point(x0, x2));
                pointList.add(new Point(x2, x1));
                pointList.add(new Point(x0, x1));
                pointList.add(new Point(x2, x2));
                pointList.add(new Point(x0, x0));
                pointList.add(new Point(x1, x2));
                pointList.add(new Point(x2, x0));
                pointList.add(new Point(x1, x0));
                break;
            case 9:
                pointList.add(new Point(x0, x2));
                pointList.add(new Point(x2, x1));
                pointList.add(new Point(x0, x1));
                pointList.add(new Point(x2, x2));
                pointList.add(new Point(x0, x0));
                pointList.add(new Point(x1, x2));
                pointList.add(new Point(x2, x0));
                pointList.add(new Point(x1, x0));
                pointList.add(new Point(x1, x1));
                break;
        }
        return pointList;
    }

    /**
     * Builds the container and tiles on the first call only. Later calls return the same view
     * without reloading, so use refresh to pick up store changes. The container is size by size
     * pixels, so it is 0 by 0 if setSize has not run.
     */
    public View getView() {
        if (container != null) {
            return container;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
        container = new RelativeLayout(context);
        container.setGravity(Gravity.TOP | Gravity.LEFT);
        container.setLayoutParams(layoutParams);

        loadItems();
        layoutItems();

        return container;
    }

    /**
     * Reloads from the store and rebuilds the tiles. Before getView has run, the items are loaded
     * but nothing is drawn, because layoutItems returns early.
     */
    public void refresh() {
        loadItems();
        layoutItems();
    }

    /**
     * Opens a grid of actions for one tile. Each call creates a new dialog and stores it in the
     * shared field. Nothing happens when actions is null.
     */
    private void showActionPicker(final ActionItem item) {
        if (actions == null) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_controll);
        dialog.setTitle(R.string.setting_tool_select_action_control_dialog_title);

        GridView controlGrid = dialog.findViewById(R.id.grid_controlls);
        LinearLayout backLayout = dialog.findViewById(R.id.lyout_back);
        // When ThemePrefs.isImageOrColor is true, the picker uses a fixed dark colour. Otherwise
        // it parses the theme's colour string, and Color.parseColor throws
        // IllegalArgumentException for a malformed value.
        if (ThemePrefs.isImageOrColor(context)) {
            backLayout.setBackgroundColor(Color.parseColor("#28323b"));
        } else {
            backLayout.setBackgroundColor(Color.parseColor(ThemePrefs.getBackgroundColor(context)));
        }
        // The adapter is reused across pickers. notifyDataSetChanged redraws it from the list it
        // already holds.
        if (adapter == null) {
            adapter = new ControlGridAdapter(context, actions);
        } else {
            adapter.notifyDataSetChanged();
        }
        controlGrid.setAdapter(adapter);
        controlGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the grid position and is used directly as an index into the actions
                // field.
                replaceAction(item, position);
                // Dismissal comes after replaceAction returns, so the picker closes only once the
                // page has been saved.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Swaps the tile's action, redraws that one tile from its new action, then saves the whole
     * page. Positions are not recomputed because the tile count is unchanged.
     */
    private void replaceAction(ActionItem item, int index) {
        item.setAction(actions.get(index));
        item.refresh();
        saveActions();
    }

    /**
     * Writes every tile's action in list order, placeholders included, to the page's slot group.
     * It also stores the tile count in a per-page setting: page 1 uses slot group 2 and
     * NUMBER_ACTION_CONTROL_SECOND, and every other page uses slot group 1 and
     * NUMBER_ACTION_CONTROL_MAIN. The change listener runs after both writes.
     */
    private void saveActions() {
        List<ActionControl> actionControlList = new ArrayList<>();
        for (ActionItem actionItem : items) {
            actionControlList.add(actionItem.action);
        }
        if (page != 1) {
            store.saveActionSlots(1, actionControlList);
            store.setIntSetting("NUMBER_ACTION_CONTROL_MAIN", actionControlList.size());
        } else {
            store.saveActionSlots(2, actionControlList);
            store.setIntSetting("NUMBER_ACTION_CONTROL_SECOND", actionControlList.size());
        }
        if (changeListener != null) {
            changeListener.onAction();
        }
    }

    /**
     * Drops the last tile and re-places the rest for the smaller count. For example, going from
     * five tiles to four on page 1 moves the first tile from (x0, y1) to the left middle (x0, x1).
     * Does nothing before getView, outside state 0, on an empty page, or when page 1 is down to
     * two tiles.
     */
    public void removeLastItem() {
        if (container == null) {
            return;
        }
        if (items.size() == 2 && page == 1) {
            return;
        }
        if (state != 0) {
            return;
        }
        if (items.size() == 0) {
            return;
        }
        int index = items.size() - 1;
        // The view is removed before the item so the index still points at the same tile. The
        // arrow and other views stay in place, and the remaining tiles are moved but not
        // refreshed.
        container.removeView(items.get(index).getView());
        items.remove(index);
        List<Point> list = computePositions();
        for (int j = 0; j < items.size(); j++) {
            items.get(j).setPosition(list.get(j));
        }
        saveActions();

        // When page 1 ends up with no tiles, the touch button service is stopped and started again
        // with its own start intent.
        if (page == 1 && items.size() == 0) {
            context.stopService(new Intent(context, TouchButtonService.class));
            context.startService(TouchButtonService.createStartIntent(context));
        }
    }

    /**
     * Appends a placeholder tile with action id 0 and the add icon, re-places all tiles for the
     * new count and saves, so the placeholder becomes a stored slot. Does nothing before getView,
     * outside state 0, at nine tiles, or at eight tiles on page 1, where the nine-tile layout
     * would put a tile on the arrow's centre cell.
     */
    public void addAddButton() {
        if (container == null) {
            return;
        }
        if (items.size() == 9 || state != 0) {
            return;
        }
        if (items.size() == 8 && page == 1) {
            return;
        }
        ActionControl actionControl = new ActionControl();
        actionControl.setType(3);
        actionControl.setActionId(0);
        actionControl.setResIcon(R.drawable.ic_add);
        actionControl.setResName(R.string.action_add);
        ActionItem item = new ActionItem(actionControl);
        // This runs while state is 0, so the id 0 branch of refresh draws the add icon and text.
        item.refresh();
        // The new view is added after any arrow, so it is drawn above it.
        container.addView(item.getView());
        items.add(item);
        List<Point> list = computePositions();
        for (int j = 0; j < items.size(); j++) {
            items.get(j).setPosition(list.get(j));
        }
        saveActions();

        // Going from zero tiles to one on page 1 restarts the touch button service, in the same
        // way removal does at zero.
        if (page == 1 && items.size() == 1) {
            context.stopService(new Intent(context, TouchButtonService.class));
            context.startService(TouchButtonService.createStartIntent(context));
        }
    }

    /**
     * Called only from layoutItems after removeAllViews, so the container holds at most one arrow
     * at a time. The arrow is iconSize square, padded by arrowPadding and centred in the
     * container. A tap forwards index 26 to the action handler.
     */
    private void addArrowButton() {
        arrowView = new ImageView(context);
        arrowParams = new RelativeLayout.LayoutParams(arrowSize, arrowSize);
        arrowView.setPadding(arrowPadding, arrowPadding, arrowPadding, arrowPadding);
        arrowParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        arrowView.setLayoutParams(arrowParams);
        arrowView.setImageResource(R.drawable.if_arrow_left);

        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionHandler != null) {
                    actionHandler.onIndexSelected(26);
                }
            }
        });
        container.addView(arrowView);
    }

    /**
     * One tile: a vertical LinearLayout with an icon above a label, placed inside the grid
     * container by translation. It reads the grid's sizes, state and context, so tiles built
     * before setSize get zero sizes.
     */
    class ActionItem {
        ActionControl action;
        RelativeLayout.LayoutParams layoutParams;
        LinearLayout container;
        ImageView icon;
        TextView label;

        public ActionItem(ActionControl actionControl) {
            action = actionControl;
            container = new LinearLayout(context);
            // The tile is itemSize square. The icon is iconSize square, and the label is one line
            // ellipsized at the end. The label's text size is set in pixels so it scales with size
            // like everything else.
            layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
            container.setLayoutParams(layoutParams);
            container.setGravity(Gravity.CENTER);
            container.setOrientation(LinearLayout.VERTICAL);

            icon = new ImageView(context);
            icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setImageDrawable(null);
            container.addView(icon);
            label = new TextView(context);
            label.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            label.setPadding(padding, padding, padding, padding);
            label.setGravity(Gravity.CENTER);
            label.setHorizontallyScrolling(true);
            label.setMaxLines(1);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            label.setTextColor(ContextCompat.getColor(context, R.color.white));
            container.addView(label);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // state is read when the tile is tapped, not when the tile was built.
                    if (state == 0) {
                        showActionPicker(ActionItem.this);
                    } else {
                        execute();
                    }
                }
            });
        }

        public void setAction(ActionControl actionControl) {
            this.action = actionControl;
        }

        /**
         * setX and setY shift the tile from its top-left spot in the container. A null point puts
         * the tile in the corner.
         */
        public void setPosition(Point point) {
            if (point == null) {
                container.setX(0);
                container.setY(0);
            } else {
                container.setX(point.x);
                container.setY(point.y);
            }
        }

        public View getView() {
            return container;
        }

        /**
         * Chooses the icon and label from live system state for action ids 2 to 10, and from the
         * action's own resources for other ids. Id 0 leaves both resources at 0. The settings are
         * read on every call, so each layoutItems pass re-reads them for every tile.
         */
        public void refresh() {
            int iconRes = 0;
            int titleRes = 0;

            SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            switch (action.getActionId()) {
                case 0:
                    break;
                case 2:
                    if (SystemActions.isGpsEnabled(context)) {
                        iconRes = R.drawable.ic_location;
                        titleRes = R.string.action_location_on;
                    } else {
                        iconRes = R.drawable.ic_location_off;
                        titleRes = R.string.action_location_off;
                    }
                    break;
                case 3:
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager.isWifiEnabled()) {
                        iconRes = R.drawable.ic_wifi_on;
                        titleRes = R.string.action_wifi_on;
                    } else {
                        iconRes = R.drawable.ic_wifi_off;
                        titleRes = R.string.action_wifi_off;
                    }
                    break;
                case 4:
                    if (SystemActions.isAirplaneModeOn(context)) {
                        iconRes = R.drawable.ic_aeroplane;
                    } else {
                        iconRes = R.drawable.ic_aeroplane_off;
                    }
                    titleRes = R.string.action_airplane_mode;
                    break;
                case 5:
                    // A device without Bluetooth returns a null adapter and is shown as off.
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                        iconRes = R.drawable.ic_bt_off;
                    } else {
                        iconRes = R.drawable.ic_bt_on;
                    }
                    titleRes = R.string.action_bluetooth;
                    break;
                case 6:
                    // A missing rotation setting reads as 0 and is shown as locked.
                    if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        iconRes = R.drawable.ic_rotate;
                        titleRes = R.string.action_screen_rotation_on;
                    } else {
                        iconRes = R.drawable.ic_rotate_lock;
                        titleRes = R.string.action_screen_rotation_off;
                    }
                    break;
                case 7:
                    try {
                        // The flashlight tile reflects the stored flag, not a query of the camera,
                        // and each branch writes the same value back.
                        if (prefs.getBoolean("isLighOn", false)) {
                            iconRes = R.drawable.ic_flashlight_on;
                            titleRes = R.string.action_flashlight_on;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("isLighOn", true);
                            editor.apply();
                        } else {
                            iconRes = R.drawable.ic_flashlight;
                            titleRes = R.string.action_flashlight_off;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("isLighOn", false);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }

                    break;

                case 8:
                    ConnectivityManager dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    Method getMobileDataEnabled = null;
                    try {
                        // Hidden API, reached through reflection
                        getMobileDataEnabled = Class.forName(dataManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
                        getMobileDataEnabled.setAccessible(true);
                        // If the reflective call fails, iconRes stays 0 and the item is drawn as
                        // the empty or add placeholder.
                        if ((Boolean) getMobileDataEnabled.invoke(dataManager)) {
                            iconRes = R.drawable.ic_mobiledata;
                        } else {
                            iconRes = R.drawable.ic_mobiledata_off;
                        }
                        titleRes = R.string.action_mobile_data;
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    break;

                case 9:
                    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    switch (audio.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                            iconRes = R.drawable.ic_ringer_mute;
                            titleRes = R.string.action_mode_mute;
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            iconRes = R.drawable.ic_ringer_vibrate;
                            titleRes = R.string.action_mode_vibrate;
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            iconRes = R.drawable.ic_ringer_normal;
                            titleRes = R.string.action_mode_normal;
                            break;
                    }
                    break;

                case 10:
                    try {
                        int brightMode = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
                        // If the brightness value is missing, brightness is -1, which is shown and
                        // stored as the low step.
                        int brightness = android.provider.Settings.System.getInt(
                                context.getContentResolver(),
                                android.provider.Settings.System.SCREEN_BRIGHTNESS,
                                -1
                        );
                        // These steps mirror the cycle in execute. execute writes 10, 110 and 255,
                        // which map back here to step 1 (10 is at most 70), step 2 (110 lies
                        // between 71 and 119) and step 3 (255 is at least 120). The next tap
                        // therefore continues from the real setting. Automatic mode always resets
                        // the step to 0.
                        switch (brightMode) {
                            case Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC: {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("bri", 0);
                                editor.apply();
                                titleRes = R.string.action_brightness_auto;
                                iconRes = R.drawable.ic_brightness_auto;
                                break;
                            }
                            // A manual value set elsewhere, such as 90, shows as medium and stores
                            // step 2, so the next tap jumps to 255.
                            case Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL:
                                if (brightness >= 120) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("bri", 3);
                                    editor.apply();
                                    titleRes = R.string.action_brightness_high;
                                    iconRes = R.drawable.ic_brightness_high;
                                } else if (brightness > 70 && brightness < 120) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("bri", 2);
                                    editor.apply();
                                    titleRes = R.string.action_brightness_medium;
                                    iconRes = R.drawable.ic_brightness_medium;
                                } else if (brightness <= 70) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("bri", 1);
                                    editor.apply();
                                    titleRes = R.string.action_brightness_low;
                                    iconRes = R.drawable.ic_brightness_low;
                                }
                                break;
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        AppLog.logException(e);
                    }
                    break;

                default:
                    // Ids without a case here, including 1 and every id above 10, use the icon
                    // stored on the action.
                    iconRes = action.getResIcon();
                    break;
            }
            // iconRes is 0 for action id 0, for an unknown ringer mode, and for failed reads. In
            // those cases the item shows blank when state is 1 and shows the add icon and text in
            // every other state.
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
                // Only the default branch leaves titleRes at 0 with an icon set. It falls back to
                // the action's own name resource, or to an empty label when that is 0.
                if (titleRes != 0) {
                    label.setText(titleRes);
                } else {
                    if (action.getResName() != 0) {
                        label.setText(action.getResName());
                    } else {
                        label.setText("");
                    }
                }
            } else {
                if (state == 1) {
                    icon.setImageDrawable(null);
                    label.setText("");
                } else {
                    icon.setImageResource(R.drawable.ic_add);
                    label.setText(R.string.action_add);
                }
            }
        }


        /**
         * Asks the user to enable the accessibility service in a non-cancelable alert. The window
         * type makes it an overlay window rather than one tied to an activity: TYPE_SYSTEM_ALERT
         * up to API 25 and TYPE_APPLICATION_OVERLAY from API 26. Cancel only closes the alert.
         * Allow opens the accessibility settings screen in a new task.
         */
        private void showPermissionDialog() {

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.dialog_title_notification)
                    .setMessage(R.string.dialog_msg_assisibility_permission)
                    .setCancelable(false)
                    .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    }).setPositiveButton(R.string.action_allow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            context.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert);
            AlertDialog alertDialog = builder.create();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            alertDialog.show();
        }

        /**
         * Performs the tile's action. In-place toggles for Wi-Fi, Bluetooth, rotation, flashlight,
         * brightness and ringer update this tile's icon and label directly, without calling
         * refresh. Actions that open another screen also send the broadcast built below. The
         * toggles send it only on some failure or permission paths. Ids with no case here go to
         * the action handler.
         */
        public void execute() {
            if (action == null) {
                return;
            }

            // This one intent, with action KEY_BOARDCAST_ACTION_IOS and type 3, is reused by every
            // case that broadcasts.
            Intent broadcastIntent = new Intent("KEY_BOARDCAST_ACTION_IOS");
            broadcastIntent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 3);

            SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            switch (action.getActionId()) {
                case 2:
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                    }
                    context.sendBroadcast(broadcastIntent);
                    break;

                case 3:
                    try {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager.isWifiEnabled()) {
                            // The tile shows the requested state at once, without reading the
                            // adapter again.
                            wifiManager.setWifiEnabled(false);
                            icon.setImageResource(R.drawable.ic_wifi_off);
                            label.setText(R.string.action_wifi_off);
                        } else {
                            wifiManager.setWifiEnabled(true);
                            icon.setImageResource(R.drawable.ic_wifi_on);
                            label.setText(R.string.action_wifi_on);
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 4:
                    try {
                        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                    }

                    context.sendBroadcast(broadcastIntent);
                    break;

                case 5:
                    try {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // On a device without Bluetooth, getDefaultAdapter returns null. The call
                        // then throws, and the catch shows the not-supported toast.
                        if (bluetoothAdapter.isEnabled()) {
                            bluetoothAdapter.disable();
                            icon.setImageResource(R.drawable.ic_bt_off);
                            label.setText(R.string.action_bluetooth);
                        } else {
                            bluetoothAdapter.enable();
                            icon.setImageResource(R.drawable.ic_bt_on);
                            label.setText(R.string.action_bluetooth);
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 6:
                    try {
                        // From API 23, changing the rotation setting needs the write-settings
                        // grant. Without it, an alert offers the grant screen, and the broadcast
                        // is sent only if Allow is tapped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(context)) {
                                AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("Write sytem settings").setMessage("Please allow WRITE_SETTINGS permission for access this controll.").setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        context.sendBroadcast(broadcastIntent);
                                    }
                                }).create();
                                // An overlay window type: TYPE_APPLICATION_OVERLAY from API 26, as
                                // in the accessibility dialog above.
                                alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                alertDialog.show();
                            } else {
                                // Toggles from the current setting. A missing value reads as 0,
                                // meaning locked, so the first tap turns auto-rotation on.
                                if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                                    SystemActions.setAutoRotate(context.getContentResolver(), false);
                                    icon.setImageResource(R.drawable.ic_rotate_lock);
                                    label.setText(R.string.action_screen_rotation_off);
                                } else {
                                    SystemActions.setAutoRotate(context.getContentResolver(), true);
                                    icon.setImageResource(R.drawable.ic_rotate);
                                    label.setText(R.string.action_screen_rotation_on);
                                }
                            }
                        } else {
                            // Below API 23 the same toggle runs without a grant check.
                            if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                                SystemActions.setAutoRotate(context.getContentResolver(), false);
                                icon.setImageResource(R.drawable.ic_rotate_lock);
                                label.setText(R.string.action_screen_rotation_off);
                            } else {
                                SystemActions.setAutoRotate(context.getContentResolver(), true);
                                icon.setImageResource(R.drawable.ic_rotate);
                                label.setText(R.string.action_screen_rotation_on);

                            }
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                        context.sendBroadcast(broadcastIntent);
                    }

                    break;

                case 7:
                    try {
                        // Devices without a camera flash get a device-not-supported toast and
                        // nothing else.
                        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                            // The stored "isLighOn" flag, with the camera this process opened,
                            // decides whether this tap turns the torch off or on. Without that
                            // camera (a new process) the torch is off, and this tap turns it on.
                            if (prefs.getBoolean("isLighOn", false) && camera != null) {
                                Camera.Parameters params = camera.getParameters();
                                // Turning the torch off sets flash mode off, stops the preview and
                                // releases the camera. It then clears the static field so the next
                                // tap opens the camera again.
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                camera.setParameters(params);
                                camera.stopPreview();
                                camera.release();
                                camera = null;
                                icon.setImageResource(R.drawable.ic_flashlight);
                                label.setText(R.string.action_flashlight_off);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("isLighOn", false);
                                editor.apply();
                            } else {
                                // The two branches differ only in the preview texture that is set
                                // before startPreview from API 20 (KITKAT_WATCH).
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                                    camera = Camera.open();
                                    Camera.Parameters params = camera.getParameters();
                                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    camera.setParameters(params);
                                    camera.startPreview();
                                } else {
                                    camera = Camera.open();

                                    Camera.Parameters params = camera.getParameters();
                                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    camera.setParameters(params);

                                    // A preview surface is needed for the torch to turn on
                                    SurfaceTexture texture = new SurfaceTexture(0);
                                    try {
                                        camera.setPreviewTexture(texture);
                                    } catch (IOException e) {
                                        AppLog.logException(e);
                                    }
                                    camera.startPreview();
                                }
                                // The tile and flag switch to on only after every camera call
                                // succeeds. If any of those calls throws, these lines are skipped
                                // and the flag keeps its earlier value.
                                icon.setImageResource(R.drawable.ic_flashlight_on);
                                label.setText(R.string.action_flashlight_on);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("isLighOn", true);
                                editor.apply();
                            }
                        } else {
                            Toast.makeText(context, R.string.msg_action_device_is_not_supported, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        // A camera left open by a failed tap is released.
                        if (camera != null) {
                            camera.release();
                            camera = null;
                        }
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                        context.sendBroadcast(broadcastIntent);
                    }

                    break;

                case 8:
                    try {
                        Intent dataIntent = new Intent(Intent.ACTION_MAIN);
                        // Opens the data usage screen by its explicit Settings class name. Where
                        // that activity does not exist, the start throws, a toast is shown, and
                        // the broadcast is still sent.
                        dataIntent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                        dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(dataIntent);
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                    }

                    context.sendBroadcast(broadcastIntent);
                    break;

                case 9:
                    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    try {
                        // Each tap moves one step through the cycle normal, vibrate, silent, then
                        // back to normal.
                        switch (audio.getRingerMode()) {
                            case AudioManager.RINGER_MODE_SILENT:
                                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                icon.setImageResource(R.drawable.ic_ringer_normal);
                                label.setText(R.string.action_mode_normal);
                                break;

                            case AudioManager.RINGER_MODE_VIBRATE:
                                NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // From API 23, silent mode is set only when notification policy
                                // access is granted. Otherwise the access settings screen opens
                                // and the ringer stays on vibrate.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (notifier.isNotificationPolicyAccessGranted()) {
                                        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                                        icon.setImageResource(R.drawable.ic_ringer_mute);
                                        label.setText(R.string.action_mode_mute);
                                    } else {
                                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        context.sendBroadcast(broadcastIntent);
                                    }
                                } else {
                                    audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                                    icon.setImageResource(R.drawable.ic_ringer_mute);
                                    label.setText(R.string.action_mode_mute);
                                }
                                break;

                            case AudioManager.RINGER_MODE_NORMAL:
                                audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                                icon.setImageResource(R.drawable.ic_ringer_vibrate);
                                label.setText(R.string.action_mode_vibrate);

                                break;
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                        context.sendBroadcast(broadcastIntent);
                    }

                    break;

                case 10:
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(context)) {
                                AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("Write sytem settings").setMessage("Please allow WRITE_SETTINGS permission for access this controll.").setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        context.sendBroadcast(broadcastIntent);
                                    }
                                }).create();
                                alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                alertDialog.show();
                            } else {
                                SharedPreferences.Editor editor = prefs.edit();
                                // Cycles through four stored steps. Step 0 sets manual brightness
                                // 10 and becomes 1. Step 1 sets 110 and becomes 2. Step 2 sets 255
                                // and becomes 3. Step 3 switches to automatic and becomes 0. The
                                // step comes from the preference, which refresh keeps in line with
                                // the real setting. A stored value outside 0 to 3 matches no case
                                // and changes nothing.
                                switch (prefs.getInt("bri", 0)) {
                                    case 0:
                                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
                                        editor.putInt("bri", 1);
                                        editor.apply();
                                        icon.setImageResource(R.drawable.ic_brightness_low);
                                        label.setText(R.string.action_brightness_low);
                                        break;
                                    case 1:
                                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 110);
                                        editor.putInt("bri", 2);
                                        editor.apply();
                                        icon.setImageResource(R.drawable.ic_brightness_medium);
                                        label.setText(R.string.action_brightness_medium);
                                        break;
                                    case 2:
                                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                                        editor.putInt("bri", 3);
                                        editor.apply();
                                        icon.setImageResource(R.drawable.ic_brightness_high);
                                        label.setText(R.string.action_brightness_high);
                                        break;
                                    case 3:
                                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                                        editor.putInt("bri", 0);
                                        editor.apply();
                                        icon.setImageResource(R.drawable.ic_brightness_auto);
                                        label.setText(R.string.action_brightness_auto);
                                        break;
                                }
                            }
                        } else {
                            // Below API 23 the same four-step cycle runs without the
                            // write-settings check.
                            SharedPreferences.Editor editor = prefs.edit();
                            switch (prefs.getInt("bri", 0)) {
                                case 0:
                                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
                                    editor.putInt("bri", 1);
                                    editor.apply();
                                    icon.setImageResource(R.drawable.ic_brightness_low);
                                    label.setText(R.string.action_brightness_low);
                                    break;
                                case 1:
                                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 110);
                                    editor.putInt("bri", 2);
                                    editor.apply();
                                    icon.setImageResource(R.drawable.ic_brightness_medium);
                                    label.setText(R.string.action_brightness_medium);
                                    break;
                                case 2:
                                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                                    editor.putInt("bri", 3);
                                    editor.apply();
                                    icon.setImageResource(R.drawable.ic_brightness_high);
                                    label.setText(R.string.action_brightness_high);
                                    break;
                                case 3:
                                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                                    editor.putInt("bri", 0);
                                    editor.apply();
                                    icon.setImageResource(R.drawable.ic_brightness_auto);
                                    label.setText(R.string.action_brightness_auto);
                                    break;
                            }
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 11:
                    // Home, recents, notifications and back go through the static OverlayService
                    // instance's performGlobalAction, but only after the accessibility check
                    // passes. Otherwise the permission alert is shown instead.
                    if (!AppSettings.isAccessibilityServiceEnabled(context)) {
                        showPermissionDialog();
                    } else {
                        OverlayService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                    }
                    // Home sends the broadcast whether or not the alert was shown. Back, further
                    // down, never sends it.
                    context.sendBroadcast(broadcastIntent);
                    break;

                case 12:
                    try {
                        if (!AppSettings.isAccessibilityServiceEnabled(context)) {
                            showPermissionDialog();
                        } else {
                            OverlayService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                    }
                    context.sendBroadcast(broadcastIntent);
                    break;

                case 13:
                    try {
                        if (!AppSettings.isAccessibilityServiceEnabled(context)) {
                            showPermissionDialog();
                        } else {
                            OverlayService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                    }
                    context.sendBroadcast(broadcastIntent);
                    break;

                case 15:
                    try {
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // Volume up and volume down each adjust the music stream by one step and
                        // show the system volume UI. Neither sends the broadcast.
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 16:
                    try {
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 17:
                    try {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                        Toast.makeText(context, R.string.msg_action_not_supported, Toast.LENGTH_SHORT).show();
                    }
                    context.sendBroadcast(broadcastIntent);
                    break;

                case 18:
                    // Launch the default camera app found through the image capture intent
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // resolveActivity finds the activity that would handle the capture intent.
                        // If none does, info is null, the field access throws, and the error is
                        // only logged. The resolved package and class are then started as a
                        // launcher entry rather than for capture.
                        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
                        Intent cameraAppIntent = new Intent();
                        cameraAppIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                        cameraAppIntent.setAction(Intent.ACTION_MAIN);
                        cameraAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        cameraAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        context.startActivity(cameraAppIntent);
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                    }
                    context.sendBroadcast(broadcastIntent);
                    break;

                case 19:
                    // The broadcast is sent before the booster screen starts, as in the theme
                    // case. Most other cases send it after.
                    context.sendBroadcast(broadcastIntent);
                    // intent was declared in case 18. All cases in a Java switch share one scope,
                    // so this case and the theme case reuse that variable and assign it before
                    // use. Wrapping case 18 in braces would stop them compiling.
                    intent = new Intent(context, RamBoosterLoadingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

                case 22:
                    if (!AppSettings.isAccessibilityServiceEnabled(context)) {
                        showPermissionDialog();
                    } else {
                        OverlayService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                    }
                    break;

                case 24:
                    AppLog.log(">>>>>>>>>>>>>>>", "TOUCH_ACTION_THEME");
                    context.sendBroadcast(broadcastIntent);
                    intent = new Intent(context, V2ThemeActivity.class);
                    intent.putExtra("KEY_START_NEW_TASK", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Started from the application context with the new-task flag and the
                    // KEY_START_NEW_TASK extra.
                    context.getApplicationContext().startActivity(intent);
                    break;
                default:
                    // Ids not handled above go to the handler, including 0 from a placeholder tile
                    // and any id that refresh draws from the action's own icon. With no handler
                    // set, the tap does nothing.
                    if (actionHandler != null) {
                        actionHandler.onIndexSelected(action.getActionId());
                    }
                    break;
            }
        }
    }

}
