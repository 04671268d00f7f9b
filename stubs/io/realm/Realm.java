package io.realm;

import android.content.Context;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Realm Java (io.realm), whose native core can't load on the JVM: a small in-memory
 * database with the members the app calls.
 *
 * Each configuration file has one store, shared by every instance opened on it. A store keeps a
 * table of managed objects per class; findAll and findFirst return those objects themselves, so
 * they show the store's values, and their setters write to it. copyToRealmOrUpdate, insert and
 * insertOrUpdate copy the values of the object given (which stays unmanaged) into a managed one,
 * matching an existing one on the @PrimaryKey field when the class has one. Writes need a write
 * transaction on the instance. A configuration with a module takes its schema from the module's
 * mediator (io.realm.DefaultModuleMediator) and routes copies and inserts through it to its
 * proxies; one without a module takes every class. The store lives as long as the process.
 */
public class Realm extends BaseRealm {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    /**
     * Takes the app's context (whose files directory holds the stores) and makes the default
     * configuration. A later call takes its own context, as a test's new Application brings.
     */
    public static void init(Context context) {
        synchronized (Realm.class) {
            applicationContext = context.getApplicationContext();
        }
        setDefaultConfiguration(new RealmConfiguration.Builder().build());
    }

    static synchronized File filesDir() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return applicationContext.getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return new Realm(configuration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz, columns(clazz));
    }

    /** Returns the managed object, updated in place when one with the same primary key exists. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        if (store.mediator != null) {
            return store.mediator.copyOrUpdate(this, object, true, new HashMap<>());
        }
        return copyOrUpdateRow((Class<E>) object.getClass(), object, true);
    }

    @SuppressWarnings("unchecked")
    public void insert(RealmModel object) {
        checkIfValid();
        if (store.mediator != null) {
            store.mediator.insert(this, object, new HashMap<>());
        } else {
            copyOrUpdateRow((Class<RealmModel>) object.getClass(), object, false);
        }
    }

    @SuppressWarnings("unchecked")
    public void insertOrUpdate(RealmModel object) {
        checkIfValid();
        if (store.mediator != null) {
            store.mediator.insertOrUpdate(this, object, new HashMap<>());
        } else {
            copyOrUpdateRow((Class<RealmModel>) object.getClass(), object, true);
        }
    }

    @SuppressWarnings("unchecked")
    ColumnInfo columns(Class<?> clazz) {
        if (store.mediator == null) {
            return store.schema.computeIfAbsent(clazz, c -> new ColumnInfo(new OsObjectSchemaInfo(c.getSimpleName(), (Class<? extends RealmModel>) c)));
        }
        ColumnInfo columns = store.schema.get(clazz);
        if (columns == null) {
            throw new RealmException(clazz + " is not part of the schema for this Realm.");
        }
        return columns;
    }

    List<RealmModel> table(Class<?> clazz) {
        return store.tables.computeIfAbsent(clazz, c -> new CopyOnWriteArrayList<>());
    }

    /**
     * The work of copyToRealmOrUpdate, insert and insertOrUpdate, and of the proxies they route
     * through: copies object into the managed object of clazz with the same primary key (only when
     * update is set; without it a taken key fails), or into a new one added to the table. A class
     * without a primary key always gets a new one. Returns the managed object.
     */
    <E extends RealmModel> E copyOrUpdateRow(Class<E> clazz, E object, boolean update) {
        checkIfValid();
        checkIfInTransaction();
        ColumnInfo columns = columns(clazz);
        List<RealmModel> table = table(clazz);
        if (table.contains(object)) {
            return object;
        }
        Field key = columns.primaryKey();
        if (key != null) {
            Object value = ColumnInfo.get(key, object);
            for (RealmModel row : table) {
                if (Objects.equals(ColumnInfo.get(key, row), value)) {
                    if (!update) {
                        throw new RealmException("Primary key value already exists: " + value);
                    }
                    return columns.copy(object, clazz.cast(row));
                }
            }
        }
        E row = columns.copy(object, newObject(clazz, columns));
        table.add(row);
        return row;
    }

    /** A new managed object: a module's mediator builds its proxy, else the class itself. */
    private <E extends RealmModel> E newObject(Class<E> clazz, ColumnInfo columns) {
        if (store.mediator != null) {
            return store.mediator.newInstance(clazz, this, null, columns, false, Collections.<String>emptyList());
        }
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException(clazz + " needs a constructor without arguments: " + e);
        }
    }

    void delete(Class<?> clazz, Collection<?> rows) {
        checkIfValid();
        checkIfInTransaction();
        table(clazz).removeAll(rows);
    }

    /** Sets the fields that json names on object, then stores it as copyOrUpdateRow does. */
    @SuppressWarnings("unchecked")
    <E extends RealmModel> E createFromJson(E object, JSONObject json, boolean update) throws JSONException {
        Class<E> clazz = (Class<E>) object.getClass();
        return copyOrUpdateRow(clazz, columns(clazz).fromJson(json, object), update);
    }

    /** Reads one flat JSON object from reader and stores it as a new object. */
    <E extends RealmModel> E createFromJson(E object, JsonReader reader) throws IOException {
        JSONObject json = new JSONObject();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                JsonToken token = reader.peek();
                if (token == JsonToken.NULL) {
                    reader.nextNull();
                    json.put(name, JSONObject.NULL);
                } else if (token == JsonToken.BOOLEAN) {
                    json.put(name, reader.nextBoolean());
                } else if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
                    json.put(name, reader.nextString());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return createFromJson(object, json, false);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
