/*
 * Sends the user on to Home, in some cases after filling a local background store. Once the
 * connectivity library reports a state, every branch of onInternetConnectivityChanged starts Home
 * and finishes this screen. The one exception to moving on at once is being connected while the
 * "background.realm" store is empty. In that case Home starts only in the success or failure
 * callback of getBackgrounds. The listener is added in onResume and removed in onPause and again
 * in onDestroy, so only a visible splash reacts to connectivity changes.
 */
package com.cybetec.comicapp

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.cybetec.comicapp.rest_api.UserService
import com.cybetec.comicapp.utils.HttpActivity
import com.cybetec.comicapp.utils.UtilsTools
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker
import com.treebo.internetavailabilitychecker.InternetConnectivityListener

import io.realm.Realm

import javax.inject.Inject

class SplashScreen : HttpActivity(), InternetConnectivityListener {
    private var mInternetAvailabilityChecker: InternetAvailabilityChecker? = null
    @Inject lateinit var userService: UserService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before any connectivity callback, because userService is lateinit and
        // reading it earlier throws.
        httpComponent.inject(this)
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance()
    }

    override fun onDestroy() {
        super.onDestroy()
        mInternetAvailabilityChecker!!.removeInternetConnectivityChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        mInternetAvailabilityChecker!!.addInternetConnectivityListener(this)
    }

    override fun onPause() {
        super.onPause()
        mInternetAvailabilityChecker!!.removeInternetConnectivityChangeListener(this)
    }

    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        // This instance is used only for the emptiness check and is closed at the end of this
        // method, whichever branch runs.
        val backgroundRealm = Realm.getInstance(UtilsTools.getRealmConfig("background.realm"))
        if (isConnected) {
            if (backgroundRealm.isEmpty) {
                userService.getBackgrounds( { backgrounds ->
                    val realm = Realm.getInstance(UtilsTools.getRealmConfig("background.realm"))
                    realm.executeTransaction(object : Realm.Transaction {
                        override fun execute(realm: Realm) {
                            // Wipes the store and keeps at most the first background; an empty
                            // response leaves the store empty, so the next launch while online
                            // fetches again.
                            realm.deleteAll()
                            backgrounds.firstOrNull()?.let { realm.copyToRealmOrUpdate(it) }
                        }
                    })
                    realm.close()
                    Log.e("Success http", "size element ${backgrounds.size}" )
                    startActivity(Intent(this, Home::class.java))
                    finish()
                }, {
                    Log.e("Failled http", "failled ... " + it )
                    startActivity(Intent(this, Home::class.java))
                    finish()
                })
            } else {
                Log.e("Realm mode", "already in local database ...")
                startActivity(Intent(this, Home::class.java))
                finish()
            }
        } else {
            Log.e("OFF line", "is no connected ...")
            startActivity(Intent(this, Home::class.java))
            finish()
        }
        backgroundRealm.close()
    }
}
