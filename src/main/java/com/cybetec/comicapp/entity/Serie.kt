package com.cybetec.comicapp.entity

/**
 * A series as the lists show it: kinds and styles joined into one text each.
 */
class Serie(
    val id: Int,
    val isStrip: Boolean,
    val title: String,
    val cover: String,
    val nextEpisode: String,
    val actualEpisodeNumber: Int,
    ageGap: Int,
    description: String?,
    kinds: String,
    styles: String,
    val author: String
) {
    val age: Int = ageGap
    val description: String = description ?: ""
    val genre: String = kinds
    val style: String = styles
}
