/*
 * Bottom sheet base exposing the application and a MainComponent, built once on first use by
 * adding a MainModule to the application-wide component.
 */
package com.cybetec.comicapp.utils


import androidx.fragment.app.Fragment

import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.dagger.component.MainComponent
import com.cybetec.comicapp.dagger.module.MainModule
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class MainModuleBottomSheetDialogFragment : BottomSheetDialogFragment(){
    protected val Fragment.app: ApplicationController
        get() = activity?.application as ApplicationController

    protected val mainComponent: MainComponent by lazy {
        app.applicationComponent.plus(MainModule(app))
    }
}
