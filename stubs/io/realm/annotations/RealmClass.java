package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for Realm's @RealmClass (see io.realm.Realm): marks a model class.
 */
@Target(ElementType.TYPE)
public @interface RealmClass {
}
