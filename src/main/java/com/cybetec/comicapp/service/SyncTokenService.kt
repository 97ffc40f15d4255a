/*
 * Runs as a WorkManager worker that sends a token from its input data to the sync service and
 * turns the outcome of that callback-based call into a worker Result. When the session is logged
 * in, the success callback stores the returned token session and queues success. The error
 * callback queues failure or retry. doWork blocks on the queue until a Result arrives, and an
 * interrupt during that wait becomes retry.
 */
package com.cybetec.comicapp.service

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.helpers.SessionPreference
import com.cybetec.comicapp.rest_api.SyncService
import io.realm.internal.SyncObjectServerFacade
import java.util.concurrent.LinkedBlockingQueue
import javax.inject.Inject

class SyncTokenService(ctx: Context, params: WorkerParameters) : Worker(ctx, params){
    @Inject
    lateinit var syncService: SyncService
    var session: SessionPreference? = null

    init {
        // syncService is lateinit and is filled only by this inject call, so injection must happen
        // here at construction, before doWork reads it.
        ApplicationController.mInstance.httpComponent.inject(this)
    }
    override fun doWork(): Result {
        val token = inputData.getString("TOKEN_VALUE")
        session = SessionPreference(SyncObjectServerFacade.getApplicationContext())
        // Filled by the sync callbacks; doWork blocks until a result is available
        val queue = LinkedBlockingQueue<Result>()
        if (session!!.isLoggedIn) {
            syncService.syncToken(
                token!!,
                { tokenSession ->
                    session!!.storeTokenSession(tokenSession)
                    queue.put(Result.success())
        },{error->
                    val response = if (error.isEmpty()) {
                        Result.failure()
                    }else {
                        Result.retry()
                    }
                    queue.put(response)
        }
            )

        } else {
            // The failure is queued, so the take below returns at once.
            queue.put(Result.failure())
        }

        var result: Result
        try {
            result = queue.take()
        } catch (e: InterruptedException) {
            result = Result.retry()
        }

        return result
    }


    private fun outputData(token: String):Data {
        return Data.Builder().putString("REFRESH_TOKEN",token).build()
    }
}
