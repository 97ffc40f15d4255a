/*
 * Converts a Page into a Realm-storable PageDTO, linking it to an EpisodeDTO built only from the
 * page's episode id. Its helpers turn a RealmList of pages into PageDTOs, and a list of PageDTOs
 * into their file names for previews.
 */
package com.cybetec.comicapp.model.realm

import com.cybetec.comicapp.model.Page
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class PageDTO(): RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var title: String = ""
    var file_name: String = ""
    var status = false
    var episode: EpisodeDTO? = null

    //Constructor
    constructor(pageData: Page): this() {
        this.id = pageData.id
        this.title = pageData.title
        this.file_name = pageData.file_name
        this.status = pageData.status
        // With no episode_id the link stays null; otherwise only the id is carried into the new
        // EpisodeDTO.
        this.episode = if (pageData.episode_id != null) EpisodeDTO(pageData.episode_id!!) else null
    }

    fun toLabel(): String {
        return this.file_name.toString()
    }
    companion object {
        /**
         * Keeps order: pages with file names a.png and b.png give [a.png, b.png].
         */
        fun toListPreviews(previewData: ArrayList<PageDTO>): ArrayList<String> {
            return ArrayList(previewData.map { pageDTO -> pageDTO.toLabel() })
        }
        fun toListPageDTO(pageData: RealmList<Page>): RealmList<PageDTO> {
            val pageDTO: RealmList<PageDTO> = RealmList()
            pageData.forEach { page ->
                pageDTO.add(PageDTO(page))
            }
            return pageDTO
        }

    }
}
