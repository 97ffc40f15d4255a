/*
 * Dagger members injector for Paiement: create and the constructor keep the provider, and
 * injectMembers sets artefactsService after throwing NullPointerException on a null activity.
 */
package com.cybetec.comicapp;

import com.cybetec.comicapp.rest_api.ArtefactsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected field on a Paiement, taking one value from each provider per injection.
 */
public final class Paiement_MembersInjector implements MembersInjector<Paiement> {
  private final Provider<ArtefactsService> artefactsServiceProvider;

  public Paiement_MembersInjector(Provider<ArtefactsService> artefactsServiceProvider) {
    this.artefactsServiceProvider = artefactsServiceProvider;
  }

  public static MembersInjector<Paiement> create(Provider<ArtefactsService> artefactsServiceProvider) {
    return new Paiement_MembersInjector(artefactsServiceProvider);
  }

  @Override
  public void injectMembers(Paiement instance) {
    // The check runs before the provider is asked, so a null target fetches nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.artefactsService = artefactsServiceProvider.get();
  }
}
