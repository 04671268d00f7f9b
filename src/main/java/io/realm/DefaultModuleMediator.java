/*
 * Routes each Realm storage operation for five model classes to the static methods of the matching
 * proxy class. Every method first settles which model class it is dealing with, either from a
 * Class argument or from an object, where the code treats a RealmObjectProxy's superclass as its
 * model class. It then walks an if-else chain in one fixed order and throws the exception built by
 * getMissingProxyClassException for anything unmatched. The immutable MODEL_CLASSES set, the
 * schema map, the column info, the simple names and the proxy constructors must all keep the same
 * class-to-proxy pairing. newInstance fills the shared BaseRealm object context before building a
 * proxy and clears it afterwards.
 */
package io.realm;

import android.util.JsonReader;

import com.selnedor.lib.model.api.AppDetail;
import com.selnedor.lib.model.api.PelveZo;
import com.selnedor.lib.model.api.AppLatest;
import com.selnedor.lib.model.InstalledAppRecord;
import com.selnedor.lib.model.User;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@RealmModule
class DefaultModuleMediator extends RealmProxyMediator {

    /**
     * Fixed set of the five model classes this mediator can route. It is built once in the static
     * block and returned as-is by getModelClasses, so a model added to any chain below must also
     * be added here.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;

    static {
        // The initial capacity of 5 matches the five classes added next, so filling the set should
        // not need a resize.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(5);
        modelClasses.add(PelveZo.class);
        modelClasses.add(InstalledAppRecord.class);
        modelClasses.add(User.class);
        modelClasses.add(AppLatest.class);
        modelClasses.add(AppDetail.class);
        // Wrapping the set means a caller of getModelClasses gets an UnsupportedOperationException
        // if it tries to add or remove a class, instead of changing what this mediator claims to
        // support.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call, with one entry per member of MODEL_CLASSES, each taken from
     * that proxy's getExpectedObjectSchemaInfo.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(5);
        map.put(PelveZo.class, com_selnedor_lib_model_api_PelveZoRealmProxy.getExpectedObjectSchemaInfo());
        // InstalledAppRecord uses a proxy whose name differs from the model class. Every method
        // below must keep the same class-to-proxy pairing.
        map.put(InstalledAppRecord.class, com_selnedor_lib_model_AppHadInstalledRealmProxy.getExpectedObjectSchemaInfo());
        map.put(User.class, com_selnedor_lib_model_UserRealmProxy.getExpectedObjectSchemaInfo());
        map.put(AppLatest.class, com_selnedor_lib_model_api_AppLatestRealmProxy.getExpectedObjectSchemaInfo());
        map.put(AppDetail.class, com_selnedor_lib_model_api_AppDetailRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    /**
     * Hands the schema info to the matching proxy's createColumnInfo and returns whatever
     * ColumnInfo it builds. checkClass runs before any branch is tried.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        checkClass(clazz);

        // Each branch compares with equals on exact Class objects, so the order of the branches
        // never changes which proxy is chosen.
        if (clazz.equals(PelveZo.class)) {
            return com_selnedor_lib_model_api_PelveZoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(InstalledAppRecord.class)) {
            return com_selnedor_lib_model_AppHadInstalledRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(User.class)) {
            return com_selnedor_lib_model_UserRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AppLatest.class)) {
            return com_selnedor_lib_model_api_AppLatestRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AppDetail.class)) {
            return com_selnedor_lib_model_api_AppDetailRealmProxy.createColumnInfo(schemaInfo);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * These names stand in for the Java class names, so InstalledAppRecord is known as
     * "AppHadInstalled". Changing a string here changes the name the class is looked up under.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // checkClass runs before the name lookup; a class outside the five reaches the final
        // branch and throws rather than returning null.
        checkClass(clazz);

        if (clazz.equals(PelveZo.class)) {
            return "PelveZo";
        } else if (clazz.equals(InstalledAppRecord.class)) {
            return "AppHadInstalled";
        } else if (clazz.equals(User.class)) {
            return "User";
        } else if (clazz.equals(AppLatest.class)) {
            return "AppLatest";
        } else if (clazz.equals(AppDetail.class)) {
            return "AppDetail";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an empty proxy for clazz while the object context holds the realm, row, column info,
     * default-value flag and excluded fields handed in here. The context is filled before
     * checkClass and the constructor run, and it is cleared in finally whether the method returns
     * or throws.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives as Object and is cast here, so a non-BaseRealm argument throws
            // ClassCastException; the finally block still clears the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(PelveZo.class)) {
                return clazz.cast(new com_selnedor_lib_model_api_PelveZoRealmProxy());
            } else if (clazz.equals(InstalledAppRecord.class)) {
                return clazz.cast(new com_selnedor_lib_model_AppHadInstalledRealmProxy());
            } else if (clazz.equals(User.class)) {
                return clazz.cast(new com_selnedor_lib_model_UserRealmProxy());
            } else if (clazz.equals(AppLatest.class)) {
                return clazz.cast(new com_selnedor_lib_model_api_AppLatestRealmProxy());
            } else if (clazz.equals(AppDetail.class)) {
                return clazz.cast(new com_selnedor_lib_model_api_AppDetailRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing here means no row or column info from this call is left in the shared
            // context for the next newInstance call.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Routes by the object's model class, not its runtime class. For a User proxy instance,
     * getClass is com_selnedor_lib_model_UserRealmProxy and getSuperclass gives User, so it takes
     * the User branch; a plain User object resolves to User directly. No checkClass call is made
     * here, so an unknown class reaches the final throw.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The raw Class type lets one variable hold any of the five classes; the (E) casts on the
        // returns are unchecked and rely on the proxy returning an instance of the class it was
        // chosen for.
        Class clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(PelveZo.class)) {
            return (E) clazz.cast(com_selnedor_lib_model_api_PelveZoRealmProxy.copyOrUpdate(realm, (PelveZo) obj, update, cache));
        } else if (clazz.equals(InstalledAppRecord.class)) {
            return (E) clazz.cast(com_selnedor_lib_model_AppHadInstalledRealmProxy.copyOrUpdate(realm, (InstalledAppRecord) obj, update, cache));
        } else if (clazz.equals(User.class)) {
            return (E) clazz.cast(com_selnedor_lib_model_UserRealmProxy.copyOrUpdate(realm, (User) obj, update, cache));
        } else if (clazz.equals(AppLatest.class)) {
            return (E) clazz.cast(com_selnedor_lib_model_api_AppLatestRealmProxy.copyOrUpdate(realm, (AppLatest) obj, update, cache));
        } else if (clazz.equals(AppDetail.class)) {
            return (E) clazz.cast(com_selnedor_lib_model_api_AppDetailRealmProxy.copyOrUpdate(realm, (AppDetail) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through its proxy. The caller's cache map is passed straight through, so
     * a caller reusing one map across calls shares it with every proxy it reaches.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(PelveZo.class)) {
            com_selnedor_lib_model_api_PelveZoRealmProxy.insert(realm, (PelveZo) object, cache);
        } else if (clazz.equals(InstalledAppRecord.class)) {
            com_selnedor_lib_model_AppHadInstalledRealmProxy.insert(realm, (InstalledAppRecord) object, cache);
        } else if (clazz.equals(User.class)) {
            com_selnedor_lib_model_UserRealmProxy.insert(realm, (User) object, cache);
        } else if (clazz.equals(AppLatest.class)) {
            com_selnedor_lib_model_api_AppLatestRealmProxy.insert(realm, (AppLatest) object, cache);
        } else if (clazz.equals(AppDetail.class)) {
            com_selnedor_lib_model_api_AppDetailRealmProxy.insert(realm, (AppDetail) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Does nothing for an empty collection. Otherwise the first element's class decides the proxy
     * for the whole collection, so every element is expected to be of that one model class. The
     * cache is sized to the collection and shared by both calls below.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // The same proxy-superclass rule as the single-object insert applies, but only to this
            // first element.
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(PelveZo.class)) {
                com_selnedor_lib_model_api_PelveZoRealmProxy.insert(realm, (PelveZo) object, cache);
            } else if (clazz.equals(InstalledAppRecord.class)) {
                com_selnedor_lib_model_AppHadInstalledRealmProxy.insert(realm, (InstalledAppRecord) object, cache);
            } else if (clazz.equals(User.class)) {
                com_selnedor_lib_model_UserRealmProxy.insert(realm, (User) object, cache);
            } else if (clazz.equals(AppLatest.class)) {
                com_selnedor_lib_model_api_AppLatestRealmProxy.insert(realm, (AppLatest) object, cache);
            } else if (clazz.equals(AppDetail.class)) {
                com_selnedor_lib_model_api_AppDetailRealmProxy.insert(realm, (AppDetail) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The iterator has already moved past the first element, so the iterator overload gets
            // only the rest. For three User objects, the first goes through the single insert and
            // the remaining two through com_selnedor_lib_model_UserRealmProxy's iterator insert
            // with the same cache; for one object this block is skipped.
            if (iterator.hasNext()) {
                if (clazz.equals(PelveZo.class)) {
                    com_selnedor_lib_model_api_PelveZoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(InstalledAppRecord.class)) {
                    com_selnedor_lib_model_AppHadInstalledRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    com_selnedor_lib_model_UserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AppLatest.class)) {
                    com_selnedor_lib_model_api_AppLatestRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AppDetail.class)) {
                    com_selnedor_lib_model_api_AppDetailRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but calls each proxy's insertOrUpdate, again
     * passing the caller's cache through unchanged.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        Class clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(PelveZo.class)) {
            com_selnedor_lib_model_api_PelveZoRealmProxy.insertOrUpdate(realm, (PelveZo) obj, cache);
        } else if (clazz.equals(InstalledAppRecord.class)) {
            com_selnedor_lib_model_AppHadInstalledRealmProxy.insertOrUpdate(realm, (InstalledAppRecord) obj, cache);
        } else if (clazz.equals(User.class)) {
            com_selnedor_lib_model_UserRealmProxy.insertOrUpdate(realm, (User) obj, cache);
        } else if (clazz.equals(AppLatest.class)) {
            com_selnedor_lib_model_api_AppLatestRealmProxy.insertOrUpdate(realm, (AppLatest) obj, cache);
        } else if (clazz.equals(AppDetail.class)) {
            com_selnedor_lib_model_api_AppDetailRealmProxy.insertOrUpdate(realm, (AppDetail) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the collection insert: nothing happens for an empty collection, the first element
     * picks the proxy, and any further elements go through that proxy's iterator overload with a
     * shared cache sized to the collection.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(PelveZo.class)) {
                com_selnedor_lib_model_api_PelveZoRealmProxy.insertOrUpdate(realm, (PelveZo) object, cache);
            } else if (clazz.equals(InstalledAppRecord.class)) {
                com_selnedor_lib_model_AppHadInstalledRealmProxy.insertOrUpdate(realm, (InstalledAppRecord) object, cache);
            } else if (clazz.equals(User.class)) {
                com_selnedor_lib_model_UserRealmProxy.insertOrUpdate(realm, (User) object, cache);
            } else if (clazz.equals(AppLatest.class)) {
                com_selnedor_lib_model_api_AppLatestRealmProxy.insertOrUpdate(realm, (AppLatest) object, cache);
            } else if (clazz.equals(AppDetail.class)) {
                com_selnedor_lib_model_api_AppDetailRealmProxy.insertOrUpdate(realm, (AppDetail) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Skipped when the collection held a single object, since the first element was
            // already handled above.
            if (iterator.hasNext()) {
                if (clazz.equals(PelveZo.class)) {
                    com_selnedor_lib_model_api_PelveZoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(InstalledAppRecord.class)) {
                    com_selnedor_lib_model_AppHadInstalledRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    com_selnedor_lib_model_UserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AppLatest.class)) {
                    com_selnedor_lib_model_api_AppLatestRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AppDetail.class)) {
                    com_selnedor_lib_model_api_AppDetailRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Unlike copyOrUpdate, the target class comes from the clazz argument rather than from an
     * object, so checkClass runs first. The json and update flag are passed unchanged to the
     * chosen proxy, and clazz.cast checks its result. JSONException is passed on to the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(PelveZo.class)) {
            return clazz.cast(com_selnedor_lib_model_api_PelveZoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(InstalledAppRecord.class)) {
            return clazz.cast(com_selnedor_lib_model_AppHadInstalledRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(com_selnedor_lib_model_UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AppLatest.class)) {
            return clazz.cast(com_selnedor_lib_model_api_AppLatestRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AppDetail.class)) {
            return clazz.cast(com_selnedor_lib_model_api_AppDetailRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Takes no update flag and hands the reader straight to the chosen proxy's
     * createUsingJsonStream. How far the reader is consumed is left to that proxy. IOException is
     * passed on to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(PelveZo.class)) {
            return clazz.cast(com_selnedor_lib_model_api_PelveZoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(InstalledAppRecord.class)) {
            return clazz.cast(com_selnedor_lib_model_AppHadInstalledRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(com_selnedor_lib_model_UserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AppLatest.class)) {
            return clazz.cast(com_selnedor_lib_model_api_AppLatestRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AppDetail.class)) {
            return clazz.cast(com_selnedor_lib_model_api_AppDetailRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Takes getSuperclass with no instanceof check, so realmObject is expected to be a proxy
     * instance. An unmanaged instance resolves to its own parent class instead, which matches none
     * of the branches unless that parent is itself one of the five. Each proxy is started at depth
     * 0 with the caller's maxDepth and cache.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        Class clazz = realmObject.getClass().getSuperclass();

        if (clazz.equals(PelveZo.class)) {
            return (E) clazz.cast(com_selnedor_lib_model_api_PelveZoRealmProxy.createDetachedCopy((PelveZo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(InstalledAppRecord.class)) {
            return (E) clazz.cast(com_selnedor_lib_model_AppHadInstalledRealmProxy.createDetachedCopy((InstalledAppRecord) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(User.class)) {
            return (E) clazz.cast(com_selnedor_lib_model_UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AppLatest.class)) {
            return (E) clazz.cast(com_selnedor_lib_model_api_AppLatestRealmProxy.createDetachedCopy((AppLatest) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AppDetail.class)) {
            return (E) clazz.cast(com_selnedor_lib_model_api_AppDetailRealmProxy.createDetachedCopy((AppDetail) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns true unconditionally; nothing else in this class reads the value.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
