/*
 * Dagger member injector that sets the single httpService field of an
 * ArtefactsFirebaseMessagingService from an ArtefactsService provider.
 */
package com.cybetec.comicapp.service;

import com.cybetec.comicapp.rest_api.ArtefactsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArtefactsFirebaseMessagingService_MembersInjector
    implements MembersInjector<ArtefactsFirebaseMessagingService> {
  private final Provider<ArtefactsService> httpServiceProvider;

  public ArtefactsFirebaseMessagingService_MembersInjector(
      Provider<ArtefactsService> httpServiceProvider) {
    this.httpServiceProvider = httpServiceProvider;
  }

  public static MembersInjector<ArtefactsFirebaseMessagingService> create(
      Provider<ArtefactsService> httpServiceProvider) {
    return new ArtefactsFirebaseMessagingService_MembersInjector(httpServiceProvider);
  }

  @Override
  public void injectMembers(ArtefactsFirebaseMessagingService instance) {
    // Null targets are rejected before the provider is called. Otherwise each injectMembers call
    // takes a new get() from the provider, which may or may not return the same instance depending
    // on its binding.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.httpService = httpServiceProvider.get();
  }
}
