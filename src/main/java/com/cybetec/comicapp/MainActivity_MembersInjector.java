/*
 * Dagger members injector for MainActivity. It stores two Providers, and injectMembers assigns
 * userService then artefactsService from them on every call. It sits in the same package because
 * those fields are package-private. The static inject methods each set a single field, and a null
 * activity makes injectMembers throw before either provider is asked.
 */
package com.cybetec.comicapp;

import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<ArtefactsService> artefactsServiceProvider;

  public MainActivity_MembersInjector(Provider<UserService> userServiceProvider,
      Provider<ArtefactsService> artefactsServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.artefactsServiceProvider = artefactsServiceProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<UserService> userServiceProvider,
      Provider<ArtefactsService> artefactsServiceProvider) {
    return new MainActivity_MembersInjector(userServiceProvider, artefactsServiceProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Which ArtefactsService arrives here, such as the one MainActivity marks as named open,
    // depends on the provider passed when this injector was built.
    instance.userService = userServiceProvider.get();
    instance.artefactsService = artefactsServiceProvider.get();
  }

  public static void injectUserService(
      MainActivity instance, Provider<UserService> userServiceProvider) {
    instance.userService = userServiceProvider.get();
  }

  public static void injectArtefactsService(
      MainActivity instance, Provider<ArtefactsService> artefactsServiceProvider) {
    instance.artefactsService = artefactsServiceProvider.get();
  }
}
