/*
 * Jackson-mapped comic record with a script, title, price and id; unknown JSON fields are ignored
 * on read and empty strings are left out on write.
 */
package com.cybetec.comicapp.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
class ComicDTO {
    var script: String = ""
    var title: String = ""
    var price: Float = 0f
    var id: Int = 0

    override fun toString(): String {
        return "ComicDTO(script='$script', title='$title', price=$price, id=$id)"
    }
}
