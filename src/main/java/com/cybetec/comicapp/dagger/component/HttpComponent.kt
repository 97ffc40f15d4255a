/*
 * A separate root Dagger graph, not linked to ApplicationComponent, that takes its dependencies
 * from HttpModule. It performs field injection into the app's activities and fragments, the
 * HttpServiceManger and SyncTokenService. Each inject overload fills the @Inject members of the
 * object passed in. Those fields stay unset until the caller invokes the matching inject on a
 * built component.
 */
package com.cybetec.comicapp.dagger.component

import com.cybetec.comicapp.AccountActivity
import com.cybetec.comicapp.CartActivity
import com.cybetec.comicapp.ConnexionRegisterActivity
import com.cybetec.comicapp.DetailEpisodeActivity
import com.cybetec.comicapp.EditAccountActivity
import com.cybetec.comicapp.Home
import com.cybetec.comicapp.MainActivity
import com.cybetec.comicapp.Paiement
import com.cybetec.comicapp.SearchResultActivity
import com.cybetec.comicapp.Serie_episodesActivity
import com.cybetec.comicapp.SplashScreen
import com.cybetec.comicapp.TrueStripViewerActivity
import com.cybetec.comicapp.dagger.module.HttpModule
import com.cybetec.comicapp.fragment.AboutFragment
import com.cybetec.comicapp.fragment.AuthorFragment
import com.cybetec.comicapp.fragment.KindFragment
import com.cybetec.comicapp.fragment.LibFragment
import com.cybetec.comicapp.fragment.LoginFragment
import com.cybetec.comicapp.fragment.NetworkStatusFragment
import com.cybetec.comicapp.fragment.RegisterFragment
import com.cybetec.comicapp.fragment.SerieFragment
import com.cybetec.comicapp.fragment.SettingFragment
import com.cybetec.comicapp.fragment.StripFragment
import com.cybetec.comicapp.fragment.StyleFragment
import com.cybetec.comicapp.fragment.TrueStripFragment
import com.cybetec.comicapp.rest_api.HttpServiceManger
import com.cybetec.comicapp.service.SyncTokenService

import dagger.Component

import javax.inject.Singleton

/**
 * Singleton bindings are cached per component instance, so callers share them only when every one
 * of them uses the same HttpComponent object.
 */
@Singleton
@Component(modules = [HttpModule::class])
interface HttpComponent {
    /**
     * Overloads are chosen by the argument's static type, and Dagger then injects only members
     * declared on that class and its supertypes, never those added by a subclass.
     */
    fun inject(stripFragment: StripFragment)
    fun inject(trueStripFragment: TrueStripFragment)

    fun inject(mainActivity: AccountActivity)
    fun inject(editAccountActivity: EditAccountActivity)
    fun inject(activity: MainActivity)
    fun inject(activity: Paiement)
    fun inject(activity: TrueStripViewerActivity)
    fun inject(activity: CartActivity)
    fun inject(fragment: SettingFragment)
    fun inject(fragment: AboutFragment)
    fun inject(loginFragment: LoginFragment)
    fun inject(registerFragment: RegisterFragment)
    fun inject(activity: SearchResultActivity)
    fun inject(activity: DetailEpisodeActivity)
    fun inject(networkStatusFragment: NetworkStatusFragment)
    fun inject(activity: Serie_episodesActivity)
    fun inject(kindFragment: KindFragment)
    fun inject(styleFragment: StyleFragment)
    fun inject(fragment: AuthorFragment)
    fun inject(activity: Home)
    fun inject(serieFragment: SerieFragment)
    fun inject(libFragment: LibFragment)
    fun inject(activity: ConnexionRegisterActivity)
    fun inject(splashScreen: SplashScreen)
    /**
     * Non-screen classes are injected the same way and get the same HttpModule singletons from
     * this component.
     */
    fun inject(httpServiceManger: HttpServiceManger)
    fun inject(syncTokenService: SyncTokenService)
}
