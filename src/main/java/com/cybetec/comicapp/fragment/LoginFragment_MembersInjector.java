/*
 * Fills a LoginFragment's three injected fields from Dagger providers: the secure and open
 * ArtefactsService instances and the SharedPreferences. Two providers share the ArtefactsService
 * type, so only the position of the arguments in the constructor and in create decides which
 * provider becomes artefactsService and which becomes httpService. Swapping them would send the
 * login call through the open service and the FCM refresh through the secure one.
 */
package com.cybetec.comicapp.fragment;

import android.content.SharedPreferences;

import com.cybetec.comicapp.rest_api.ArtefactsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<ArtefactsService> artefactsServiceProvider;

  private final Provider<ArtefactsService> httpServiceProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public LoginFragment_MembersInjector(Provider<ArtefactsService> artefactsServiceProvider,
      Provider<ArtefactsService> httpServiceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.artefactsServiceProvider = artefactsServiceProvider;
    this.httpServiceProvider = httpServiceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<ArtefactsService> artefactsServiceProvider,
      Provider<ArtefactsService> httpServiceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LoginFragment_MembersInjector(artefactsServiceProvider, httpServiceProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // A null fragment raises NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // All three fields are set from one get() call each, in declaration order.
    instance.artefactsService = artefactsServiceProvider.get();
    instance.httpService = httpServiceProvider.get();
    instance.sharedPreferences = sharedPreferencesProvider.get();
  }

  /**
   * The static setters each assign one field, with no null check, for code that injects fields one
   * at a time.
   */
  public static void injectArtefactsService(LoginFragment instance,
      Provider<ArtefactsService> artefactsServiceProvider) {
    instance.artefactsService = artefactsServiceProvider.get();
  }

  public static void injectHttpService(LoginFragment instance,
      Provider<ArtefactsService> httpServiceProvider) {
    instance.httpService = httpServiceProvider.get();
  }

  public static void injectSharedPreferences(LoginFragment instance,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    instance.sharedPreferences = sharedPreferencesProvider.get();
  }
}
