package io.realm;

/**
 * Stand-in for Realm's Sort (see Realm): the order RealmQuery.sort gives.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
