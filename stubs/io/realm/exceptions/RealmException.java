package io.realm.exceptions;

/**
 * Stand-in for Realm's RealmException (see io.realm.Realm): a failure of the store, such as a class
 * that is not part of the schema.
 */
public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
