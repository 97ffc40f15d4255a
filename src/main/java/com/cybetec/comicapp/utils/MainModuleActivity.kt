/*
 * Base activity exposing its application as ApplicationController and a MainComponent, created
 * once per activity on first use by adding a MainModule to the application-wide component.
 */
package com.cybetec.comicapp.utils

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity

import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.dagger.component.MainComponent
import com.cybetec.comicapp.dagger.module.MainModule

open class MainModuleActivity : AppCompatActivity() {
	protected val Activity.app: ApplicationController
		get() = application as ApplicationController
	
	protected val mainComponent: MainComponent by lazy {
		app.applicationComponent.plus(MainModule(app))
	}
}
