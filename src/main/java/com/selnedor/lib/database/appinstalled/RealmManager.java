/*
 * Sets up the default Realm configuration and hands out one shared Realm instance. initConfig must
 * run first, because the constructor and getRealm open the default instance.
 */
package com.selnedor.lib.database.appinstalled;

import android.content.Context;

import com.selnedor.lib.AppLog;
import com.selnedor.lib.AppPreferences;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmManager {
    public static String wallpaperDbName = "DB_WALLPAPER";
    private static Realm realm;

    public static void initConfig(Context context, int versionCode, String dbName) {
        Realm.init(context);

        // The file name is the stored preference value, or its default, with .db appended.
        dbName = AppPreferences.getInstance(context).getString("DICTIONARY_ABBR_DEFAIL", "temp_wallpapers") + ".db";

        // The version code is used as the schema version; when a migration is needed, the whole
        // database is deleted instead of migrated.
        RealmConfiguration wallpaperConfig = new RealmConfiguration.Builder()
                .name(dbName)
                .schemaVersion(versionCode)
                .modules(new DefaultModule())
                .deleteRealmIfMigrationNeeded()
                .build();
        // set default realm to wallpaperDB
        Realm.setDefaultConfiguration(wallpaperConfig);
    }

    public RealmManager() {
        // The instance is static, so every RealmManager shares it.
        if (realm == null) realm = Realm.getDefaultInstance();
    }

    public Realm getRealm() {
        // Reopens the default instance when the shared one was closed elsewhere.
        if(realm == null || realm.isClosed()){
            realm = Realm.getDefaultInstance();
            AppLog.log("========================= Create new REALM ================");
        }
        return realm;
    }
}
