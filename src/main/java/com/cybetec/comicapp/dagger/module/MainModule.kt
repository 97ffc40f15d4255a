/*
 * Supplies the app's default SharedPreferences from the Application given at construction;
 * unscoped, so each request calls getDefaultSharedPreferences again.
 */
package com.cybetec.comicapp.dagger.module

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager

import dagger.Module
import dagger.Provides

@Module
class MainModule(val application: Application) {
    @Provides
    fun providesSharedPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(application)
    }
}
