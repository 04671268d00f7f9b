/*
 * Stores configuration entries as Realm records keyed by config_key and offers save, update and
 * paged read helpers. saveToRealm looks up the key with getByKey, inserts in its own transaction
 * when nothing is stored, and otherwise hands off to updateToRealm, which checks again and writes
 * with insertOrUpdate. getItems returns copies built with the copy constructor, while getByKey
 * returns the query result itself. Each write begins its own transaction, and every failure is
 * logged or printed and never rethrown to the caller.
 */
package com.selnedor.lib.model.api;

import com.selnedor.lib.AppLog;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.exceptions.RealmException;

import java.util.ArrayList;
import java.util.List;

@RealmClass
public class AppConfig extends RealmObject {

    /**
     * Because this is the primary key, saveToRealm checks whether the key is already stored before
     * choosing insert over insertOrUpdate.
     */
    @PrimaryKey
    private String config_key;
    private String config_value;
    private String config_status;

    public AppConfig() {

    }

    /**
     * Copies the three fields one by one; getItems uses this to hand back a new object for each
     * result row instead of the row from the query.
     */
    public AppConfig(AppConfig item) {
        super();
        setConfig_key(item.getConfig_key());
        setConfig_value(item.getConfig_value());
        setConfig_status(item.getConfig_status());
    }

    public void saveToRealm(Realm realm) {
        // A null realm makes the save a silent no-op.
        if (realm == null) return;
        try {
            // A null config key makes getByKey return null, so such an object always takes the
            // insert branch.
            AppConfig item = getByKey(realm, getConfig_key());
            if (item == null) {
                //проверить существует ли в БД
                realm.beginTransaction();
                realm.insert(this);
                realm.commitTransaction();
            } else {
                // The update path looks the key up a second time before writing.
                updateToRealm(realm);
            }
        } catch (RealmException ex) {
            // a schema mismatch is detected here but not handled separately; a transaction this
            // save began is cancelled, so later writes can begin theirs
            if (realm.isInTransaction()) realm.cancelTransaction();
            if (ex != null && ex.getCause() != null) {
                if (ex.getCause().getMessage() != null) {
                    if (ex.getCause().getMessage().contains("is not part of the schema for this Realm")) {
                    }
                }
            }
            // Only this branch reports through AppLog.exception; the other branches print the
            // stack trace.
            AppLog.exception(ex);
        } catch (IllegalStateException ex) {
            if (ex != null && ex.getMessage() != null) {
                // A nested-transaction error leaves the caller's transaction and realm open.
                if (ex.getMessage().contains("The Realm is already in a write transaction")) {
                    AppLog.error("REALM error ===========================");
                }
            }
            ex.printStackTrace();
        } catch (Exception ex) {
            // Any other failure, for example during insert or commit, cancels the transaction this
            // method opened.
            if (realm.isInTransaction()) realm.cancelTransaction();
            ex.printStackTrace();
        }
    }

    /**
     * Each item is saved in its own transaction, and saveToRealm swallows its own failures, so one
     * bad item doesn't stop the rest of the loop.
     */
    public static void saveItems(Realm realm, List<AppConfig> items) {
        if (items == null) return;
        for (AppConfig item : items) {
            item.saveToRealm(realm);
        }
    }

    public static void saveItems(Realm realm, List<AppConfig> items, String config_key) {
        if (items == null) return;
        for (AppConfig item : items) {
            item.saveToRealm(realm);
        }
    }

    /**
     * Writes only when a row with this key already exists; with no stored row, or a null key,
     * nothing is written. insertOrUpdate replaces the stored field values with this object's
     * values.
     */
    public void updateToRealm(Realm realm) {
        if (realm == null) return;
        try {
            AppConfig item = getByKey(realm, getConfig_key());
            if (item != null) {
                //проверить существует ли в БД
                realm.beginTransaction();
                realm.insertOrUpdate(this);
                realm.commitTransaction();
            }
        } catch (IllegalStateException ex) {
            if (ex != null && ex.getMessage() != null) {
                if (ex.getMessage().contains("The Realm is already in a write transaction")) {
                    AppLog.error("REALM error ===========================");
                }
            }
            ex.printStackTrace();
        } catch (Exception ex) {
            if (realm.isInTransaction()) realm.cancelTransaction();
            ex.printStackTrace();
        }
    }

    /**
     * start is a page index and count a page size, and both bounds are clamped to the result size.
     * Since config_key is the primary key, at most one row matches. With one match, start 0 and
     * count 10 give minpos 0 and maxpos 1, so one item is returned. With start 1, both bounds
     * become 1 and the list is empty.
     */
    public static List<AppConfig> getItems(Realm realm, int start, int count, String config_key) {
        List<AppConfig> items = new ArrayList<>();
        try {
            if (realm != null) {
                RealmResults<AppConfig> results = realm.where(AppConfig.class).equalTo("config_key", config_key).findAll();
                int maxpos = Math.min((start + 1) * count, results.size());
                int minpos = Math.min((start) * count, results.size());
                AppLog.debug("Select items from:" + minpos + " to:" + maxpos);
                for (int i = minpos; i < maxpos; i++) {
                    AppConfig config = results.get(i);
                    items.add(new AppConfig(config));
                }
                return items;
            }
        } catch (IllegalStateException ex) {
            if (ex != null && ex.getMessage() != null) {
                if (ex.getMessage().contains("The Realm is already in a write transaction")) {
                    AppLog.error("REALM error ===========================");
                    // The realm passed in is closed here, so the caller can't use it after this
                    // error.
                    realm.close();
                }
            }
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when realm is null or an exception occurred; after a failure partway through the
        // loop, the list may hold the rows copied so far.
        return items;
    }

    public static AppConfig getByKey(Realm realm, String config_key) {
        // A null key returns null without running a query.
        if (config_key == null) return null;
        if (realm != null) {
            try {
                // findFirst returns null when no row has this key.
                return realm.where(AppConfig.class).equalTo("config_key", config_key).findFirst();
            } catch (IllegalStateException ex) {
                if (ex != null && ex.getMessage() != null) {
                    if (ex.getMessage().contains("The Realm is already in a write transaction")) {
                        AppLog.error("REALM error ===========================");
                        realm.close();
                    }
                }
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A null realm or a caught exception also ends in null, so callers can't tell a failure
        // from a missing key.
        return null;
    }

    public String getConfig_key() {
        return config_key;
    }

    public void setConfig_key(String config_key) {
        this.config_key = config_key;
    }

    public String getConfig_value() {
        return config_value;
    }

    public void setConfig_value(String config_value) {
        this.config_value = config_value;
    }

    public String getConfig_status() {
        return config_status;
    }

    public void setConfig_status(String config_status) {
        this.config_status = config_status;
    }
}
