/*
 * Looks up episodes grouped by kind id or style id and turns raw Episode entities into EpisodeData
 * or ComicDTO objects. Each lookup first calls HelperFlatMap.getData(), which re-scans the episode
 * store into shared maps, and then reads the matching list. The two converters copy fields one by
 * one and parse the price text into a number.
 */
package com.cybetec.comicapp.utils

import com.cybetec.comicapp.entity.Episode
import com.cybetec.comicapp.model.ComicDTO
import com.cybetec.comicapp.model.EpisodeData

open class FlatMapQuery {

     /**
      * Returns null, not an empty list, when no list exists for kindId. distinctBy on id keeps the
      * first entry for each id, so an episode added more than once to the shared map comes back
      * once.
      */
     fun getEpisodeByKindId(kindId: Int): List<Episode>? {
        val episodesByKindId = HelperFlatMap.getData().first
        return episodesByKindId[kindId]?.distinctBy { it.id }?.map {
            it.toEpisode()
        }
    }

    fun getEpisodeByStyleId(styleId: Int): List<Episode>? {
        val episodesByStyleId = HelperFlatMap.getData().second
        return episodesByStyleId[styleId]?.distinctBy { it.id }?.map {
            it.toEpisode()
        }
    }

     fun getEpisodeDataList(episodes: ArrayList<Episode>) : ArrayList<EpisodeData>{
        val episodeDatas = ArrayList<EpisodeData>()

        episodes.forEach {
            val episodeData = EpisodeData()
            episodeData.id = it.id
            episodeData.color = it.color
            episodeData.couverture = it.couverture
            episodeData.description = it.description
            episodeData.like = it.like
            episodeData.numero = it.numéro
            episodeData.payant = it.payant
            // the last four characters of the price string are not part of the number
            episodeData.price = it.price.substring(0,it.price.length-4).toDouble()
            episodeData.script = it.script
            episodeData.title = it.title
            episodeDatas.add(episodeData)
        }

        return episodeDatas
    }

     fun getEpisodeDTOList(episodes: ArrayList<Episode>) : ArrayList<ComicDTO>{
        val episodeDTOs = ArrayList<ComicDTO>()

        episodes.forEach {
            val episodeDto = ComicDTO()
            episodeDto.id = it.id
            // Uses the same trimming as getEpisodeDataList but parses to Float, so the same
            // exceptions apply.
            episodeDto.price = it.price.substring(0,it.price.length-4).toFloat()
            episodeDto.script = it.script
            episodeDto.title = it.title
            episodeDTOs.add(episodeDto)
        }

        return episodeDTOs
    }
}
