/*
 * Dagger Factory that supplies the OkHttp Cache by calling ServiceModule.provideHttpCache on its
 * stored module.
 */
package com.cybetec.comicapp.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Cache;

public final class ServiceModule_ProvideHttpCacheFactory implements Factory<Cache> {
    private final ServiceModule module;

    public ServiceModule_ProvideHttpCacheFactory(ServiceModule module) {
        this.module = module;
    }

    /**
     * No instance is retained here, so each call reaches the module; a null Cache fails with a
     * NullPointerException.
     */
    public Cache get() {
        return (Cache) Preconditions.checkNotNull(this.module.provideHttpCache(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Cache> create(ServiceModule module) {
        return new ServiceModule_ProvideHttpCacheFactory(module);
    }
}
