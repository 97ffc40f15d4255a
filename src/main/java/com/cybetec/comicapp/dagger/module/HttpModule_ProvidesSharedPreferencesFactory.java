/*
 * Dagger Factory that hands out the SharedPreferences returned by
 * HttpModule.providesSharedPreferences. It holds only the module reference given to create() or
 * the constructor.
 */
package com.cybetec.comicapp.dagger.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HttpModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
    private final HttpModule module;

    public HttpModule_ProvidesSharedPreferencesFactory(HttpModule module) {
        this.module = module;
    }

    /**
     * Delegates on every call without keeping the result; a null from the module throws a
     * NullPointerException.
     */
    public SharedPreferences get() {
        return (SharedPreferences) Preconditions.checkNotNull(this.module.providesSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPreferences> create(HttpModule module) {
        return new HttpModule_ProvidesSharedPreferencesFactory(module);
    }
}
