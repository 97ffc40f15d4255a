/*
 * Dagger members injector for StripFragment. It holds one provider per service and assigns each
 * provider's current value to the fragment's package-visible fields. injectMembers sets both
 * fields together and rejects a null fragment, while the static helpers set one field each.
 */
package com.cybetec.comicapp.fragment;

import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StripFragment_MembersInjector implements MembersInjector<StripFragment> {
  private final Provider<ArtefactsService> artefactsServiceProvider;

  private final Provider<UserService> userServiceProvider;

  public StripFragment_MembersInjector(Provider<ArtefactsService> artefactsServiceProvider,
      Provider<UserService> userServiceProvider) {
    this.artefactsServiceProvider = artefactsServiceProvider;
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<StripFragment> create(
      Provider<ArtefactsService> artefactsServiceProvider,
      Provider<UserService> userServiceProvider) {
    return new StripFragment_MembersInjector(artefactsServiceProvider, userServiceProvider);
  }

  @Override
  public void injectMembers(StripFragment instance) {
    // Fails fast before touching any field, so a null target never gets partly injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.artefactsService = artefactsServiceProvider.get();
    instance.userService = userServiceProvider.get();
  }

  public static void injectArtefactsService(StripFragment instance,
      Provider<ArtefactsService> artefactsServiceProvider) {
    instance.artefactsService = artefactsServiceProvider.get();
  }

  public static void injectUserService(StripFragment instance,
      Provider<UserService> userServiceProvider) {
    instance.userService = userServiceProvider.get();
  }
}
