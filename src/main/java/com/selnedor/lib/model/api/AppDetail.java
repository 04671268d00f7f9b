/*
 * Stores a record of many string settings in a Realm database and reads it back by package name.
 * AppDetail is a Realm model whose fields are its columns. saveToRealm deletes any stored rows
 * with the same app_packagename before inserting, so getByKey and getAppDetail, which both query
 * on that column, see the latest save. getAppDetail matches the running app's own package name,
 * taken from a Context. The Realm methods catch their exceptions, print them and then return
 * normally or return null, so a caller learns of a failure only through a null result or a missing
 * row; on the "already in a write transaction" message, the two lookups close the Realm they were
 * given.
 */
package com.selnedor.lib.model.api;

import android.content.Context;

import com.selnedor.lib.AppLog;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.RealmClass;
import io.realm.exceptions.RealmException;

import java.util.List;

/**
 * Realm keeps each instance field below as a column. No field is marked as a primary key, so one
 * row per app_packagename holds only while rows are written through saveToRealm's
 * delete-then-insert; getAppDetail still copes with several matches by taking the first.
 */
@RealmClass
public class AppDetail extends RealmObject {
    private String app_policy_url;
    /**
     * id is a boxed Long, so it may be null; the copy constructor carries a null through unchanged
     * and toString prints it as the word null.
     */
    private Long id;
    private String app_id;
    private String app_name;
    /**
     * app_packagename is the lookup key for saveToRealm, getByKey and getAppDetail. The queries
     * name it by the string "app_packagename", so renaming this field means changing those strings
     * too.
     */
    private String app_packagename;
    private String app_image;
    private String app_image_thumb;
    private String wallpaper_album;
    private String admob_banner;
    private String admob_inter;
    private String admob_native;
    private String app_status;
    private String develop_name;
    private String app_version;

    private String update_date;
    private String replace_package;
    private String exchange_exit_id;
    private String exchange_tool_id;
    private String exchange_banner_id;
    private String exchange_left_menu_id;
    private String exchange_app_icon_id;
    private String ringtone_album;
    private String app_config;
    private String message_vietnam;
    private String message_english;
    private String ringtone_version;
    private String album_version;
    private String uitime;
    private String exchange_app_wallpaper_preview;
    private String force_update;
    private String admob_publisher_id;
    private String wallpaper_album_more;

    public String getApp_policy_url() {
        return app_policy_url;
    }

    public void setApp_policy_url(String app_policy_url) {
        this.app_policy_url = app_policy_url;
    }

    /**
     * Realm needs a public no-argument constructor to build instances when it reads rows; it
     * leaves every field null.
     */
    public AppDetail() {

    }

    /**
     * Builds a detached copy by reading each of the 33 fields through the source's getters, which
     * is how a Realm-managed source yields its stored values. The copy stays usable after the
     * source's Realm closes and can be saved again. String and Long references are shared rather
     * than cloned, which is harmless because both types are immutable. A null source throws
     * NullPointerException on the first getter.
     */
    public AppDetail(AppDetail appDetail) {
        this.app_policy_url = appDetail.getApp_policy_url();
        this.id = appDetail.getId();
        this.app_id = appDetail.getApp_id();
        this.app_name = appDetail.getApp_name();
        this.app_packagename = appDetail.getApp_packagename();
        this.app_image = appDetail.getApp_image();
        this.app_image_thumb = appDetail.getApp_image_thumb();
        this.wallpaper_album = appDetail.getWallpaper_album();
        this.wallpaper_album_more = appDetail.getWallpaper_album_more();
        this.admob_banner = appDetail.getAdmob_banner();
        this.admob_inter = appDetail.getAdmob_inter();
        this.admob_native = appDetail.getAdmob_native();
        this.app_status = appDetail.getApp_status();
        this.develop_name = appDetail.getDevelop_name();
        this.app_version = appDetail.getApp_version();
        this.update_date = appDetail.getUpdate_date();
        this.replace_package = appDetail.getReplace_package();
        this.exchange_exit_id = appDetail.getExchange_exit_id();
        this.exchange_tool_id = appDetail.getExchange_tool_id();
        this.exchange_banner_id = appDetail.getExchange_banner_id();
        this.exchange_left_menu_id = appDetail.getExchange_left_menu_id();
        this.exchange_app_icon_id = appDetail.getExchange_app_icon_id();
        this.exchange_app_wallpaper_preview = appDetail.getExchange_app_wallpaper_preview();
        this.ringtone_album = appDetail.getRingtone_album();
        this.app_config = appDetail.getApp_config();
        this.message_vietnam = appDetail.getMessage_vietnam();
        this.message_english = appDetail.getMessage_english();
        this.ringtone_version = appDetail.getRingtone_version();
        this.album_version = appDetail.getAlbum_version();
        this.uitime = appDetail.getUitime();
        this.force_update = appDetail.getForce_update();

        // priority is declared further down, beside its accessors, but it is copied here like
        // every other field.
        this.priority = appDetail.getPriority();
        this.admob_publisher_id = appDetail.getAdmob_publisher_id();
    }

