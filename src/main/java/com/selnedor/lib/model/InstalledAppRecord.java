/*
 * Stores one installed app's id, name, package name, status and update date as a Realm object,
 * looked up by package name. saveToRealm inserts the record in its own transaction only when
 * getByKey finds none with the same package name, so the package name serves as the de-duplication
 * key even though it is not declared a primary key. saveItems passes each PelveZo in a list to
 * that item's own saveToRealm. getAppDetail finds the record for the running app's own package.
 * Both static lookups return null on any failure and close the realm when it is already in a write
 * transaction.
 */
package com.selnedor.lib.model;

import android.content.Context;

import com.selnedor.lib.model.api.PelveZo;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.RealmClass;
import io.realm.exceptions.RealmException;

import java.util.List;

@RealmClass
public class InstalledAppRecord extends RealmObject {
    private Long id;
    private String app_id;
    private String app_name;
    private String app_packagename;
    private String app_status;
    private String update_date;
    private String install_status;


    public InstalledAppRecord() {
    }

    /**
     * Copies through the getters except install_status, which has no getter and is read directly;
     * the copy is a new, unmanaged instance.
     */
    public InstalledAppRecord(InstalledAppRecord t) {
        this.id = t.getId();
        this.app_id = t.getApp_id();
        this.app_name = t.getApp_name();
        this.app_packagename = t.getApp_packagename();
        this.app_status = t.getApp_status();
        this.update_date = t.getUpdate_date();
        this.install_status = t.install_status;
    }

    /**
     * A null realm does nothing. Inserts in its own transaction only when getByKey finds no
     * InstalledAppRecord with this package name; a null package name always inserts.
     */
    public void saveToRealm(Realm realm) {
        if (realm == null) {
            return;
        }
        try {
            // This lookup runs before beginTransaction. A failed lookup also returns null, so the
            // insert below is still attempted.
            InstalledAppRecord existing = InstalledAppRecord.getByKey(realm, app_packagename);
            if (existing == null) {
                // If the realm is already in a write transaction, beginTransaction throws
                // IllegalStateException. That lands in the second catch, which leaves the
                // transaction open.
                realm.beginTransaction();
                realm.insert(this);
                realm.commitTransaction();
            }
        } catch (RealmException ex) {
            // A schema mismatch is swallowed without logging, after the transaction begun above
            // is cancelled.
            if (realm.isInTransaction()) realm.cancelTransaction();
            // Checks for the schema message but takes no action in either case.
            if (ex != null && ex.getCause() != null && ex.getCause().getMessage() != null)
                if (ex.getCause().getMessage().contains("is not part of the schema for this Realm")) {
                }
        } catch (IllegalStateException e1) {
            // The caller's open transaction, and the realm passed in, stay as they are.
            if (e1 != null && e1.getMessage() != null && e1.getMessage().contains("The Realm is already in a write transaction")) {
                com.selnedor.lib.AppLog.log("REALM error ===========================");
            }
            e1.printStackTrace();
        } catch (Exception ex) {
            if (realm.isInTransaction()) realm.cancelTransaction();
            ex.printStackTrace();
        }
    }

    public static void saveItems(Realm realm, List<PelveZo> items) {
        // A null list does nothing, but a null element throws NullPointerException on saveToRealm.
        if (items == null) {
            return;
        }
        for (PelveZo it : items) {
            it.saveToRealm(realm);
        }
    }

    /**
     * Looks up an InstalledAppRecord by package name. Returns null for a null key, a null realm or any
     * error; the write-transaction error also closes the realm.
     */
    public static InstalledAppRecord getByKey(Realm realm, String key) {
        if (key == null) {
            return null;
        }

        try {
            // findFirst returns null when no record matches; a null realm skips to the final
            // return null.
            if (realm != null) return realm.where(InstalledAppRecord.class).equalTo("app_packagename", key).findFirst();
        } catch (IllegalStateException e0) {
            if (e0 != null && e0.getMessage() != null && e0.getMessage().contains("The Realm is already in a write transaction")) {
                com.selnedor.lib.AppLog.log("REALM error ===========================");
                // The caller's realm is closed here, so later calls on it, such as the insert in
                // saveToRealm, throw IllegalStateException.
                realm.close();
            }
            e0.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    public static InstalledAppRecord getAppDetail(Realm realm, Context context) {
        if (realm != null) {
            try {
                // Filters on the app's own package name, so sorting by that same field does not
                // change which record comes back. A null context throws NullPointerException,
                // which the last catch turns into a null result.
                RealmResults<InstalledAppRecord> results = realm.where(InstalledAppRecord.class).equalTo("app_packagename", context.getPackageName()).sort("app_packagename", Sort.ASCENDING).findAll();
                // An empty result falls through to return null instead of failing on get(0).
                if (results.size() > 0) {
                    return results.get(0);
                }
            } catch (IllegalStateException e0) {
                if (e0 != null && e0.getMessage() != null && e0.getMessage().contains("The Realm is already in a write transaction")) {
                    com.selnedor.lib.AppLog.log("REALM error ===========================");
                    realm.close();
                }
                e0.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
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

    public String getApp_status() {
        return app_status;
    }

    public void setApp_status(String app_status) {
        this.app_status = app_status;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

}
