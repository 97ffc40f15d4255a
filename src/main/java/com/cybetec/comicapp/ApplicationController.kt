/*
 * Sets up process-wide services when the app starts and keeps a set of local Realm stores in step
 * with the remote API. onCreate chooses an image-loading setup by Android version, publishes the
 * instance through the companion, starts Realm and opens the slide and episode stores that other
 * code reads through the two volatile fields. Each refresh method subscribes to one
 * ArtefactsService call on the IO scheduler and, on success, rewrites one named Realm file inside
 * a single transaction; failures are dropped, except for episodes. listEpisodesPay mirrors one
 * client's purchases from the Firebase "clients" node, and the remaining methods forward auth and
 * payment calls, adding the Bearer prefix to tokens.
 */
package com.cybetec.comicapp

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.cybetec.comicapp.dagger.component.ApplicationComponent
import com.cybetec.comicapp.dagger.component.DaggerApplicationComponent
import com.cybetec.comicapp.dagger.component.DaggerHttpComponent
import com.cybetec.comicapp.dagger.component.HttpComponent
import com.cybetec.comicapp.dagger.module.ApplicationModule
import com.cybetec.comicapp.dagger.module.HttpModule
import com.cybetec.comicapp.entity.Background
import com.cybetec.comicapp.entity.Episode
import com.cybetec.comicapp.entity.sales.Client
import com.cybetec.comicapp.entity.sales.EpisodeSale
import com.cybetec.comicapp.helpers.Constants
import com.cybetec.comicapp.model.CommandPay
import com.cybetec.comicapp.model.EpisodeData
import com.cybetec.comicapp.model.Jeton
import com.cybetec.comicapp.model.Pay
import com.cybetec.comicapp.model.SerieData
import com.cybetec.comicapp.model.User
import com.cybetec.comicapp.model.UserAuthDTO
import com.cybetec.comicapp.model.realm.EpisodeDTO
import com.cybetec.comicapp.model.realm.KindDTO
import com.cybetec.comicapp.model.realm.PageDTO
import com.cybetec.comicapp.model.realm.SerieDTO
import com.cybetec.comicapp.model.realm.SlideDTO
import com.cybetec.comicapp.model.realm.StyleDTO
import com.cybetec.comicapp.rest_api.ArtefactsService
import com.cybetec.comicapp.utils.UtilsTools
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmConfiguration

import java.net.CookieManager
import java.net.CookiePolicy
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient

/**
 * The class is also a CoroutineScope on Dispatchers.IO, so launch calls made on it run off the
 * main thread unless they name another dispatcher, as refreshFCMToken does.
 */
class ApplicationController : MultiDexApplication(), CoroutineScope {
    /**
     * Built on first access, which happens in onCreate through the inject call.
     */
    val applicationComponent: ApplicationComponent by lazy {
        DaggerApplicationComponent.builder().applicationModule(ApplicationModule(this)).build()
    }
    /**
     * Reads mInstance when first built, so touching it before onCreate has assigned mInstance
     * throws UninitializedPropertyAccessException.
     */
    val httpComponent: HttpComponent by lazy {
        DaggerHttpComponent.builder().httpModule(
            HttpModule(
                Constants.getApiBase(),
                Constants.getApiBaseOpen(),
                mInstance
            )
        ).build()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO
    private val mSharedPreferences : SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(this)
    }
    /**
     * Opened in onCreate on the main thread and not closed in this class; a Realm instance may
     * only be used on the thread that opened it.
     */
    @Volatile
    lateinit var episodeRealmInstance: Realm
    @Volatile
    lateinit var slideRealmInstance: Realm


