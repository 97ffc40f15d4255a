/*
 * Mirrors Kind as a Realm object that Jackson can also map, filled either from a Kind or from each
 * field. The companion helpers gather Kind or KindDTO collections into a new RealmList<KindDTO>,
 * and clone makes a fresh copy.
 */
package com.cybetec.comicapp.model.realm

import com.cybetec.comicapp.model.Kind
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey

/**
 * Unknown JSON keys are skipped on read, and null or empty values are left out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class KindDTO() : RealmObject() {
    /**
     * Realm keeps one object per id, and the id stays 0 unless a constructor or caller sets it.
     */
    @PrimaryKey
    var id: Int = 0
    var label: String? = null
    var created_at: String? = null
    var status: Boolean? = null

    //Constructor
    constructor(kind: Kind): this() {
        this.id = kind.id
        this.label = kind.label
        this.created_at = kind.created_at
        this.status = kind.status
    }
    constructor(id: Int, label: String, created_at: String, status: Boolean) : this() {
        this.id = id
        this.label = label
        this.created_at = created_at
        this.status = status
    }

    companion object {
        fun toListKindDto(kind: RealmList<Kind>): RealmList<KindDTO> {
            val kindData: RealmList<KindDTO> = RealmList()
            kind.forEach { data ->
                kindData.add(KindDTO(data))
            }
            return kindData
        }

        /**
         * Adds the same KindDTO objects rather than new ones, so the result holds the query's own
         * instances.
         */
        fun toListKindDto(kind: RealmResults<KindDTO>): RealmList<KindDTO> {
            val kindData: RealmList<KindDTO> = RealmList()
            kind.forEach { data ->
                kindData.add(data)
            }
            return kindData
        }
        fun toListKindDTO(kindData: RealmResults<Kind>): RealmList<KindDTO> {
            val kindDTO: RealmList<KindDTO> = RealmList()
            kindData.forEach { kind ->
                kindDTO.add(KindDTO(kind))
            }
            return kindDTO
        }
    }

    /**
     * label, created_at and status must all be set, or the !! checks throw NullPointerException.
     */
    fun clone(): KindDTO {
        return KindDTO(
            this.id,
            this.label!!,
            this.created_at!!,
            this.status!!
        )
    }
}
