/*
 * Wires the app's activities, fragments and services to one graph built from a single HttpModule.
 * The Builder requires that module, and the constructor runs initialize once. initialize turns
 * each module factory into a DoubleCheck provider, so each object is made at most once per
 * component. It then builds one member injector per target type from those providers. Each inject
 * overload hands its target either to its prebuilt injector or, for types with nothing to fill, to
 * a no-op injector. Two components from separate builders share no objects.
 */
package com.cybetec.comicapp.dagger.component;

import android.content.SharedPreferences;

import com.cybetec.comicapp.AccountActivity;
import com.cybetec.comicapp.CartActivity;
import com.cybetec.comicapp.CartActivity_MembersInjector;
import com.cybetec.comicapp.ConnexionRegisterActivity;
import com.cybetec.comicapp.ConnexionRegisterActivity_MembersInjector;
import com.cybetec.comicapp.DetailEpisodeActivity;
import com.cybetec.comicapp.DetailEpisodeActivity_MembersInjector;
import com.cybetec.comicapp.EditAccountActivity;
import com.cybetec.comicapp.EditAccountActivity_MembersInjector;
import com.cybetec.comicapp.Home;
import com.cybetec.comicapp.Home_MembersInjector;
import com.cybetec.comicapp.MainActivity;
import com.cybetec.comicapp.MainActivity_MembersInjector;
import com.cybetec.comicapp.Paiement;
import com.cybetec.comicapp.Paiement_MembersInjector;
import com.cybetec.comicapp.SearchResultActivity;
import com.cybetec.comicapp.SearchResultActivity_MembersInjector;
import com.cybetec.comicapp.Serie_episodesActivity;
import com.cybetec.comicapp.Serie_episodesActivity_MembersInjector;
import com.cybetec.comicapp.SplashScreen;
import com.cybetec.comicapp.SplashScreen_MembersInjector;
import com.cybetec.comicapp.TrueStripViewerActivity;
import com.cybetec.comicapp.dagger.module.HttpModule;
import com.cybetec.comicapp.dagger.module.HttpModule_ProvideHttpCacheFactory;
import com.cybetec.comicapp.dagger.module.HttpModule_ProvideOkHttpClientFactory;
import com.cybetec.comicapp.dagger.module.HttpModule_ProvideOpenRetrofitFactory;
import com.cybetec.comicapp.dagger.module.HttpModule_ProvideRetrofitFactory;
import com.cybetec.comicapp.dagger.module.HttpModule_ProvidesSharedPreferencesFactory;
import com.cybetec.comicapp.dagger.module.HttpModule_ProvidesSyncTokenServiceFactory;
import com.cybetec.comicapp.dagger.module.HttpModule_ProvidesUserServiceFactory;
import com.cybetec.comicapp.fragment.AboutFragment;
import com.cybetec.comicapp.fragment.AuthorFragment;
import com.cybetec.comicapp.fragment.KindFragment;
import com.cybetec.comicapp.fragment.KindFragment_MembersInjector;
import com.cybetec.comicapp.fragment.LibFragment;
import com.cybetec.comicapp.fragment.LibFragment_MembersInjector;
import com.cybetec.comicapp.fragment.LoginFragment;
import com.cybetec.comicapp.fragment.LoginFragment_MembersInjector;
import com.cybetec.comicapp.fragment.NetworkStatusFragment;
import com.cybetec.comicapp.fragment.RegisterFragment;
import com.cybetec.comicapp.fragment.RegisterFragment_MembersInjector;
import com.cybetec.comicapp.fragment.SerieFragment;
import com.cybetec.comicapp.fragment.SerieFragment_MembersInjector;
import com.cybetec.comicapp.fragment.SettingFragment;
import com.cybetec.comicapp.fragment.StripFragment;
import com.cybetec.comicapp.fragment.StripFragment_MembersInjector;
import com.cybetec.comicapp.fragment.StyleFragment;
import com.cybetec.comicapp.fragment.StyleFragment_MembersInjector;
import com.cybetec.comicapp.fragment.TrueStripFragment;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.HttpServiceManger;
import com.cybetec.comicapp.rest_api.HttpServiceManger_MembersInjector;
import com.cybetec.comicapp.rest_api.SyncService;
import com.cybetec.comicapp.rest_api.UserService;
import com.cybetec.comicapp.service.SyncTokenService;
import com.cybetec.comicapp.service.SyncTokenService_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Holds one provider field per bound type and one injector field per target type. Only initialize
 * assigns them, and it does so exactly once.
 */