    override fun onCreate() {
        super.onCreate()

        // On API 21 and lower, Fresco gets an OkHttp client whose trust store holds only the
        // bundled certificate; newer versions use Fresco's default network stack.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
        {
            val cookieManager = CookieManager()
            val cf = CertificateFactory.getInstance("X.509")
            // The finally block closes the asset stream even when parsing fails; the exception
            // still propagates and aborts onCreate.
            val caInput = assets.open("certificate.cer")
            val caCert: X509Certificate
            try {
                caCert = cf.generateCertificate(caInput) as X509Certificate
            } finally {
                caInput.close()
            }

            // Create a KeyStore containing our trusted CAs
            val keyStoreType = KeyStore.getDefaultType()
            val keyStore = KeyStore.getInstance(keyStoreType)
            // Loading with nulls creates an empty store, which must happen before
            // setCertificateEntry can add to it.
            keyStore.load(null, null)
            keyStore.setCertificateEntry("ca", caCert)
            val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
            val tmf = TrustManagerFactory.getInstance(tmfAlgorithm)
            // Because "ca" is the only entry, these trust managers accept only chains that end at
            // the bundled certificate.
            tmf.init(keyStore)

            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, tmf.trustManagers, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            val okHttpBuilder = OkHttpClient.Builder()
            // OkHttp needs the X509TrustManager that matches the socket factory, so the first
            // manager from the same array used to build the SSLContext is passed alongside it.
            okHttpBuilder.sslSocketFactory(
                sslSocketFactory,
                tmf.trustManagers[0] as X509TrustManager
            )

            val defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
            // A host passes when the platform verifier accepts it, or when the first certificate
            // the peer presents equals the bundled one; runCatching turns a failure to read the
            // peer certificates into false.
            okHttpBuilder.hostnameVerifier(HostnameVerifier { hostname, session ->
                defaultHostnameVerifier.verify(hostname, session) ||
                    runCatching { session.peerCertificates.firstOrNull() == caCert }.getOrDefault(false)
            })
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)

            val okhttpClient=okHttpBuilder.build()

            // Both branches use the same pipeline options (buffer memory chunks, Java transcoder,
            // native code off, downsampling); only the network client differs.
            val config = OkHttpImagePipelineConfigFactory.newBuilder(applicationContext, okhttpClient)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .setDownsampleEnabled(true)
                .build()
            Fresco.initialize(applicationContext, config)
        }
        else
        {
            val config = ImagePipelineConfig.newBuilder(applicationContext)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .setDownsampleEnabled(true)
                .build()
            Fresco.initialize(applicationContext, config)
        }
        // Assigned before anything touches httpComponent, which reads mInstance when it is built.
        mInstance = this
        InternetAvailabilityChecker.init(applicationContext)
        applicationComponent.inject(this)
        // Realm.init must run before any RealmConfiguration is built or any store is opened,
        // including the ones from UtilsTools.getRealmConfig below.
        Realm.init(this)

