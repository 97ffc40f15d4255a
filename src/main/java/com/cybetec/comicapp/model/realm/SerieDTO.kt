/*
 * Stores a comic series as a Realm object and converts it both ways: the secondary constructor and
 * toListSerieDTO build SerieDTOs from SerieData, turning kinds, styles and the author into their
 * own DTOs, while toSerie and toListSerie flatten stored series into Serie values whose kinds,
 * styles and author are joined strings. toSerie needs kind, style and author to be set.
 */
package com.cybetec.comicapp.model.realm

import com.cybetec.comicapp.entity.Serie
import com.cybetec.comicapp.model.SerieData
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

/**
 * Unknown JSON properties are ignored on read, and null or empty values are left out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class SerieDTO ()  : RealmObject() {
    /**
     * Realm keeps one row per primary key, so two series with the same id are stored as one.
     */
    @PrimaryKey
     var id: Int = 0
     var author: UserDTO? = null
    var title: String = ""
     @Index
    var cover: String = ""
     /**
      * Stays null when the source has no kinds, and toSerie then throws on kind!!, so a stored
      * series needs a list here, even an empty one.
      */
     var kind: RealmList<KindDTO>? = null
     var style: RealmList<StyleDTO>? = null
     var age: Int = 0
     var is_strip: Boolean = false
     var description: String? = null
     var created_at: String? = null
     var updated_at: String? = null
     var role: String? = null
    companion object {
        /**
         * Keeps result order; one series without kind, style or author makes the whole call throw.
         */
        fun toListSerie(serieData: RealmResults<SerieDTO>): ArrayList<Serie> {
            val list = arrayListOf<Serie>()
            serieData.forEach {
                list.add(it.toSerie())
            }
            return list
        }


        /**
         * Wraps each SerieData in a new SerieDTO that Realm does not yet manage.
         */
        fun toListSerieDTO(serieData: RealmList<SerieData>): RealmList<SerieDTO> {
            val list = RealmList<SerieDTO>()
            serieData.forEach {
                list.add(SerieDTO(it))
            }
            return list
        }
    }

    constructor(
        serieData: SerieData
    ) : this() {
        this.id = serieData.id
        this.title = serieData.title
        this.cover = serieData.cover
        this.kind = serieData.kind?.let { KindDTO.toListKindDto(it) }
        this.style = serieData.style?.let { StyleDTO.toListStyleDto(it) }
        this.age = serieData.age
        this.is_strip = serieData.is_strip
        this.description = serieData.description
        this.created_at = serieData.created_at
        this.updated_at = serieData.updated_at
        this.author = serieData.author?.let { UserDTO(it) }
        this.role = serieData.role
    }

    fun toSerie(): Serie {
        var kindValue = ""
        // Kinds A, B, C give "A, B, C", and A, B, C, D, E give the same string. Index 3 is reached
        // only when index 2 was not the last, so the two chars trimmed there are always ", ".
        kind!!.let { listOfKind->
            run breaking@{
                listOfKind.forEachIndexed { index, _ ->
                    // Only the first three kinds are listed; the trailing ", " is dropped.
                    if (index == 3) {
                        kindValue =
                            kindValue.removeRange(
                                kindValue.length - 2,
                                kindValue.length
                            )
                        return@breaking
                    } else {
                        kindValue += if (index != listOfKind.size - 1) "${listOfKind[index].label}, " else listOfKind[index].label
                    }
                }
            }
        }

        var styleValue = ""
        // Every style is joined, with no cap: X and Y give "X, Y", and an empty list gives "".
        style!!.let { listOfStyle->
            listOfStyle.forEachIndexed { index, _ ->
                styleValue += if (index != listOfStyle.size - 1) "${listOfStyle[index].label}, " else listOfStyle[index].label

            }
        }
        // nextEpisode starts empty and actualEpisodeNumber starts at 0. The author becomes first
        // and last name joined by a space, and it throws if author is null.
        return Serie(
            id = id,
            isStrip = is_strip,
            title = title,
            cover = cover,
            nextEpisode = "",
            actualEpisodeNumber = 0,
            ageGap = age,
            description = description,
            kinds = kindValue,
            styles = styleValue,
            author = "${author!!.first_name} ${author!!.last_name}"

        )
    }
    fun toSerieDto(serieData: SerieData): SerieDTO {
        return SerieDTO(serieData)
    }
}
