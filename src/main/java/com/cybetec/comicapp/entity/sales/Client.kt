/*
 * Realm-stored customer record, also read from and written as JSON, keyed by the integer
 * identifiant with reference, email, name and phone strings.
 */
package com.cybetec.comicapp.entity.sales

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class Client : RealmObject {

    /**
     * String fields start empty, so Jackson's NON_EMPTY rule drops them from output until they are
     * set.
     */
    var ref: String = ""
    @PrimaryKey
    var identifiant: Int = 0
    var email: String = ""
    var nom: String = ""
    var phone: String = ""

    constructor()

    constructor(
            identifiant: Int,
            ref: String,
            email: String,
            nom: String,
            phone: String) {
        this.identifiant = identifiant
        this.ref = ref
        this.email = email
        this.nom = nom
        this.phone = phone
    }


    override fun toString(): String {
        return "Client(ref='$ref', identifiant=$identifiant, email='$email', nom='$nom', phone='$phone')"
    }


}