    /**
     * Does nothing when realm is null. The row that getByKey finds with this app_packagename
     * gives way to this one, so the latest save is the one read back. A null app_packagename
     * makes getByKey return null, so that row is always inserted.
     */
    public void saveToRealm(Realm realm) {
        try {
            if (realm == null) {
                return;
            }
            // The lookup runs before beginTransaction and only decides whether a delete is needed.
            // A null from getByKey, whether from no match or from an error it caught, skips the
            // delete and goes straight to the insert.
            AppDetail instance = AppDetail.getByKey(realm, this.getApp_packagename());
            realm.beginTransaction();
            if (instance != null) {
                // Deletes every row with this package name, not only the one that was found.
                // Example: with two stored rows for a package, one save deletes both and inserts
                // one, leaving a single row.
                realm.where(AppDetail.class).equalTo("app_packagename", app_packagename).findAll().deleteAllFromRealm();
            }
            // insert writes this object's current field values as a new row without making this
            // object managed, so later setter calls on this object do not reach the database.
            realm.insert(this);
            // The delete and the insert take effect together at commit, so a reader never sees the
            // package missing between them.
            realm.commitTransaction();
        } catch (RealmException e) {
            // Every RealmException ends here without a log, including the schema message matched
            // below, and the method returns normally. The transaction begun above is cancelled.
            if (realm.isInTransaction()) realm.cancelTransaction();
            if (e != null) {
                if (e.getCause() != null && e.getCause().getMessage() != null) {
                    if (e.getCause().getMessage().contains("is not part of the schema for this Realm")) {
                        // A schema mismatch is ignored.
                    }
                }
            }
        } catch (IllegalStateException e) {
            // The "already in a write transaction" case leaves the caller's transaction and Realm
            // open. Any IllegalStateException is printed.
            if (e != null && e.getMessage() != null && e.getMessage().contains("The Realm is already in a write transaction")) {
                AppLog.log("REALM error ===========================");
            }
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception, such as a failure inside insert, also cancels the open
            // transaction so the Realm is not left mid-write, and is then printed.
            if (realm.isInTransaction()) realm.cancelTransaction();
            e.printStackTrace();
        }
    }

    /**
     * Calls saveToRealm on each element in list order, passing the same realm every time. A null
     * list returns at once, and an empty list writes nothing.
     */
    public static void saveItems(Realm realm, List<PelveZo> appExchanges) {
        if (appExchanges == null) {
            return;
        }
        for (PelveZo pelveZo : appExchanges) {
            pelveZo.saveToRealm(realm);
        }
    }

