package com.cybetec.comicapp.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.Spinner
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.ConnexionRegisterActivity
import com.cybetec.comicapp.R
import com.cybetec.comicapp.entity.Episode
import com.cybetec.comicapp.entity.sales.EpisodeSale

import io.realm.RealmConfiguration

import java.io.BufferedInputStream
import java.io.File
import java.net.URL
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateFactory

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Shared helpers for sync, HTTPS, Realm, local episode files, form widgets, dialogs, WebView and
 * notifications. Several members cast or use the context as an Activity.
 */
object UtilsTools {

    /**
     * This method is used to set status of an episode bought in cloud database
     * */
    fun remoteSync(context: Context, client: String, episodeSale: String) {
        (context as Activity).runOnUiThread {
            ApplicationController.realTimeDatabase.getReference("clients")
                .child(client)
                .child("episodes").child(episodeSale)
                .child("isdawnload").setValue(true)
        }
    }

    /**
     * Set tags into more readable key
     * */
    fun getKeyByTag(tag: String): String {
        // Any unknown tag falls back to "Library", the same key as "LIBRARY_FRAGP".
        return when (tag) {
            "LIBRARY_FRAGP" -> "Library"
            "SERIE_FRAG" -> "Series"
            "STRIP_FRAG" -> "Strip"
            "TRUE_STRIP_FRAG" -> "TrueStrip"
            "SETTING_FRAG" -> "Settings"
            "STYLE_FRAG" -> "Style"
            "MY_ACCOUNT_FRAG" -> "Connexion"
            "ABOUT_FRAG" -> "About"
            else -> "Library"
        }
    }

    /**
     * The Https encryption set up with the certificate bundled in assets
     * */
    fun setUpHttpsConnection(context: Context, urlString: String): HttpsURLConnection? {
        var urlConnection: HttpsURLConnection? = null
        try {
            val ca: Certificate
            val cf = CertificateFactory.getInstance("X.509")
            val caInput =
                BufferedInputStream(context.getAssets().open("certificate.cer"))
            ca = cf.generateCertificate(caInput)
            val keyStoreType = KeyStore.getDefaultType()
            val keyStore = KeyStore.getInstance(keyStoreType)
            // Loading with null input creates an empty store. This must happen before
            // setCertificateEntry, or the store throws KeyStoreException.
            keyStore.load(null, null)
            keyStore.setCertificateEntry("ca", ca)
            val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
            val tmf = TrustManagerFactory.getInstance(tmfAlgorithm)
            tmf.init(keyStore)
            // Create ssl socket factory with our keystore
            val sslContext = SSLContext.getInstance("TLS")
            // Only the trust managers are supplied. Key managers and the random source fall back
            // to the provider defaults.
            sslContext.init(null, tmf.trustManagers, null)
            val url = URL(urlString)
            urlConnection = url.openConnection() as HttpsURLConnection
            // Set the factory to our connection
            urlConnection.sslSocketFactory = sslContext.socketFactory
        } catch (exception: java.lang.Exception) {
            Log.e("SSL URL CHECK", "Failed to establish SSL connection to server: $exception")
        }
        return urlConnection
    }

    /**
     * This method is used to parametrize realm database
     * */
    fun getRealmConfig(filename: String): RealmConfiguration {
        // The schema version stays at 0. A model change is not migrated: the file is deleted and
        // rebuilt, and local data is lost.
        return RealmConfiguration.Builder()
            .name(filename)
            .schemaVersion(0)
            .deleteRealmIfMigrationNeeded()
            .build()
    }


    /**
     * Check if an episode is already downloaded
     */
    fun episodeExist(context: Context, episode: Episode): Boolean {
        val zipFile = File(
            context.getExternalFilesDir(null)
                .toString() + "/AfricanComics/" + episode.zip_file.substring(episode.zip_file.lastIndexOf('/') + 1) + ".pri"
        )

        if (zipFile.exists()) {
            val jsonFile = File(
                context.getExternalFilesDir(null)
                    .toString() + "/AfricanComics/" + episode.json_file.substring(episode.json_file.lastIndexOf('/') + 1) + ".pri"
            )

            if (jsonFile.exists()) {
                return true
            }
        }



        return false
    }

