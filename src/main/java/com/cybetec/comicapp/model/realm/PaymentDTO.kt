/*
 * Copies a Payment into a Realm-storable PaymentDTO and converts its client to a UserDTO. The
 * companion helper does the same for a whole RealmList of payments. Date, operator and cost stay
 * as strings.
 */
package com.cybetec.comicapp.model.realm

import com.cybetec.comicapp.model.Payment
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
open class PaymentDTO(): RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var payment_date: String = ""
    var payment_operator: String = ""
    var episode_cost: String = ""
    var client: UserDTO? = null

    //Constructor
    constructor(payment: Payment): this() {
        this.id = payment.id
        this.payment_date = payment.payment_date
        this.payment_operator = payment.payment_operator
        this.episode_cost = payment.episode_cost
        // A missing client stays null, because a UserDTO is only built when a client exists.
        this.client = if (payment.client != null) UserDTO(payment.client!!) else null
    }
    companion object {
        /**
         * An empty list gives an empty RealmList, and the order of payments is kept.
         */
        fun toListPaymentDTO(payment: RealmList<Payment>): RealmList<PaymentDTO> {
            val paymentDTO: RealmList<PaymentDTO> = RealmList()
            payment.forEach { data ->
                paymentDTO.add(PaymentDTO(data))
            }
            return paymentDTO
        }
    }

}
