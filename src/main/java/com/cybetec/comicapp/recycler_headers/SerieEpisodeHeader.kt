/*
 * Read-only holder grouping a series' cover, title and summary strings.
 */
package com.cybetec.comicapp.recycler_headers

class SerieEpisodeHeader(val cover: String, val title: String, val summary: String)
