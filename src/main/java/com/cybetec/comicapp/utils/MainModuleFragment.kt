/*
 * Fragment base exposing the host's application and a lazily built MainComponent; both must be
 * first read while attached, since a null activity makes the cast throw.
 */
package com.cybetec.comicapp.utils


import androidx.fragment.app.Fragment

import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.dagger.component.MainComponent
import com.cybetec.comicapp.dagger.module.MainModule

open class MainModuleFragment : Fragment(){
    protected val Fragment.app: ApplicationController
        get() = activity?.application as ApplicationController

    protected val mainComponent: MainComponent by lazy {
        app.applicationComponent.plus(MainModule(app))
    }
}
