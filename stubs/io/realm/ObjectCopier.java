/*
 * Part of the Realm stand-in (see Realm.java): the deep copy that copyToRealmOrUpdate stores.
 */
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ObjectCopier {
    private ObjectCopier() {
    }

    @SuppressWarnings("unchecked")
    static <E> E copyInto(Realm.Store store, E object) {
        return (E) copy(store, object, new IdentityHashMap<>());
    }

    private static Object copy(Realm.Store store, Object object, Map<Object, Object> done) {
        if (object == null) return null;
        if (done.containsKey(object)) return done.get(object);
        if (object instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            done.put(object, list);
            for (Object item : (RealmList<?>) object) list.add(copy(store, item, done));
            return list;
        }
        if (!(object instanceof RealmObject)) return object;
        try {
            Object copy = object.getClass().getDeclaredConstructor().newInstance();
            done.put(object, copy);
            Object key = null;
            for (Field field : fields(object.getClass())) {
                if (field.isAnnotationPresent(Ignore.class)) continue;
                Object value = copy(store, field.get(object), done);
                field.set(copy, value);
                if (field.isAnnotationPresent(PrimaryKey.class)) key = value;
            }
            // A class with no @PrimaryKey field is still stored, under a fresh key, so each call
            // adds one more row. Realm's copyToRealmOrUpdate throws IllegalArgumentException for
            // such a class.
            store.tables.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>())
                    .put(key != null ? key : new Object(), copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + object.getClass().getName(), e);
        }
    }

    /** The stored fields of a model class and its superclasses up to RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    /** Follows a dotted field path ("serie.is_strip") from an object; null where a link is null. */
    static Object path(Object object, String path) {
        Object value = object;
        for (String name : path.split("\\.")) {
            if (value == null) return null;
            Field field = null;
            for (Field f : fields(value.getClass())) if (f.getName().equals(name)) field = f;
            if (field == null) throw new IllegalArgumentException("No field '" + name + "' in " + value.getClass().getName());
            try {
                value = field.get(value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }
}
