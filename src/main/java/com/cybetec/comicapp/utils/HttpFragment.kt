package com.cybetec.comicapp.utils

import android.os.Bundle


import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.dagger.component.DaggerHttpComponent
import com.cybetec.comicapp.dagger.component.HttpComponent
import com.cybetec.comicapp.dagger.module.HttpModule
import com.cybetec.comicapp.helpers.Constants

import io.reactivex.disposables.Disposable

open class HttpFragment : MainModuleFragment(){
    protected var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, so a request still in flight then never delivers its result.
        disposable?.dispose()
    }

    /**
     * Built at most once per fragment instance.
     */
    protected val httpComponent: HttpComponent by lazy {
        DaggerHttpComponent.builder()
            .httpModule(HttpModule(Constants.getApiBase(), Constants.getApiBaseOpen(), ApplicationController.mInstance))
            .build()
    }
}
