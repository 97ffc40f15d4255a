/*
 * Dagger Factory that returns the SharedPreferences produced by
 * ServiceModule.providesSharedPreferences, holding only the module passed to create() or the
 * constructor.
 */
package com.cybetec.comicapp.dagger.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
    private final ServiceModule module;

    public ServiceModule_ProvidesSharedPreferencesFactory(ServiceModule module) {
        this.module = module;
    }

    /**
     * Delegates to the module on each call and caches nothing; a null return throws a
     * NullPointerException.
     */
    public SharedPreferences get() {
        return (SharedPreferences) Preconditions.checkNotNull(this.module.providesSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPreferences> create(ServiceModule module) {
        return new ServiceModule_ProvidesSharedPreferencesFactory(module);
    }
}