@SuppressWarnings("unchecked")
public final class DaggerHttpComponent implements HttpComponent {
  private Provider<Cache> provideHttpCacheProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Two ArtefactsService providers from different module methods. Injectors take one, the other or
   * both, and both draw on the same OkHttpClient provider.
   */
  private Provider<ArtefactsService> provideOpenRetrofitProvider;

  private Provider<ArtefactsService> provideRetrofitProvider;

  /**
   * Built from both ArtefactsService providers and handed to most of the screen injectors.
   */
  private Provider<UserService> providesUserServiceProvider;

  private MembersInjector<CartActivity> cartActivityMembersInjector;

  private MembersInjector<ConnexionRegisterActivity> connexionRegisterActivityMembersInjector;

  private MembersInjector<DetailEpisodeActivity> detailEpisodeActivityMembersInjector;

  private MembersInjector<Home> homeMembersInjector;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<Paiement> paiementMembersInjector;

  private MembersInjector<SearchResultActivity> searchResultActivityMembersInjector;

  private MembersInjector<Serie_episodesActivity> serie_episodesActivityMembersInjector;

  private MembersInjector<SplashScreen> splashScreenMembersInjector;

  private MembersInjector<KindFragment> kindFragmentMembersInjector;

  private MembersInjector<LibFragment> libFragmentMembersInjector;

  /**
   * Only the login fragment injector uses these preferences.
   */
  private Provider<SharedPreferences> providesSharedPreferencesProvider;

  private MembersInjector<LoginFragment> loginFragmentMembersInjector;

  private MembersInjector<RegisterFragment> registerFragmentMembersInjector;

  private MembersInjector<SerieFragment> serieFragmentMembersInjector;

  private MembersInjector<StripFragment> stripFragmentMembersInjector;

  private MembersInjector<StyleFragment> styleFragmentMembersInjector;

  /**
   * Built from the provideRetrofitProvider service alone and shared by the HttpServiceManger and
   * SyncTokenService injectors.
   */
  private Provider<SyncService> providesSyncTokenServiceProvider;

  private MembersInjector<HttpServiceManger> httpServiceMangerMembersInjector;

  private MembersInjector<SyncTokenService> syncTokenServiceMembersInjector;

  private MembersInjector<EditAccountActivity> editAccountActivityMembersInjector;

