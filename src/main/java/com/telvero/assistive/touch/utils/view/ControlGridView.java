/*
 * Builds a five-column grid of quick-setting controls whose cells come from one of two database
 * tables and whose clicks change device state or open system screens. The constructor loads both
 * pages into static lists, copies one into the list the adapter shows, and registers with the
 * default EventBus. For each cell, the adapter picks an icon and label from live system state and
 * attaches a click handler that dispatches on the item's code. The next-page and previous-page
 * codes post strings on the bus, and onMessageEvent answers them by refilling the shared list and
 * redrawing. The flashlight keeps its camera in a static field and its on flag in the "isLighOn"
 * preference, brightness steps through a level stored under "bri", and the bus registration is
 * dropped when the view is detached.
 */
package com.telvero.assistive.touch.utils.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.action.ActionItem;
import com.telvero.assistive.touch.activity.LockActivaterActivity;
import com.telvero.assistive.touch.service.DeviceAdmin;
import com.telvero.assistive.touch.store.ToucherDb;
import com.telvero.ram.booster.RamBoosterLoadingActivity;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A RelativeLayout whose only child is the GridView built in the constructor. It implements
 * OnClickListener, but its own onClick is empty; every cell click goes to a listener set in
 * getView.
 */
@Deprecated
@SuppressLint("ViewConstructor")
public class ControlGridView extends RelativeLayout implements View.OnClickListener {
    /**
     * The constructor wires the adapter to this view. The page-change handler calls
     * notifyDataSetChanged on it so that the grid rebinds its cells.
     */
    ControlAdapter adapter;
    /**
     * The adapter holds this same list instance. A page change clears and refills it instead of
     * replacing it, so the view and the adapter never hold different lists.
     */
    ArrayList<ActionItem> items;
    Context context;
    /**
     * These three are filled only when the lock-screen control (code 13) is clicked.
     */
    DevicePolicyManager policyManager;
    ActivityManager activityManager;
    ComponentName adminComponent;
    /**
     * Sized once, from the item count of the starting page. Only its length is used, and getCount
     * reports that length as the number of cells.
     */
    int slots[];
    GridView grid;
    /**
     * Fetched lazily by the ringer and volume clicks, then kept for later clicks on this instance.
     */
    AudioManager audioManager;
    /**
     * Static, so the camera opened by one flashlight click survives into later clicks and later
     * instances in the same process. It is released and set back to null when the torch is turned
     * off or a flashlight click throws.
     */
    static Camera camera;
    /**
     * Boxed Booleans. In the shown paths each is assigned right before it is read, so neither is
     * unboxed while still null.
     */
    Boolean flashOn, mobileDataOn;
    /**
     * Replaced by every constructor call, so a page switch in any instance copies from the lists
     * loaded by the most recently built instance.
     */
    public static ArrayList<ActionItem> page1Items = new ArrayList<>();
    public static ArrayList<ActionItem> page2Items = new ArrayList<>();

    public static boolean enabled;

