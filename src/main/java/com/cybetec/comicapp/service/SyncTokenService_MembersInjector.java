/*
 * Dagger member injector that assigns the syncService field of a SyncTokenService from a
 * SyncService provider.
 */
package com.cybetec.comicapp.service;

import com.cybetec.comicapp.rest_api.SyncService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncTokenService_MembersInjector implements MembersInjector<SyncTokenService> {
  private final Provider<SyncService> syncServiceProvider;

  public SyncTokenService_MembersInjector(Provider<SyncService> syncServiceProvider) {
    this.syncServiceProvider = syncServiceProvider;
  }

  public static MembersInjector<SyncTokenService> create(
      Provider<SyncService> syncServiceProvider) {
    return new SyncTokenService_MembersInjector(syncServiceProvider);
  }

  @Override
  public void injectMembers(SyncTokenService instance) {
    // Rejects a null target before calling the provider. Each injection calls get() once and
    // stores the result directly in the field.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.syncService = syncServiceProvider.get();
  }
}
