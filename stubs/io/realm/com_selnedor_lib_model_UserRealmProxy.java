package io.realm;

import android.util.JsonReader;

import com.selnedor.lib.model.User;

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
 * Stand-in for Realm's generated proxy of User (see Realm), stored as "User": the managed form
 * of a User, held by the store, whose own fields are the stored values. Its static members are
 * what DefaultModuleMediator routes to, and they do their work through the store.
 */
public class com_selnedor_lib_model_UserRealmProxy extends User implements RealmObjectProxy {

    com_selnedor_lib_model_UserRealmProxy() {
    }

    /** Nothing to take from the object context: the values live in this object's fields. */
    @Override
    public void realm$injectObjectContext() {
    }

    static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("User", User.class);
    }

    static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ColumnInfo(schemaInfo.getObjectSchemaInfo("User"));
    }

    static User copyOrUpdate(Realm realm, User object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyOrUpdateRow(User.class, object, update);
    }

    static void insert(Realm realm, User object, Map<RealmModel, Long> cache) {
        realm.copyOrUpdateRow(User.class, object, false);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, (User) objects.next(), cache);
        }
    }

    static void insertOrUpdate(Realm realm, User object, Map<RealmModel, Long> cache) {
        realm.copyOrUpdateRow(User.class, object, true);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (User) objects.next(), cache);
        }
    }

    static User createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        return realm.createFromJson(new User(), json, update);
    }

    static User createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return realm.createFromJson(new User(), reader);
    }

    static User createDetachedCopy(User object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return new ColumnInfo(getExpectedObjectSchemaInfo()).copy(object, new User());
    }
}
