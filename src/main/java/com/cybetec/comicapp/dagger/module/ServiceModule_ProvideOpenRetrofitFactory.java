/*
 * Dagger Factory that builds an ArtefactsService through ServiceModule.provideOpenRetrofit, using
 * an OkHttpClient taken from the injected provider. Construction only stores references; both the
 * client and the service are obtained inside get().
 */
package com.cybetec.comicapp.dagger.module;

import com.cybetec.comicapp.rest_api.ArtefactsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ServiceModule_ProvideOpenRetrofitFactory implements Factory<ArtefactsService> {
    private final ServiceModule module;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public ServiceModule_ProvideOpenRetrofitFactory(ServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    /**
     * The provider is queried first and its client is passed straight to the module; a null
     * service throws a NullPointerException carrying the message below.
     */
    public ArtefactsService get() {
        return (ArtefactsService) Preconditions.checkNotNull(this.module.provideOpenRetrofit((OkHttpClient) this.okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ArtefactsService> create(ServiceModule module, Provider<OkHttpClient> okHttpClientProvider) {
        return new ServiceModule_ProvideOpenRetrofitFactory(module, okHttpClientProvider);
    }
}
