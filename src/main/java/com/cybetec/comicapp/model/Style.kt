/*
 * Jackson-mapped style. Extra JSON properties are skipped on reading, and null or empty properties
 * are left out on writing.
 */
package com.cybetec.comicapp.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class Style() {
    var id: Int = 0
    var label: String? = null
    var created_at: String? = null
    var status: Boolean? = null
}