    /**
     * Delete wrong downloaded file
     * @param context The activity that call the function for Local data
     * @param episode Episode that content files to delete
     */
    fun deleteWrongFiles(context: Context, episode: Episode) {
        val zipPath = context.getExternalFilesDir(null).toString() + File.separator + "AfricanComics/" + episode.zip_file.substring(episode.zip_file.lastIndexOf('/') + 1) + ".pri"
        val jsonPath = context.getExternalFilesDir(null).toString() + File.separator + "AfricanComics/" + episode.json_file.substring(episode.json_file.lastIndexOf('/') + 1) + ".pri"

        val zipFile = File(zipPath)
        val jsonFile = File(jsonPath)

        zipFile.delete()
        jsonFile.delete()
    }

    /**
     * Delete wrong downloaded file
     * @param context The activity that call the function for Local data
     * @param episode Episode that content files to delete
     */
    fun deleteWrongFiles(context: Context, episode: EpisodeSale) {
        val zipPath = context.getExternalFilesDir(null).toString() + File.separator + "AfricanComics/" + episode.zip.substring(episode.zip.lastIndexOf('/') + 1) + ".pri"
        val jsonPath = context.getExternalFilesDir(null).toString() + File.separator + "AfricanComics/" + episode.json.substring(episode.json.lastIndexOf('/') + 1) + ".pri"

        val zipFile = File(zipPath)
        val jsonFile = File(jsonPath)

        zipFile.delete()
        jsonFile.delete()
    }

    /**
     * Method used to add hint i comboBox (for right design)
     *
     * @param context              the activity witch call the function
     * @param spinner              a Spinner that display the first value like hint or placeholder
     * @param stringArray          to data to insert into spinner
     * @param ressourceItem        Id of the layout
     * @param ressourcesSupportItem Id of the layout of the support text view in spinner
     */
    fun setSpinnerHint(
        context: Context,
        spinner: Spinner,
        stringArray: Array<String>,
        ressourceItem: Int,
        ressourcesSupportItem: Int
    ) {
        // stringArray[0] must be the hint text. It still shows in the closed spinner but cannot be
        // picked from the dropdown.
        val adapter: ArrayAdapter<String> =
            object : ArrayAdapter<String>(context, ressourceItem, stringArray) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    return super.getDropDownView(position, convertView, parent)
                }

