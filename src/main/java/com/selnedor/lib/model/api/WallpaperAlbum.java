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

/**
 * Realm-stored album keyed by album_file_name. Saving sets no timestamp or category fields.
 */
@RealmClass
public class WallpaperAlbum extends RealmObject {


    @PrimaryKey
    private String album_file_name;
    private String album_name, album_thumb;

    public WallpaperAlbum() {
    }

    /**
     * Copies the three fields into an instance built with new, so Realm does not manage it.
     * getItems returns these copies.
     */
    public WallpaperAlbum(WallpaperAlbum item) {
        this.album_name = item.getAlbum_name();
        this.album_thumb = item.getAlbum_thumb();
        this.album_file_name = item.getAlbum_file_name();
    }

    /**
     * Inserts only when no row with the same album_file_name exists; an existing row stays
     * unchanged. A null album_file_name skips the lookup, so the object is inserted. Exceptions
     * are caught here and never reach the caller.
     */
    public void saveToRealm(Realm realm) {
        if (realm == null) {
            return;
        }
        try {
            WallpaperAlbum existing = WallpaperAlbum.getByKey(realm, this.album_file_name);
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
     * Saves in list order without changing any field. A null list does nothing.
     */
    public static void saveItems(Realm realm, List<WallpaperAlbum> wallpaperAlbums) {
        if (wallpaperAlbums == null) return;
        for (WallpaperAlbum album : wallpaperAlbums) {
            album.saveToRealm(realm);
        }
    }


    /**
     * Writes only when a row with the same album_file_name already exists, so it never adds a row.
     */
    public void updateToRealm(Realm realm) {
        if (realm == null) {
            return;
        }
        try {
            WallpaperAlbum existing = WallpaperAlbum.getByKey(realm, this.album_file_name);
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
     * Returns the given page (first page is 0) of up to pageSize items as detached copies. Albums have
     * no category column, so catId selects nothing and every album is paged. Never returns null: a
     * null realm gives an empty list, and a caught exception gives whatever was copied before it.
     */
    public static List<WallpaperAlbum> getItems(Realm realm, int page, int pageSize, String catId) {
        List<WallpaperAlbum> items = new ArrayList<>();
        if (realm != null)
            try {
                RealmResults<WallpaperAlbum> result = realm.where(WallpaperAlbum.class).findAll();
                // Both bounds are clamped to the result size. With 8 rows and pageSize 3, page 2
                // covers 6..8 and page 3 covers 8..8, giving an empty list.
                int toIdx = Math.min((page + 1) * pageSize, result.size());
                int fromIdx = Math.min(page * pageSize, result.size());
                AppLog.log("Select wall from:" + fromIdx + " to:" + toIdx);
                for (int i = fromIdx; i < toIdx; i++) {
                    WallpaperAlbum album = new WallpaperAlbum(result.get(i));
                    items.add(album);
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
     * Returns the managed row whose album_file_name equals key. Returns null when key is null,
     * when nothing matches, or when the query throws.
     */
    public static WallpaperAlbum getByKey(Realm realm, String key) {
        if (key == null)
            return null;
        if (realm != null)
            try {
                return realm.where(WallpaperAlbum.class).equalTo("album_file_name", key).findFirst();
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


    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getAlbum_thumb() {
        return album_thumb;
    }

    public void setAlbum_thumb(String album_thumb) {
        this.album_thumb = album_thumb;
    }

    public String getAlbum_file_name() {
        return album_file_name;
    }

    public void setAlbum_file_name(String album_file_name) {
        this.album_file_name = album_file_name;
    }
}
