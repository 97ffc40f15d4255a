/*
 * Gets its UserService and SyncService from the application's HTTP component during init, so both
 * are usable once constructed.
 */
package com.cybetec.comicapp.rest_api

import com.cybetec.comicapp.ApplicationController

import javax.inject.Inject

class HttpServiceManger {

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var syncService: SyncService

    init {
        ApplicationController.mInstance.httpComponent.inject(this)
    }
}
