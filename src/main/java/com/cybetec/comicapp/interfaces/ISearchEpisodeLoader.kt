/*
 * Supplies a list of episodes, returned synchronously, for searching.
 */
package com.cybetec.comicapp.interfaces

import com.cybetec.comicapp.entity.Episode

import java.util.ArrayList

interface ISearchEpisodeLoader {
    fun loadEpisodes() :ArrayList<Episode>
}
