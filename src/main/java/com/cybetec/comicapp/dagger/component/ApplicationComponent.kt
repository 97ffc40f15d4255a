/*
 * Root Dagger graph built from ApplicationModule; it injects an Application and creates the
 * MainComponent and ServiceComponent children, which see its singleton bindings.
 */
package com.cybetec.comicapp.dagger.component

import android.app.Application

import com.cybetec.comicapp.dagger.module.ApplicationModule
import com.cybetec.comicapp.dagger.module.MainModule
import com.cybetec.comicapp.dagger.module.ServiceModule

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [ApplicationModule::class])
interface ApplicationComponent {
    fun inject(application: Application)

    fun plus(mainModule: MainModule): MainComponent

    fun plus(serviceModule: ServiceModule): ServiceComponent
}
