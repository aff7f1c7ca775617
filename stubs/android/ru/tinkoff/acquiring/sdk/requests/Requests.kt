// Stand-in for the Tinkoff acquiring SDK's requests: see Acquiring.kt.
package ru.tinkoff.acquiring.sdk.requests

import ru.tinkoff.acquiring.sdk.TinkoffAcquiring
import ru.tinkoff.acquiring.sdk.models.Card

abstract class AcquiringRequest<R>(val apiMethod: String)

class GetCardListResponse(val cards: List<Card>)

class GetCardListRequest internal constructor(private val terminalKey: String) :
    AcquiringRequest<GetCardListResponse>("GetCardList") {
    var customerKey: String? = null

    /** Runs on the calling thread, as the SDK's blocking execute does. */
    fun execute(onSuccess: (GetCardListResponse) -> Unit, onFailure: (Exception) -> Unit) {
        val cards = try {
            TinkoffAcquiring.gateway.cards(terminalKey, customerKey)
        } catch (e: Exception) {
            onFailure(e)
            return
        }
        onSuccess(GetCardListResponse(cards))
    }
}
