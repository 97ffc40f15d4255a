/*
 * Dagger Factory that turns an ArtefactsService into a SyncService by passing it to
 * HttpModule.providesSyncTokenService. The SyncService is therefore built on whichever
 * ArtefactsService binding the graph supplies through the provider, which is only resolved when
 * get() runs.
 */
package com.cybetec.comicapp.dagger.module;

import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.SyncService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HttpModule_ProvidesSyncTokenServiceFactory implements Factory<SyncService> {
    private final HttpModule module;
    private final Provider<ArtefactsService> artefactsServiceProvider;

    public HttpModule_ProvidesSyncTokenServiceFactory(HttpModule module, Provider<ArtefactsService> artefactsServiceProvider) {
        this.module = module;
        this.artefactsServiceProvider = artefactsServiceProvider;
    }

    /**
     * Order per call: resolve the ArtefactsService, then call the module with it; a null
     * SyncService throws a NullPointerException with the message below.
     */
    public SyncService get() {
        return (SyncService) Preconditions.checkNotNull(this.module.providesSyncTokenService((ArtefactsService) this.artefactsServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SyncService> create(HttpModule module, Provider<ArtefactsService> artefactsServiceProvider) {
        return new HttpModule_ProvidesSyncTokenServiceFactory(module, artefactsServiceProvider);
    }
}
