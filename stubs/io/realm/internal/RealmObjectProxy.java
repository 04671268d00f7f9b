package io.realm.internal;

import io.realm.RealmModel;

/**
 * Stand-in for Realm's RealmObjectProxy (see io.realm.Realm): the mark of a generated proxy, the
 * managed form of a model class of a module.
 */
public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();

    /**
     * The entry type of the cache that createDetachedCopy takes. The models hold no links to other
     * objects, so nothing is ever copied twice and the store keeps nothing in it.
     */
    class CacheData<E extends RealmModel> {
    }
}
