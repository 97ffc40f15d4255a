/*
 * Dagger Factory that supplies the OkHttp Cache by calling HttpModule.provideHttpCache on the
 * module it was built with.
 */
package com.cybetec.comicapp.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Cache;

public final class HttpModule_ProvideHttpCacheFactory implements Factory<Cache> {
    private final HttpModule module;

    public HttpModule_ProvideHttpCacheFactory(HttpModule module) {
        this.module = module;
    }

    /**
     * Calls the module again on every invocation and keeps no instance itself; a null result fails
     * with a NullPointerException carrying the message below.
     */
    public Cache get() {
        return (Cache) Preconditions.checkNotNull(this.module.provideHttpCache(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Cache> create(HttpModule module) {
        return new HttpModule_ProvideHttpCacheFactory(module);
    }
}
