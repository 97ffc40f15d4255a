/*
 * Retrofit interface declaring the app's REST endpoints: registration, login and token refresh,
 * the user profile, catalogue content (slides, series, episodes, pages, styles, kinds,
 * backgrounds), ratings, payment and raw file download. Suspend methods are called from coroutines
 * and either return the decoded body or throw. Observable methods emit one decoded response per
 * subscription. Authenticated calls take the complete Authorization header value, so the caller
 * adds any prefix; SyncService passes "Bearer " plus the token. Relative paths resolve against the
 * base URL of the Retrofit instance that implements this interface.
 */
package com.cybetec.comicapp.rest_api

import com.cybetec.comicapp.entity.Background
import com.cybetec.comicapp.entity.Episode
import com.cybetec.comicapp.model.CommandPay
import com.cybetec.comicapp.model.EpisodeData
import com.cybetec.comicapp.model.Jeton
import com.cybetec.comicapp.model.Kind
import com.cybetec.comicapp.model.Page
import com.cybetec.comicapp.model.Pay
import com.cybetec.comicapp.model.SerieData
import com.cybetec.comicapp.model.Slide
import com.cybetec.comicapp.model.Style
import com.cybetec.comicapp.model.User
import com.cybetec.comicapp.model.UserAuthDTO
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ArtefactsService {

    @POST("register")
    @JsonDeserialize()
    suspend fun register(@Body user: User): String

    /**
     * The request runs only when the Observable is subscribed, and again on each new subscription.
     */
    @POST("login_check")
    @JsonDeserialize()
    fun login(@Body user: UserAuthDTO): Observable<Jeton>

    @GET("countries")
    @JsonDeserialize()
    suspend fun getCountries(): List<String>

    @GET("me")
    suspend fun meInfo(@Header("Authorization") token: String): User

    /**
     * Declared as an operator, so callers can also write service[token, id].
     */
    @GET("show/{id}/user")
    suspend operator fun get(
        @Header("Authorization") token: String,
        @Path("id") id: Int
    ): User

    @GET("refresh")
    suspend fun refreshToken(@Header("Authorization") token: String): String

    /**
     * Both values become path segments, and the Boolean is written as text: id 5 with change true
     * gives user/5/true/edit.
     */
    @PUT("user/{id}/{change}/edit")
    @JsonDeserialize()
    suspend fun edit(
        @Header("Authorization") token: String,
        @Body user: User,
        @Path("id") id: Int, @Path("change") change: Boolean
    ):
            User

    /**
     * The slides, series, episodes and backgrounds paths are also declared as suspend variants
     * below, so either calling style can reach them.
     */
    @GET("admin/slides")
    fun getSlides(): Observable<ArrayList<Slide>>

    @GET("admin/series")
    fun getSeries(): Observable<ArrayList<SerieData>>

    @GET("admin/series/{id}")
    fun getSerieById(@Path("id") id: Int): Observable<SerieData>

    @GET("admin/series/{id}/episodes")
    fun getSerieEpisodesById(@Path("id") id: Int): Observable<ArrayList<EpisodeData>>

    @GET("admin/episodes")
    fun getEpisodes(): Observable<ArrayList<EpisodeData>>


    @GET("admin/slides")
    suspend fun getFluidSlides(): ArrayList<Slide>

    @GET("admin/series")
    suspend fun getFluidSeries(): ArrayList<SerieData>

    @GET("admin/episodes")
    suspend fun getFluidEpisodes(): ArrayList<EpisodeData>

    @GET("admin/isstrip/series")
    fun getStrips(): Observable<ArrayList<SerieData>>

    @GET("admin/episodes/{id}")
    fun getEpisodeById(@Path("id") id: Int): Observable<EpisodeData>

    @GET("admin/episodes/{id}/pages")
    fun getEpisodePagesById(@Path("id") id: Int): Observable<ArrayList<Page>>

    /**
     * Posts to the same rate path as like below, but without a like query, and decodes the reply
     * as Episode.
     */
    @JsonDeserialize()
    @POST("admin/episodes/{id}/{idUser}/rate")
    suspend fun likeEpisodes(
        @Header("Authorization") token: String,
        @Path("id") id: Int, @Path("idUser") idUser: Int
    ): Episode

    /**
     * Adds the like value as a query, e.g. id 3, idUser 7, like 1 gives
     * admin/episodes/3/7/rate?like=1.
     */
    @POST("admin/episodes/{id}/{idUser}/rate")
    suspend fun like(
        @Header("Authorization") token: String,
        @Path("id") id: Int, @Path("idUser") idUser: Int, @Query("like") like: Int
    ): EpisodeData

    @JsonDeserialize()
    @POST("intouch/command")
    fun checkPay(@Header("Authorization") token: String, @Body commandPay: CommandPay): Observable<Pay>

    /**
     * Sends a form-encoded body with the fields pseudo and fcm_token, and no Authorization header.
     */
    @FormUrlEncoded
    @POST("refreshFCMToken")
    suspend fun refreshFCMToken(@Field("pseudo") pseudo: String, @Field("fcm_token") token: String): String

    /**
     * The refresh token is sent as the whole request body, encoded by the configured converter.
     */
    @POST("token/refresh")
    suspend fun refresh(@Body refresh_token: String): Jeton

    @GET("admin/previewPages")
    fun getPages(): Observable<ArrayList<Page>>

    @GET("admin/backgrounds")
    fun getImperativeBackgrounds(): Observable<ArrayList<Background>>

    @GET("admin/backgrounds")
    suspend fun getBackgrounds(): ArrayList<Background>

    @GET("admin/styles")
    fun getStyles(): Observable<ArrayList<Style>>

    @GET("admin/styles/{id}")
    fun getStyleById(@Path("id") id: Int): Observable<Style>

    @GET("admin/kinds")
    fun getKinds(): Observable<ArrayList<Kind>>

    @GET("admin/kinds/{id}")
    fun getKindById(@Path("id") id: Int): Observable<Kind>

    @GET
    @Streaming
    fun downloadFileAsync(@Url fileUrl: String): Observable<ResponseBody>
}
