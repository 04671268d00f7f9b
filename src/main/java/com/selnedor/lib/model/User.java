/*
 * Stores one record of app details as a Realm model made of string fields only, covering package
 * name, device id, image URLs, ad unit ids, exchange ids, messages, versions and flags. Both
 * lookups run Realm queries on a Realm the caller opened: getByKey matches app_packagename and
 * getUserDetail matches deviceId. saveToRealm calls getByKey first and inserts this object only
 * when that lookup returns null, so app_packagename works as the de-duplication key. Every field
 * is read and written through its realmGet$/realmSet$ pair, and the public getters, setters, copy
 * constructor and toString all go through that pair. Callers should not hold a write transaction
 * when they call these helpers, because the lookups close the Realm when that error shows up.
 */
package com.selnedor.lib.model;

import android.content.Context;

import com.selnedor.lib.AppLog;
import com.selnedor.lib.model.api.PelveZo;
import com.selnedor.lib.util.DeviceUuid;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.RealmClass;
import io.realm.com_selnedor_lib_model_UserRealmProxyInterface;
import io.realm.exceptions.RealmException;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

/**
 * No field carries a primary-key annotation, so Realm itself lets duplicate rows in. The getByKey
 * check in saveToRealm is the only guard against a second record with the same app_packagename.
 */
@RealmClass
public class User extends RealmObject implements com_selnedor_lib_model_UserRealmProxyInterface {
    private String id;
    /**
     * getUserDetail matches this value against the result of DeviceUuid.getDeviceUuid(context).
     */
    private String deviceId;
    private String app_id;
    private String app_name;
    /**
     * getByKey queries this field by exact match, and saveToRealm uses it as its duplicate check.
     * A null value makes the check pass every time.
     */
    private String app_packagename;
    private String app_image;
    private String app_image_thumb;
    private String app_policy_url;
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
    private String exchange_app_wallpaper_preview;
    private String ringtone_album;
    private String app_config;
    private String message_vietnam;
    private String message_english;
    private String ringtone_version;
    private String album_version;
    private String uitime;
    private String force_update;
    /**
     * Has no public getter or setter, and toString leaves it out. It is reachable only through
     * realmGet$priority, realmSet$priority and the copy constructor.
     */
    private String priority;

    /**
     * Copies every field of other into this instance, including deviceId and priority, which
     * toString leaves out. The Strings are shared by reference. A null other throws
     * NullPointerException at the first read, and the result is not stored until it is saved.
     */
    public User(User other){
        // Realm's proxy subclass needs its object context before the realmSet$ calls below go
        // through it. For a plain User the instanceof test is false and the block is skipped.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Each value is read through realmGet$, so a managed other supplies its stored values
        // rather than its raw Java fields.
        realmSet$id(other.realmGet$id());
        realmSet$deviceId(other.realmGet$deviceId());
        realmSet$app_id(other.realmGet$app_id());
        realmSet$app_name(other.realmGet$app_name());
        realmSet$app_packagename(other.realmGet$app_packagename());
        realmSet$app_image(other.realmGet$app_image());
        realmSet$app_image_thumb(other.realmGet$app_image_thumb());
        realmSet$app_policy_url(other.realmGet$app_policy_url());
        realmSet$wallpaper_album(other.realmGet$wallpaper_album());
        realmSet$admob_banner(other.realmGet$admob_banner());
        realmSet$admob_inter(other.realmGet$admob_inter());
        realmSet$admob_native(other.realmGet$admob_native());
        realmSet$app_status(other.realmGet$app_status());
        realmSet$develop_name(other.realmGet$develop_name());
        realmSet$app_version(other.realmGet$app_version());
        realmSet$update_date(other.realmGet$update_date());
        realmSet$replace_package(other.realmGet$replace_package());
        realmSet$exchange_exit_id(other.realmGet$exchange_exit_id());
        realmSet$exchange_tool_id(other.realmGet$exchange_tool_id());
        realmSet$exchange_banner_id(other.realmGet$exchange_banner_id());
        realmSet$exchange_left_menu_id(other.realmGet$exchange_left_menu_id());
        realmSet$exchange_app_icon_id(other.realmGet$exchange_app_icon_id());
        realmSet$exchange_app_wallpaper_preview(other.realmGet$exchange_app_wallpaper_preview());
        realmSet$ringtone_album(other.realmGet$ringtone_album());
        realmSet$app_config(other.realmGet$app_config());
        realmSet$message_vietnam(other.realmGet$message_vietnam());
        realmSet$message_english(other.realmGet$message_english());
        realmSet$ringtone_version(other.realmGet$ringtone_version());
        realmSet$album_version(other.realmGet$album_version());
        realmSet$uitime(other.realmGet$uitime());
        realmSet$force_update(other.realmGet$force_update());
        realmSet$priority(other.realmGet$priority());
    }

