/*
 * Keeps a SQLite database of two app tables and two control tables, and fills the control tables
 * from the string arrays below when the database is first created. Callers build the wrapper with
 * a Context, call open() before query(), and call close() when done. query returns every row of a
 * named table, or null whenever the query throws.
 */
package com.telvero.assistive.touch.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ToucherDb {
    private Context context = null;
    private DbHelper helper;
    private SQLiteDatabase database;

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // The version is fixed at 1 and onUpgrade does nothing, so tables are only ever
            // created, on the first open.
            super(context, "db_toucher_apps", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // All four creates and both seeds share one try block; an SQLException is printed
                // and onCreate returns.
                db.execSQL(createToucherAppsTable());
                db.execSQL(createControlsTable());
                db.execSQL(createToucherApps2Table());
                db.execSQL(createControls2Table());
                insertControls(db, "tblcontrolls", MAIN_CONTROLS);
                insertControls(db, "tblcontrolls2", SETTING_CONTROLS);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            return super.getWritableDatabase();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * The controls each grid page starts with, as "code,label,icon drawable name": the main page
     * ends with next page (19), the setting page with previous page (20).
     */
    private static final String[] MAIN_CONTROLS = {"1,Location,ic_location", "2,Wifi,ic_wifi_on",
            "3,Airplane,ic_aeroplane", "4,Bluetooth,ic_bluetooth", "5,Rotate,ic_rotate", "6,Flashlight,ic_flashlight",
            "7,Mobile data,ic_mobiledata", "8,Sound,ic_sound_mode", "9,Brightness,ic_brightness_auto", "19,Next,ic_navigation"};
    private static final String[] SETTING_CONTROLS = {"10,Home,ic_home", "11,Recent,ic_recent",
            "12,Notification,ic_notification", "13,Lock,ic_lock", "14,Volume up,ic_volume_up", "15,Volume down,ic_volume_down",
            "16,Settings,ic_setting", "17,Camera,ic_camera", "18,Boost,ic_ram", "20,Back,if_arrow_left"};

    /**
     * Splits each entry on commas into position, name and icon_name, stored as text. For example,
     * "19,Next,ic_navigation" becomes position 19, name Next, icon ic_navigation. A label
     * containing a comma would shift the fields.
     */
    private static void insertControls(SQLiteDatabase db, String table, String[] controls) {
        for (String control : controls) {
            String[] fields = control.split(",");
            ContentValues values = new ContentValues();
            values.put("position", fields[0]);
            values.put("name", fields[1]);
            values.put("icon_name", fields[2]);
            db.insert(table, null, values);
        }
    }

    public ToucherDb(Context context) {
        this.context = context;
    }


    /**
     * Opening writable triggers onCreate the first time the database file is created. Returns this
     * so it can be chained after the constructor.
     */
    public ToucherDb open() throws SQLException {
        helper = new DbHelper(context);
        database = helper.getWritableDatabase();

        return this;
    }

    public void close() {
        helper.close();
    }

    /**
     * Null arguments select every column of every row. Any exception, such as an unknown table or
     * a database not yet opened, yields null, so callers must check the result.
     */
    public synchronized Cursor query(String tblName) {
        try {
            return database.query(tblName, null, null, null, null, null, null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String createToucherAppsTable() {
        return "create table tbl_toucher_apps(id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, position TEXT); ";
    }

    private static String createControlsTable() {
        return "create table tblcontrolls(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, icon_name TEXT, position TEXT); ";
    }

    private static String createToucherApps2Table() {
        return "create table tbl_toucher_apps2(id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, position TEXT); ";
    }

    private static String createControls2Table() {
        return "create table tblcontrolls2(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, icon_name TEXT, position TEXT); ";
    }

}
