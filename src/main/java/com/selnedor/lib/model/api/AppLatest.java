package com.selnedor.lib.model.api;

import com.selnedor.lib.AppLog;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.exceptions.RealmException;

import java.util.ArrayList;
import java.util.List;

/**
 * Realm-stored app entry keyed by app_packagename. saveToRealm inserts new entries and passes
 * entries already found to updateToRealm.
 */
@RealmClass
public class AppLatest extends RealmObject {
    private String app_name;
    @PrimaryKey
    private String app_packagename;
    private String app_image;
    private String app_image_thumb;
    private String cat_id;
    private long update_date;
    private int priority;

    /**
     * Copies every field into an instance built with new, so Realm does not manage it. getItems
     * returns these copies.
     */
    public AppLatest(AppLatest appLatest) {
        this.app_name = appLatest.getApp_name();
        this.app_packagename = appLatest.getApp_packagename();
        this.app_image = appLatest.getApp_image();
        this.app_image_thumb = appLatest.getApp_image_thumb();
        this.cat_id = appLatest.getCat_id();
        this.update_date = appLatest.getUpdate_date();
        this.priority = appLatest.getPriority();
    }

    public AppLatest() {
    }

    /**
     * Unlike PelveZo.saveToRealm, a match found by getByKey is not skipped; the object is
     * written through updateToRealm. A null realm does nothing, and exceptions are caught here and
     * never reach the caller.
     */
    public void saveToRealm(Realm realm) {
        if (realm == null) {
            return;
        }
        try {
            AppLatest existing = AppLatest.getByKey(realm, this.app_packagename);
            if (existing == null) {
                realm.beginTransaction();
                realm.insert(this);
                realm.commitTransaction();
            } else {
                // The lookup above ran outside a transaction. updateToRealm repeats it and then
                // opens its own transaction.
                updateToRealm(realm);
            }
        } catch (RealmException e) {
            if (realm.isInTransaction()) realm.cancelTransaction();
            if (e != null) {
                Throwable cause = e.getCause();
                if (cause != null && cause.getMessage() != null) {
                    if (cause.getMessage().contains("is not part of the schema for this Realm")) {
                        // Schema errors are only logged below
                    }
                }
            }
            AppLog.log(e);
        } catch (IllegalStateException e) {
            // The caller's open transaction, and the realm passed in, stay as they are.
            if (e != null && e.getMessage() != null && e.getMessage().contains("The Realm is already in a write transaction")) {
                AppLog.logError("REALM error ===========================");
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (realm.isInTransaction()) realm.cancelTransaction();
            e.printStackTrace();
        }
    }

    /**
     * Keeps each item's own cat_id. Only update_date is overwritten before saving. A null list
     * does nothing.
     */
    public static void saveItems(Realm realm, List<AppLatest> apps) {
        if (apps == null) return;
        int count = 0;
        for (AppLatest app : apps) {
            long time = System.currentTimeMillis();
            // With the clock at T, the first item gets T+999 and the second T+998. The clock is
            // reread each pass, so the values fall only while it moves less than 1 ms per item.
            app.setUpdate_date(time + 1000 - (++count));
            app.saveToRealm(realm);
        }
    }

    /**
     * Same as the overload above, but every item's cat_id is replaced by catId before saving.
     */
    public static void saveItems(Realm realm, List<AppLatest> apps, String catId) {
        if (apps == null) return;
        int count = 0;
        for (AppLatest app : apps) {
            long time = System.currentTimeMillis();
            app.setUpdate_date(time + 1000 - (++count));
            app.setCat_id(catId);
            app.saveToRealm(realm);
        }
    }


    /**
     * Writes only when getByKey finds a match, so no new row is added through this path.
     */
    public void updateToRealm(Realm realm) {
        if (realm == null) {
            return;
        }
        try {
            AppLatest existing = AppLatest.getByKey(realm, this.app_packagename);
            if (existing != null) {
                realm.beginTransaction();
                realm.insertOrUpdate(this);
                realm.commitTransaction();
            }
        } catch (IllegalStateException e) {
            // The caller's open transaction, and the realm passed in, stay as they are.
            if (e != null && e.getMessage() != null && e.getMessage().contains("The Realm is already in a write transaction")) {
                AppLog.logError("REALM error ===========================");
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (realm.isInTransaction()) realm.cancelTransaction();
            e.printStackTrace();
        }
    }

    /**
     * Returns the given page (first page is 0) of up to pageSize items in the category as detached
     * copies. Never returns null: a null realm gives an empty list, and a caught exception gives
     * whatever was copied before it.
     */
    public static List<AppLatest> getItems(Realm realm, int page, int pageSize, String catId) {
        List<AppLatest> items = new ArrayList<>();
        if (realm != null)
            try {
                RealmResults<AppLatest> result = realm.where(AppLatest.class).equalTo("cat_id", catId).sort("update_date", Sort.DESCENDING).sort("priority",Sort.ASCENDING).findAll();
                // Both bounds are clamped to the result size. With 12 rows and pageSize 5, page 2
                // covers 10..12 and page 3 covers 12..12, giving an empty list.
                int idxTo = Math.min((page + 1) * pageSize, result.size());
                int idxFrom = Math.min(page * pageSize, result.size());
                AppLog.log("Select items from:" + idxFrom + " to:" + idxTo);
                for (int i = idxFrom; i < idxTo; i++) {
                    AppLatest item = new AppLatest(result.get(i));
                    items.add(item);
                }
                return items;

            } catch (IllegalStateException e) {
                if (e != null && e.getMessage() != null && e.getMessage().contains("The Realm is already in a write transaction")) {
                    AppLog.logError("REALM error ===========================");
                    realm.close();
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return items;

    }

    /**
     * Returns null without querying when key is null. Also returns null when realm is null,
     * nothing matches, or the query throws.
     */
    public static AppLatest getByKey(Realm realm, String key) {
        if (key == null)
            return null;
        if (realm != null)
            try {
                return realm.where(AppLatest.class).equalTo("app_packagename", key).findFirst();

            } catch (IllegalStateException e) {
                if (e != null && e.getMessage() != null && e.getMessage().contains("The Realm is already in a write transaction")) {
                    AppLog.logError("REALM error ===========================");
                    realm.close();
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_packagename() {
        return app_packagename;
    }

    public void setApp_packagename(String app_packagename) {
        this.app_packagename = app_packagename;
    }

    public String getApp_image() {
        return app_image;
    }

    public void setApp_image(String app_image) {
        this.app_image = app_image;
    }

    public String getApp_image_thumb() {
        return app_image_thumb;
    }

    public void setApp_image_thumb(String app_image_thumb) {
        this.app_image_thumb = app_image_thumb;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public long getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(long update_date) {
        this.update_date = update_date;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