    /**
     * Creates an unmanaged instance whose fields are all null. The proxy check mirrors the copy
     * constructor so that a subclass proxy gets its context.
     */
    public User() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Inserts this object only when getByKey finds no stored record with the same app_packagename.
     * A null Realm is a no-op. A null package name makes getByKey return null, so the insert still
     * goes ahead. All failures are caught here and never reach the caller.
     */
    public void saveToRealm(Realm realm) {
        // Returns before any lookup or transaction, so a null Realm never reaches getByKey or
        // beginTransaction.
        if (realm == null) {
            return;
        }
        try {
            // The lookup runs before the transaction opens. getByKey also swallows its own
            // exceptions and returns null, so a failed lookup leads to an insert attempt just as a
            // miss does. If that lookup closed the Realm, beginTransaction then throws
            // IllegalStateException, and the handler below catches it.
            if (getByKey(realm, realmGet$app_packagename())==null){
                realm.beginTransaction();
                // Realm.insert writes a new row from this object's values without returning a
                // managed copy. This instance stays unmanaged, so later setter calls on it do not
                // change the stored row.
                realm.insert(this);
                realm.commitTransaction();
            }
        } catch (RealmException e) {
            // A schema-mismatch RealmException is swallowed without logging. Any other
            // RealmException is also swallowed here, after the transaction begun above is
            // cancelled.
            if (realm.isInTransaction()) realm.cancelTransaction();
            if (e != null) {
                if (e.getCause() != null && e.getCause().getMessage() != null) {
                    if (e.getCause().getMessage().contains("is not part of the schema for this Realm")) {
                    }
                }
            }
        } catch (IllegalStateException e) {
            // Opening a write transaction while one is already open throws IllegalStateException.
            // That transaction and this Realm are the caller's, and stay open.
            if (e != null) {
                // Only the open-write-transaction message is logged through AppLog. Every
                // IllegalStateException still reaches printStackTrace below.
                if (e.getMessage() != null) {
                    if (e.getMessage().contains("The Realm is already in a write transaction")) {
                        AppLog.log("REALM error ===========================");
                    }
                }
            }
            e.printStackTrace();
        } catch (Exception e) {
            // Cancels whatever transaction is still open, for example when insert fails after
            // beginTransaction, so the caller's Realm is not left inside a write.
            if (realm.isInTransaction()) realm.cancelTransaction();
            e.printStackTrace();
        }
    }

    /**
     * Returns at once on a null list, and does nothing on an empty one. Each element's own
     * saveToRealm runs in list order with the same Realm. Nothing here catches, so a null element
     * throws NullPointerException and stops the loop, and the elements after it are not saved.
     */
    public static void saveItems(Realm realm, List<PelveZo> list) {
        if (list == null) {
            return;
        }

        // Nothing here checks the Realm; each element's saveToRealm receives it as given.
        for (PelveZo obj : list) {
            obj.saveToRealm(realm);
        }
    }

