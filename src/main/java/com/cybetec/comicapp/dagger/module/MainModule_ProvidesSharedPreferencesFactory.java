/*
 * Dagger Factory that exposes the SharedPreferences from MainModule.providesSharedPreferences,
 * holding only the module it was created with.
 */
package com.cybetec.comicapp.dagger.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
    private final MainModule module;

    public MainModule_ProvidesSharedPreferencesFactory(MainModule module) {
        this.module = module;
    }

    /**
     * The module method runs on every call and nothing is kept here; a null return throws a
     * NullPointerException with the message below.
     */
    public SharedPreferences get() {
        return (SharedPreferences) Preconditions.checkNotNull(this.module.providesSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPreferences> create(MainModule module) {
        return new MainModule_ProvidesSharedPreferencesFactory(module);
    }
}
