package io.realm.internal;

/**
 * Stand-in for Realm's Row (see io.realm.Realm). In the in-memory store a managed object keeps its
 * values in its own fields, so there is no separate row to bind: the store hands proxies none.
 */
public interface Row {
}
