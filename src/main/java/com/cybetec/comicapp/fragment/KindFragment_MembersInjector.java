/*
 * Fills a KindFragment's userService and artefactsService fields from two providers fixed at
 * creation. Each injectMembers call draws from both providers again, so whether fragments share
 * instances depends on how those providers are scoped.
 */
package com.cybetec.comicapp.fragment;

import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields on a KindFragment, taking one value from each provider per injection.
 */
public final class KindFragment_MembersInjector implements MembersInjector<KindFragment> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<ArtefactsService> artefactsServiceProvider;

  public KindFragment_MembersInjector(Provider<UserService> userServiceProvider,
      Provider<ArtefactsService> artefactsServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.artefactsServiceProvider = artefactsServiceProvider;
  }

  public static MembersInjector<KindFragment> create(Provider<UserService> userServiceProvider,
      Provider<ArtefactsService> artefactsServiceProvider) {
    return new KindFragment_MembersInjector(userServiceProvider, artefactsServiceProvider);
  }

  @Override
  public void injectMembers(KindFragment instance) {
    // A null fragment is refused before either provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigns the package-private fields directly, which works because this class sits in the
    // fragment's package.
    instance.userService = userServiceProvider.get();
    instance.artefactsService = artefactsServiceProvider.get();
  }
}
