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
 * Realm-stored app entry of one exchange list. Rows are matched by list and app_packagename, so
 * one app may stand in several lists: saveToRealm and updateToRealm both look up an existing row
 * through getByKey before writing.
 */
@RealmClass
public class PelveZo extends RealmObject {
    /** cat_id and app_packagename, set by saveToRealm and updateToRealm. */
    @PrimaryKey
    private String list_key;
    private String app_packagename;
    private String app_name, app_name_vi, app_image, app_image_large, message_vietnam, message_english, cat_id;
    private long update_date;
    private int priority;

    public PelveZo() {
    }

    /**
     * Copies every field into an instance built with new, so Realm does not manage it. getItems
     * returns these copies, not the query results.
     */
    public PelveZo(PelveZo item) {
        this.app_name = item.getApp_name();
        this.app_name_vi = item.getApp_name_vi();
        this.app_packagename = item.getApp_packagename();
        this.app_image = item.getApp_image();
        this.app_image_large = item.getApp_image_large();
        this.message_vietnam = item.getMessage_vietnam();
        this.message_english = item.getMessage_english();
        this.cat_id = item.getCat_id();
        this.update_date = item.getUpdate_date();
        this.priority = item.getPriority();
    }

    /**
     * Inserts only when the list holds no row with the same app_packagename, and leaves an existing
     * row unchanged. A null realm does nothing. Exceptions are caught here and never reach the
     * caller.
     */
    public void saveToRealm(Realm realm) {
        if (realm == null) {
            return;
        }
        try {
            // The lookup runs before beginTransaction, outside any write.
            list_key = cat_id + "/" + app_packagename;
            PelveZo existing = PelveZo.getByKey(realm, list_key);
            if (existing == null) {
                realm.beginTransaction();
                realm.insert(this);
                realm.commitTransaction();
            }
        } catch (RealmException e) {
            if (realm.isInTransaction()) realm.cancelTransaction();
            if (e != null) {
                Throwable cause = e.getCause();
                if (cause != null && cause.getMessage() != null) {
                    if (cause.getMessage().contains("is not part of the schema for this Realm")) {
                        // Schema errors are ignored
                    }
                }
            }

        } catch (IllegalStateException e) {
            // On this path the caller's open transaction, and the realm passed in, stay as they
            // are.
            if (e!=null&&e.getMessage()!=null&&e.getMessage().contains("The Realm is already in a write transaction")) {
                AppLog.logError("REALM error ===========================");
            }
            e.printStackTrace();
        }
        catch (Exception e){
            if (realm.isInTransaction()) realm.cancelTransaction();
            e.printStackTrace();
        }
    }

    /**
     * Stamps and saves each item in list order. A null list does nothing. catID overwrites every
     * item's cat_id.
     */
    public static void saveItems(Realm realm, List<PelveZo> apps, String catID) {
        if (apps == null) return;
        int count = 0;
        for (PelveZo app : apps) {
            long time = System.currentTimeMillis();
            // The offset drops by one per item. With the clock at T, the first item gets T+999 and
            // the second T+998. The clock is read again on each pass, so the values fall only
            // while it advances less than 1 ms per item.
            app.setUpdate_date(time + 1000 - (++count));
            app.setCat_id(catID);
            app.saveToRealm(realm);
        }
    }


    /**
     * Counterpart of saveToRealm. It writes only when the list already holds a row with the same
     * app_packagename, so it never adds a row for an unknown package.
     */
    public void updateToRealm(Realm realm) {
        if (realm == null) {
            return;
        }
        try {
            list_key = cat_id + "/" + app_packagename;
            PelveZo existing = PelveZo.getByKey(realm, list_key);
            if (existing != null) {
                realm.beginTransaction();
                realm.insertOrUpdate(this);
                realm.commitTransaction();
            }
        } catch (IllegalStateException e) {
            if (e!=null&&e.getMessage()!=null&&e.getMessage().contains("The Realm is already in a write transaction")) {
                AppLog.logError("REALM error ===========================");
            }
            e.printStackTrace();
        }
        catch (Exception e){
            if (realm.isInTransaction()) realm.cancelTransaction();
            e.printStackTrace();
        }
    }


    /**
     * Returns the given page (first page is 0) of up to pageSize items in the category, lowest
     * priority first, as detached copies. Never returns null: a null realm gives an empty list,
     * and a caught exception gives whatever was copied before it.
     */
    public static List<PelveZo> getItems(Realm realm, int page, int pageSize, String catId) {
        List<PelveZo> items = new ArrayList<>();
        if (realm != null)
            try {
                RealmResults<PelveZo> result = realm.where(PelveZo.class)
                        .equalTo("cat_id", catId)
                        .sort("priority", Sort.ASCENDING)
                        .findAll();
                // Both bounds are clamped to the result size. With 25 rows and pageSize 10, page 2
                // covers 20..25 (5 items) and page 3 covers 25..25, giving an empty list.
                int toIdx = Math.min((page + 1) * pageSize, result.size());
                int fromIdx = Math.min(page * pageSize, result.size());
                AppLog.log("Select wall from:" + fromIdx + " to:" + toIdx);
                for (int i = fromIdx; i < toIdx; i++) {
                    PelveZo app = new PelveZo(result.get(i));
                    items.add(app);
                }
                return items;
            }  catch (IllegalStateException e) {
                if (e!=null&&e.getMessage()!=null&&e.getMessage().contains("The Realm is already in a write transaction")) {
                    AppLog.logError("REALM error ===========================");
                    realm.close();
                }
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        return items;
    }

    /**
     * Returns the managed row whose list_key (cat_id/app_packagename) equals key. Returns null when
     * key is null, when nothing matches, or when the query throws.
     */
    public static PelveZo getByKey(Realm realm, String key) {
        if (key == null)
            return null;
        if (realm != null)
            try {
                return realm.where(PelveZo.class).equalTo("list_key", key).findFirst();
            } catch (IllegalStateException e) {
                if (e!=null&&e.getMessage()!=null&&e.getMessage().contains("The Realm is already in a write transaction")) {
                    AppLog.logError("REALM error ===========================");
                    realm.close();
                }
                e.printStackTrace();
            }
            catch (Exception e){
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

    public String getApp_name_vi() {
        return app_name_vi;
    }

    public void setApp_name_vi(String app_name_vi) {
        this.app_name_vi = app_name_vi;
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

    public String getMessage_vietnam() {
        return message_vietnam;
    }

    public void setMessage_vietnam(String message_vietnam) {
        this.message_vietnam = message_vietnam;
    }

    public String getMessage_english() {
        return message_english;
    }

    public void setMessage_english(String message_english) {
        this.message_english = message_english;
    }

    public String getApp_image_large() {
        return app_image_large;
    }

    public void setApp_image_large(String app_image_large) {
        this.app_image_large = app_image_large;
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
