/*
 * Stores an episode in Realm and converts it both ways: it is built from an EpisodeData and turned
 * into the Episode entity shown by the app. Pages are @Ignore, so Realm never persists them.
 * toEpisode reads the linked serie, so one must be attached before it is called.
 */
package com.cybetec.comicapp.model.realm

import com.cybetec.comicapp.R
import com.cybetec.comicapp.entity.Episode
import com.cybetec.comicapp.model.EpisodeData
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.Ignore
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class EpisodeDTO(
    @PrimaryKey
    var id: Int = 0,
    var title: String = "",
    @Index var couverture: String = "",
    var description: String = "",
    var numero: Int = 0,
    var language: String = "",
    var price: Double = 0.0,
    var like: Int = 0,
    var status: Boolean = true,
    var payant: Boolean = false,
    var story: String? = null,
    var script: String? = null,
    var color: String? = null,
    var created_at : String = "",
    var zip_file: String = "",
    @Ignore
    var pages: RealmList<PageDTO>? = null,
    var serie: SerieDTO? = null,
    var json_file: String = ""
) :
    RealmObject()
{
    /**
     * Copies each field; pages and serie are converted to DTOs only when present, otherwise left
     * null.
     */
    constructor(episodeData: EpisodeData): this(
        id = episodeData.id,
        title= episodeData.title,
        couverture= episodeData.couverture,
        description= episodeData.description,
        numero= episodeData.numero,
        language= episodeData.language,
        price= episodeData.price,
        like= episodeData.like,
        status= episodeData.status,
        payant= episodeData.payant,
        story= episodeData.story,
        script= episodeData.script,
        color= episodeData.color,
        created_at = episodeData.created_at,
        zip_file= episodeData.zip_file,
        pages= if (episodeData.pages != null)PageDTO.toListPageDTO(episodeData.pages!!) else null,
        serie= if (episodeData.serie != null) SerieDTO(episodeData.serie!!) else null,
        json_file= episodeData.json_file
    )

    /**
     * Throws NullPointerException unless serie, its kind, style and author, and every kind and
     * style entry are non-null.
     */
    fun toEpisode(): Episode {
        // For example, age -12 gets the green shape, while -16 or -18 gets age_shape.
        val ageShape: Int = if (serie!!.age > -16) R.drawable.age_shape_green else R.drawable.age_shape
        // Strips show the series title alone; otherwise numero 3 gives "Title #3".
        val episodeTitle: String = if(serie!!.is_strip) serie!!.title
        else serie!!.title+" #"+numero
        var kinds: String = ""
        // Kinds A, B, C, D build "A, B, C, " before i reaches 3 and is trimmed to "A, B, C"; with
        // exactly three kinds the last has no separator and the loop simply ends.
        for(i in serie!!.kind!!.indices){
            if (i == 3) {
                // only the first three kinds are listed; drop the trailing ", "
                kinds = kinds.removeRange(kinds.length - 2, kinds.length)
                break
            }
            kinds += ""+ serie!!.kind!![i]!!.label+ if (i != serie!!.kind!!.size - 1) ", " else ""
        }
        var styles: String = ""
        // Styles are not capped: X, Y gives "X, Y".
        for(i in serie!!.style!!.indices){
            styles += ""+ serie!!.style!![i]!!.label + if (i != serie!!.style!!.size - 1) ", " else ""
        }
        val author: String = "${serie!!.author!!.first_name} ${serie!!.author!!.last_name}"
        // Arguments are positional, so their order must match the Episode constructor; price
        // 1500.0 becomes "1500.0 XAF".
        return Episode(author,id ,serie!!.id,serie!!.cover,serie!!.description,serie!!.age,ageShape,episodeTitle,
            couverture,payant,language,kinds,styles,serie!!.title,like,script,color,story,description,
            price.toString() +" XAF",numero,zip_file,json_file)
    }

    companion object {
        /**
         * Each result goes through toEpisode, so every episode needs its serie.
         */
        fun toListEpisode(episodeData: RealmResults<EpisodeDTO>): ArrayList<Episode> {
            return ArrayList(episodeData.map { e -> e.toEpisode() })

        }

        fun toListEpisodeDTO(episodeData: RealmResults<EpisodeData>): RealmList<EpisodeDTO> {
            // map is used only for its add side effect; its returned list is discarded.
            return RealmList<EpisodeDTO>().apply { episodeData.map { e -> add(EpisodeDTO(e)) } }
        }
    }
}
