/*
 * Maps one page from JSON and uses its file name as its label. The companion collects those labels
 * from Realm PageDTO results into an ArrayList of strings.
 */
package com.cybetec.comicapp.model

import com.cybetec.comicapp.model.realm.PageDTO
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

import io.realm.RealmResults

import java.util.ArrayList

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class Page {

    var id : Int = 0
    var title: String = ""
    var file_name: String = ""
    var episode_id: EpisodeData? = null
    var status : Boolean =false

    fun toLabel(): String {
        // Since file_name is a non-null String, toString returns the same text.
        return file_name.toString()
    }

    companion object {

        /**
         * Calls each DTO's own toLabel, so the list keeps the Realm result's order.
         */
        fun toListPreviews(previewData: RealmResults<PageDTO>): ArrayList<String> {
            return ArrayList(previewData.map { it.toLabel() })
        }
    }
}
