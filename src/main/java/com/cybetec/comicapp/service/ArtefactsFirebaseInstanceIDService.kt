/*
 * Keeps the Firebase messaging token in step with local storage and the backend. On creation the
 * service fills its HTTP client and shared preferences from a service-scoped component built on
 * the application's component, then makes a session helper. The token callback needs all three to
 * be set first. On each refresh it subscribes to the "data-updates" topic and stores the new
 * token. If a user is logged in, it also passes the token and the user's email to the application
 * controller.
 */
package com.cybetec.comicapp.service

import android.content.SharedPreferences

import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.dagger.component.ServiceComponent
import com.cybetec.comicapp.dagger.module.ServiceModule
import com.cybetec.comicapp.helpers.Constants
import com.cybetec.comicapp.helpers.SessionPreference
import com.cybetec.comicapp.rest_api.ArtefactsService
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.google.firebase.messaging.FirebaseMessaging

import javax.inject.Inject
import javax.inject.Named

class ArtefactsFirebaseInstanceIDService:FirebaseInstanceIdService() {

    //region Initialization
    //Inject Dependencies
    @Inject
    @field:Named("open")
    lateinit var httpService: ArtefactsService
    @Inject
    lateinit var sharedPreferences: SharedPreferences
    lateinit var sessionPreference: SessionPreference

    //Utility to read from application
    private fun getApp(): ApplicationController {
        return application as ApplicationController
    }

    //Holder of service component
    private val serviceComponent: ServiceComponent by lazy {
        getApp().applicationComponent.plus(ServiceModule(Constants.getApiBaseOpen(), application))
    }

    //Main Service Overrides
    override fun onCreate() {
        super.onCreate()
        // Injection must run here, before onTokenRefresh reads the lateinit fields, or reading
        // them throws.
        serviceComponent.inject(this)
        sessionPreference = SessionPreference(this)
    }
    //endregion

    //function to refresh fcm token
    override fun onTokenRefresh() {
        val fcmToken = FirebaseInstanceId.getInstance().token
        FirebaseMessaging.getInstance().subscribeToTopic("data-updates")
        sharedPreferences.edit().putString("pk_me_fcm_token",fcmToken).apply()
        if(sessionPreference.isLoggedIn) {
            // Requires the session details to hold an "email" entry and the token to be non-null,
            // since both are unwrapped with !!.
            ApplicationController.mInstance.refreshFCMToken(pseudo = sessionPreference.userDetails["email"]!!,httpService = httpService,fcm_token = fcmToken!!)
        }
    }
}
