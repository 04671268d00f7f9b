package io.realm.internal;

import io.realm.RealmModel;

/**
 * Stand-in for Realm's OsObjectSchemaInfo (see io.realm.Realm): the expected schema of one class,
 * its name in the store and the model class whose fields are its columns.
 */
public class OsObjectSchemaInfo {
    private final String className;
    private final Class<? extends RealmModel> modelClass;

    public OsObjectSchemaInfo(String className, Class<? extends RealmModel> modelClass) {
        this.className = className;
        this.modelClass = modelClass;
    }

    public String getClassName() {
        return className;
    }

    public Class<? extends RealmModel> getModelClass() {
        return modelClass;
    }
}
