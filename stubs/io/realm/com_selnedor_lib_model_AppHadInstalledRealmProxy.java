package io.realm;

import android.util.JsonReader;

import com.selnedor.lib.model.InstalledAppRecord;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Realm's generated proxy of InstalledAppRecord (see Realm), stored as "AppHadInstalled": the managed form
 * of a InstalledAppRecord, held by the store, whose own fields are the stored values. Its static members are
 * what DefaultModuleMediator routes to, and they do their work through the store.
 */
public class com_selnedor_lib_model_AppHadInstalledRealmProxy extends InstalledAppRecord implements RealmObjectProxy {

    com_selnedor_lib_model_AppHadInstalledRealmProxy() {
    }

    /** Nothing to take from the object context: the values live in this object's fields. */
    @Override
    public void realm$injectObjectContext() {
    }

    static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("AppHadInstalled", InstalledAppRecord.class);
    }

    static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ColumnInfo(schemaInfo.getObjectSchemaInfo("AppHadInstalled"));
    }

    static InstalledAppRecord copyOrUpdate(Realm realm, InstalledAppRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdateRow(InstalledAppRecord.class, object, update);
    }

    static void insert(Realm realm, InstalledAppRecord object, Map<RealmModel, Long> cache) {
        realm.copyOrUpdateRow(InstalledAppRecord.class, object, false);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, (InstalledAppRecord) objects.next(), cache);
        }
    }

    static void insertOrUpdate(Realm realm, InstalledAppRecord object, Map<RealmModel, Long> cache) {
        realm.copyOrUpdateRow(InstalledAppRecord.class, object, true);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (InstalledAppRecord) objects.next(), cache);
        }
    }

    static InstalledAppRecord createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return realm.createFromJson(new InstalledAppRecord(), json, update);
    }

    static InstalledAppRecord createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return realm.createFromJson(new InstalledAppRecord(), reader);
    }

    static InstalledAppRecord createDetachedCopy(InstalledAppRecord object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return new ColumnInfo(getExpectedObjectSchemaInfo()).copy(object, new InstalledAppRecord());
    }
}