  private DaggerHttpComponent(Builder builder) {
    // Every provider and injector is set here, before the instance is returned, so no inject
    // method can run against an unassigned injector.
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck memoizes: the first get() builds the Cache, and every later get() on this
    // component returns the same one.
    this.provideHttpCacheProvider =
        DoubleCheck.provider(HttpModule_ProvideHttpCacheFactory.create(builder.httpModule));
    // Must come after the cache line because the provider's current field value is passed in.
    // Swapping the two lines would leave the factory holding null.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            HttpModule_ProvideOkHttpClientFactory.create(
                builder.httpModule, provideHttpCacheProvider));
    this.provideOpenRetrofitProvider =
        DoubleCheck.provider(
            HttpModule_ProvideOpenRetrofitFactory.create(
                builder.httpModule, provideOkHttpClientProvider));
    // Given the same scoped client provider as the open variant above, so both services are built
    // on one OkHttpClient instance.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            HttpModule_ProvideRetrofitFactory.create(builder.httpModule, provideOkHttpClientProvider));
    // Depends on both ArtefactsService providers, so it has to stay below both assignments.
    this.providesUserServiceProvider =
        DoubleCheck.provider(
            HttpModule_ProvidesUserServiceFactory.create(
                builder.httpModule, provideOpenRetrofitProvider, provideRetrofitProvider));
    // Cart gets the UserService and the provideRetrofitProvider service. The provider types
    // differ, so swapping these arguments would not compile.
    this.cartActivityMembersInjector =
        CartActivity_MembersInjector.create(providesUserServiceProvider, provideRetrofitProvider);
    this.connexionRegisterActivityMembersInjector =
        ConnexionRegisterActivity_MembersInjector.create(providesUserServiceProvider);
    // Detail and Lib list the open service before UserService, while Home and Main use the reverse
    // order. Each call follows the parameter order of its own injector.
    this.detailEpisodeActivityMembersInjector =
        DetailEpisodeActivity_MembersInjector.create(
            provideOpenRetrofitProvider, providesUserServiceProvider);
    this.homeMembersInjector =
        Home_MembersInjector.create(providesUserServiceProvider, provideOpenRetrofitProvider);
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(providesUserServiceProvider, provideOpenRetrofitProvider);
    // Paiement takes only the provideRetrofitProvider service, unlike SearchResultActivity and
    // SerieFragment, which take only the open one.
    this.paiementMembersInjector = Paiement_MembersInjector.create(provideRetrofitProvider);
    this.searchResultActivityMembersInjector =
        SearchResultActivity_MembersInjector.create(provideOpenRetrofitProvider);
    this.serie_episodesActivityMembersInjector =
        Serie_episodesActivity_MembersInjector.create(
            providesUserServiceProvider, provideOpenRetrofitProvider);
    this.splashScreenMembersInjector =
        SplashScreen_MembersInjector.create(providesUserServiceProvider);
    this.kindFragmentMembersInjector =
        KindFragment_MembersInjector.create(providesUserServiceProvider, provideOpenRetrofitProvider);
    this.libFragmentMembersInjector =
        LibFragment_MembersInjector.create(provideOpenRetrofitProvider, providesUserServiceProvider);
    // Assigned this late but still before its only user, the login injector. Moving it below that
    // line would pass null.
    this.providesSharedPreferencesProvider =
        DoubleCheck.provider(
            HttpModule_ProvidesSharedPreferencesFactory.create(builder.httpModule));
    // The first two arguments are both Provider<ArtefactsService>, so swapping them would still
    // compile but would inject the wrong service.
    this.loginFragmentMembersInjector =
        LoginFragment_MembersInjector.create(
            provideRetrofitProvider, provideOpenRetrofitProvider, providesSharedPreferencesProvider);
    this.registerFragmentMembersInjector =
        RegisterFragment_MembersInjector.create(providesUserServiceProvider);
    this.serieFragmentMembersInjector =
        SerieFragment_MembersInjector.create(provideOpenRetrofitProvider);
    this.stripFragmentMembersInjector =
        StripFragment_MembersInjector.create(provideOpenRetrofitProvider, providesUserServiceProvider);
    this.styleFragmentMembersInjector =
        StyleFragment_MembersInjector.create(providesUserServiceProvider, provideOpenRetrofitProvider);
    // Must be assigned before the two injectors below, which capture it.
    this.providesSyncTokenServiceProvider =
        DoubleCheck.provider(
            HttpModule_ProvidesSyncTokenServiceFactory.create(
                builder.httpModule, provideRetrofitProvider));
    this.httpServiceMangerMembersInjector =
        HttpServiceManger_MembersInjector.create(
            providesSyncTokenServiceProvider, providesUserServiceProvider);
    this.syncTokenServiceMembersInjector =
        SyncTokenService_MembersInjector.create(providesSyncTokenServiceProvider);
    this.editAccountActivityMembersInjector =
        EditAccountActivity_MembersInjector.create(providesUserServiceProvider);
  }

  @Override
  public void inject(AccountActivity accountActivity) {
    // Account has nothing to inject, so a no-op injector leaves it unchanged. The
    // TrueStripViewerActivity, About, Author, NetworkStatus, Setting and TrueStrip overloads work
    // the same way.
    MembersInjectors.<AccountActivity>noOp().injectMembers(accountActivity);
  }

  @Override
  public void inject(CartActivity cartActivity) {
    // Fills the activity's fields from the providers captured in initialize. Scoped objects are
    // the same instance on every call.
    cartActivityMembersInjector.injectMembers(cartActivity);
  }

  @Override
  public void inject(ConnexionRegisterActivity connexionRegisterActivity) {
    connexionRegisterActivityMembersInjector.injectMembers(connexionRegisterActivity);
  }

  @Override
  public void inject(DetailEpisodeActivity detailEpisodeActivity) {
    detailEpisodeActivityMembersInjector.injectMembers(detailEpisodeActivity);
  }

  @Override
  public void inject(Home home) {
    homeMembersInjector.injectMembers(home);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(Paiement paiement) {
    paiementMembersInjector.injectMembers(paiement);
  }

  @Override
  public void inject(SearchResultActivity searchResultActivity) {
    searchResultActivityMembersInjector.injectMembers(searchResultActivity);
  }

  @Override
  public void inject(Serie_episodesActivity serie_episodesActivity) {
    serie_episodesActivityMembersInjector.injectMembers(serie_episodesActivity);
  }

  @Override
  public void inject(SplashScreen splashScreen) {
    splashScreenMembersInjector.injectMembers(splashScreen);
  }

  @Override
  public void inject(TrueStripViewerActivity trueStripViewerActivity) {
    MembersInjectors.<TrueStripViewerActivity>noOp().injectMembers(trueStripViewerActivity);
  }

  @Override
  public void inject(AboutFragment aboutFragment) {
    MembersInjectors.<AboutFragment>noOp().injectMembers(aboutFragment);
  }

  @Override
  public void inject(AuthorFragment authorFragment) {
    MembersInjectors.<AuthorFragment>noOp().injectMembers(authorFragment);
  }

  @Override
  public void inject(KindFragment kindFragment) {
    kindFragmentMembersInjector.injectMembers(kindFragment);
  }

  @Override
  public void inject(LibFragment libFragment) {
    libFragmentMembersInjector.injectMembers(libFragment);
  }

  @Override
  public void inject(LoginFragment loginFragment) {
    // Login is the only target that receives the shared preferences as well as both
    // ArtefactsService variants.
    loginFragmentMembersInjector.injectMembers(loginFragment);
  }

  @Override
  public void inject(NetworkStatusFragment networkStatusFragment) {
    MembersInjectors.<NetworkStatusFragment>noOp().injectMembers(networkStatusFragment);
  }

  @Override
  public void inject(RegisterFragment registerFragment) {
    registerFragmentMembersInjector.injectMembers(registerFragment);
  }

  @Override
  public void inject(SerieFragment serieFragment) {
    serieFragmentMembersInjector.injectMembers(serieFragment);
  }

  @Override
  public void inject(SettingFragment settingFragment) {
    MembersInjectors.<SettingFragment>noOp().injectMembers(settingFragment);
  }

  @Override
  public void inject(StripFragment stripFragment) {
    stripFragmentMembersInjector.injectMembers(stripFragment);
  }

  @Override
  public void inject(TrueStripFragment trueStripFragment) {
    MembersInjectors.<TrueStripFragment>noOp().injectMembers(trueStripFragment);
  }

  @Override
  public void inject(StyleFragment styleFragment) {
    styleFragmentMembersInjector.injectMembers(styleFragment);
  }

  @Override
  public void inject(HttpServiceManger httpServiceManger) {
    httpServiceMangerMembersInjector.injectMembers(httpServiceManger);
  }

  @Override
  public void inject(SyncTokenService syncTokenService) {
    // The SyncService comes from the same DoubleCheck as the one HttpServiceManger receives, so
    // both get one instance from this component.
    syncTokenServiceMembersInjector.injectMembers(syncTokenService);
  }

  @Override
  public void inject(EditAccountActivity editAccountActivity) {
    // Uses the injector built last in initialize; any inject overload is valid once the
    // constructor has returned.
    editAccountActivityMembersInjector.injectMembers(editAccountActivity);
  }

  public static final class Builder {
    /**
     * Null until httpModule(...) is called; every factory in initialize reads it.
     */
    private HttpModule httpModule;

    private Builder() {
    }

    public HttpComponent build() {
      // Fails at build time rather than leaving the component with providers built from a null
      // module.
      if (httpModule == null) {
        throw new IllegalStateException(HttpModule.class.getCanonicalName() + " must be set");
      }
      // Passes itself so that initialize can read the module.
      return new DaggerHttpComponent(this);
    }

    public Builder httpModule(HttpModule httpModule) {
      // Rejects null at set time, so build() only has to catch the case where the module was never
      // set.
      this.httpModule = Preconditions.checkNotNull(httpModule);
      return this;
    }
  }
}
