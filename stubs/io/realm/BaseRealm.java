package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's BaseRealm (see Realm): one open instance on a store, with its write
 * transaction, and the object context that a mediator fills around building a proxy.
 */
public abstract class BaseRealm {

    /** Filled by the mediator's newInstance while a proxy is being built, then cleared. */
    static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);

    static final class RealmObjectContext {
        BaseRealm realm;
        Row row;
        ColumnInfo columnInfo;
        boolean acceptDefaultValue;
        List<String> excludeFields;

        void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        void clear() {
            set(null, null, null, false, null);
        }
    }

    /**
     * The data of one configuration file: the columns of each class, a table of managed objects per
     * class, and the write lock. A module's store takes its schema from the mediator's model
     * classes; a store without a module takes any class it is asked for.
     */
    static final class Store {
        final RealmProxyMediator mediator;
        final Map<Class<?>, ColumnInfo> schema = new ConcurrentHashMap<>();
        final Map<Class<?>, List<RealmModel>> tables = new ConcurrentHashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();

        Store(RealmProxyMediator mediator) {
            this.mediator = mediator;
            if (mediator != null) {
                OsSchemaInfo schemaInfo = new OsSchemaInfo(mediator.getExpectedObjectSchemaInfoMap().values());
                for (Class<? extends RealmModel> clazz : mediator.getModelClasses()) {
                    schema.put(clazz, mediator.createColumnInfo(clazz, schemaInfo));
                }
            }
        }
    }

    /** One store per configuration file, shared by every instance opened on it. */
    private static final Map<String, Store> stores = new HashMap<>();

    final RealmConfiguration configuration;
    final Store store;
    private boolean closed;
    private boolean inTransaction;

    BaseRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (stores) {
            Store existing = stores.get(configuration.getPath());
            if (existing == null) {
                existing = new Store(configuration.mediator);
                stores.put(configuration.getPath(), existing);
            }
            store = existing;
        }
    }

    /**
     * Takes the store's write lock: a write on another thread waits for it, and a second
     * transaction on this thread fails, as every instance of a thread shares one in Realm.
     */
    public void beginTransaction() {
        checkIfValid();
        if (store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        store.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        inTransaction = false;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /**
     * Ends the write transaction. The store keeps no undo log (see close), so what the transaction
     * wrote before it failed stays.
     */
    public void cancelTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        inTransaction = false;
        store.writeLock.unlock();
    }

    /**
     * Closing inside a write transaction ends it. Writes take effect at once and the store keeps
     * no undo log, so what the transaction wrote stays.
     */
    public void close() {
        if (inTransaction) {
            inTransaction = false;
            store.writeLock.unlock();
        }
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkIfInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
