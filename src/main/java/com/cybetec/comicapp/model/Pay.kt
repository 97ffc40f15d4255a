/*
 * Maps a JSON reply holding a status flag and a file string, ignoring any extra keys.
 */
package com.cybetec.comicapp.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)

class Pay {
    var status : Boolean = false
    var file : String = ""
}
