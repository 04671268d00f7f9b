package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmProxyMediator;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * Stand-in for Realm's RealmConfiguration (see Realm): the file a store is kept under (in the
 * app's files directory, "default.realm" unless named) and the module's mediator, if any.
 */
public class RealmConfiguration {
    private final String path;
    final RealmProxyMediator mediator;

    private RealmConfiguration(Builder builder) {
        path = new File(builder.directory, builder.name).getAbsolutePath();
        mediator = builder.mediator;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";
        private RealmProxyMediator mediator;

        public Builder() {
            directory = Realm.filesDir();
        }

        public Builder name(String filename) {
            name = filename;
            return this;
        }

        /**
         * The store lives in memory, so no stored schema outlives a change of the models: no
         * migration is ever needed, and neither this nor deleteRealmIfMigrationNeeded changes
         * anything.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        /** Loads the module's generated mediator, io.realm.{ModuleName}Mediator, by name. */
        public Builder modules(Object baseModule) {
            String mediatorName = "io.realm." + baseModule.getClass().getSimpleName() + "Mediator";
            try {
                Constructor<?> constructor = Class.forName(mediatorName).getDeclaredConstructor();
                constructor.setAccessible(true);
                mediator = (RealmProxyMediator) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RealmException("Could not find " + mediatorName);
            }
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
