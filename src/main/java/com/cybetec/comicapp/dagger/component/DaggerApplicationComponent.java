/*
 * Builds a root component that keeps no state, with two subcomponent factories. plus(MainModule)
 * returns a holder that only checks and keeps its module. plus(ServiceModule) returns one whose
 * constructor turns ServiceModule factories into providers and then uses them to fill the fields
 * of the two Firebase services. The root keeps no module, so builder(), create() and
 * inject(Application) do no wiring of their own.
 */
package com.cybetec.comicapp.dagger.component;

import android.app.Application;
import android.content.SharedPreferences;

import com.cybetec.comicapp.dagger.module.ApplicationModule;
import com.cybetec.comicapp.dagger.module.MainModule;
import com.cybetec.comicapp.dagger.module.ServiceModule;
import com.cybetec.comicapp.dagger.module.ServiceModule_ProvideHttpCacheFactory;
import com.cybetec.comicapp.dagger.module.ServiceModule_ProvideOkHttpClientFactory;
import com.cybetec.comicapp.dagger.module.ServiceModule_ProvideOpenRetrofitFactory;
import com.cybetec.comicapp.dagger.module.ServiceModule_ProvidesSharedPreferencesFactory;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.service.ArtefactsFirebaseInstanceIDService;
import com.cybetec.comicapp.service.ArtefactsFirebaseInstanceIDService_MembersInjector;
import com.cybetec.comicapp.service.ArtefactsFirebaseMessagingService;
import com.cybetec.comicapp.service.ArtefactsFirebaseMessagingService_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public final class DaggerApplicationComponent implements ApplicationComponent {

  private DaggerApplicationComponent(Builder builder) {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static ApplicationComponent create() {
    return new Builder().build();
  }

  @Override
  public void inject(Application app) {
    MembersInjectors.<Application>noOp().injectMembers(app);
  }

  @Override
  public MainComponent plus(MainModule mainModule) {
    return new MainComponentImpl(mainModule);
  }

  @Override
  public ServiceComponent plus(ServiceModule serviceModule) {
    // Every call makes a fresh subcomponent with its own providers. The DoubleCheck-scoped
    // SharedPreferences and ArtefactsService are therefore shared only by services injected
    // through the same instance.
    return new ServiceComponentImpl(serviceModule);
  }

  private final class MainComponentImpl implements MainComponent {
    private final MainModule mainModule;

    private MainComponentImpl(MainModule mainModuleParam) {
      // A null module fails here at construction, not later when first used.
      this.mainModule = Preconditions.checkNotNull(mainModuleParam);
    }
  }

  private final class ServiceComponentImpl implements ServiceComponent {
    private final ServiceModule serviceModule;

    private Provider<SharedPreferences> providesSharedPreferencesProvider;

    private Provider<Cache> provideHttpCacheProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<ArtefactsService> provideOpenRetrofitProvider;

    private MembersInjector<ArtefactsFirebaseInstanceIDService>
        artefactsFirebaseInstanceIDServiceMembersInjector;

    private MembersInjector<ArtefactsFirebaseMessagingService>
        artefactsFirebaseMessagingServiceMembersInjector;

    private ServiceComponentImpl(ServiceModule serviceModuleParam) {
      this.serviceModule = Preconditions.checkNotNull(serviceModuleParam);
      // Runs in the constructor so that each provider and injector is assigned before either
      // inject method can be reached.
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.providesSharedPreferencesProvider =
          DoubleCheck.provider(ServiceModule_ProvidesSharedPreferencesFactory.create(serviceModule));
      // Left unscoped, so each get() asks the module again. Its only user here is the client
      // provider, which is itself reached only through the scoped ArtefactsService provider below.
      this.provideHttpCacheProvider =
          ServiceModule_ProvideHttpCacheFactory.create(serviceModule);
      this.provideOkHttpClientProvider =
          ServiceModule_ProvideOkHttpClientFactory.create(serviceModule, provideHttpCacheProvider);
      // Must follow the client line. The field's current value is passed in, so a factory given it
      // before assignment would hold null.
      this.provideOpenRetrofitProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideOpenRetrofitFactory.create(
                  serviceModule, provideOkHttpClientProvider));
      // The instance ID service receives both the shared preferences and the scoped
      // ArtefactsService; the messaging service receives only the latter.
      this.artefactsFirebaseInstanceIDServiceMembersInjector =
          ArtefactsFirebaseInstanceIDService_MembersInjector.create(
              providesSharedPreferencesProvider, provideOpenRetrofitProvider);
      this.artefactsFirebaseMessagingServiceMembersInjector =
          ArtefactsFirebaseMessagingService_MembersInjector.create(provideOpenRetrofitProvider);
    }

    @Override
    public void inject(ArtefactsFirebaseInstanceIDService service) {
      // Delegates to the injector prepared in initialize, so the scoped objects are the same for
      // every service injected here.
      artefactsFirebaseInstanceIDServiceMembersInjector.injectMembers(service);
    }

    @Override
    public void inject(ArtefactsFirebaseMessagingService service) {
      artefactsFirebaseMessagingServiceMembersInjector.injectMembers(service);
    }
  }

  public static final class Builder {
    private Builder() {
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This
     *     method only checks its argument.
     */
    @Deprecated
    public Builder applicationModule(ApplicationModule applicationModule) {
      // The module is checked for null and then dropped; build() reads nothing from the builder.
      Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      return new DaggerApplicationComponent(this);
    }
  }
}