        // Create a RealmConfiguration which is to locate Realm file in package's "files" directory.
        val config = RealmConfiguration.Builder()
            .schemaVersion(0)
            .deleteRealmIfMigrationNeeded()
            .build()
        Realm.setDefaultConfiguration(config)
        // These named files use UtilsTools.getRealmConfig rather than the default configuration;
        // the refresh methods open their own instances of the same files on worker threads.
        slideRealmInstance = Realm.getInstance(UtilsTools.getRealmConfig("slide.realm"))
        episodeRealmInstance = Realm.getInstance(UtilsTools.getRealmConfig("episode.realm"))
        createNotificationChannel()

    }
    /**
     * Notification channels exist only from Android 8.0; on older versions nothing happens.
     * Creating a channel whose id already exists does not add a second one, so running this on
     * every start is harmless.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_2_ID, "General Notification", NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "General Notification"
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }
    companion object {
        /**
         * Id of the single high-importance channel created in createNotificationChannel.
         */
        const val CHANNEL_2_ID = "channel2"
        /**
         * Assigned only in onCreate; the private setter lets other code read the instance but not
         * replace it.
         */
        lateinit var mInstance: ApplicationController
            private set
        /**
         * Created on first use in the process.
         */
        val realTimeDatabase: FirebaseDatabase by lazy {
             FirebaseDatabase.getInstance()
        }
    }
    /**
     * MultiDex.install runs before onCreate so that classes in secondary dex files can load.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Starts seven independent requests that run at the same time on the IO scheduler and finish
     * in any order; only the episode refresh reports back, through onValidate. The Disposables are
     * discarded, hence the CheckResult suppression, so these requests cannot be cancelled.
     */
    @SuppressLint("CheckResult")
    fun initData(httpService: ArtefactsService, onValidate: (List<Episode>) -> Unit) {
        refreshBackgroundList(httpService)
        refreshKindsList(httpService)
        refreshStylesList(httpService)
        refreshSlidesList(httpService)
        refreshPageList(httpService)
        refreshEpisodeList(httpService, onValidate)
        refreshSerieList(httpService)
    }

    /**
     * Replaces all of serie.realm with the response. deleteAll and the inserts share one
     * transaction, so readers see either the old list or the new one, never a partial list. A
     * failed request changes nothing.
     */
    @SuppressLint("CheckResult")
    fun refreshSerieList(httpService: ArtefactsService) {
        getSerieService(httpService).subscribeOn(Schedulers.io()).subscribe (
            { response ->
                val instance = Realm.getInstance(UtilsTools.getRealmConfig("serie.realm"))
                instance.executeTransaction {
                    // deleteAll empties every class stored in this file, not only SerieDTO.
                    instance.deleteAll()
                    for (item in response) {
                        val serieDTO = SerieDTO(item)
                        instance.copyToRealmOrUpdate(serieDTO)
                    }
                }
                instance.close()
            },{}
        )
    }
    /**
     * Replaces every page of every episode in page.realm; refreshPagesList replaces only one
     * episode's pages.
     */
    @SuppressLint("CheckResult")
    fun refreshPageList(httpService: ArtefactsService) {
        httpService.getPages().subscribeOn(Schedulers.io()).subscribe (
            { response ->
                val instance = Realm.getInstance(UtilsTools.getRealmConfig("page.realm"))
                instance.executeTransaction {
                    instance.deleteAll()
                    for (item in response) {
                        val pageDTO = PageDTO(item)
                        instance.copyToRealmOrUpdate(pageDTO)
                    }
                }
                instance.close()
            },{}
        )
    }
    /**
     * Builds plain Episode copies next to the Realm objects so onValidate receives objects it can
     * use outside the transaction. A response of 3 items gives 3 stored rows and a 3-element list;
     * a failed request calls onValidate with an empty list.
     */
    @SuppressLint("CheckResult")
    fun refreshEpisodeList(httpService: ArtefactsService, onValidate: (List<Episode>) -> Unit) {
        getEpisodeService(httpService).subscribeOn(Schedulers.io()).subscribe (
            { response ->
                val episodes = ArrayList<Episode>()
                val instance = Realm.getInstance(UtilsTools.getRealmConfig("episode.realm"))
                instance.executeTransaction {
                    instance.deleteAll()
                    for (item in response) {
                        val episodeDTO = EpisodeDTO(item)
                        episodes.add(episodeDTO.toEpisode())
                        instance.copyToRealmOrUpdate(episodeDTO)
                    }
                    // onValidate runs on the IO thread inside the write transaction, before the
                    // commit; an exception thrown from it cancels the transaction and rethrows.
                    onValidate(episodes)
                }
                instance.close()
            },{ onValidate(ArrayList()) }
        )
    }
    /**
     * Deletes only the rows whose id matches and then inserts the response, so the other series
     * stay as they are.
     */
    @SuppressLint("CheckResult")
    fun refreshSerieById(httpService: ArtefactsService, id: Int) {
        httpService.getSerieById(id).subscribeOn(Schedulers.io()).subscribe (
            { response ->
                val instance = Realm.getInstance(UtilsTools.getRealmConfig("serie.realm"))
                instance.executeTransaction {
                    instance.where(SerieDTO::class.java).equalTo("id", id).findAll().deleteAllFromRealm()
                    instance.copyToRealmOrUpdate(SerieDTO(response))
                }
                instance.close()
            },{}
        )
    }

    /** Stops the purchases listener of the last listEpisodesPay call and closes its stores. */
    var stopEpisodesPay: (() -> Unit)? = null

    /**
     * Stops any earlier listener first, so only one listener and one pair of store handles is live
     * at a time. The listener fires on every change under "clients" and scans all children for the
     * one whose identifiant parses to identity: "42" matches 42, while "abc" parses to null and is
     * skipped. On a match, both stores are wiped and refilled, and the scan stops.
     */
    fun listEpisodesPay(identity: Int) {
        stopEpisodesPay?.invoke()
        // These instances are used later inside Firebase callbacks, which arrive on the main
        // thread, and Realm requires the thread that opened an instance, so this method is
        // expected to be called on the main thread.
        val clientRealm = Realm.getInstance(UtilsTools.getRealmConfig("client.realm"))
        val episodeRealm = Realm.getInstance(UtilsTools.getRealmConfig("episodeSales.realm"))
        val listener = realTimeDatabase.getReference("clients").addValueEventListener(object : ValueEventListener{
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (snapshot in dataSnapshot.children) {
                    val identifiantCheck = snapshot.child("identifiant")

                    // A missing identifiant becomes the text "null", which parses to null and
                    // never matches.
                    if (identifiantCheck.value.toString().toIntOrNull() == identity) {
                        val identifiant = snapshot.child("identifiant").value.toString().toInt()
                        val uid = snapshot.key!!
                        val email = snapshot.child("email").value.toString()
                        val nom = snapshot.child("nom").value.toString()
                        val phone = snapshot.child("phone").value.toString()
                        val client = Client(identifiant, uid, email, nom, phone)
                        clientRealm.executeTransaction {
                            // client.realm ends up holding only the matched client.
                            it.deleteAll()
                            it.copyToRealmOrUpdate(client)
                        }

                        episodeRealm.executeTransaction {
                            // Sales are cleared in their own transaction before the refill, so the
                            // store is briefly empty.
                            it.deleteAll()
                        }

                        val episodes = snapshot.child("episodes")
                        for (savedEpisode in episodes.children)
                        {
                            // toInt throws NumberFormatException if id or numero is missing or not
                            // numeric. Missing text fields become the string "null", and a flag is
                            // true only when its text is "true" in any letter case.
                            val id = savedEpisode.child("id").value.toString().toInt()
                            val keyRealTime = savedEpisode.key!!
                            val eauthor = savedEpisode.child("author").value.toString()
                            val ecover = savedEpisode.child("cover").value.toString()
                            // The date is read one level deeper, from the date child nested under
                            // date.
                            val edate = savedEpisode.child("date").child("date").value.toString()
                            val egenre = savedEpisode.child("genre").value.toString()
                            val eisdawnload = savedEpisode.child("isdawnload").value.toString().toBoolean()
                            val eisoneshot = savedEpisode.child("isoneshot").value.toString().toBoolean()
                            val ejson = savedEpisode.child("json").value.toString()
                            val enumero = savedEpisode.child("numero").value.toString().toInt()
                            val estyle = savedEpisode.child("style").value.toString()
                            val etitre = savedEpisode.child("titre").value.toString()
                            val ezip = savedEpisode.child("zip").value.toString()
                            val escript = savedEpisode.child("script").value.toString()
                            val epayant = savedEpisode.child("payant").value.toString().toBoolean()
                            val elanguage = savedEpisode.child("language").value.toString()
                            val estory = savedEpisode.child("story").value.toString()
                            val ecolor = savedEpisode.child("color").value.toString()

                            val episode = EpisodeSale(id, keyRealTime, eauthor, ecover, edate, egenre, eisdawnload, eisoneshot,
                                ejson, enumero, estyle, etitre, ezip, escript, epayant, elanguage, estory, ecolor, client)

                            // Each episode is written in its own transaction, so readers can see a
                            // partly rebuilt list.
                            episodeRealm.executeTransaction {
                                it.copyToRealmOrUpdate(episode)
                            }
                        }
                        break
                    }
                }
            }

            // Firebase removes a listener once it has been cancelled, so no further onDataChange
            // call will use the closed stores.
            override fun onCancelled(databaseError: DatabaseError) {
                clientRealm.close()
                episodeRealm.close()
            }

        })
        // Removes the listener, closes both stores and clears itself, so invoking it a second time
        // does nothing.
        stopEpisodesPay = {
            realTimeDatabase.getReference("clients").removeEventListener(listener)
            clientRealm.close()
            episodeRealm.close()
            stopEpisodesPay = null
        }
    }
    /**
     * Deletes only the rows whose id matches before inserting the response, so other episodes are
     * left as they are.
     */
    @SuppressLint("CheckResult")
    fun refreshEpisodeById(httpService: ArtefactsService, id: Int) {
        httpService.getEpisodeById(id).subscribeOn(Schedulers.io()).subscribe (
            { response ->
                val instance = Realm.getInstance(UtilsTools.getRealmConfig("episode.realm"))
                instance.executeTransaction {
                    instance.where(EpisodeDTO::class.java).equalTo("id", id).findAll().deleteAllFromRealm()
                    instance.copyToRealmOrUpdate(EpisodeDTO(response))
                }
                instance.close()
            },{}
        )
    }
    /**
     * Filters on the linked field episode.id. With episode_id 7, every page linked to episode 7 is
     * deleted and the response is inserted; pages of other episodes are untouched.
     */
    @SuppressLint("CheckResult")
    fun refreshPagesList(httpService: ArtefactsService, episode_id: Int) {
        httpService.getEpisodePagesById(episode_id).subscribeOn(Schedulers.io()).subscribe (
            { response ->
                val instance = Realm.getInstance(UtilsTools.getRealmConfig("page.realm"))
                instance.executeTransaction {
                    instance.where(PageDTO::class.java).equalTo("episode.id", episode_id).findAll().deleteAllFromRealm()
                    for (item in response) {
                        val pageDTO = PageDTO(item)
                        instance.copyToRealmOrUpdate(pageDTO)
                    }
                }
                instance.close()
            },{}
        )
    }
    @SuppressLint("CheckResult")
    fun refreshKindsList(httpService: ArtefactsService) {
        httpService.getKinds().subscribeOn(Schedulers.io()).subscribe (
            { response ->
                val instance = Realm.getInstance(UtilsTools.getRealmConfig("kind.realm"))
                instance.executeTransaction {
                    instance.deleteAll()
                    for (item in response) {
                        val kindDTO = KindDTO(item)
                        instance.copyToRealmOrUpdate(kindDTO)
                    }
                }
                instance.close()
            },{}
        )
    }
    @SuppressLint("CheckResult")
    fun refreshStylesList(httpService: ArtefactsService) {
        httpService.getStyles().subscribeOn(Schedulers.io()).subscribe (
            { response ->
                val instance = Realm.getInstance(UtilsTools.getRealmConfig("style.realm"))
                instance.executeTransaction {
                    instance.deleteAll()
                    for (item in response) {
                        val styleDTO = StyleDTO(item)
                        instance.copyToRealmOrUpdate(styleDTO)
                    }
                }
                instance.close()
            },{}
        )
    }
    @SuppressLint("CheckResult")
    fun refreshSlidesList(httpService: ArtefactsService) {
        httpService.getSlides().subscribeOn(Schedulers.io()).subscribe (
            { response ->
                val instance = Realm.getInstance(UtilsTools.getRealmConfig("slide.realm"))
                instance.executeTransaction {
                    instance.deleteAll()
                    for (item in response) {
                        val slideDTO = SlideDTO(item)
                        instance.copyToRealmOrUpdate(slideDTO)
                    }
                }
                instance.close()
            },{}
        )
    }
    /**
     * Stores only the first background of the response. first() throws on an empty list, which
     * cancels the transaction, so the previous background stays.
     */
    @SuppressLint("CheckResult")
    fun refreshBackgroundList(httpService: ArtefactsService) {
        httpService.getImperativeBackgrounds().subscribeOn(Schedulers.io()).subscribe (
            { response ->
                val instance = Realm.getInstance(UtilsTools.getRealmConfig("background.realm"))
                instance.executeTransaction {
                    instance.deleteAll()
                    instance.copyToRealmOrUpdate(response.first())
                }
                instance.close()
            },{}
        )
    }

    /**
     * Returns a cold Observable; nothing is sent until a caller subscribes.
     */
    fun login(
        user: UserAuthDTO,
        httpService: ArtefactsService
    ): Observable<Jeton> = httpService.login(user)
    /**
     * Each token-taking call sends "Bearer " followed by the raw token as the header value.
     */
    suspend fun meInfo(token: String, httpService: ArtefactsService): User = httpService.meInfo("Bearer $token")
    suspend fun register(
        user: User,
        httpService: ArtefactsService
    ): String = httpService.register(user)

    /**
     * The user id is passed separately from the body, together with the change flag.
     */
    suspend fun edit(
        user: User,
        change: Boolean, httpService: ArtefactsService, token: String)
            : User = httpService.edit("Bearer $token",user, user.id,change)

    private fun getSerieService(httpService: ArtefactsService): Observable<ArrayList<SerieData>> = httpService.getSeries()
    private fun getEpisodeService(httpService: ArtefactsService): Observable<ArrayList<EpisodeData>> = httpService.getEpisodes()
    suspend fun getBackground(httpService: ArtefactsService): ArrayList<Background> = httpService.getBackgrounds()

    fun checkPay(token: String, httpService: ArtefactsService, pay: CommandPay): Observable<Pay> = httpService.checkPay("Bearer $token", pay)

    /**
     * The request runs in this object's scope on the main dispatcher; any exception it throws is
     * caught and dropped, so callers get no result or error.
     */
    fun refreshFCMToken(pseudo: String, httpService: ArtefactsService, fcm_token: String) {
        launch(Dispatchers.Main) {
            try {
                httpService.refreshFCMToken(pseudo, fcm_token)
            } catch (exception: Exception) {
                // a failed token refresh is ignored
            }
        }
    }
    /**
     * Sends the current token with the Bearer prefix and returns the string the service answers
     * with.
     */
    suspend fun refresh(token: String, httpService: ArtefactsService): String {
        return httpService.refreshToken("Bearer $token")
    }
}
