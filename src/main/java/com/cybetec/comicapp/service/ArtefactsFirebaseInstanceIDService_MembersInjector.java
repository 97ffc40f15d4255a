/*
 * Dagger member injector for ArtefactsFirebaseInstanceIDService that sets its sharedPreferences
 * and httpService fields from the two providers given to create or the constructor. Nothing is
 * fetched until injectMembers runs, and each run asks the providers again.
 */
package com.cybetec.comicapp.service;

import android.content.SharedPreferences;

import com.cybetec.comicapp.rest_api.ArtefactsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArtefactsFirebaseInstanceIDService_MembersInjector
    implements MembersInjector<ArtefactsFirebaseInstanceIDService> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<ArtefactsService> httpServiceProvider;

  public ArtefactsFirebaseInstanceIDService_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ArtefactsService> httpServiceProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.httpServiceProvider = httpServiceProvider;
  }

  public static MembersInjector<ArtefactsFirebaseInstanceIDService> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ArtefactsService> httpServiceProvider) {
    return new ArtefactsFirebaseInstanceIDService_MembersInjector(
        sharedPreferencesProvider, httpServiceProvider);
  }

  @Override
  public void injectMembers(ArtefactsFirebaseInstanceIDService instance) {
    // A null target raises NullPointerException before any provider is touched, so a bad call
    // triggers no provider work. The fields are then set preferences first, HTTP service second.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedPreferences = sharedPreferencesProvider.get();
    instance.httpService = httpServiceProvider.get();
  }
}
