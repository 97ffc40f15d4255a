/*
 * Fills the account-editing activity's userService field from a provider each time injectMembers
 * runs, calling get at that moment and rejecting a null instance with a NullPointerException.
 */
package com.cybetec.comicapp;

import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditAccountActivity_MembersInjector
    implements MembersInjector<EditAccountActivity> {
  private final Provider<UserService> userServiceProvider;

  public EditAccountActivity_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<EditAccountActivity> create(
      Provider<UserService> userServiceProvider) {
    return new EditAccountActivity_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(EditAccountActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The direct field write needs userService to stay non-private and visible from this package.
    instance.userService = userServiceProvider.get();
  }
}
