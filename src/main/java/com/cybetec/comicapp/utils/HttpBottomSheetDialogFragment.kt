/*
 * Bottom sheet base that cancels the held RxJava subscription whenever the sheet pauses, and
 * builds its HTTP component lazily from both API bases in Constants and the application instance.
 */
package com.cybetec.comicapp.utils


import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.dagger.component.DaggerHttpComponent
import com.cybetec.comicapp.dagger.component.HttpComponent
import com.cybetec.comicapp.dagger.module.HttpModule
import com.cybetec.comicapp.helpers.Constants

import io.reactivex.disposables.Disposable

open class HttpBottomSheetDialogFragment : MainModuleBottomSheetDialogFragment(){
    /**
     * Only one subscription fits here; assigning a new one without disposing the old leaves the
     * old one running past onPause.
     */
    protected var disposable: Disposable? = null

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    protected val httpComponent: HttpComponent by lazy {
        DaggerHttpComponent.builder()
            .httpModule(HttpModule(Constants.getApiBase(), Constants.getApiBaseOpen(), ApplicationController.mInstance))
            .build()
    }
}
