/*
 * Stand-in for Realm Java (io.realm), whose real package needs Android native code and a bytecode
 * transformer. It is a small in-memory object store, one per configuration name in the directory
 * that Realm.init was given, with only the members this app calls.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm {
    public interface Transaction {
        void execute(Realm realm);
    }

    /** The context given to init; io.realm.internal reads it. */
    public static Context applicationContext;
    private static final Map<String, Store> STORES = new HashMap<>();

    final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Nothing here opens the default instance, so the configuration is only taken. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        String path = new File(configuration.directory, configuration.name).getAbsolutePath();
        Store store = STORES.get(path);
        if (store == null) STORES.put(path, store = new Store());
        return new Realm(store);
    }

    public boolean isEmpty() {
        synchronized (store) {
            for (Map<Object, Object> table : store.tables.values()) if (!table.isEmpty()) return false;
            return true;
        }
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the transaction under the store's lock; on an exception the store is put back as it was. */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            Map<Class<?>, LinkedHashMap<Object, Object>> before = new HashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> e : store.tables.entrySet())
                before.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                store.tables.clear();
                store.tables.putAll(before);
                throw e;
            }
        }
        store.committed();
    }

    public void deleteAll() {
        synchronized (store) {
            store.tables.clear();
        }
    }

    /** Upserts a copy of the object by its @PrimaryKey, and of each object it links to. */
    public <E> E copyToRealmOrUpdate(E object) {
        synchronized (store) {
            return ObjectCopier.copyInto(store, object);
        }
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        store.realmListeners.add(new Listener<>(this, listener));
    }

    /** Results stay readable after close, as nothing here holds native memory. */
    public void close() {
    }

    /** A change listener and the looper it is called on (none: called at once). */
    static final class Listener<T> {
        final T owner;
        final RealmChangeListener<T> listener;
        final Handler handler;

        Listener(T owner, RealmChangeListener<T> listener) {
            this.owner = owner;
            this.listener = listener;
            Looper looper = Looper.myLooper();
            this.handler = looper == null ? null : new Handler(looper);
        }

        void call() {
            if (handler == null) listener.onChange(owner);
            else handler.post(() -> listener.onChange(owner));
        }
    }

    /** One store: a table per class, rows by primary key in insertion order. */
    static final class Store {
        final Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
        final List<Listener<Realm>> realmListeners = new CopyOnWriteArrayList<>();
        final List<java.lang.ref.WeakReference<RealmResults<?>>> results = new CopyOnWriteArrayList<>();

        List<Object> rows(Class<?> clazz) {
            LinkedHashMap<Object, Object> table = tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>(table.values());
        }

        void committed() {
            for (java.lang.ref.WeakReference<RealmResults<?>> ref : results) {
                RealmResults<?> r = ref.get();
                if (r == null) results.remove(ref);
                else r.refresh(true);
            }
            for (Listener<Realm> l : realmListeners) l.call();
        }
    }
}
