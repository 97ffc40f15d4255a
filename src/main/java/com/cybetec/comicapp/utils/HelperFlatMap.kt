/*
 * Singleton that, on first access, reads series from one Realm and episodes from another and
 * builds lookup tables from them. Kinds and styles are grouped per serie id, and flattened lists
 * of them are kept with one entry per label. Episodes are indexed under every kind id and style id
 * of their serie, so an episode with several kinds appears in several lists. getListOfKinds and
 * getListOfStyles rebuild the per-serie groups from given results, and getData re-scans episodes
 * into the same shared maps that FlatMapQuery reads.
 */
package com.cybetec.comicapp.utils

import com.cybetec.comicapp.model.realm.EpisodeDTO
import com.cybetec.comicapp.model.realm.KindDTO
import com.cybetec.comicapp.model.realm.SerieDTO
import com.cybetec.comicapp.model.realm.StyleDTO
import io.realm.Realm
import io.realm.RealmResults

object HelperFlatMap {

    /**
     * Keyed by serie id. init, getListOfKinds and getListOfStyles all write to these maps, and
     * entries for series missing from a later call are kept.
     */
    var kindMap = mutableMapOf<Int, MutableList<KindDTO>>()
    var styleMap = mutableMapOf<Int, MutableList<StyleDTO>>()


    /**
     * Keyed by kind id or style id. Each list holds the episodes whose serie carries that kind or
     * style.
     */
    var episodeMapByKindId = mutableMapOf<Int, MutableList<EpisodeDTO>>()
    var episodeMapByStyleId = mutableMapOf<Int, MutableList<EpisodeDTO>>()

    /**
     * Assigned in init, so they are set before any member of the object can be read.
     */
    lateinit var kinds:List<KindDTO>
    lateinit var styles:List<StyleDTO>

    init {
        val serieRealm = Realm.getInstance(UtilsTools.getRealmConfig("serie.realm"))
        val episodeRealm = Realm.getInstance(UtilsTools.getRealmConfig("episode.realm"))

        val series = serieRealm.where(SerieDTO::class.java).findAll()

        // kinds and styles are grouped by the id of their serie
        series.forEach { serie ->
            kindMap[serie.id] = mutableListOf()
            // Creates an entry for every serie, so a serie without styles or kinds maps to an
            // empty list.
            styleMap[serie.id] = mutableListOf()
            serie.kind?.forEach {
                kindMap[serie.id]?.add(it)
            }
            serie.style?.forEach {
                styleMap[serie.id]?.add(it)
            }
        }

        val kindsList = mutableListOf<KindDTO>()
        kindMap.forEach {
            kindsList.addAll(it.value)
        }

        // Keeps the first kind met for each label, so kinds with different ids but the same label
        // collapse into one. Order follows the insertion order of kindMap.
        kinds = kindsList.distinctBy {
            it.label
        }

        val stylesList = mutableListOf<StyleDTO>()
        styleMap.forEach {
            stylesList.addAll(it.value)
        }
        styles = stylesList.distinctBy {
            it.label
        }


        val episodes = episodeRealm.where(EpisodeDTO::class.java).findAll()


        // For example, an episode whose serie has kinds 1 and 3 is added to the lists under keys 1
        // and 3.
        episodes.forEach {
            it.serie?.kind?.forEach {kind ->
                if(episodeMapByKindId[kind.id]==null || episodeMapByKindId[kind.id]?.isEmpty()!!) {
                    episodeMapByKindId[kind.id] = mutableListOf()
                }
                episodeMapByKindId[kind.id]?.add(it)
            }
            it.serie?.style?.forEach {style ->
                if(episodeMapByStyleId[style.id]==null || episodeMapByStyleId[style.id]?.isEmpty()!!) {
                    episodeMapByStyleId[style.id] = mutableListOf()
                }
                episodeMapByStyleId[style.id]?.add(it)
            }
        }
    }

    /**
     * Overwrites the lists only for series in serieRealm. Because kindMap still holds earlier
     * entries, the result can include kinds of series that are not in the argument.
     */
    fun getListOfKinds(serieRealm: RealmResults<SerieDTO>): List<KindDTO> {
        serieRealm.forEach { serie ->
            kindMap[serie.id] = mutableListOf()
            serie.kind?.forEach {
                kindMap[serie.id]?.add(it)
            }
        }


        val kindsList = mutableListOf<KindDTO>()
        kindMap.forEach {
            kindsList.addAll(it.value)
        }
        return kindsList.distinctBy {
            it.label
        }
    }

    /**
     * Works like getListOfKinds but on styleMap. The result is label-distinct and can include
     * styles left from earlier calls.
     */
    fun getListOfStyles(serieRealm: RealmResults<SerieDTO>) : List<StyleDTO> {

        serieRealm.forEach { serie ->
            styleMap[serie.id] = mutableListOf()
            serie.style?.forEach {
                styleMap[serie.id]?.add(it)
            }
        }

        val stylesList = mutableListOf<StyleDTO>()
        styleMap.forEach {
            stylesList.addAll(it.value)
        }
        return stylesList.distinctBy {
            it.label
        }
    }

    // reads all episodes again and appends them to the kind and style maps
    fun getData(): Pair<Map<Int, List<EpisodeDTO>>, Map<Int, List<EpisodeDTO>>> {

        // Opens its own Realm instance on each call.
        val episodeRealm = Realm.getInstance(UtilsTools.getRealmConfig("episode.realm"))
        val episodes = episodeRealm.where(EpisodeDTO::class.java).findAll()

        episodes.forEach {
            it.serie?.kind?.forEach {kind ->
                if(episodeMapByKindId[kind.id]==null || episodeMapByKindId[kind.id]?.isEmpty()!!) {
                    episodeMapByKindId[kind.id] = mutableListOf()
                }
                episodeMapByKindId[kind.id]?.add(it)
            }
            it.serie?.style?.forEach {style ->
                if(episodeMapByStyleId[style.id]==null || episodeMapByStyleId[style.id]?.isEmpty()!!) {
                    episodeMapByStyleId[style.id] = mutableListOf()
                }
                episodeMapByStyleId[style.id]?.add(it)
            }
        }
        // Returns the live mutable maps behind read-only types, so later calls change what earlier
        // callers hold.
        return Pair(episodeMapByKindId,episodeMapByStyleId)
    }

}
