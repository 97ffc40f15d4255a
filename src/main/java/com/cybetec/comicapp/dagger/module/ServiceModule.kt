/*
 * Provides, within the activity scope, the default preferences and an open-API service. That
 * service is built on the same disk cache HttpModule uses, since both obtain it through
 * HttpModule.cache.
 */
package com.cybetec.comicapp.dagger.module

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.cybetec.comicapp.dagger.scope.ActivityScope
import com.cybetec.comicapp.rest_api.ArtefactsService

import dagger.Module
import dagger.Provides

import javax.inject.Named

import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * What the push services get: the default preferences and the open API, on the HTTP stack of
 * HttpModule.
 */
@Module
class ServiceModule(private val apiBaseOpen: String, private val application: Application) {
    @Provides
    @ActivityScope
    fun providesSharedPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)

    @Provides
    fun provideHttpCache(): Cache = HttpModule.cache(application)

    /**
     * Unscoped, so each request builds a new client, but all of them share the one Cache that
     * HttpModule.cache keeps per directory.
     */
    @Provides
    fun provideOkHttpClient(cache: Cache): OkHttpClient = OkHttpClient.Builder().cache(cache).build()

    @Provides
    @ActivityScope
    @Named("open")
    fun provideOpenRetrofit(okHttpClient: OkHttpClient): ArtefactsService = HttpModule.artefactsService(apiBaseOpen, okHttpClient)
}
