/*
 * Sends a token and reports the result through one of two callbacks.
 */
package com.cybetec.comicapp.interfaces.driven

interface SyncIService {
    fun syncToken(
        token: String,
        onSuccess: (token:String) -> Unit,
        onFailure: (cause:String) -> Unit
    )
}
