/*
 * Dagger members injector for SplashScreen: the provider given to create or the constructor is
 * kept, and injectMembers sets userService from it after throwing NullPointerException on a null
 * screen.
 */
package com.cybetec.comicapp;

import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected field on a SplashScreen, taking one value from each provider per injection.
 */
public final class SplashScreen_MembersInjector implements MembersInjector<SplashScreen> {
  private final Provider<UserService> userServiceProvider;

  public SplashScreen_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  /**
   * Builds the same object as the constructor, returned as a MembersInjector.
   */
  public static MembersInjector<SplashScreen> create(Provider<UserService> userServiceProvider) {
    return new SplashScreen_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(SplashScreen instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userServiceProvider.get();
  }
}
