/*
 * Jackson-mapped payment order holding buyer details, an amount and the comics bought; unknown
 * JSON fields are ignored when reading.
 */
package com.cybetec.comicapp.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

import java.util.ArrayList

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
open class CommandPay {
    var amount : Float? = null
    var transacrion_uid: String = ""
    var firstname: String = ""
    var lastname: String = ""
    var username: String = ""
    var city: String = ""
    var email: String = ""
    var phone_number: String = ""
    /**
     * Null or empty lists are left out of serialized JSON under NON_EMPTY, as is a null amount.
     */
    var episodes:ArrayList<ComicDTO>? = null

    override fun toString(): String {
        return "CommandPay(amount=$amount, firstname='$firstname', lastname='$lastname', username='$username', city='$city', email='$email', phone_number='$phone_number', episodes=$episodes)"
    }


}
