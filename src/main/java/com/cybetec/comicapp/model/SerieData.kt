/*
 * Holds a series read from JSON by Jackson, with Realm lists for its kinds, styles and episodes,
 * and flattens it into a Serie. toSerie builds the flat record for one item, and toListSerie
 * applies it to each row of a Realm query result in result order.
 */
package com.cybetec.comicapp.model

import com.cybetec.comicapp.entity.Serie
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import io.realm.RealmList
import io.realm.RealmResults

/**
 * When written, null and empty values are left out; when read, unknown JSON keys are skipped.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
open class SerieData {

    var age: Int = 0
    var author: User? = null
    var created_at: String? = null
    var description: String? = null
    /**
     * Jackson neither reads nor writes episodes, so it stays null unless code sets it.
     */
    @JsonIgnore
    var episodes: RealmList<EpisodeData>? = null
    var id: Int = 0
    @JsonProperty("is_strip")
    var is_strip: Boolean = false
    var kind: RealmList<Kind>? = null
    var role: String? = null
    var style: RealmList<Style>? = null
    var updated_at: String? = null
    var title: String = ""
    var cover: String = ""

    // Kind and style labels are joined with ", "; the author is shown as "first last"
    fun toSerie() : Serie{
        // kind, style and author must all be non-null, or the !! calls throw. The labels
        // ["Action", "Drama"] give "Action, Drama", a single label gets no separator, and an empty
        // list gives an empty string.
        var kindText = ""
        (0 until kind!!.size).forEach { kindText += if(it != (kind!!.size -1)) kind!![it]!!.label + ", "
                        else kind!![it]!!.label
                }

        var styleText = ""
        (0 until style!!.size).forEach { styleText += if(it != (style!!.size -1)) style!![it]!!.label + ", "
                        else style!![it]!!.label
                }

        return Serie(id, is_strip, title, cover, "", 0, age, description, kindText, styleText,
                author!!.first_name + " " + author!!.last_name)
    }

    companion object {
        fun toListSerie(
                serieData : RealmResults<SerieData>
        ): ArrayList<Serie> {
            // Converts every row, so one row that breaks toSerie's preconditions makes the whole
            // call throw.
            val listSerie = serieData.map {
                it.toSerie()
            }
            return arrayListOf<Serie>().apply {
                addAll(listSerie)
            }
        }
    }
}
