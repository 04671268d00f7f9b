package io.realm;

/**
 * Stand-in for Realm's RealmModel (see Realm): the mark of a class the store can hold.
 */
public interface RealmModel {
}
