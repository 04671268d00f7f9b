package io.realm;

import android.util.JsonReader;

import com.selnedor.lib.model.AppDetail2;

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
 * Stand-in for Realm's generated proxy of AppDetail2 (see Realm), stored as "User": the managed form
 * of a AppDetail2, held by the store, whose own fields are the stored values. Its static members are
 * what DefaultModuleMediator routes to, and they do their work through the store.
 */
public class com_selnedor_lib_model_UserRealmProxy extends AppDetail2 implements RealmObjectProxy {

    com_selnedor_lib_model_UserRealmProxy() {
    }

    /** Nothing to take from the object context: the values live in this object's fields. */
    @Override
    public void realm$injectObjectContext() {
    }

    static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("User", AppDetail2.class);
    }

    static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ColumnInfo(schemaInfo.getObjectSchemaInfo("User"));
    }

    static AppDetail2 copyOrUpdate(Realm realm, AppDetail2 object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdateRow(AppDetail2.class, object, update);
    }

    static void insert(Realm realm, AppDetail2 object, Map<RealmModel, Long> cache) {
        realm.copyOrUpdateRow(AppDetail2.class, object, false);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, (AppDetail2) objects.next(), cache);
        }
    }

    static void insertOrUpdate(Realm realm, AppDetail2 object, Map<RealmModel, Long> cache) {
        realm.copyOrUpdateRow(AppDetail2.class, object, true);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (AppDetail2) objects.next(), cache);
        }
    }

    static AppDetail2 createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return realm.createFromJson(new AppDetail2(), json, update);
    }

    static AppDetail2 createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return realm.createFromJson(new AppDetail2(), reader);
    }

    static AppDetail2 createDetachedCopy(AppDetail2 object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return new ColumnInfo(getExpectedObjectSchemaInfo()).copy(object, new AppDetail2());
    }
}
