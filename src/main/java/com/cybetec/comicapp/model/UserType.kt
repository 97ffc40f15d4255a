/*
 * Role names are compile-time constants, so they can appear in annotations.
 */
package com.cybetec.comicapp.model

object UserType {
    const val CLIENT_USER = "CLIENT"
    const val ADMIN_USER = "ADMIN"
    const val AUTHOR_USER = "AUTHOR"
}
