/*
 * Fills a LibFragment's two service fields from Dagger providers through the MembersInjector
 * contract, so a component can inject an already created fragment.
 */
package com.cybetec.comicapp.fragment;

import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LibFragment_MembersInjector implements MembersInjector<LibFragment> {
  private final Provider<ArtefactsService> artefactsServiceProvider;

  private final Provider<UserService> userServiceProvider;

  public LibFragment_MembersInjector(Provider<ArtefactsService> artefactsServiceProvider,
      Provider<UserService> userServiceProvider) {
    this.artefactsServiceProvider = artefactsServiceProvider;
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<LibFragment> create(
      Provider<ArtefactsService> artefactsServiceProvider,
      Provider<UserService> userServiceProvider) {
    return new LibFragment_MembersInjector(artefactsServiceProvider, userServiceProvider);
  }

  @Override
  public void injectMembers(LibFragment instance) {
    // A null target fails at once with NullPointerException, before either provider's get() is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() on both providers, so the fragment receives whatever instance
    // each provider hands out at that moment.
    instance.artefactsService = artefactsServiceProvider.get();
    instance.userService = userServiceProvider.get();
  }

  /**
   * The static setters each assign one field and skip the null check that injectMembers performs.
   */
  public static void injectArtefactsService(LibFragment instance,
      Provider<ArtefactsService> artefactsServiceProvider) {
    instance.artefactsService = artefactsServiceProvider.get();
  }

  public static void injectUserService(LibFragment instance,
      Provider<UserService> userServiceProvider) {
    instance.userService = userServiceProvider.get();
  }
}
