/*
 * Child of ApplicationComponent from plus(MainModule); declares no inject or provision methods.
 */
package com.cybetec.comicapp.dagger.component

import com.cybetec.comicapp.dagger.module.MainModule
import com.cybetec.comicapp.dagger.scope.ActivityScope

import dagger.Subcomponent

@ActivityScope
@Subcomponent(modules = [MainModule::class])
interface MainComponent
