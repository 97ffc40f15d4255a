/*
 * Dagger members injector for SearchResultActivity: the provider given to create or the
 * constructor is kept, and each injectMembers call sets artefactsService from it after rejecting a
 * null activity with NullPointerException.
 */
package com.cybetec.comicapp;

import com.cybetec.comicapp.rest_api.ArtefactsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected field on a SearchResultActivity, taking one value from each provider per injection.
 */
public final class SearchResultActivity_MembersInjector implements MembersInjector<SearchResultActivity> {
  private final Provider<ArtefactsService> artefactsServiceProvider;

  public SearchResultActivity_MembersInjector(Provider<ArtefactsService> artefactsServiceProvider) {
    this.artefactsServiceProvider = artefactsServiceProvider;
  }

  public static MembersInjector<SearchResultActivity> create(Provider<ArtefactsService> artefactsServiceProvider) {
    // Builds the same object as the constructor, typed as MembersInjector.
    return new SearchResultActivity_MembersInjector(artefactsServiceProvider);
  }

  @Override
  public void injectMembers(SearchResultActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.artefactsService = artefactsServiceProvider.get();
  }
}
