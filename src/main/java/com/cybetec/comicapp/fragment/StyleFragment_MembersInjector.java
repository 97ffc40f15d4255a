/*
 * Injects a StyleFragment's two service fields from providers given once at construction. Every
 * injectMembers call asks both providers again, so the providers' scoping decides whether
 * fragments share instances.
 */
package com.cybetec.comicapp.fragment;

import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields on a StyleFragment, taking one value from each provider per injection.
 */
public final class StyleFragment_MembersInjector implements MembersInjector<StyleFragment> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<ArtefactsService> artefactsServiceProvider;

  public StyleFragment_MembersInjector(Provider<UserService> userServiceProvider,
      Provider<ArtefactsService> artefactsServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.artefactsServiceProvider = artefactsServiceProvider;
  }

  public static MembersInjector<StyleFragment> create(Provider<UserService> userServiceProvider,
      Provider<ArtefactsService> artefactsServiceProvider) {
    return new StyleFragment_MembersInjector(userServiceProvider, artefactsServiceProvider);
  }

  @Override
  public void injectMembers(StyleFragment instance) {
    // Null is rejected first, before either provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are package-private, so this same-package class can set them without reflection.
    instance.userService = userServiceProvider.get();
    instance.artefactsService = artefactsServiceProvider.get();
  }
}
