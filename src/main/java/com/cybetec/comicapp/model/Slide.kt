/*
 * Models one slide read from JSON, whose string form is just its file name. A Realm result of
 * SlideDTO rows can be turned into an ArrayList built in result order.
 */
package com.cybetec.comicapp.model

import com.cybetec.comicapp.model.realm.ArticleDTO
import com.cybetec.comicapp.model.realm.SlideDTO
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import io.realm.RealmResults

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
open class Slide {

    var filename: String? = null
    var id:Int = 0
    var link: String? = null
    var posting_date: String? = null
    var status: Boolean? = null
    var title: ArticleDTO? = null

    /**
     * Returns null when no filename was received.
     */
    fun toStringSlide() : String? = filename

    companion object {
        fun toListString(
                slideData : RealmResults<SlideDTO>
        ): ArrayList<Triple<String?, String?, String?>> {
            // Calls toStringSlide on each SlideDTO in result order, so an empty result yields an
            // empty list.
            val listString = slideData.map {
                it.toStringSlide()
            }
            return arrayListOf<Triple<String?, String?, String?>>().apply {
                addAll(listString)
            }
        }
    }
}
