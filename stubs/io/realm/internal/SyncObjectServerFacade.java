/*
 * Part of the Realm stand-in (see io/realm/Realm.java): the context that Realm.init was given.
 */
package io.realm.internal;

import android.content.Context;

public class SyncObjectServerFacade {
    public static Context getApplicationContext() {
        return io.realm.Realm.applicationContext;
    }
}
