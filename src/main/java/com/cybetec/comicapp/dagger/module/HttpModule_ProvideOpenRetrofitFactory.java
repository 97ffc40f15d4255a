/*
 * Dagger Factory that builds an ArtefactsService through HttpModule.provideOpenRetrofit, feeding
 * it an OkHttpClient taken from the injected provider. The client is only requested when get()
 * runs, so the constructor and create() just store references.
 */
package com.cybetec.comicapp.dagger.module;

import com.cybetec.comicapp.rest_api.ArtefactsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HttpModule_ProvideOpenRetrofitFactory implements Factory<ArtefactsService> {
    private final HttpModule module;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public HttpModule_ProvideOpenRetrofitFactory(HttpModule module, Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    /**
     * Each call first asks the provider for a client, then asks the module for a service built on
     * it; a null service throws a NullPointerException with the message below.
     */
    public ArtefactsService get() {
        return (ArtefactsService) Preconditions.checkNotNull(this.module.provideOpenRetrofit((OkHttpClient) this.okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ArtefactsService> create(HttpModule module, Provider<OkHttpClient> okHttpClientProvider) {
        return new HttpModule_ProvideOpenRetrofitFactory(module, okHttpClientProvider);
    }
}