    /**
     * Shows page 0 (tblcontrolls) or page 1 (tblcontrolls2) of the controls; next and previous
     * page swap the items in place.
     */
    public ControlGridView(Context context, int page) {
        super(context);
        this.context = context;
        // Both pages are read up front, so a later page switch needs no database access.
        page1Items = loadPage1Items();
        page2Items = loadPage2Items();
        // The copy matters. If items were the static list itself, the items.clear() in
        // onMessageEvent would empty that list before addAll copied from it, leaving the page
        // blank. Any page value other than 0 selects page 2.
        items = new ArrayList<>(page == 0 ? page1Items : page2Items);
        // Only the length is used, so a page of 12 rows yields 12 cells.
        slots = new int[items.size()];
        grid = new GridView(context);
        // Five cells per row, so 12 items lay out as rows of 5, 5 and 2.
        grid.setNumColumns(5);
        addView(grid);
        adapter = new ControlAdapter();
        // getView reaches back through owner for slots, grid, resources and the flash and data
        // flags. owner must therefore be set before the grid first asks for a view.
        adapter.owner = this;
        adapter.context = context;
        adapter.inflater = LayoutInflater.from(context);
        adapter.setItems(items);
        grid.setAdapter(adapter);
        // Registering lets onMessageEvent receive the page-switch strings. onDetachedFromWindow
        // undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Writes 1 (rotate with the device) or 0 (locked) to the accelerometer-rotation system
     * setting. The caller needs write-settings access; the click handler checks canWrite on API 23
     * and up before calling this.
     */
    public static void setAutoRotate(ContentResolver contentResolver, boolean enabled) {
        Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /**
     * Opens ToucherDb and reads every row of "tblcontrolls", in the order the cursor returns them.
     * Each row becomes an ActionItem. Both the cursor and the database are closed before the list
     * is returned.
     */
    private ArrayList<ActionItem> loadPage1Items() {
        ArrayList<ActionItem> items = new ArrayList<>();
        ToucherDb toucherDb = new ToucherDb(context);
        toucherDb.open();
        Cursor cursor = toucherDb.query("tblcontrolls");
        // A null cursor or one with no rows skips the loop, and the result is an empty list.
        if (cursor != null && cursor.getCount() > 0)
            while (cursor.moveToNext()) {
                // The constructor receives the position, name and icon_name columns as strings, in
                // that order.
                items.add(new ActionItem(cursor.getString(cursor.getColumnIndex("position")), cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("icon_name"))));
            }
        // The close sits outside the row-count check, so a cursor with zero rows is released too.
        if (cursor != null) cursor.close();
        toucherDb.close();
        return items;
    }

    /**
     * Same as loadPage1Items but for page 2, read from tblcontrolls2.
     */
    private ArrayList<ActionItem> loadPage2Items() {
        ArrayList<ActionItem> items = new ArrayList<>();
        ToucherDb toucherDb = new ToucherDb(context);
        toucherDb.open();
        // The only difference from loadPage1Items is the table name. Both build items the same
        // way.
        Cursor cursor = toucherDb.query("tblcontrolls2");
        if (cursor != null && cursor.getCount() > 0)
            while (cursor.moveToNext()) {
                items.add(new ActionItem(cursor.getString(cursor.getColumnIndex("position")), cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("icon_name"))));
            }
        if (cursor != null) cursor.close();
        toucherDb.close();
        return items;
    }

    /**
     * Required by the interface but left empty. The grid has no item-click listener, and each cell
     * view carries its own listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Draws each cell and its click handler from the item's code. The constructor sets its owner,
     * context and inflater fields directly, and it keeps no per-cell state between getView calls.
     */
    private class ControlAdapter extends BaseAdapter {
        /**
         * A new holder is created on every getView call and is never stored on the view. The click
         * listener captures it so that an action can update the icon and label of the same cell.
         */
        class ViewHolder {
            ImageView icon;
            TextView label;
        }

        private LayoutInflater inflater;
        ArrayList<ActionItem> items;
        Context context;
        ControlGridView owner;

        public void setItems(ArrayList<ActionItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Returns the length of the owner's slots array, fixed at construction, rather than
            // items.size(). A view built for a 12-row page therefore reports 12 cells whatever
            // items later holds.
            return owner.slots.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the ActionItem at that position.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is. The widget lookups below rebind it on every
            // call.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.item_toucher_grid, null);

            ViewHolder holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.img_doemon);
            holder.label = convertView.findViewById(R.id.txt_name);

