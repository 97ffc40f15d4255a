/*
 * Dagger members injector that fills the userService and artefactsService fields of a Home from
 * two Providers kept since construction. The constructor and create only store the providers.
 * injectMembers asks each provider for a value on every call, user service first, and the static
 * inject methods each set one field from the provider they are given.
 */
package com.cybetec.comicapp;

import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Home_MembersInjector implements MembersInjector<Home> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<ArtefactsService> artefactsServiceProvider;

  public Home_MembersInjector(Provider<UserService> userServiceProvider,
      Provider<ArtefactsService> artefactsServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.artefactsServiceProvider = artefactsServiceProvider;
  }

  public static MembersInjector<Home> create(Provider<UserService> userServiceProvider,
      Provider<ArtefactsService> artefactsServiceProvider) {
    return new Home_MembersInjector(userServiceProvider, artefactsServiceProvider);
  }

  @Override
  public void injectMembers(Home instance) {
    // A null target is rejected before either provider is called, so no provider work happens for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userServiceProvider.get();
    instance.artefactsService = artefactsServiceProvider.get();
  }

  public static void injectUserService(Home instance, Provider<UserService> userServiceProvider) {
    instance.userService = userServiceProvider.get();
  }

  public static void injectArtefactsService(Home instance,
      Provider<ArtefactsService> artefactsServiceProvider) {
    instance.artefactsService = artefactsServiceProvider.get();
  }
}