    /**
     * The key is matched exactly against the app_packagename field of User records. Returns null
     * when the key or the Realm is null, when nothing matches, or when an exception is caught.
     */
    public static User getByKey(Realm realm, String key) {
        // A null key skips the query entirely, so the caller gets null without Realm being
        // touched.
        if (key==null) return null;
        try {
            // The null-Realm branch returns before any query, so the realm.close() in the handler
            // below is only reached with a non-null Realm.
            if (realm != null) {
                // first stored exchange app with this package name
                return realm.where(User.class).equalTo("app_packagename", key).findFirst();
            } else {
                return null;
            }
        } catch (IllegalStateException e) {
            // On the open-write-transaction message this handler logs and then closes the caller's
            // Realm. The caller's reference is then unusable, and any later use of it throws.
            // Other IllegalStateExceptions only print their stack trace.
            if (e != null) {
                if (e.getMessage() != null) {
                    if (e.getMessage().contains("The Realm is already in a write transaction")) {
                        AppLog.log("REALM error ===========================");
                        realm.close();
                    }
                }
            }
            e.printStackTrace();
        } catch (Exception es){
            es.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the record whose deviceId equals the id DeviceUuid derives from context, and returns
     * the first match as a managed object. That object is valid only while the Realm stays open. A
     * null Realm falls through to the final null return.
     */
    public static User getUserDetail(Realm realm, Context context) {
        try {
            if (realm != null) {
                // findAll collects every match. When several records share the device id, only the
                // one at index 0 is returned.
                RealmResults<User> results = realm.where(User.class).equalTo("deviceId", DeviceUuid.getDeviceUuid(context)).findAll();
                // An empty result gives null rather than throwing, so callers must null-check even
                // after a successful query.
                if (results.size()>0) {
                    return results.get(0);
                } else {
                    return null;
                }
            }
        } catch (IllegalStateException e) {
            // Same handling as in getByKey: the open-write-transaction message logs and closes the
            // caller's Realm before null is returned.
            if (e != null) {
                if (e.getMessage() != null) {
                    if (e.getMessage().contains("The Realm is already in a write transaction")) {
                        AppLog.log("REALM error ===========================");
                        realm.close();
                    }
                }
            }
            e.printStackTrace();
        } catch (Exception es){
            es.printStackTrace();
        }
        return null;
    }


    /**
     * The public accessors delegate to realmGet$/realmSet$ instead of touching fields. On a
     * managed instance the proxy's overrides then read and write the stored row, while an
     * unmanaged instance uses the plain field.
     */
    public String getApp_policy_url() {
        return realmGet$app_policy_url();
    }

    public void setApp_policy_url(String app_policy_url) {
        realmSet$app_policy_url(app_policy_url);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getApp_id() {
        return realmGet$app_id();
    }

    public void setApp_id(String app_id) {
        realmSet$app_id(app_id);
    }

    public String getApp_name() {
        return realmGet$app_name();
    }

    public void setApp_name(String app_name) {
        realmSet$app_name(app_name);
    }

    public String getApp_packagename() {
        return realmGet$app_packagename();
    }

    /**
     * Changing this on an unmanaged object before saveToRealm changes which stored record the
     * duplicate check looks for.
     */
    public void setApp_packagename(String app_packagename) {
        realmSet$app_packagename(app_packagename);
    }

    public String getApp_image() {
        return realmGet$app_image();
    }

    public void setApp_image(String app_image) {
        realmSet$app_image(app_image);
    }

    public String getApp_image_thumb() {
        return realmGet$app_image_thumb();
    }

    public void setApp_image_thumb(String app_image_thumb) {
        realmSet$app_image_thumb(app_image_thumb);
    }

    public String getWallpaper_album() {
        return realmGet$wallpaper_album();
    }

    public void setWallpaper_album(String wallpaper_album) {
        realmSet$wallpaper_album(wallpaper_album);
    }

    public String getAdmob_banner() {
        return realmGet$admob_banner();
    }

    public void setAdmob_banner(String admob_banner) {
        realmSet$admob_banner(admob_banner);
    }

    public String getAdmob_inter() {
        return realmGet$admob_inter();
    }

    public void setAdmob_inter(String admob_inter) {
        realmSet$admob_inter(admob_inter);
    }

    public String getAdmob_native() {
        return realmGet$admob_native();
    }

    public void setAdmob_native(String admob_native) {
        realmSet$admob_native(admob_native);
    }

    public String getApp_status() {
        return realmGet$app_status();
    }

    public void setApp_status(String app_status) {
        realmSet$app_status(app_status);
    }

    public String getDevelop_name() {
        return realmGet$develop_name();
    }

    public void setDevelop_name(String develop_name) {
        realmSet$develop_name(develop_name);
    }

    public String getApp_version() {
        return realmGet$app_version();
    }

    public void setApp_version(String app_version) {
        realmSet$app_version(app_version);
    }

    public String getUpdate_date() {
        return realmGet$update_date();
    }

    public void setUpdate_date(String update_date) {
        realmSet$update_date(update_date);
    }

    public String getReplace_package() {
        return realmGet$replace_package();
    }

    public void setReplace_package(String replace_package) {
        realmSet$replace_package(replace_package);
    }

    public String getExchange_exit_id() {
        return realmGet$exchange_exit_id();
    }

    public void setExchange_exit_id(String exchange_exit_id) {
        realmSet$exchange_exit_id(exchange_exit_id);
    }

    public String getExchange_tool_id() {
        return realmGet$exchange_tool_id();
    }

    public void setExchange_tool_id(String exchange_tool_id) {
        realmSet$exchange_tool_id(exchange_tool_id);
    }

    public String getExchange_banner_id() {
        return realmGet$exchange_banner_id();
    }

    public void setExchange_banner_id(String exchange_banner_id) {
        realmSet$exchange_banner_id(exchange_banner_id);
    }

    public String getExchange_left_menu_id() {
        return realmGet$exchange_left_menu_id();
    }

    public void setExchange_left_menu_id(String exchange_left_menu_id) {
        realmSet$exchange_left_menu_id(exchange_left_menu_id);
    }

    public String getExchange_app_icon_id() {
        return realmGet$exchange_app_icon_id();
    }

    public void setExchange_app_icon_id(String exchange_app_icon_id) {
        realmSet$exchange_app_icon_id(exchange_app_icon_id);
    }

    public String getRingtone_album() {
        return realmGet$ringtone_album();
    }

    public void setRingtone_album(String ringtone_album) {
        realmSet$ringtone_album(ringtone_album);
    }

    public String getApp_config() {
        return realmGet$app_config();
    }

    public void setApp_config(String app_config) {
        realmSet$app_config(app_config);
    }

    public String getMessage_vietnam() {
        return realmGet$message_vietnam();
    }

    public void setMessage_vietnam(String message_vietnam) {
        realmSet$message_vietnam(message_vietnam);
    }

    public String getMessage_english() {
        return realmGet$message_english();
    }

    public void setMessage_english(String message_english) {
        realmSet$message_english(message_english);
    }

    public String getRingtone_version() {
        return realmGet$ringtone_version();
    }

    public void setRingtone_version(String ringtone_version) {
        realmSet$ringtone_version(ringtone_version);
    }

    public String getAlbum_version() {
        return realmGet$album_version();
    }

    public void setAlbum_version(String album_version) {
        realmSet$album_version(album_version);
    }

    public String getUitime() {
        return realmGet$uitime();
    }

    public void setUitime(String uitime) {
        realmSet$uitime(uitime);
    }

    public String getExchange_app_wallpaper_preview() {
        return realmGet$exchange_app_wallpaper_preview();
    }

    public void setExchange_app_wallpaper_preview(String urlPreview) {
        realmSet$exchange_app_wallpaper_preview(urlPreview);
    }

    public String getForce_update() {
        return realmGet$force_update();
    }

    public void setForce_update(String force_update) {
        realmSet$force_update(force_update);
    }

    /**
     * The deviceId getter exists for getUserDetail's match key. This value is not written into the
     * toString output.
     */
    public String getDeviceId() {
        return realmGet$deviceId();
    }

    public void setDeviceId(String deviceId) {
        realmSet$deviceId(deviceId);
    }

    @Override
    public String toString() {
        // The output starts with the literal prefix AppDetail and lists every field except
        // deviceId and priority. id is printed unquoted, and every other value is wrapped in
        // single quotes, so a null shows as 'null'.
        return "AppDetail{" +
                "id=" + realmGet$id() +
                ", app_id='" + realmGet$app_id() + '\'' +
                ", app_name='" + realmGet$app_name() + '\'' +
                ", app_packagename='" + realmGet$app_packagename() + '\'' +
                ", app_image='" + realmGet$app_image() + '\'' +
                ", app_image_thumb='" + realmGet$app_image_thumb() + '\'' +
                ", wallpaper_album='" + realmGet$wallpaper_album() + '\'' +
                ", admob_banner='" + realmGet$admob_banner() + '\'' +
                ", admob_inter='" + realmGet$admob_inter() + '\'' +
                ", admob_native='" + realmGet$admob_native() + '\'' +
                ", app_status='" + realmGet$app_status() + '\'' +
                ", develop_name='" + realmGet$develop_name() + '\'' +
                ", app_version='" + realmGet$app_version() + '\'' +
                ", update_date='" + realmGet$update_date() + '\'' +
                ", replace_package='" + realmGet$replace_package() + '\'' +
                ", exchange_exit_id='" + realmGet$exchange_exit_id() + '\'' +
                ", exchange_tool_id='" + realmGet$exchange_tool_id() + '\'' +
                ", exchange_banner_id='" + realmGet$exchange_banner_id() + '\'' +
                ", exchange_left_menu_id='" + realmGet$exchange_left_menu_id() + '\'' +
                ", exchange_app_icon_id='" + realmGet$exchange_app_icon_id() + '\'' +
                ", exchange_app_wallpaper_preview='" + realmGet$exchange_app_wallpaper_preview() + '\'' +
                ", ringtone_album='" + realmGet$ringtone_album() + '\'' +
                ", app_config='" + realmGet$app_config() + '\'' +
                ", message_vietnam='" + realmGet$message_vietnam() + '\'' +
                ", message_english='" + realmGet$message_english() + '\'' +
                ", ringtone_version='" + realmGet$ringtone_version() + '\'' +
                ", album_version='" + realmGet$album_version() + '\'' +
                ", uitime='" + realmGet$uitime() + '\'' +
                ", force_update='" + realmGet$force_update() + '\'' +
                '}';
    }

    /**
     * The realmGet$ and realmSet$ methods implement the generated proxy interface. On a plain User
     * they read or write the Java field directly; a managed proxy subclass overrides them to reach
     * the database.
     */
    @Override
    public String realmGet$admob_banner() {
        return admob_banner;
    }

    @Override
    public String realmGet$admob_inter() {
        return admob_inter;
    }

    @Override
    public String realmGet$admob_native() {
        return admob_native;
    }

    @Override
    public String realmGet$album_version() {
        return album_version;
    }

    @Override
    public String realmGet$app_config() {
        return app_config;
    }

    @Override
    public String realmGet$app_id() {
        return app_id;
    }

    @Override
    public String realmGet$app_image() {
        return app_image;
    }

    @Override
    public String realmGet$app_image_thumb() {
        return app_image_thumb;
    }

    @Override
    public String realmGet$app_name() {
        return app_name;
    }

    @Override
    public String realmGet$app_packagename() {
        return app_packagename;
    }

    @Override
    public String realmGet$app_policy_url() {
        return app_policy_url;
    }

    @Override
    public String realmGet$app_status() {
        return app_status;
    }

    @Override
    public String realmGet$app_version() {
        return app_version;
    }

    @Override
    public String realmGet$develop_name() {
        return develop_name;
    }

    @Override
    public String realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public String realmGet$exchange_app_icon_id() {
        return exchange_app_icon_id;
    }

    @Override
    public String realmGet$exchange_app_wallpaper_preview() {
        return exchange_app_wallpaper_preview;
    }

    @Override
    public String realmGet$exchange_banner_id() {
        return exchange_banner_id;
    }

    @Override
    public String realmGet$exchange_exit_id() {
        return exchange_exit_id;
    }

    @Override
    public String realmGet$exchange_left_menu_id() {
        return exchange_left_menu_id;
    }

    @Override
    public String realmGet$exchange_tool_id() {
        return exchange_tool_id;
    }

    @Override
    public String realmGet$force_update() {
        return force_update;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$message_english() {
        return message_english;
    }

    @Override
    public String realmGet$message_vietnam() {
        return message_vietnam;
    }

    /**
     * The only getter for priority. No public getPriority wraps it.
     */
    @Override
    public String realmGet$priority() {
        return priority;
    }

    @Override
    public String realmGet$replace_package() {
        return replace_package;
    }

    @Override
    public String realmGet$ringtone_album() {
        return ringtone_album;
    }

    @Override
    public String realmGet$ringtone_version() {
        return ringtone_version;
    }

    @Override
    public String realmGet$uitime() {
        return uitime;
    }

    @Override
    public String realmGet$update_date() {
        return update_date;
    }

    @Override
    public String realmGet$wallpaper_album() {
        return wallpaper_album;
    }

    /**
     * Plain field assignment. It does not open a transaction, so it persists nothing until the
     * object is saved.
     */
    @Override
    public void realmSet$admob_banner(String admob_banner) {
        this.admob_banner = admob_banner;
    }

    @Override
    public void realmSet$admob_inter(String admob_inter) {
        this.admob_inter = admob_inter;
    }

    @Override
    public void realmSet$admob_native(String admob_native) {
        this.admob_native = admob_native;
    }

    @Override
    public void realmSet$album_version(String album_version) {
        this.album_version = album_version;
    }

    @Override
    public void realmSet$app_config(String app_config) {
        this.app_config = app_config;
    }

    @Override
    public void realmSet$app_id(String app_id) {
        this.app_id = app_id;
    }

    @Override
    public void realmSet$app_image(String app_image) {
        this.app_image = app_image;
    }

    @Override
    public void realmSet$app_image_thumb(String app_image_thumb) {
        this.app_image_thumb = app_image_thumb;
    }

    @Override
    public void realmSet$app_name(String app_name) {
        this.app_name = app_name;
    }

    @Override
    public void realmSet$app_packagename(String app_packagename) {
        this.app_packagename = app_packagename;
    }

    @Override
    public void realmSet$app_policy_url(String app_policy_url) {
        this.app_policy_url = app_policy_url;
    }

    @Override
    public void realmSet$app_status(String app_status) {
        this.app_status = app_status;
    }

    @Override
    public void realmSet$app_version(String app_version) {
        this.app_version = app_version;
    }

    @Override
    public void realmSet$develop_name(String develop_name) {
        this.develop_name = develop_name;
    }

    /**
     * deviceId is written here, for example by the copy constructor. Only records whose stored
     * deviceId equals the derived id are found by getUserDetail.
     */
    @Override
    public void realmSet$deviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void realmSet$exchange_app_icon_id(String exchange_app_icon_id) {
        this.exchange_app_icon_id = exchange_app_icon_id;
    }

    @Override
    public void realmSet$exchange_app_wallpaper_preview(String exchange_app_wallpaper_preview) {
        this.exchange_app_wallpaper_preview = exchange_app_wallpaper_preview;
    }

    @Override
    public void realmSet$exchange_banner_id(String exchange_banner_id) {
        this.exchange_banner_id = exchange_banner_id;
    }

    @Override
    public void realmSet$exchange_exit_id(String exchange_exit_id) {
        this.exchange_exit_id = exchange_exit_id;
    }

    @Override
    public void realmSet$exchange_left_menu_id(String exchange_left_menu_id) {
        this.exchange_left_menu_id = exchange_left_menu_id;
    }

    @Override
    public void realmSet$exchange_tool_id(String exchange_tool_id) {
        this.exchange_tool_id = exchange_tool_id;
    }

    @Override
    public void realmSet$force_update(String force_update) {
        this.force_update = force_update;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$message_english(String message_english) {
        this.message_english = message_english;
    }

    @Override
    public void realmSet$message_vietnam(String message_vietnam) {
        this.message_vietnam = message_vietnam;
    }

    /**
     * The only setter for priority. The copy constructor relies on it to carry the value across.
     */
    @Override
    public void realmSet$priority(String priority) {
        this.priority = priority;
    }

    @Override
    public void realmSet$replace_package(String replace_package) {
        this.replace_package = replace_package;
    }

    @Override
    public void realmSet$ringtone_album(String ringtone_album) {
        this.ringtone_album = ringtone_album;
    }

    @Override
    public void realmSet$ringtone_version(String ringtone_version) {
        this.ringtone_version = ringtone_version;
    }

    /**
     * Stores the value as given. Neither this class nor toString parses or checks the format of
     * uitime.
     */
    @Override
    public void realmSet$uitime(String uitime) {
        this.uitime = uitime;
    }

    @Override
    public void realmSet$update_date(String update_date) {
        this.update_date = update_date;
    }

    /**
     * The last setter. Like the rest, it accepts null, and a null wallpaper_album shows as 'null'
     * in toString.
     */
    @Override
    public void realmSet$wallpaper_album(String wallpaper_album) {
        this.wallpaper_album = wallpaper_album;
    }
}
