/*
 * Fills RegisterFragment's userService field from a Provider<UserService>. Each injectMembers call
 * asks the provider again through get(), so the binding behind the provider decides whether
 * instances are shared. A null fragment throws NullPointerException before the provider is
 * touched.
 */
package com.cybetec.comicapp.fragment;

import com.cybetec.comicapp.rest_api.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterFragment_MembersInjector implements MembersInjector<RegisterFragment> {
  private final Provider<UserService> userServiceProvider;

  public RegisterFragment_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<RegisterFragment> create(Provider<UserService> userServiceProvider) {
    return new RegisterFragment_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(RegisterFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userServiceProvider.get();
  }
}
