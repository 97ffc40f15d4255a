/*
 * Stores a style label as a Realm object built either from a Style or from explicit values.
 * toListStyleDto converts a whole list, and clone builds a new unmanaged object with the same id
 * and fields.
 */
package com.cybetec.comicapp.model.realm

import com.cybetec.comicapp.model.Style
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class StyleDTO() : RealmObject() {
    companion object {
        /**
         * Returns a new list of unmanaged StyleDTOs in source order, and an empty input gives an
         * empty list.
         */
        fun toListStyleDto(style: RealmList<Style>): RealmList<StyleDTO> {
            val list = RealmList<StyleDTO>()
            style.forEach {
                list.add(StyleDTO(it))
            }
            return list

        }
    }
    @PrimaryKey
    var id : Int = 0
    var label : String? = null
    var created_at : String? = null
    var status : Boolean? = null

    constructor(styleData: Style): this (
    ){ this.id = styleData.id
        this.label = styleData.label
        this.created_at = styleData.created_at
        this.status = styleData.status}
    constructor (
        id :Int,
        label : String,
        created_at:String,
        status: Boolean
    ): this(
    ){this.id = id
        this.label = label
        this.created_at = created_at
        this.status = status}

    /**
     * Needs label, created_at and status to be set, since a null in any of them throws
     * NullPointerException from !!.
     */
    fun clone(): StyleDTO {
        return StyleDTO(
                id = id,
                label = label!!,
                created_at = created_at!!,
                status = status!!
                )
    }
}
