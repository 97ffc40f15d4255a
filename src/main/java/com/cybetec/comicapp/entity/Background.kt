/*
 * Realm-stored entity that Jackson also maps from JSON, describing a portrait image with its path,
 * creation text, status flag, theme and an optional UserDTO author.
 */
package com.cybetec.comicapp.entity

import com.cybetec.comicapp.model.realm.UserDTO
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

/**
 * Unknown JSON keys are skipped on read; null and empty values are left out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class Background : RealmObject {

    /**
     * The five-argument constructor leaves id at 0, so such objects share one key until id is set
     * before storing.
     */
    @PrimaryKey
    var id: Int = 0
    @Index
    var portrait: String? = null
    @Index
    var portrait_path: String? = null
    var created_at: String? = null
    var status: Boolean = false
    var theme: String? = null
    var author: UserDTO? = null

    constructor()

    constructor(portrait: String?,
                portraitPath: String?,
                createdAt: String?,
                status: Boolean,
                theme: String?) {
        this.portrait = portrait
        this.portrait_path = portraitPath
        this.created_at = createdAt
        this.status = status
        this.theme = theme
    }

    /**
     * Leaves out author, so printing never walks into the linked UserDTO.
     */
    override fun toString(): String {
        return "Background{" +
                "id=" + id +
                ", portrait='" + portrait + '\''.toString() +
                ", portraitPath='" + portrait_path + '\''.toString() +
                ", createdAt=" + created_at +
                ", status=" + status +
                ", theme='" + theme + '\''.toString() +
                '}'.toString()
    }

}
