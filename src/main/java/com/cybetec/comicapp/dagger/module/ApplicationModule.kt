/*
 * Exposes the Application passed to its constructor, so the component must be built with this
 * module instance.
 */
package com.cybetec.comicapp.dagger.module

import android.app.Application

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class ApplicationModule(private val application: Application) {
    @Singleton
    @Provides
    fun providesApplication(): Application {
        return application
    }
}
