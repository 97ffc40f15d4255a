/*
 * Dagger Factory that produces an ArtefactsService through HttpModule.provideRetrofit, passing in
 * an OkHttpClient resolved from the injected provider. It has the same shape as the open variant
 * but routes through the other module method.
 */
package com.cybetec.comicapp.dagger.module;

import com.cybetec.comicapp.rest_api.ArtefactsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HttpModule_ProvideRetrofitFactory implements Factory<ArtefactsService> {
    private final HttpModule module;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public HttpModule_ProvideRetrofitFactory(HttpModule module, Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    /**
     * The provider is read at call time, not at construction; a null result from provideRetrofit
     * becomes a NullPointerException carrying the message below.
     */
    public ArtefactsService get() {
        return (ArtefactsService) Preconditions.checkNotNull(this.module.provideRetrofit((OkHttpClient) this.okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ArtefactsService> create(HttpModule module, Provider<OkHttpClient> okHttpClientProvider) {
        return new HttpModule_ProvideRetrofitFactory(module, okHttpClientProvider);
    }
}
