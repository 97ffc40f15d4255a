/*
 * Maps one episode from JSON and turns it into the display-ready Episode entity. It builds text
 * such as the title, the genre and style lists, the author name and the price label from the
 * nested serie. That serie must be non-null, and so must its kind and style lists, their entries
 * and its author. The companion turns a Realm query result of EpisodeDTO rows into an ArrayList by
 * calling each row's toEpisode.
 */
package com.cybetec.comicapp.model

import com.cybetec.comicapp.R
import com.cybetec.comicapp.entity.Episode
import com.cybetec.comicapp.model.realm.EpisodeDTO
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

import io.realm.RealmList
import io.realm.RealmResults

import java.util.ArrayList

/**
 * Unknown JSON keys are skipped on read, and NON_EMPTY leaves null or empty values out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class EpisodeData {
    var title = ""
    var couverture = ""
    var serie: SerieData? = null
    var id : Int = 0
    var language =""
    var price: Double = 0.toDouble()
    var like : Int =0
    var created_at = ""
    var description = ""
    var status: Boolean = true
    var script: String? = null
    var story: String? = null
    var payant: Boolean = false
    var color: String? = null
    var numero: Int = 0
    var zip_file :String = ""
    var json_file :String = ""


    /**
     * Jackson never reads or writes pages, so only code that sets it directly fills it.
     */
    @JsonIgnore
    var pages: RealmList<Page>? = null


    /**
     * Each serie!! and element!! throws NullPointerException when that value is null, so a partly
     * filled serie fails the whole conversion.
     */
    fun toEpisode() : Episode{
        // drawable resource for the age badge
        val ageShape : Int = if (this.serie!!.age > -16) R.drawable.age_shape_green else R.drawable.age_shape
        // Strip series show only the series title; the others add the number, e.g. numero 3 gives
        // "Title #3".
        val title : String = if(this.serie!!.is_strip) this.serie!!.title else this.serie!!.title+" #"+this.numero
        var kinds : String =""
        // Adds ", " after every label but the last, so ["Action","Drama"] gives "Action, Drama"
        // and an empty list gives "".
        for (i in 0 until this.serie!!.kind!!.size){
            kinds = kinds + if (i != this.serie!!.kind!!.size - 1){
                this.serie!!.kind!![i]!!.label + ", "
            }else{
                this.serie!!.kind!![i]!!.label
            }
        }
        var styles : String =""
        for (i in 0 until this.serie!!.style!!.size){
            styles = styles + if (i != this.serie!!.style!!.size - 1){
                this.serie!!.style!![i]!!.label + ", "
            }else{
                this.serie!!.style!![i]!!.label
            }
        }
        val author : String = this.serie!!.author!!.first_name +" " +this.serie!!.author!!.last_name

        // The arguments are positional, so their order must match Episode's constructor; a price
        // of 500.0 becomes "500.0 XAF".
        return Episode(author, this.id, this.serie!!.id, this.serie!!.cover, this.serie!!.description, this.serie!!.age,ageShape, title,this.couverture, this.payant, this.language, kinds, styles, this.serie!!.title,
                this.like, this.script, this.color, this.story, this.description, this.price.toString()+" XAF",this.numero, this.zip_file, this.json_file)
    }


    companion object {

        fun toListEpisode(episodeData: RealmResults<EpisodeDTO>): ArrayList<Episode> {
            return ArrayList(episodeData.map { it.toEpisode() })
        }
    }
}
