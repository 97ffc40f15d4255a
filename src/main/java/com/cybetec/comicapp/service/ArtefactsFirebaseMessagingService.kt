package com.cybetec.comicapp.service

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.dagger.component.ServiceComponent
import com.cybetec.comicapp.dagger.module.ServiceModule
import com.cybetec.comicapp.helpers.Constants
import com.cybetec.comicapp.helpers.CustomSharedPreference
import com.cybetec.comicapp.rest_api.ArtefactsService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.realm.Realm

import javax.inject.Inject

class ArtefactsFirebaseMessagingService:FirebaseMessagingService() {

    //region Initialization
    //Inject Dependencies
    @Inject
    lateinit var httpService: ArtefactsService
    lateinit var customSharedPreference: CustomSharedPreference
    lateinit var realm:Realm

    //Utility to read from application
    private fun getApp(): ApplicationController {
        return application as ApplicationController
    }

    //Holder of service component
    private val serviceComponent: ServiceComponent by lazy {
        getApp().applicationComponent.plus(ServiceModule(Constants.getApiBaseOpen(),application))
    }

    //Main Service Overrides
    override fun onCreate() {
        super.onCreate()
        // Must run before onMessageReceived, which uses httpService and customSharedPreference.
        serviceComponent.inject(this)
        customSharedPreference = CustomSharedPreference(this)
    }
    //endregion

    //region Reused Items - When Notification Received
    //reused variables defination
    private var body:String? = null
    private var type:String? = null
    private var title:String? = null
    private var iconpath:String? = null
    private var isIcon:String? = null
    //endregion


    //region Main Notification Handling Method / Refreshing Data / Displaying Notification / Logout Functionality
    //notification handling method
    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        // All five fields are reassigned for each message, so values never carry over from an
        // earlier one. A key missing from data becomes null.
        type = message?.data?.get("type")
        title = message?.data?.get("title")
        body = message?.data?.get("body")
        iconpath = message?.data?.get("icon_path")
        isIcon = message?.data?.get("is_icon")
        // Type is matched as a string; a null or unlisted value falls through to the else branch.
        when(type) {
            "1" -> { //refresh app data
                // The callback is empty, so nothing else happens once the data refresh ends.
                ApplicationController.mInstance.initData(httpService = httpService) {
                }
            }
            "2" -> { //clear the session and redirect
                Log.e("COMMUNICATION","Private message $title ------- $body")
                customSharedPreference.clearAllAndRedirect()
            }
            "3" -> {
                Log.e("COMMUNICATION","Public message $title ------- $body ----- $iconpath")
                val intent = Intent(this, NotificationMessageService::class.java)
                intent.putExtra("title",title)
                intent.putExtra("body",body)
                intent.putExtra("image",iconpath)
                // Passed as the raw string; NotificationMessageService treats any value except
                // "0", including a missing one, as having an image when an icon path is given.
                intent.putExtra("is_image",isIcon)
                // onMessageReceived does not run on the main thread, so startService is posted to
                // the main looper.
                Handler(Looper.getMainLooper()).post {
                    startService(intent)
                }
            }
            else -> {
                println("No assign message $title ------- $body")
            }
        }
    }
    //endregion

}