            // ic_add marks "no icon chosen". If source still equals it after the switch, the label
            // is blanked and the icon is not set. Codes 6, 7 and 9 reset it before their try
            // blocks, so a caught failure also leaves the cell blank.
            int source = R.drawable.ic_add;
            // The same "MyPrefs" file is read and written by the click handler. Both sides share
            // the "isLighOn" and "bri" keys.
            SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            // The item code picks how a cell is drawn. Toggle codes read the live system state and
            // choose an on or off icon with a matching label suffix. Any other code uses the
            // item's icon name as a drawable name and its label as is.
            switch (this.items.get(position).getCode()) {
                case 2: // wifi
                    // Icons are resolved by name through getIdentifier in the app's own package.
                    // The label is the stored label with " on" or " off" appended.
                    if (((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                        source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_wifi_on", null, null);
                        holder.label.setText(this.items.get(position).getLabel() + " on");
                    } else {
                        source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_wifi_off", null, null);
                        holder.label.setText(this.items.get(position).getLabel() + " off");
                    }
                    break;
                case 3: // airplane mode
                    if (isAirplaneModeOn(context)) {
                        // The airplane-on icon comes from the item's icon name, while the off
                        // icon is a fixed drawable name. The location case below follows the same
                        // pattern.
                        source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + items.get(position).getIconName(), null, null);
                        holder.label.setText(this.items.get(position).getLabel() + " on");
                    } else {
                        source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_aeroplane_off", null, null);
                        holder.label.setText(this.items.get(position).getLabel() + " off");
                    }
                    break;
                case 4: // bluetooth
                    // A device with no Bluetooth adapter returns null here and is shown as off.
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter == null) {
                        source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_bt_off", null, null);
                        holder.label.setText(this.items.get(position).getLabel() + " off");
                    } else {
                        if (bluetoothAdapter.isEnabled()) {
                            source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_bt_on", null, null);
                            holder.label.setText(this.items.get(position).getLabel() + " on");
                        } else {
                            source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_bt_off", null, null);
                            holder.label.setText(this.items.get(position).getLabel() + " off");
                        }
                    }
                    break;
                case 5: // auto-rotate
                    // An unset setting defaults to 0 and is drawn as locked. The labels for this
                    // code are fixed text, not the item's label.
                    int state = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    if (state == 1) {
                        source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_rotate", null, null);
                        holder.label.setText("Auto-rotate");
                    } else {
                        source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_rotate_lock", null, null);
                        holder.label.setText("Portrait");
                    }
                    break;
                case 6: // flashlight
                    source = R.drawable.ic_add;
                    try {
                        // The torch state comes from the preference, not from the camera. It is
                        // written back unchanged in both branches.
                        owner.flashOn = prefs.getBoolean("isLighOn", false);
                        if (owner.flashOn) {
                            source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_flashlight_on", null, null);
                            holder.label.setText(this.items.get(position).getLabel() + " on");
                            owner.flashOn = true;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("isLighOn", owner.flashOn);
                            editor.apply();
                        } else {
                            source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_flashlight", null, null);
                            holder.label.setText(this.items.get(position).getLabel() + " off");
                            owner.flashOn = false;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("isLighOn", owner.flashOn);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    break;
                case 7: // mobile data
                    ConnectivityManager dataManager;
                    dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    source = R.drawable.ic_add;
                    try {
                        // Looks up the hidden getMobileDataEnabled method on the concrete
                        // ConnectivityManager class and forces it accessible. If the lookup, the
                        // call or the cast fails, the error is logged and the cell stays blank.
                        Method getMobileDataEnabled = Class.forName(dataManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
                        getMobileDataEnabled.setAccessible(true);

                        // A null result would throw while being unboxed on the next line. That
                        // exception is caught below like any other failure.
                        owner.mobileDataOn = (Boolean) getMobileDataEnabled.invoke(dataManager);
                        if (owner.mobileDataOn) {
                            source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_mobiledata", null, null);
                            holder.label.setText(this.items.get(position).getLabel() + " on");
                            owner.mobileDataOn = true;
                        } else {
                            source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_mobiledata_off", null, null);
                            holder.label.setText(this.items.get(position).getLabel() + " off");
                            owner.mobileDataOn = false;
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    break;
                case 8: // ringer mode
                    // A ringer mode outside these three values leaves source at ic_add, so the
                    // cell shows no label.
                    switch (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode()) { //Broes aan welke soort geluidsmodus er is ingesteld
                        case AudioManager.RINGER_MODE_SILENT:
                            source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_ringer_mute", null, null);
                            holder.label.setText("Mute");
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_ringer_vibrate", null, null);
                            holder.label.setText("Vibrate");
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_ringer_normal", null, null);
                            holder.label.setText("Normal");
                            break;
                    }
                    break;
                case 1: // location

                    // isLocationOn checks only the GPS provider. On shows the item's own icon; off
                    // shows a fixed drawable.
                    if (isLocationOn(context)) {
                        source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + items.get(position).getIconName(), null, null);
                        holder.label.setText(items.get(position).getLabel() + " on");
                    } else {
                        source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_location_off", null, null);
                        holder.label.setText(items.get(position).getLabel() + " off");
                    }
                    break;
                case 9: // brightness
                    source = R.drawable.ic_add;
                    try {
                        // This getInt has no default and throws SettingNotFoundException when the
                        // setting is missing. The catch then leaves the cell blank.
                        int brightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                        // A missing brightness reads as -1. That falls into the val <= 70 branch
                        // and shows Low.
                        int val = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
                        // Rendering also saves the level in "bri", so the next click steps on from
                        // what is shown. For example, 150 gives High and bri 3, 100 gives Medium
                        // and bri 2, 70 gives Low and bri 1, and automatic mode gives Auto and bri
                        // 0.
                        switch (brightnessMode) {
                            case Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL:
                                // Exactly 120 counts as High and exactly 70 as Low. Medium covers
                                // 71 to 119.
                                if (val >= 120) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("bri", 3);
                                    editor.apply();
                                    source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_brightness_high", null, null);
                                    holder.label.setText("High");
                                } else if (val > 70 && val < 120) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("bri", 2);
                                    editor.apply();
                                    source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_brightness_medium", null, null);
                                    holder.label.setText("Medium");
                                } else if (val <= 70) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("bri", 1);
                                    editor.apply();
                                    source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_brightness_low", null, null);
                                    holder.label.setText("Low");
                                }
                                break;
                            case Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:
                                // In automatic mode the stored level is ignored, and bri is reset
                                // to 0 so that the next click goes to Low.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("bri", 0);
                                editor.apply();
                                source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "ic_brightness_auto", null, null);
                                holder.label.setText("Auto");
                                break;
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        AppLog.logException(e);
                    }
                    break;
                default:
                    // Any code without its own case takes its drawable name from the item's icon
                    // name and shows the label unchanged.
                    source = owner.getResources().getIdentifier(context.getPackageName() + ":drawable/" + this.items.get(position).getIconName(), null, null);
                    holder.label.setText(this.items.get(position).getLabel());
                    break;
            }

            // For ic_add only the label is cleared. The icon is whatever the inflated or recycled
            // view already held.
            if (source != R.drawable.ic_add) {
                holder.icon.setImageResource(source);
            } else {
                holder.label.setText("");
            }
            // A fresh listener is attached on every bind. It captures this call's holder, so after
            // an action the bound cell's widgets update without a full rebind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up from the view when the click happens. An item
                    // whose label equals "None", ignoring case, ignores clicks. items here is the
                    // adapter's list.
                    if (!items.get(owner.grid.getPositionForView(v)).getLabel().equalsIgnoreCase("None")) {
                        performAction(items.get(owner.grid.getPositionForView(v)));
                    }
                }


