package com.cybetec.comicapp.dagger.module

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.cybetec.comicapp.rest_api.ArtefactsService
import com.cybetec.comicapp.rest_api.SyncService
import com.cybetec.comicapp.rest_api.UserService
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import dagger.Module
import dagger.Provides

import java.io.File

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The HTTP stack: one OkHttp client on a disk cache, and the API on two bases, "open" for the
 * calls without a token and "secure" for those that send one.
 */
@Module
class HttpModule(private val apiBase: String, private val apiBaseOpen: String, private val application: Application) {
    @Provides
    @Singleton
    fun provideHttpCache(): Cache = cache(application)

    @Provides
    @Singleton
    fun provideOkHttpClient(cache: Cache): OkHttpClient = OkHttpClient.Builder().cache(cache).build()

    @Provides
    @Singleton
    @Named("open")
    fun provideOpenRetrofit(okHttpClient: OkHttpClient): ArtefactsService = artefactsService(apiBaseOpen, okHttpClient)

    @Provides
    @Singleton
    @Named("secure")
    fun provideRetrofit(okHttpClient: OkHttpClient): ArtefactsService = artefactsService(apiBase, okHttpClient)

    @Provides
    @Singleton
    fun providesUserService(@Named("open") openHttpService: ArtefactsService, @Named("secure") secureHttpService: ArtefactsService): UserService =
        UserService(openHttpService, secureHttpService)

    /** The default preferences, the same file that ServiceModule and MainModule give. */
    @Provides
    @Singleton
    fun providesSharedPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)

    @Provides
    @Singleton
    fun providesSyncTokenService(@Named("secure") artefactsService: ArtefactsService): SyncService = SyncService(artefactsService)

    companion object {
        private const val CACHE_SIZE = 10L * 1024 * 1024
        private val caches = HashMap<File, Cache>()

        /** One cache per directory for the whole process: OkHttp allows no two on one directory. */
        fun cache(application: Application): Cache = synchronized(caches) {
            val directory = File(application.cacheDir, "http")
            caches.getOrPut(directory) { Cache(directory, CACHE_SIZE) }
        }

        /** Scalars first, for the plain-text replies; Jackson, with the Kotlin module, for the models. */
        fun artefactsService(baseUrl: String, okHttpClient: OkHttpClient): ArtefactsService {
            val mapper = ObjectMapper().registerModule(KotlinModule())
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ArtefactsService::class.java)
        }
    }
}
