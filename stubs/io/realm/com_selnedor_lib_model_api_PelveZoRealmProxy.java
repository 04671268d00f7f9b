package io.realm;

import android.util.JsonReader;

import com.selnedor.lib.model.api.PelveZo;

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
 * Stand-in for Realm's generated proxy of PelveZo (see Realm), stored as "PelveZo": the managed form
 * of a PelveZo, held by the store, whose own fields are the stored values. Its static members are
 * what DefaultModuleMediator routes to, and they do their work through the store.
 */
public class com_selnedor_lib_model_api_PelveZoRealmProxy extends PelveZo implements RealmObjectProxy {

    com_selnedor_lib_model_api_PelveZoRealmProxy() {
    }

    /** Nothing to take from the object context: the values live in this object's fields. */
    @Override
    public void realm$injectObjectContext() {
    }

    static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("PelveZo", PelveZo.class);
    }

    static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ColumnInfo(schemaInfo.getObjectSchemaInfo("PelveZo"));
    }

    static PelveZo copyOrUpdate(Realm realm, PelveZo object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdateRow(PelveZo.class, object, update);
    }

    static void insert(Realm realm, PelveZo object, Map<RealmModel, Long> cache) {
        realm.copyOrUpdateRow(PelveZo.class, object, false);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, (PelveZo) objects.next(), cache);
        }
    }

    static void insertOrUpdate(Realm realm, PelveZo object, Map<RealmModel, Long> cache) {
        realm.copyOrUpdateRow(PelveZo.class, object, true);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (PelveZo) objects.next(), cache);
        }
    }

    static PelveZo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return realm.createFromJson(new PelveZo(), json, update);
    }

    static PelveZo createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return realm.createFromJson(new PelveZo(), reader);
    }

    static PelveZo createDetachedCopy(PelveZo object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return new ColumnInfo(getExpectedObjectSchemaInfo()).copy(object, new PelveZo());
    }
}
