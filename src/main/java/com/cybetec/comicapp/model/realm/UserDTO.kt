/*
 * Realm-stored copy of a user record, keyed by id, that Jackson can also read and write. The
 * no-argument primary constructor with default values lets Realm and Jackson create empty
 * instances. The secondary constructor fills every field from a User.
 */
package com.cybetec.comicapp.model.realm

import com.cybetec.comicapp.model.User
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * When serializing, empty strings are left out; when reading, JSON keys with no matching field are
 * ignored.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
open class UserDTO():RealmObject(){

    @PrimaryKey
    var id:Int=0
    var first_name:String=""
    var last_name:String=""
    var sex:String=""
    var username:String=""
    var email:String=""
    var password:String=""
    var phone_number:String=""
    var status:Boolean=false
    var is_author:Boolean=false
    var date_of_birth:String=""
    var fcm_token:String=""
    var role:String=""

    constructor(user:User):this(){
        id = user.id
        first_name = user.first_name
        last_name = user.last_name
        date_of_birth = user.date_of_birth
        sex=user.sex
        is_author = user.is_author
        status = user.status
        username = user.username
        email=user.email
        password = user.password
        phone_number = user.phone_number
        role=user.role
        fcm_token = user.fcm_token
    }
}
