/*
 * Sets the detail activity's two injected service fields from providers: injectMembers assigns
 * both, and each static helper assigns one. Every assignment calls get on its provider at that
 * moment. The fields are written directly, so they must stay non-private and in this package.
 */
package com.cybetec.comicapp;

import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailEpisodeActivity_MembersInjector
    implements MembersInjector<DetailEpisodeActivity> {
  private final Provider<ArtefactsService> artefactsServiceProvider;

  private final Provider<UserService> userServiceProvider;

  public DetailEpisodeActivity_MembersInjector(
      Provider<ArtefactsService> artefactsServiceProvider,
      Provider<UserService> userServiceProvider) {
    this.artefactsServiceProvider = artefactsServiceProvider;
    this.userServiceProvider = userServiceProvider;
  }

  /**
   * Builds an injector that keeps the two providers and calls them only when injection runs.
   */
  public static MembersInjector<DetailEpisodeActivity> create(
      Provider<ArtefactsService> artefactsServiceProvider,
      Provider<UserService> userServiceProvider) {
    return new DetailEpisodeActivity_MembersInjector(artefactsServiceProvider, userServiceProvider);
  }

  @Override
  public void injectMembers(DetailEpisodeActivity instance) {
    // A null instance is rejected before either field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.artefactsService = artefactsServiceProvider.get();
    instance.userService = userServiceProvider.get();
  }

  public static void injectArtefactsService(
      DetailEpisodeActivity instance, Provider<ArtefactsService> artefactsServiceProvider) {
    instance.artefactsService = artefactsServiceProvider.get();
  }

  public static void injectUserService(
      DetailEpisodeActivity instance, Provider<UserService> userServiceProvider) {
    instance.userService = userServiceProvider.get();
  }
}
