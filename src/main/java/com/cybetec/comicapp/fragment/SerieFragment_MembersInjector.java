/*
 * Fills SerieFragment's artefactsService field from a Provider<ArtefactsService>. injectMembers
 * rejects a null fragment with NullPointerException and then calls get() on the stored provider.
 * The static injectArtefactsService does the same assignment with a provider passed in by the
 * caller, without the null check.
 */
package com.cybetec.comicapp.fragment;

import com.cybetec.comicapp.rest_api.ArtefactsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SerieFragment_MembersInjector implements MembersInjector<SerieFragment> {
  private final Provider<ArtefactsService> artefactsServiceProvider;

  public SerieFragment_MembersInjector(Provider<ArtefactsService> artefactsServiceProvider) {
    this.artefactsServiceProvider = artefactsServiceProvider;
  }

  public static MembersInjector<SerieFragment> create(Provider<ArtefactsService> artefactsServiceProvider) {
    return new SerieFragment_MembersInjector(artefactsServiceProvider);
  }

  @Override
  public void injectMembers(SerieFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.artefactsService = artefactsServiceProvider.get();
  }

  /**
   * Lets a caller inject from any provider without building an injector; a null instance fails on
   * the field write instead of the explicit check.
   */
  public static void injectArtefactsService(
      SerieFragment instance, Provider<ArtefactsService> artefactsServiceProvider) {
    instance.artefactsService = artefactsServiceProvider.get();
  }
}
