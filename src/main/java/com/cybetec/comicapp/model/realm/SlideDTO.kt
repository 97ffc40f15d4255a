/*
 * Stores a slide as a Realm object copied from Slide. Stored slides are reduced to (filename,
 * title text, link) triples, with the companion applying toStringSlide to each query result.
 */
package com.cybetec.comicapp.model.realm

import com.cybetec.comicapp.model.Slide
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class SlideDTO() : RealmObject() {

    @PrimaryKey
    var id: Int = 0
    @Index
    var filename: String? = null
    var status: Boolean? = null
    var posting_date: String? = null
    var title: ArticleDTO? = null
    var link: String? = null

    constructor(slideData: Slide) : this() {
        this.id = slideData.id
        this.filename = slideData.filename
        this.title = slideData.title
        this.posting_date = slideData.posting_date
        this.status = slideData.status
        this.link = slideData.link
    }

    companion object {
        /**
         * Keeps query order, giving one triple per slide.
         */
        fun toListString(slideData: RealmResults<SlideDTO>): ArrayList<Triple<String?, String?, String?>> {
            val list = arrayListOf<Triple<String?, String?, String?>>()
            slideData.forEach {
                list.add(it.toStringSlide())
            }
            return list
        }
    }

    /**
     * Takes the title text from the nested ArticleDTO, so a slide without one yields null in the
     * middle slot.
     */
    fun toStringSlide(): Triple<String?, String?, String?> {
        return (Triple(this.filename,this.title?.title,this.link))
    }
}
