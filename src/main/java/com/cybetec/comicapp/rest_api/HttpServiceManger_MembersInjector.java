/*
 * Dagger member injector that fills the syncService and userService fields of an existing
 * HttpServiceManger from two providers. The providers are stored as given and queried on every
 * injection, so whether instances are shared depends on their bindings.
 */
package com.cybetec.comicapp.rest_api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HttpServiceManger_MembersInjector implements MembersInjector<HttpServiceManger> {
  private final Provider<SyncService> syncServiceProvider;

  private final Provider<UserService> userServiceProvider;

  public HttpServiceManger_MembersInjector(
      Provider<SyncService> syncServiceProvider, Provider<UserService> userServiceProvider) {
    this.syncServiceProvider = syncServiceProvider;
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<HttpServiceManger> create(
      Provider<SyncService> syncServiceProvider, Provider<UserService> userServiceProvider) {
    return new HttpServiceManger_MembersInjector(syncServiceProvider, userServiceProvider);
  }

  @Override
  public void injectMembers(HttpServiceManger instance) {
    // A null target fails here, before either provider is called. After that, the providers are
    // called in field order, sync service first.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.syncService = syncServiceProvider.get();
    instance.userService = userServiceProvider.get();
  }
}