                @SuppressLint("NewApi")
                private void performAction(ActionItem actionItem) {
                    SharedPreferences prefs = owner.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

                    switch (actionItem.getCode()) {
                        case 2: // wifi
                            try {
                                WifiManager wifi = (WifiManager) owner.context.getSystemService(Context.WIFI_SERVICE);
                                // The new labels here are fixed text, not built from the item's
                                // label as in rendering.
                                if (wifi.isWifiEnabled()) {
                                    wifi.setWifiEnabled(false);
                                    holder.icon.setImageResource(R.drawable.ic_wifi_off);
                                    holder.label.setText("Wifi off");
                                } else {
                                    wifi.setWifiEnabled(true);
                                    holder.icon.setImageResource(R.drawable.ic_wifi_on);
                                    holder.label.setText("Wifi on");
                                }
                            } catch (Exception e) {
                                AppLog.logException(e);
                                // Any exception from the toggle, including a missing system
                                // service, ends in this toast.
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1: // location
                            try {
                                // Location is not switched here. The click only opens the location
                                // settings screen in a new task.
                                Intent goToLocationSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                goToLocationSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                owner.context.startActivity(goToLocationSettings);
                            } catch (Exception e) {
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            // The broadcast sits outside the try, so it is sent even when the
                            // settings screen could not be started.
                            owner.context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case 3: // airplane mode
                            try {
                                Intent airplaneSetting = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                                airplaneSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                owner.context.startActivity(airplaneSetting);
                            } catch (Exception e) {
                                AppLog.logException(e);
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            owner.context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case 4: // bluetooth
                            try {
                                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                // On a device without Bluetooth the adapter is null, and the
                                // NullPointerException is caught below as "Not supported".
                                if (bluetoothAdapter.isEnabled()) {
                                    bluetoothAdapter.disable();
                                    holder.icon.setImageResource(R.drawable.ic_bt_off);
                                    holder.label.setText("Bluetooth off");
                                } else {
                                    bluetoothAdapter.enable();
                                    holder.icon.setImageResource(R.drawable.ic_bt_on);
                                    holder.label.setText("Bluetooth on");
                                }
                            } catch (Exception e) {
                                AppLog.logException(e);
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 5: // auto-rotate
                            try {
                                // On API 23 and up, writing system settings needs the user's
                                // grant. Without it, the click shows a dialog that leads to the
                                // grant screen instead of toggling.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (!Settings.System.canWrite(owner.context)) {
                                        // Pressing Allow opens the write-settings screen for this
                                        // package in a new task and then broadcasts
                                        // "close_doemon". The dialog sets no negative button.
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(owner.context).setTitle("Write sytem settings")
                                                .setMessage("Please allow WRITE_SETTINGS permission for access this controll.").setPositiveButton("Allow",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                                                intent.setData(Uri.parse("package:" + owner.context.getPackageName()));
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                owner.context.startActivity(intent);
                                                                owner.context.sendBroadcast(new Intent("close_doemon"));
                                                            }
                                                        });
                                        AlertDialog alert = alertDialog.create();
                                        // The dialog gets an overlay window type so that it can be
                                        // shown from this context without an activity window:
                                        // TYPE_APPLICATION_OVERLAY from API 26.
                                        alert.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                        alert.show();
                                    } else {
                                        // adapter.context and owner.context are the same object,
                                        // set in the constructor. Reading through one and writing
                                        // through the other therefore hits the same resolver.
                                        int state = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                                        // The toggle reads the live setting, not what the cell
                                        // shows. A value of 1 becomes 0 (Portrait), and anything
                                        // else becomes 1 (Auto-rotate).
                                        if (state == 1) {
                                            setAutoRotate(owner.context.getContentResolver(), false);
                                            holder.icon.setImageResource(R.drawable.ic_rotate_of);
                                            holder.label.setText("Portrait");
                                        } else {
                                            setAutoRotate(owner.context.getContentResolver(), true);
                                            holder.icon.setImageResource(R.drawable.ic_rotate);
                                            holder.label.setText("Auto-rotate");
                                        }
                                    }
                                } else {
                                    // Below API 23 no grant check is made, and the setting is
                                    // written directly.
                                    int state = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                                    if (state == 1) {
                                        setAutoRotate(owner.context.getContentResolver(), false);
                                        holder.icon.setImageResource(R.drawable.ic_rotate_of);
                                        holder.label.setText("Portrait");
                                    } else {
                                        setAutoRotate(owner.context.getContentResolver(), true);
                                        holder.icon.setImageResource(R.drawable.ic_rotate);
                                        holder.label.setText("Auto-rotate");
                                    }
                                }

                            } catch (Exception e) {
                                // A failure here also broadcasts "close_doemon", unlike the wifi
                                // and Bluetooth failures.
                                AppLog.logException(e);
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                                owner.context.sendBroadcast(new Intent("close_doemon"));
                            }
                            break;
                        case 6: // flashlight
                            try {
                                // On a device without a camera flash, the click only shows the
                                // toast in the else branch.
                                if (owner.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                                    owner.flashOn = prefs.getBoolean("isLighOn", false);
                                    // The on/off decision comes from the "isLighOn" preference
                                    // and the static camera opened by an earlier on click in this
                                    // process. The static field is what carries that handle from
                                    // one bind to the next; without it (a new process) the torch
                                    // is off, and this click turns it on.
                                    if (owner.flashOn && camera != null) {
                                        // The flash mode is set to off before the preview stops
                                        // and the camera is released. The field is then nulled so
                                        // the next click opens a new camera.
                                        Camera.Parameters params = camera.getParameters();
                                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                        camera.setParameters(params);
                                        camera.stopPreview();
                                        camera.release();
                                        camera = null;
                                        owner.flashOn = false;
                                        holder.icon.setImageResource(R.drawable.ic_flashlight);
                                        holder.label.setText("Flashlight off");
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("isLighOn", owner.flashOn);
                                        editor.apply();
                                    } else {
                                        // Below API 20 the preview is started with no preview
                                        // target. From API 20, a SurfaceTexture with texture name
                                        // 0 is attached first.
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
                                            SurfaceTexture surfaceTexture = new SurfaceTexture(0);
                                            try {
                                                camera.setPreviewTexture(surfaceTexture);
                                            } catch (IOException e) {
                                                AppLog.logException(e);
                                            }
                                            camera.startPreview();
                                        }

                                        // The preference is written last, after the torch call
                                        // succeeds. An exception in Camera.open or setParameters
                                        // therefore leaves "isLighOn" as it was.
                                        owner.flashOn = true;
                                        holder.icon.setImageResource(R.drawable.ic_flashlight_on);
                                        holder.label.setText("Flashlight on");
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("isLighOn", owner.flashOn);
                                        editor.apply();
                                    }
                                } else {
                                    Toast.makeText(owner.context, "Your device doesnt support this.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                AppLog.logException(e);
                                // A camera left open by a failed click is released.
                                if (camera != null) {
                                    // Releasing here frees a camera opened before the failing
                                    // step, so a later Camera.open is not blocked by this process.
                                    camera.release();
                                    camera = null;
                                }
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                                owner.context.sendBroadcast(new Intent("close_doemon"));
                            }
                            break;
                        case 7: // mobile data
                            try {
                                // Mobile data is not toggled. The click opens the data usage
                                // screen, named by an explicit class in the com.android.settings
                                // package. Where that activity does not exist, startActivity
                                // throws and the toast is shown.
                                Intent goToDataUsageSetting = new Intent(Intent.ACTION_MAIN);
                                goToDataUsageSetting.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                                goToDataUsageSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                owner.context.startActivity(goToDataUsageSetting);
                            } catch (Exception e) {
                                AppLog.logException(e);
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            owner.context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case 8: // ringer mode
                            //Welke soort geluidsmodus er actief is
                            if (owner.audioManager == null)
                                owner.audioManager = (AudioManager) owner.context.getSystemService(Context.AUDIO_SERVICE);
                            try {
                                // The ringer cycles normal, then vibrate, then silent, then
                                // normal. Each step reads the current mode, so a change made
                                // outside this app is picked up on the next click.
                                switch (owner.audioManager.getRingerMode()) {
                                    case AudioManager.RINGER_MODE_VIBRATE: //Vibratiemodus actief, we wijzigen naar stil
                                        NotificationManager notificationmanager = (NotificationManager) owner.context.getSystemService(Context.NOTIFICATION_SERVICE);

                                        // For SDK 23 and onwards; older ones need no access
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || notificationmanager.isNotificationPolicyAccessGranted()) {
                                            // Reaching silent from vibrate is the one step that
                                            // needs notification policy access on API 23 and up.
                                            owner.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                                            holder.icon.setImageResource(R.drawable.ic_ringer_mute);
                                            holder.label.setText("Mute");
                                        } else {
                                            // Without that access, the click opens the access
                                            // settings screen instead of changing the mode.
                                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                            owner.context.startActivity(intent);
                                            owner.context.sendBroadcast(new Intent("close_doemon"));
                                        }
                                        break;
                                    case AudioManager.RINGER_MODE_NORMAL:
                                        owner.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                                        holder.icon.setImageResource(R.drawable.ic_ringer_vibrate);
                                        holder.label.setText("Vibrate");
                                        break;
                                    case AudioManager.RINGER_MODE_SILENT: //Normale modus aan
                                        owner.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                        holder.icon.setImageResource(R.drawable.ic_ringer_normal);
                                        holder.label.setText("Normal");
                                        break;
                                }
                            } catch (Exception e) {
                                AppLog.logException(e);
                                // This toast reads "Not supported A", so it can be told apart from
                                // the other failure toasts.
                                Toast.makeText(owner.context, "Not supported A", Toast.LENGTH_SHORT).show();
                                owner.context.sendBroadcast(new Intent("close_doemon"));
                            }
                            break;
                        case 9: // brightness
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // The grant check and dialog work as in auto-rotate, including
                                    // the Allow action.
                                    if (!Settings.System.canWrite(owner.context)) {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(owner.context).setTitle("Write sytem settings")
                                                .setMessage("Please allow WRITE_SETTINGS permission for access this controll.").setPositiveButton("Allow",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                                                intent.setData(Uri.parse("package:" + owner.context.getPackageName()));
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                owner.context.startActivity(intent);
                                                                owner.context.sendBroadcast(new Intent("close_doemon"));
                                                            }
                                                        });
                                        AlertDialog alert = alertDialog.create();
                                        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                        alert.show();
                                    } else {
                                        // Steps through the level saved in "bri": 0 (auto) goes to
                                        // manual at 10 (Low, bri 1), then 110 (Medium, bri 2),
                                        // then 255 (High, bri 3), then back to automatic (bri 0).
                                        // Each written value falls inside the matching render
                                        // band, so a rebind shows the same level. A stored value
                                        // outside 0 to 3 changes nothing.
                                        SharedPreferences.Editor editor = prefs.edit();
                                        switch (prefs.getInt("bri", 0)) {
                                            case 0:
                                                Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                                Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
                                                editor.putInt("bri", 1);
                                                editor.apply();
                                                holder.icon.setImageResource(R.drawable.ic_brightness_low);
                                                holder.label.setText("Low");
                                                break;
                                            case 1:
                                                Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                                Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 110);
                                                editor.putInt("bri", 2);
                                                editor.apply();
                                                holder.icon.setImageResource(R.drawable.ic_brightness_medium);
                                                holder.label.setText("Medium");
                                                break;
                                            case 2:
                                                Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                                Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                                                editor.putInt("bri", 3);
                                                editor.apply();
                                                holder.icon.setImageResource(R.drawable.ic_brightness_high);
                                                holder.label.setText("High");
                                                break;
                                            case 3:
                                                Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                                                editor.putInt("bri", 0);
                                                editor.apply();
                                                holder.icon.setImageResource(R.drawable.ic_brightness_auto);
                                                holder.label.setText("Auto");
                                                break;
                                        }
                                    }
                                } else {
                                    // Below API 23 the same four-step cycle runs without the
                                    // write-settings check.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    switch (prefs.getInt("bri", 0)) {
                                        case 0:
                                            Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                            Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
                                            editor.putInt("bri", 1);
                                            editor.apply();
                                            holder.icon.setImageResource(R.drawable.ic_brightness_low);
                                            holder.label.setText("Low");
                                            break;
                                        case 1:
                                            Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                            Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 110);
                                            editor.putInt("bri", 2);
                                            editor.apply();
                                            holder.icon.setImageResource(R.drawable.ic_brightness_medium);
                                            holder.label.setText("Medium");
                                            break;
                                        case 2:
                                            Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                            Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                                            editor.putInt("bri", 3);
                                            editor.apply();
                                            holder.icon.setImageResource(R.drawable.ic_brightness_high);
                                            holder.label.setText("High");
                                            break;
                                        case 3:
                                            Settings.System.putInt(owner.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                                            editor.putInt("bri", 0);
                                            editor.apply();
                                            holder.icon.setImageResource(R.drawable.ic_brightness_auto);
                                            holder.label.setText("Auto");
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                AppLog.logException(e);
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 10: // home
                            try {
                                // Opens whatever activity handles the home category in a new task.
                                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                                homeIntent.addCategory(Intent.CATEGORY_HOME);
                                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                owner.context.startActivity(homeIntent);

                            } catch (Exception e) {
                                AppLog.logException(e);
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            owner.context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case 11: // recent apps
                            try {
                                // Calls into hidden platform classes by reflection. It gets the
                                // "statusbar" binder from ServiceManager, loads the class named by
                                // the binder's interface descriptor, and calls asInterface on the
                                // first class in that class's getClasses() array. It then invokes
                                // toggleRecentApps on the result. A missing class or method at any
                                // step is caught and shown as "Not supported".
                                Class serviceManagerClass = Class.forName("android.os.ServiceManager");
                                Method getServiceMethod = serviceManagerClass.getMethod("getService", new Class[]{String.class});
                                IBinder statusBarBinder = (IBinder) getServiceMethod.invoke(serviceManagerClass, new Object[]{"statusbar"});
                                Class statusBarClass = Class.forName(statusBarBinder.getInterfaceDescriptor());
                                Object statusBarObject = statusBarClass.getClasses()[0].getMethod("asInterface", new Class[]{IBinder.class}).invoke(null,
                                        new Object[]{statusBarBinder});
                                Method toggleRecentApps = statusBarClass.getMethod("toggleRecentApps");
                                toggleRecentApps.setAccessible(true);
                                toggleRecentApps.invoke(statusBarObject);
                            } catch (Exception e) {
                                AppLog.logException(e);
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            owner.context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case 12: // notification panel
                            try {
                                // Looks up the StatusBarManager method by name:
                                // expandNotificationsPanel from API 17, and expand below that.
                                Object statusBarService = owner.context.getSystemService("statusbar");
                                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                                Method expand;

                                // For SDK 17 and up
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    expand = statusbarManager.getMethod("expandNotificationsPanel");
                                } else {
                                    expand = statusbarManager.getMethod("expand");
                                }
                                expand.invoke(statusBarService);
                            } catch (Exception e) {
                                AppLog.logException(e);
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();

                            }
                            owner.context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case 13: // lock screen
                            try {
                                owner.policyManager = (DevicePolicyManager) owner.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                                owner.activityManager = (ActivityManager) owner.context.getSystemService(Context.ACTIVITY_SERVICE);
                                owner.adminComponent = new ComponentName(owner.context, DeviceAdmin.class);
                                // With the admin component active, the screen locks at once.
                                // Otherwise LockActivaterActivity is started in a new task.
                                if (owner.policyManager.isAdminActive(owner.adminComponent)) {
                                    owner.policyManager.lockNow();
                                } else {
                                    // Open the add device admin screen
                                    Intent intent = new Intent(owner.context, LockActivaterActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    owner.context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                AppLog.logException(e);
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            owner.context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case 14: // volume up
                            try {
                                if (owner.audioManager == null)
                                    owner.audioManager = (AudioManager) owner.context.getSystemService(Context.AUDIO_SERVICE);
                                // Raises the music stream by one step and shows the system volume
                                // UI. Volume down below does the same with ADJUST_LOWER. Neither
                                // changes the cell.
                                owner.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                            } catch (Exception e) {
                                AppLog.logException(e);
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 15: // volume down
                            try {
                                if (owner.audioManager == null)
                                    owner.audioManager = (AudioManager) owner.context.getSystemService(Context.AUDIO_SERVICE);
                                owner.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                            } catch (Exception e) {
                                AppLog.logException(e);
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                            }

                            break;
                        case 16: // settings
                            try {
                                Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
                                settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                owner.context.startActivity(settingIntent);
                            } catch (Exception e) {
                                AppLog.logException(e);
                                Toast.makeText(owner.context, "Not supported", Toast.LENGTH_SHORT).show();
                            }
                            owner.context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case 17: // camera
                            // Finds the activity that handles IMAGE_CAPTURE and launches that same
                            // package and class as a MAIN, LAUNCHER intent. If nothing resolves,
                            // info is null, and the exception is only logged, with no toast.
                            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                            try {
                                ResolveInfo info = owner.context.getPackageManager().resolveActivity(captureIntent, 0);
                                Intent cameraIntent =new Intent();
                                cameraIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                                cameraIntent.setAction(Intent.ACTION_MAIN);
                                cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                cameraIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                owner.context.startActivity(cameraIntent);
                            }catch (Exception e){
                                AppLog.logException(e);
                            }
                            owner.context.sendBroadcast(new Intent("close_doemon"));
                            break;
                        case 18: // RAM booster
                            // Here the broadcast comes first, before RamBoosterLoadingActivity is
                            // started with the adapter's context.
                            owner.context.sendBroadcast(new Intent("close_doemon"));
                            Intent boosterIntent = new Intent(context, RamBoosterLoadingActivity.class);
                            context.startActivity(boosterIntent);
                            break;
                        case 19: // next page
                            // Posting on the default bus reaches onMessageEvent in every
                            // registered instance. "refreshTouch2" loads page 2, and the
                            // previous-page code posts "refreshTouch" for page 1.
                            EventBus.getDefault().post("refreshTouch2");
                            break;
                        case 20: // previous page
                            EventBus.getDefault().post("refreshTouch");
                            break;
                    }
                }
            });
            return convertView;
        }

        /**
         * Counts location as on only when the GPS provider is enabled. Other providers are not
         * checked.
         */
        boolean isLocationOn(Context context) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return true;
            }
            return false;
        }

        @SuppressWarnings("deprecation")
        private boolean isAirplaneModeOn(Context context) {
            // Reads AIRPLANE_MODE_ON from Settings.Global from API 17 and from Settings.System
            // below that. Any nonzero value counts as on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            } else {
                return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Runs on the main thread whatever thread posted. Only "refreshTouch" and "refreshTouch2" are
     * handled, compared ignoring case; any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String actionEvent) {
        if (actionEvent.equalsIgnoreCase("refreshTouch")) {
            try {
                // items is a copy, so clearing it leaves page1Items intact for addAll. The cell
                // count still comes from slots, not from the new list size.
                items.clear();
                items.addAll(page1Items);
                adapter.setItems(items);
                // Notifying makes the grid rebind its cells, and each bind rereads the live system
                // state for toggle codes.
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                Toast.makeText(context, " Can't next view now", Toast.LENGTH_SHORT).show();
                AppLog.logException(ex);
            }
        }else if (actionEvent.equalsIgnoreCase("refreshTouch2")) {
            try {
                items.clear();
                items.addAll(page2Items);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                Toast.makeText(context, " Can't back view now", Toast.LENGTH_SHORT).show();
                AppLog.logException(ex);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // The try catches the exception the bus throws when this view is not registered. That
            // exception is only logged.
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }
}
