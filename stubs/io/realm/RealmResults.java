/*
 * Part of the Realm stand-in (see Realm.java): live query results, brought up to date after each
 * committed transaction, when their change listeners are called.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private volatile List<E> rows = new ArrayList<>();
    private volatile boolean loaded;
    private final List<Realm.Listener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    void refresh(boolean notify) {
        List<E> now = query.run();
        boolean changed = !loaded || now.size() != rows.size();
        for (int i = 0; !changed && i < now.size(); i++) changed = now.get(i) != rows.get(i);
        rows = now;
        loaded = true;
        if (notify && changed) for (Realm.Listener<RealmResults<E>> l : listeners) l.call();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(new Realm.Listener<>(this, listener));
    }

    /** Removes these rows from their store (inside a transaction, as Realm asks). */
    public boolean deleteAllFromRealm() {
        List<E> gone = rows;
        query.delete(gone);
        rows = new ArrayList<>();
        return !gone.isEmpty();
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }
}
