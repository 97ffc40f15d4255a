/*
 * Posts a high-priority notification that opens the launcher screen, optionally with an expanded
 * picture fetched from a URL. onStartCommand copies title, body, link and the image flag from the
 * intent into fields. When an image is wanted, it starts a LoadImage task that downloads the
 * bitmap off the main thread and then calls back into getImage. Otherwise it calls getImage(null)
 * directly. getImage reads the isIcon field, so it must run after onStartCommand has set it.
 */
package com.cybetec.comicapp.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.R
import com.cybetec.comicapp.SplashScreen
import com.cybetec.comicapp.interfaces.INotificationImageLoading

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class NotificationMessageService : Service(),INotificationImageLoading {

    var title:String? = null
    var body:String? = null
    var link:String? = null
    /**
     * Non-null only after onStartCommand has run; getImage unwraps it with !!.
     */
    private var isIcon:Boolean? = null



    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            title = it.getStringExtra("title")
            body = it.getStringExtra("body")
            link = it.getStringExtra("image")
            // "0", or no image link, means no image; a missing flag with a link counts as an image.
            isIcon = it.getStringExtra("is_image") != "0" && link != null
            if(isIcon!!) {
                val loadImage = LoadImage(this)
                // Passes this service as the callback target, so getImage runs from onPostExecute
                // on the main thread once the download ends.
                loadImage.execute(link!!)
            } else {
                getImage(null)
            }
        }
        // With START_STICKY the system may restart the service with a null intent, in which case
        // the let block is skipped and nothing is posted.
        return Service.START_STICKY
    }

    override fun getImage(result: Bitmap?) {
        //create intent
        val context:Context = this
        val intent = Intent(context, SplashScreen::class.java)
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        // With request code 0, every call returns the same PendingIntent for this launch intent.
        // It is immutable, as Android 12 and later require.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val notificationBuilder = NotificationCompat.Builder(context, ApplicationController.CHANNEL_2_ID)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(ApplicationController.CHANNEL_2_ID)
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon)
        val icon = ContextCompat.getDrawable(context,R.drawable.icon_drawable)
        if(isIcon!!) {
            // The cast requires icon_drawable to be a bitmap drawable; BigPictureStyle shows the
            // downloaded bitmap when expanded.
            notificationBuilder.setLargeIcon((icon as BitmapDrawable).bitmap).setContentTitle(title).setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(result))
        } else {
            notificationBuilder.setLargeIcon((icon as BitmapDrawable).bitmap).setContentTitle(title).setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)

        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationId = 2
        // Using the fixed id 2 means each new notification replaces the one still shown.
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    fun getBitmapFromURL(src: String): Bitmap? {
        return try {
            val url = URL(src)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input: InputStream = connection.inputStream
            // Returns null when the bytes cannot be decoded, just as the catch below does for an
            // IOException.
            BitmapFactory.decodeStream(input)
        } catch (e: IOException) {
            // Log exception
            e.printStackTrace()
            null
        }
    }

    /**
     * Inner so that doInBackground can call the outer getBitmapFromURL.
     */
    inner class LoadImage(notificationImage:INotificationImageLoading): AsyncTask<String, Unit, Bitmap?>() {
        private val image:INotificationImageLoading = notificationImage

        override fun doInBackground(vararg params: String?): Bitmap? {
           // Only the first argument is used as the URL.
           return getBitmapFromURL(params[0]!!)
        }

        override fun onPostExecute(result: Bitmap?) {
            // When the download or decode fails the result is null, so no notification is posted
            // at all.
            result?.let {
                image.getImage(result)
            }
        }
    }
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
