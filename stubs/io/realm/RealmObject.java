package io.realm;

/**
 * Stand-in for Realm's RealmObject (see Realm): the base of the app's models. A managed object is
 * the one the store holds, so its getters and setters read and write the store.
 */
public abstract class RealmObject implements RealmModel {
}
