/*
 * Stores a notification for one pseudo as a Realm object keyed by a String id.
 */
package com.cybetec.comicapp.model.realm

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class Notification(): RealmObject() {

    /**
     * Each lateinit field throws if read before it is set, so objects from the empty constructor
     * need all five filled.
     */
    @PrimaryKey
    lateinit var id: String
    lateinit var pseudo: String
    lateinit var title: String
    lateinit var message: String
    lateinit var date: Date

    constructor(id: String, pseudo: String, title: String, message: String, date: Date) : this() {
        this.id = id
        this.pseudo = pseudo
        this.title = title
        this.message = message
        this.date = date
    }
}
