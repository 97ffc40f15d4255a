/*
 * Part of the Realm stand-in (see Realm.java): a query on one class of a store.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldPath, Boolean value) {
        conditions.add(o -> Objects.equals(ObjectCopier.path(o, fieldPath), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldPath, Integer value) {
        conditions.add(o -> {
            Object v = ObjectCopier.path(o, fieldPath);
            return v instanceof Number && value != null ? ((Number) v).longValue() == value.longValue() : Objects.equals(v, value);
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    List<E> run() {
        List<E> out = new ArrayList<>();
        synchronized (realm.store) {
            for (Object row : realm.store.rows(clazz)) {
                boolean match = true;
                for (Predicate<Object> c : conditions) match = match && c.test(row);
                if (match) out.add((E) row);
            }
        }
        return out;
    }

    void delete(List<E> rows) {
        synchronized (realm.store) {
            java.util.Map<Object, Object> table = realm.store.tables.get(clazz);
            if (table != null) table.values().removeIf(row -> rows.stream().anyMatch(gone -> gone == row));
        }
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(this);
        results.refresh(false);
        realm.store.results.add(new java.lang.ref.WeakReference<>(results));
        return results;
    }

    /** Empty until loaded; the load runs on this thread's looper (at once where it has none). */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = new RealmResults<>(this);
        realm.store.results.add(new java.lang.ref.WeakReference<>(results));
        Looper looper = Looper.myLooper();
        // On a thread with no looper the rows load at once in this stub, unlike Realm, which
        // throws IllegalStateException when an async query is started on such a thread.
        if (looper == null) results.refresh(false);
        else new Handler(looper).post(() -> results.refresh(true));
        return results;
    }

    public E findFirst() {
        List<E> all = run();
        return all.isEmpty() ? null : all.get(0);
    }
}
