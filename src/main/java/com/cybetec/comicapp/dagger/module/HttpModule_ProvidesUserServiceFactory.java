/*
 * Dagger Factory that builds a UserService from two ArtefactsService providers, one held as the
 * open service and one as the secure service, by calling HttpModule.providesUserService. Both
 * providers have the same type, so their roles depend only on argument position in create() and
 * the constructor.
 */
package com.cybetec.comicapp.dagger.module;

import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HttpModule_ProvidesUserServiceFactory implements Factory<UserService> {
    private final HttpModule module;
    private final Provider<ArtefactsService> openHttpServiceProvider;
    private final Provider<ArtefactsService> secureHttpServiceProvider;

    /**
     * Swapping the two provider arguments compiles without error, because both are
     * Provider<ArtefactsService>, yet the module would then receive the services in the wrong
     * roles.
     */
    public HttpModule_ProvidesUserServiceFactory(HttpModule module, Provider<ArtefactsService> openHttpServiceProvider, Provider<ArtefactsService> secureHttpServiceProvider) {
        this.module = module;
        this.openHttpServiceProvider = openHttpServiceProvider;
        this.secureHttpServiceProvider = secureHttpServiceProvider;
    }

    /**
     * Java evaluates the arguments left to right, so the open provider is resolved before the
     * secure one; a null UserService throws a NullPointerException.
     */
    public UserService get() {
        return (UserService) Preconditions.checkNotNull(this.module.providesUserService((ArtefactsService) this.openHttpServiceProvider.get(), (ArtefactsService) this.secureHttpServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UserService> create(HttpModule module, Provider<ArtefactsService> openHttpServiceProvider, Provider<ArtefactsService> secureHttpServiceProvider) {
        return new HttpModule_ProvidesUserServiceFactory(module, openHttpServiceProvider, secureHttpServiceProvider);
    }
}
