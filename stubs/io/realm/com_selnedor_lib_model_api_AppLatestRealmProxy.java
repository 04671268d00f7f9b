package io.realm;

import android.util.JsonReader;

import com.selnedor.lib.model.api.AppLatest;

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
 * Stand-in for Realm's generated proxy of AppLatest (see Realm), stored as "AppLatest": the managed form
 * of a AppLatest, held by the store, whose own fields are the stored values. Its static members are
 * what DefaultModuleMediator routes to, and they do their work through the store.
 */
public class com_selnedor_lib_model_api_AppLatestRealmProxy extends AppLatest implements RealmObjectProxy {

    com_selnedor_lib_model_api_AppLatestRealmProxy() {
    }

    /** Nothing to take from the object context: the values live in this object's fields. */
    @Override
    public void realm$injectObjectContext() {
    }

    static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("AppLatest", AppLatest.class);
    }

    static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ColumnInfo(schemaInfo.getObjectSchemaInfo("AppLatest"));
    }

    static AppLatest copyOrUpdate(Realm realm, AppLatest object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdateRow(AppLatest.class, object, update);
    }

    static void insert(Realm realm, AppLatest object, Map<RealmModel, Long> cache) {
        realm.copyOrUpdateRow(AppLatest.class, object, false);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, (AppLatest) objects.next(), cache);
        }
    }

    static void insertOrUpdate(Realm realm, AppLatest object, Map<RealmModel, Long> cache) {
        realm.copyOrUpdateRow(AppLatest.class, object, true);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (AppLatest) objects.next(), cache);
        }
    }

    static AppLatest createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return realm.createFromJson(new AppLatest(), json, update);
    }

    static AppLatest createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return realm.createFromJson(new AppLatest(), reader);
    }

    static AppLatest createDetachedCopy(AppLatest object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return new ColumnInfo(getExpectedObjectSchemaInfo()).copy(object, new AppLatest());
    }
}
