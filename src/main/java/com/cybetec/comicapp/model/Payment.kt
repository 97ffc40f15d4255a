/*
 * Maps a payment linking a client User to an EpisodeData, with the date, cost and operator kept as
 * strings; missing fields stay empty or null.
 */
package com.cybetec.comicapp.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)

open class Payment {

    var id: Int = 0
    var client: User? = null
    var payment_date: String =""
    var episode_cost: String =""
    var episode: EpisodeData? = null
    var payment_operator: String =""


}
