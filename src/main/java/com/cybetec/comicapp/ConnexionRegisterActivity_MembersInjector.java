/*
 * Fills ConnexionRegisterActivity's userService field from a Provider, either through
 * injectMembers on an instance or through the static injectUserService.
 */
package com.cybetec.comicapp;

import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnexionRegisterActivity_MembersInjector implements MembersInjector<ConnexionRegisterActivity> {
  private final Provider<UserService> userServiceProvider;

  public ConnexionRegisterActivity_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<ConnexionRegisterActivity> create(
      Provider<UserService> userServiceProvider) {
    return new ConnexionRegisterActivity_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(ConnexionRegisterActivity instance) {
    // A null instance fails immediately with a NullPointerException instead of failing at the
    // field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userServiceProvider.get();
  }

  public static void injectUserService(
      ConnexionRegisterActivity instance, Provider<UserService> userServiceProvider) {
    // This static path has no null check and calls the provider's get() on every call.
    instance.userService = userServiceProvider.get();
  }
}
