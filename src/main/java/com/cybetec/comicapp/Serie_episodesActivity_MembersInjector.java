/*
 * Dagger members injector for Serie_episodesActivity: one provider per injected field, kept by
 * create or the constructor, and each injectMembers call rejects a null activity with
 * NullPointerException, then sets userService before artefactsService.
 */
package com.cybetec.comicapp;

import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields on a Serie_episodesActivity, taking one value from each provider per injection.
 */
public final class Serie_episodesActivity_MembersInjector implements MembersInjector<Serie_episodesActivity> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<ArtefactsService> artefactsServiceProvider;

  public Serie_episodesActivity_MembersInjector(Provider<UserService> userServiceProvider,
      Provider<ArtefactsService> artefactsServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.artefactsServiceProvider = artefactsServiceProvider;
  }

  /**
   * Arguments come in the constructor's order: userService provider first, artefactsService
   * provider second.
   */
  public static MembersInjector<Serie_episodesActivity> create(Provider<UserService> userServiceProvider,
      Provider<ArtefactsService> artefactsServiceProvider) {
    return new Serie_episodesActivity_MembersInjector(userServiceProvider, artefactsServiceProvider);
  }

  @Override
  public void injectMembers(Serie_episodesActivity instance) {
    // Thrown before either provider is asked, so a null target fetches nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userServiceProvider.get();
    instance.artefactsService = artefactsServiceProvider.get();
  }
}