    /**
     * Looks up an AppDetail whose app_packagename equals key. Returns null for a null key, a
     * null realm, or no match. A returned object stays tied to this realm and its thread.
     */
    public static AppDetail getByKey(Realm realm, String key) {
        AppDetail appDetail = null;
        try {
            // The key is checked before the realm, so equalTo never receives a null key.
            if (key == null) {
                return null;
            }
            if (realm != null) {

                // findFirst returns null when no row matches, so no match reaches the caller as
                // the same null as a null key.
                appDetail = realm.where(AppDetail.class).equalTo("app_packagename", key).findFirst();
                return appDetail;
            }
        } catch (IllegalStateException e) {
            if (e != null && e.getMessage() != null && e.getMessage().contains("The Realm is already in a write transaction")) {
                AppLog.log("REALM error ===========================");
                // After this branch the caller's Realm is closed and null is returned, so the
                // result alone does not tell this case apart from no match.
                realm.close();
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only with a null realm or after a caught exception; appDetail is still null in
        // both cases.
        return appDetail;
    }

    /**
     * Finds the stored row for the package of the app that runs this code, using
     * context.getPackageName(). Returns null for a null realm, for no match, or after any caught
     * exception. A null context throws NullPointerException inside the try, which the generic
     * catch prints before null is returned.
     */
    public static AppDetail getAppDetail(Realm realm, Context context) {
        AppDetail appDetail = null;
        try {
            if (realm != null) {

                RealmResults<AppDetail> realmResult = realm.where(AppDetail.class).equalTo("app_packagename", context.getPackageName()).sort("app_packagename", Sort.ASCENDING).findAll();
                // Checking the size first avoids calling get(0) on an empty result, which would
                // throw. With several matches, the first one in the results is returned.
                if (realmResult.size() > 0) {
                    appDetail = realmResult.get(0);
                }

                return appDetail;
            }
        } catch (IllegalStateException e) {
            if (e != null && e.getMessage() != null && e.getMessage().contains("The Realm is already in a write transaction")) {
                AppLog.log("REALM error ===========================");
                // As in getByKey, this closes the caller's Realm before null is returned.
                realm.close();
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appDetail;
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

    public String getWallpaper_album() {
        return wallpaper_album;
    }

    public void setWallpaper_album(String wallpaper_album) {
        this.wallpaper_album = wallpaper_album;
    }

    public String getAdmob_banner() {
        return admob_banner;
    }

    public void setAdmob_banner(String admob_banner) {
        this.admob_banner = admob_banner;
    }

    public String getAdmob_inter() {
        return admob_inter;
    }

    public void setAdmob_inter(String admob_inter) {
        this.admob_inter = admob_inter;
    }

    public String getAdmob_native() {
        return admob_native;
    }

    public void setAdmob_native(String admob_native) {
        this.admob_native = admob_native;
    }

    public String getApp_status() {
        return app_status;
    }

    public void setApp_status(String app_status) {
        this.app_status = app_status;
    }

    public String getDevelop_name() {
        return develop_name;
    }

    public void setDevelop_name(String develop_name) {
        this.develop_name = develop_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getReplace_package() {
        return replace_package;
    }

    public void setReplace_package(String replace_package) {
        this.replace_package = replace_package;
    }

    public String getExchange_exit_id() {
        return exchange_exit_id;
    }

    public void setExchange_exit_id(String exchange_exit_id) {
        this.exchange_exit_id = exchange_exit_id;
    }

    public String getExchange_tool_id() {
        return exchange_tool_id;
    }

    public void setExchange_tool_id(String exchange_tool_id) {
        this.exchange_tool_id = exchange_tool_id;
    }

    public String getExchange_banner_id() {
        return exchange_banner_id;
    }

    public void setExchange_banner_id(String exchange_banner_id) {
        this.exchange_banner_id = exchange_banner_id;
    }

    public String getExchange_left_menu_id() {
        return exchange_left_menu_id;
    }

    public void setExchange_left_menu_id(String exchange_left_menu_id) {
        this.exchange_left_menu_id = exchange_left_menu_id;
    }

    public String getExchange_app_icon_id() {
        return exchange_app_icon_id;
    }

    public void setExchange_app_icon_id(String exchange_app_icon_id) {
        this.exchange_app_icon_id = exchange_app_icon_id;
    }

    public String getRingtone_album() {
        return ringtone_album;
    }

    public void setRingtone_album(String ringtone_album) {
        this.ringtone_album = ringtone_album;
    }

    public String getApp_config() {
        return app_config;
    }

    public void setApp_config(String app_config) {
        this.app_config = app_config;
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

    public String getRingtone_version() {
        return ringtone_version;
    }

    public void setRingtone_version(String ringtone_version) {
        this.ringtone_version = ringtone_version;
    }

    public String getAlbum_version() {
        return album_version;
    }

    public void setAlbum_version(String album_version) {
        this.album_version = album_version;
    }

    public String getUitime() {
        return uitime;
    }

    public void setUitime(String uitime) {
        this.uitime = uitime;
    }

    public String getExchange_app_wallpaper_preview() {
        return exchange_app_wallpaper_preview;
    }

    public void setExchange_app_wallpaper_preview(String exchange_app_wallpaper_preview) {
        this.exchange_app_wallpaper_preview = exchange_app_wallpaper_preview;
    }

    public String getForce_update() {
        return force_update;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    public String getAdmob_publisher_id() {
        return admob_publisher_id;
    }

    public void setAdmob_publisher_id(String admob_publisher_id) {
        this.admob_publisher_id = admob_publisher_id;
    }

    public String getWallpaper_album_more() {
        return wallpaper_album_more;
    }

    public void setWallpaper_album_more(String wallpaper_album_more) {
        this.wallpaper_album_more = wallpaper_album_more;
    }

    /**
     * Although it is declared here rather than with the other fields, priority is still a Realm
     * column. The copy constructor copies it, but toString leaves it out.
     */
    private String priority;

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Lists fields in a fixed order for logging. app_policy_url, force_update,
     * wallpaper_album_more and priority are left out, and null values print as the word null, with
     * quotes around them for the String fields.
     */
    @Override
    public String toString() {
        return "AppDetail{" +
                "id=" + id +
                ", app_id='" + app_id + '\'' +
                ", app_name='" + app_name + '\'' +
                ", app_packagename='" + app_packagename + '\'' +
                ", app_image='" + app_image + '\'' +
                ", app_image_thumb='" + app_image_thumb + '\'' +
                ", wallpaper_album='" + wallpaper_album + '\'' +
                ", admob_banner='" + admob_banner + '\'' +
                ", admob_publisher_id='" + admob_publisher_id + '\'' +
                ", admob_inter='" + admob_inter + '\'' +
                ", admob_native='" + admob_native + '\'' +
                ", app_status='" + app_status + '\'' +
                ", develop_name='" + develop_name + '\'' +
                ", app_version='" + app_version + '\'' +
                ", update_date='" + update_date + '\'' +
                ", replace_package='" + replace_package + '\'' +
                ", exchange_exit_id='" + exchange_exit_id + '\'' +
                ", exchange_tool_id='" + exchange_tool_id + '\'' +
                ", exchange_banner_id='" + exchange_banner_id + '\'' +
                ", exchange_left_menu_id='" + exchange_left_menu_id + '\'' +
                ", exchange_app_icon_id='" + exchange_app_icon_id + '\'' +
                ", exchange_app_wallpaper_preview='" + exchange_app_wallpaper_preview + '\'' +
                ", ringtone_album='" + ringtone_album + '\'' +
                ", app_config='" + app_config + '\'' +
                ", message_vietnam='" + message_vietnam + '\'' +
                ", message_english='" + message_english + '\'' +
                ", ringtone_version='" + ringtone_version + '\'' +
                ", album_version='" + album_version + '\'' +
                ", uitime='" + uitime + '\'' +
                '}';
    }
}
