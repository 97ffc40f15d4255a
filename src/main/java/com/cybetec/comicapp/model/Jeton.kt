/*
 * Holds a single process-wide set of account and token fields as a Kotlin object. Every caller
 * reads and writes the same mutable values, which stay empty or zero until assigned.
 */
package com.cybetec.comicapp.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
object Jeton {
    var id: Int = 0
    var token: String = ""
    var username: String = ""
    var firstname: String = ""
    var lastname: String = ""
    var email: String = ""
    var phone_number: String = ""
    var country: String = ""
    var date_of_birth: String = ""
    var refresh_token : String = ""
}
