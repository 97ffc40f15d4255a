/*
 * Declares the backend user operations: registration, profile fetch and edit, likes, series,
 * backgrounds, episodes and countries. Every call except getSyncData reports through callbacks
 * rather than a return value, passing its result to onSuccess or a cause string to onFailure, and
 * several calls take a token string.
 */
package com.cybetec.comicapp.interfaces.driven

import com.cybetec.comicapp.entity.Background
import com.cybetec.comicapp.model.EpisodeData
import com.cybetec.comicapp.model.User
import com.cybetec.comicapp.model.realm.SerieDTO

import io.realm.RealmResults

interface UserService {
    fun register(user: User,onSuccess: (String) -> Unit,onFailure: (cause:String) -> Unit)
    fun me(token: String,onSuccess: (User) -> Unit,onFailure: (cause:String) -> Unit)
    fun show(token: String,id:Int,onSuccess: (User) -> Unit,onFailure: (cause:String) -> Unit)
    fun like(token: String,like:Int,episodeId:Int,idUser:Int,onSuccess: (EpisodeData) -> Unit,onFailure: (cause:String) -> Unit)
    fun edit(token: String,user:User,change:Boolean,onSuccess: (User) -> Unit,onFailure: (cause:String) -> Unit)
    /**
     * Series arrive as live Realm query results rather than a plain list.
     */
    fun series(onSuccess: (RealmResults<SerieDTO>) -> Unit,onFailure: (cause:String) -> Unit)
    fun getSyncData()
    fun getBackgrounds(onSuccess: (List<Background>) -> Unit,onFailure: (cause:String) -> Unit)
    fun episodes(onSuccess: (List<EpisodeData>) -> Unit,onFailure: (cause:String) -> Unit)
    fun getCountries(onSuccess: (List<String>) -> Unit,onFailure:(cause:String) -> Unit)
}
