/*
 * Answers each get with a fresh OkHttpClient: it pulls a Cache from its provider and passes it to
 * ServiceModule's provideOkHttpClient.
 */
package com.cybetec.comicapp.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Builds an OkHttpClient through provideOkHttpClient. A Cache is requested from its provider
 * before each module call.
 */
public final class ServiceModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
    /**
     * The module whose provideOkHttpClient is called, held for the factory's lifetime.
     */
    private final ServiceModule module;
    private final Provider<Cache> cacheProvider;

    public ServiceModule_ProvideOkHttpClientFactory(ServiceModule module, Provider<Cache> cacheProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
    }

    public OkHttpClient get() {
        // checkNotNull turns a null from the module into a NullPointerException carrying this
        // message, so no consumer receives a null client.
        return (OkHttpClient) Preconditions.checkNotNull(this.module.provideOkHttpClient((Cache) this.cacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OkHttpClient> create(ServiceModule module, Provider<Cache> cacheProvider) {
        return new ServiceModule_ProvideOkHttpClientFactory(module, cacheProvider);
    }
}
