/*
 * Child of ApplicationComponent created by plus(ServiceModule). It injects the two Firebase
 * service classes, combining ServiceModule bindings with the parent's singletons.
 */
package com.cybetec.comicapp.dagger.component

import com.cybetec.comicapp.dagger.module.ServiceModule
import com.cybetec.comicapp.dagger.scope.ActivityScope
import com.cybetec.comicapp.service.ArtefactsFirebaseInstanceIDService
import com.cybetec.comicapp.service.ArtefactsFirebaseMessagingService

import dagger.Subcomponent

/**
 * ActivityScope bindings here live as long as this child instance.
 */
@ActivityScope
@Subcomponent(modules = [ServiceModule::class])
interface ServiceComponent {
    fun inject(artefactsFirebaseInstanceIDService: ArtefactsFirebaseInstanceIDService)
    fun inject(artefactsFirebaseMessagingService: ArtefactsFirebaseMessagingService)
}
