package com.cybetec.comicapp.rest_api

import com.cybetec.comicapp.interfaces.driven.SyncIService

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SyncService(private val artefactsService: ArtefactsService) : SyncIService, CoroutineScope {


    /**
     * IO is only the default context; syncToken launches on Main, so its callbacks run there.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO


    override fun syncToken(token: String, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {

        // Callbacks are delivered on the main thread
        launch(Dispatchers.Main) {
            try {
                val message = artefactsService.refreshToken("Bearer $token")
                // An empty reply counts as failure. On success the reply, the new token, is
                // returned.
                if (message.isNotEmpty()) {
                    onSuccess(message)
                } else {
                    onFailure("Anonymous authentication")
                }
            } catch (e: Exception) {
                // A null localizedMessage becomes the text "null".
                onFailure(e.localizedMessage.toString())
            }
        }
    }
}
