/*
 * Base activity that lazily builds a Dagger HttpComponent on first read. It passes the two API
 * base values from Constants and the application instance to HttpModule, and subclasses use the
 * component for injection.
 */
package com.cybetec.comicapp.utils

import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.dagger.component.DaggerHttpComponent
import com.cybetec.comicapp.dagger.component.HttpComponent
import com.cybetec.comicapp.dagger.module.HttpModule
import com.cybetec.comicapp.helpers.Constants

open class HttpActivity : MainModuleActivity() {


    protected val httpComponent: HttpComponent by lazy {
        DaggerHttpComponent.builder()
            .httpModule(HttpModule(Constants.getApiBase(),Constants.getApiBaseOpen(), ApplicationController.mInstance))
            .build()
    }

}
