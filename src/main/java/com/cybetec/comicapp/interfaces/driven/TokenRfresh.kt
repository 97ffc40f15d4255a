/*
 * Callable use case that forwards a token to the given SyncIService and relays its success or
 * failure callbacks.
 */
package com.cybetec.comicapp.interfaces.driven

class TokenRfresh {
    operator fun invoke(
        token: String,
        syncIService: SyncIService,
        onSuccess: (token: String) -> Unit,
        onFailure: (cause: String) -> Unit
    ) =  syncIService.syncToken(
        token,
        { onSuccess(it) },
        { onFailure(it) }
    )
}
