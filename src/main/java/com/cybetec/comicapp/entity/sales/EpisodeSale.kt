/*
 * Stores one episode sale as a Realm object that Jackson can also read and write. Every field is
 * mutable and has a default, so Realm can build it through the empty primary constructor. The
 * secondary constructor fills all nineteen fields in one call, and toListEpisode turns a query
 * result into a plain list.
 */
package com.cybetec.comicapp.entity.sales

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey

/**
 * Unknown JSON keys are skipped on read, and null or empty values such as a blank string are left
 * out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true) @JsonInclude(JsonInclude.Include.NON_EMPTY)
open class EpisodeSale() : RealmObject()
{
    /**
     * Primary key: two records left at the default 0 share the same key.
     */
    @PrimaryKey var id:Int = 0
    var ref: String = ""
    var author: String = ""
    var cover: String = ""
    /**
     * Unlike the other strings, this one may stay null.
     */
    var date: String? = null
    var genre: String = ""
    var isdawnload: Boolean = true
    var isoneshot: Boolean = false
    var json: String = ""
    var numero : Int = 0
    var style: String = ""
    var titre: String = ""
    var zip: String = ""
    var script : String = ""
    var payant : Boolean = false
    var language : String = ""
    var story: String = ""
    var color : String = ""
    var client : Client? = null



    override fun toString(): String {
        // Leaves out ref, script, payant, language, story, color and client.
        return "EpisodeSale(author='$author', cover='$cover', date=$date, genre='$genre', id=$id, isdawnload=$isdawnload, isoneshot=$isoneshot, json='$json', numero=$numero, style='$style', titre='$titre', zip='$zip')"
    }

    companion object{

        fun toListEpisode(episodeSales: RealmResults<EpisodeSale>): ArrayList<EpisodeSale>{

            // Adds the objects in query order, so an empty result gives an empty list.
            var episodes: ArrayList<EpisodeSale> = ArrayList<EpisodeSale>()
            for (p in episodeSales) {
                episodes.add(p)
            }
            return episodes


        }
    }

    constructor(id: Int, ref: String, author: String, cover: String, date: String?, genre: String, isdawnload: Boolean, isoneshot: Boolean, json: String, numero: Int, style: String, titre: String, zip: String, script: String, payant: Boolean, language: String, story: String, color: String, client: Client?):this()
    {
        this.id = id
        this.ref = ref
        this.author = author
        this.cover = cover
        this.date = date
        this.genre = genre
        this.isdawnload = isdawnload
        this.isoneshot = isoneshot
        this.json = json
        this.numero = numero
        this.style = style
        this.titre = titre
        this.zip = zip
        this.script = script
        this.payant = payant
        this.language = language
        this.story = story
        this.color = color
        this.client = client
    }



}
