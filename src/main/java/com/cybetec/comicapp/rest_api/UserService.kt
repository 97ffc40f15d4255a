/*
 * Wraps two ArtefactsService clients in callback-style calls. Most methods launch a coroutine on
 * the main dispatcher, await one suspending service call and pass either its result or the
 * exception's localized message to onSuccess or onFailure. Calls that need authorization go
 * through secureArtefactsService with a "Bearer " header built from the raw token, and the rest
 * use openArtefactsService. series and episodes subscribe to RxJava streams on the IO scheduler
 * instead, and series also stores the fetched list in a Realm file before reporting it.
 */
package com.cybetec.comicapp.rest_api

import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.entity.Background
import com.cybetec.comicapp.model.EpisodeData
import com.cybetec.comicapp.model.User
import com.cybetec.comicapp.model.realm.SerieDTO
import com.cybetec.comicapp.utils.UtilsTools
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmResults
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserService internal constructor(
        private val openArtefactsService: ArtefactsService,
        private val secureArtefactsService: ArtefactsService
) : CoroutineScope, com.cybetec.comicapp.interfaces.driven.UserService {

  override fun getSyncData() {
    launch(Dispatchers.Main) {
      try {
        // The completion lambda is empty and any exception is caught and dropped, so this call
        // reports nothing back to its caller.
        ApplicationController.mInstance.initData(openArtefactsService) {  }
      }catch (e: Exception) { }
    }
  }

  override fun register(user: User, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
    launch(Dispatchers.Main) {
      try {
        val result: String = openArtefactsService.register(user)
        onSuccess(result)
      } catch(e: Exception) {
        // Interpolating the message means a null localizedMessage reaches the callback as the text
        // "null", whereas getBackgrounds passes the raw value.
        onFailure("${e.localizedMessage}")
      }
    }
  }

  override fun like(token: String, like: Int, episodeId: Int, idUser: Int, onSuccess: (EpisodeData) -> Unit, onFailure: (String) -> Unit) {
    launch(Dispatchers.Main) {
      try {
        // The arguments are reordered for the service: episodeId and idUser come first, and the
        // like value is passed last.
        val data: EpisodeData = secureArtefactsService.like("Bearer $token", episodeId, idUser, like)
        onSuccess(data)
      } catch (e: Exception) {
        onFailure("${e.localizedMessage}")
      }
    }
  }

  override fun edit(token: String, user: User, change: Boolean, onSuccess: (User) -> Unit, onFailure: (String) -> Unit) {
    launch(Dispatchers.Main) {
      try {
        // The user's id is passed separately from the body, together with the change flag.
        val editedUser: User = secureArtefactsService.edit("Bearer $token", user, user.id, change)
        onSuccess(editedUser)
      } catch (e: Exception) {
        onFailure("${e.localizedMessage}")
      }
    }
  }

  override fun me(token: String, onSuccess: (User) -> Unit, onFailure: (String) -> Unit) {
    launch(Dispatchers.Main) {
      try {
        val user: User = secureArtefactsService.meInfo("Bearer $token")

        onSuccess(user)
      }catch(e: Exception) {
        onFailure("${e.localizedMessage}")
      }
    }
  }

  override fun show(token: String, id: Int, onSuccess: (User) -> Unit, onFailure: (String) -> Unit) {
    launch(Dispatchers.Main) {
      try {
        val user: User = secureArtefactsService.get("Bearer $token", id)

        onSuccess(user)
      }catch(e: Exception) {
        onFailure("${e.localizedMessage}")
      }
    }
  }

  override fun series(onSuccess: (RealmResults<SerieDTO>) -> Unit, onFailure: (String) -> Unit) {
    // No observeOn is applied, so both consumers run on the thread that delivers the emission and
    // not on the main thread.
    openArtefactsService.getSeries()
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { result ->
                val instance: Realm = Realm.getInstance(UtilsTools.getRealmConfig("serie.realm"))
                // Replace the stored series with the freshly fetched ones
                instance.executeTransaction {
                  // deleteAll empties every table in this Realm file, not only SerieDTO, and it
                  // runs in the same transaction as the inserts.
                  instance.deleteAll()
                  result.forEach { serie ->
                    val serieDTO = SerieDTO(serie)
                    instance.copyToRealmOrUpdate(serieDTO)
                  }
                }
                // The query runs after the commit, so it sees exactly the newly stored series.
                val realmResults: RealmResults<SerieDTO> = instance.where(SerieDTO::class.java).findAll()
                onSuccess(realmResults)

                // The results are tied to this instance, which closes once onSuccess returns, so
                // onSuccess must read them before it returns.
                instance.close()

            }, Consumer { error ->
              onFailure(error.localizedMessage)
            })
  }

  override fun episodes(onSuccess: (List<EpisodeData>) -> Unit, onFailure: (String) -> Unit) {
    openArtefactsService.getEpisodes()
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { result ->
              onSuccess(result)
            }, Consumer { error ->
              onFailure(error.localizedMessage)
            })
  }

  override fun getBackgrounds(onSuccess: (List<Background>) -> Unit, onFailure: (String) -> Unit) {
    launch(Dispatchers.Main) {
      try {
        val backgrounds = openArtefactsService.getBackgrounds()
        onSuccess(backgrounds)
      } catch (e: Exception) {
        onFailure(e.localizedMessage)
      }
    }
  }

  override fun getCountries(onSuccess: (List<String>) -> Unit, onFailure: (String) -> Unit) {
    launch(Dispatchers.Main) {
      try {
        val countries = openArtefactsService.getCountries()
        onSuccess(countries)
      } catch (e: Exception) {
        onFailure("${e.localizedMessage}")
      }
    }
  }

  /**
   * This is the default context for launch, and it holds no Job. Each launch above overrides it
   * with Dispatchers.Main.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.IO
}
