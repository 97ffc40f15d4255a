/*
 * Fills CartActivity's two injected service fields from a UserService provider and an
 * ArtefactsService provider. injectMembers sets both fields at once, and the static methods set
 * one field each.
 */
package com.cybetec.comicapp;

import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CartActivity_MembersInjector implements MembersInjector<CartActivity> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<ArtefactsService> artefactsServiceProvider;

  public CartActivity_MembersInjector(
      Provider<UserService> userServiceProvider,
      Provider<ArtefactsService> artefactsServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.artefactsServiceProvider = artefactsServiceProvider;
  }

  public static MembersInjector<CartActivity> create(
      Provider<UserService> userServiceProvider,
      Provider<ArtefactsService> artefactsServiceProvider) {
    return new CartActivity_MembersInjector(userServiceProvider, artefactsServiceProvider);
  }

  @Override
  public void injectMembers(CartActivity instance) {
    // A null activity is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field receives whatever its provider returns at the time of the call.
    instance.userService = userServiceProvider.get();
    instance.artefactsService = artefactsServiceProvider.get();
  }

  /**
   * Sets only userService, leaving artefactsService unchanged.
   */
  public static void injectUserService(CartActivity instance,
      Provider<UserService> userServiceProvider) {
    instance.userService = userServiceProvider.get();
  }

  public static void injectArtefactsService(CartActivity instance,
      Provider<ArtefactsService> artefactsServiceProvider) {
    instance.artefactsService = artefactsServiceProvider.get();
  }
}