                override fun isEnabled(position: Int): Boolean {
                    // Disable the first item from Spinner
                    // First item will be use for the value hint
                    return if (position == 0) {
                        false
                    } else {
                        true
                    }
                }
            }
        adapter.setDropDownViewResource(ressourcesSupportItem)
        spinner.adapter = adapter
    }

    /**
     * *
     * Method used to hide keyboard
     *
     * @param context the activity witch call the function
     */
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 means no extra conditions on hiding.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Change the visibility for password fields
     *
     * @param pwdEditText the EditText that contain password
     * @param pwdVisibilityBtn View that perform the action
     */
    fun togglePasswordVisibility(pwdEditText: EditText, pwdVisibilityBtn: View) {
        // The button's selected state tracks visibility: selected means the password is shown in
        // plain text.
        if (pwdVisibilityBtn.isSelected) {
            pwdVisibilityBtn.isSelected = false
            // Set the transformation method to hide password
            pwdEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            pwdVisibilityBtn.isSelected = true
            // Set the transformation method to show password
            pwdEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
    }

    /**
     * This method will be performed if non-logged user click on like btn when liking an
     * episode for example
     */
    fun likeDialog(context: Context) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.ArtefactsDialogStyle))
        builder.setMessage(context.resources.getString(R.string.to_like))
        builder.setPositiveButton(context.resources.getString(R.string.login_min)) { _, _ ->
            val intentConnect = Intent(context, ConnexionRegisterActivity::class.java)
            // "MY_ACCOUNT_FRAG" is the tag that getKeyByTag maps to "Connexion". The context
            // should be an Activity, since the intent has no new-task flag.
            intentConnect.putExtra("tag", "MY_ACCOUNT_FRAG")
            context.startActivity(intentConnect)
        }
        builder.setNegativeButton(context.resources.getString(R.string.cancel_btn)) { dialog, _ -> dialog.cancel() }
            .show()
    }

    /**
     * This method move the status of selection of a view like like in comic
     * collection activity. It replace the selected state by the opposite
     * of the current.
     */
    fun likeToggle(likeButton: View) {
        likeButton.isSelected = !likeButton.isSelected
    }

    /**
     * Observe wwbView task progression and do awaited instruction
     *
     * @param webView  The webView which receive the html doc
     * @param progressBar A progressBar displaying the html loading progression
     * @param finishedTask doing instruction when webView page is totally loaded
     * @param overrideUrl doing instruction when webView override url strings
     * @param noConnection doing instruction if no internet connection occured
     */
    fun webviewProgress(
        context: Context,
        webView: WebView,
        progressBar: ProgressBar,
        finishedTask: () -> Unit,
        overrideUrl: () -> Boolean,
        noConnection: () -> Unit,
    ) {

        // Set progress bar maximal progression value to 100 and default to 1
        progressBar.max = 100
        // Starting at 1 rather than 0 shows a sliver of progress before the first
        // onProgressChanged call.
        progressBar.progress = 1

        // Update action for progress bar
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressBar.progress = newProgress
            }
        }

        // Check Start, End and errors of loading webView page
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility =
                    View.VISIBLE
            }

            // The bar is hidden before finishedTask runs. WebView can also call this after a load
            // error, so finishedTask may follow noConnection.
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility =
                    View.GONE
                super.onPageFinished(view, url)
                finishedTask()
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // This overload is also called for failing subresources, not just the main page,
                // so noConnection can fire more than once per load.
                noConnection()
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler,
                error: SslError?
            ) {
                // Cancelling first means the page never loads over a failed certificate. The
                // dialog only explains why.
                handler.cancel()
                val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.ArtefactsDialogStyle))
                val message = when (error!!.primaryError) {
                    SslError.SSL_NOTYETVALID -> "The certificate is not yet valid."
                    SslError.SSL_EXPIRED -> "The certificate has expired."
                    SslError.SSL_IDMISMATCH -> "The certificate Hostname mismatch."
                    SslError.SSL_UNTRUSTED  -> "The certificate authority is not trusted."
                    else -> "SSL Certificate error."
                }

                builder.setTitle("SSL Certificate Error")
                builder.setMessage(message)
                builder.setNegativeButton(context.resources.getString(R.string.cancel_btn)){ dialog, _ ->
                    dialog.dismiss()
                }
                val dialog = builder.create()
                dialog.show()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Called for every navigation, whatever the request URL. Returning true stops the
                // WebView from loading the URL itself.
                return overrideUrl()
            }
        }
    }

    /*
    * This method empty form field after users filled the form
    * for example after successful connection or like comics.
    */
    fun emptyForm(v: View) {
        // Views of any other type are left unchanged.
        when (v) {
            is EditText -> v.text.clear()
            is RadioGroup -> v.clearCheck()
            is CheckBox -> v.isChecked = false
        }
    }

    /**
     * Build a notification builder for the given channel. The channel id is set from Oreo (8.0)
     * */
    fun build(context: Context, channelId: String, channelName: String): NotificationCompat.Builder {

        val builder = NotificationCompat.Builder(context, channelId)
        // Before Oreo the channel id has no effect on how the notification is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId)
        }

        return builder
    }

    /**
     * Create a high importance notification channel and return its id
     * */
    fun createNotificationChannel(context: Context, channelId: String, channelName: String): String {
        val notificationChannel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        notificationChannel.lightColor = Color.BLUE
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
        return channelId
    }
}
