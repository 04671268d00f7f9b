package io.realm;

import android.util.JsonReader;

import com.selnedor.lib.model.api.AppDetail;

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
 * Stand-in for Realm's generated proxy of AppDetail (see Realm), stored as "AppDetail": the managed form
 * of a AppDetail, held by the store, whose own fields are the stored values. Its static members are
 * what DefaultModuleMediator routes to, and they do their work through the store.
 */
public class com_selnedor_lib_model_api_AppDetailRealmProxy extends AppDetail implements RealmObjectProxy {

    com_selnedor_lib_model_api_AppDetailRealmProxy() {
    }

    /** Nothing to take from the object context: the values live in this object's fields. */
    @Override
    public void realm$injectObjectContext() {
    }

    static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("AppDetail", AppDetail.class);
    }

    static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ColumnInfo(schemaInfo.getObjectSchemaInfo("AppDetail"));
    }

    static AppDetail copyOrUpdate(Realm realm, AppDetail object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdateRow(AppDetail.class, object, update);
    }

    static void insert(Realm realm, AppDetail object, Map<RealmModel, Long> cache) {
        realm.copyOrUpdateRow(AppDetail.class, object, false);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, (AppDetail) objects.next(), cache);
        }
    }

    static void insertOrUpdate(Realm realm, AppDetail object, Map<RealmModel, Long> cache) {
        realm.copyOrUpdateRow(AppDetail.class, object, true);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (AppDetail) objects.next(), cache);
        }
    }

    static AppDetail createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return realm.createFromJson(new AppDetail(), json, update);
    }

    static AppDetail createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return realm.createFromJson(new AppDetail(), reader);
    }

    static AppDetail createDetachedCopy(AppDetail object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return new ColumnInfo(getExpectedObjectSchemaInfo()).copy(object, new AppDetail());
    }
}
