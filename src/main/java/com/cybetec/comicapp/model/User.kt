/*
 * Models a user account exchanged as JSON, with every text field defaulting to an empty string
 * rather than null. Jackson can use the no-argument constructor. The secondary constructor fills
 * the registration fields and leaves id, fcm_token, role and is_author at their defaults.
 */
package com.cybetec.comicapp.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class User() {

    var id:Int = 0
    var first_name = ""
    var last_name = ""
    var sex = ""
    var username = ""
    var email = ""
    var password = ""
    var phone_number = ""
    var country = ""
    var fcm_token = ""
    var date_of_birth = ""
    /**
     * This is a plain string, and nothing in this class limits it to the UserType values.
     */
    var role = ""
    var is_author:Boolean = false
    var status:Boolean = false

    /**
     * The argument order differs from the field order, with country first, so positional calls
     * must follow this signature.
     */
    constructor(country : String, first_name : String, last_name : String, sex : String, username : String, email : String, password : String, phone_number: String, status: Boolean, date_of_birth: String) : this() {
        this.first_name = first_name
        this.last_name = last_name
        this.sex= sex
        this.username= username
        this.email= email
        this.country= country
        this.password= password
        this.phone_number=phone_number
        this.status=status
        this.date_of_birth=date_of_birth
    }

    override fun toString(): String {
        return "User(id=$id, first_name='$first_name', last_name='$last_name', sex='$sex', username='$username', email='$email', password='$password', phone_number='$phone_number', country='$country', fcm_token='$fcm_token', status=$status, date_of_birth='$date_of_birth', role='$role')"
    }


}
