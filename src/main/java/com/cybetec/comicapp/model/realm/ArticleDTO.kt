/*
 * Realm-stored article that Jackson also fills from JSON, skipping unknown keys and omitting empty
 * values when writing. Every field has a default, so a no-argument constructor exists and id
 * serves as the primary key.
 */
package com.cybetec.comicapp.model.realm

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class ArticleDTO: RealmObject() {
    @PrimaryKey
    var id : Int = 0
    var title : String = ""
    var heading : String = ""
    var description : String = ""
    var status : Boolean = false
    var image_status : Boolean = false
    var image : String = ""
    var video_status : String = ""
    var video : String = ""
    var credit : String = ""
    var category : String = ""
    var appears : String = ""
    /**
     * Ties this field to the JSON key date_publication and keeps the date as text.
     */
    @JsonProperty("date_publication")
    var date_publication : String = ""

}
