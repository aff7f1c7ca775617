// Stand-in for the Tinkoff acquiring SDK (ru.tinkoff.acquiring.sdk.*), a payment service that is
// not served here. It answers unpaid: a payment ends in onError and the card list is empty. Only
// the members the app calls. Who answers is an AcquiringGateway; tests may hand in their own.
package ru.tinkoff.acquiring.sdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import ru.tinkoff.acquiring.sdk.models.AsdkState
import ru.tinkoff.acquiring.sdk.models.Card
import ru.tinkoff.acquiring.sdk.models.options.screen.PaymentOptions
import ru.tinkoff.acquiring.sdk.models.paysources.CardData
import ru.tinkoff.acquiring.sdk.payment.PaymentListener
import ru.tinkoff.acquiring.sdk.payment.PaymentState
import ru.tinkoff.acquiring.sdk.requests.AcquiringRequest
import ru.tinkoff.acquiring.sdk.requests.GetCardListRequest

/** The acquirer behind the SDK: charges a card and lists a customer's saved cards. */
interface AcquiringGateway {
    /** Returns the payment id, or throws when the payment is not made. */
    fun charge(terminalKey: String, card: CardData, options: PaymentOptions): Long

    fun cards(terminalKey: String, customerKey: String?): List<Card>

    /** No acquirer can be reached from here: nothing is paid and no card is saved. */
    object Unpaid : AcquiringGateway {
        override fun charge(terminalKey: String, card: CardData, options: PaymentOptions): Long =
            throw AcquiringApiException("payment not made: no acquirer is reachable")

        override fun cards(terminalKey: String, customerKey: String?): List<Card> = emptyList()
    }
}

class AcquiringApiException(message: String) : Exception(message)

interface AcquiringTokenGenerator {
    fun generateToken(request: AcquiringRequest<*>, params: MutableMap<String, Any>): String
}

class AcquiringSdk(private val terminalKey: String, private val publicKey: String) {

    fun getCardList(request: GetCardListRequest.() -> Unit): GetCardListRequest =
        GetCardListRequest(terminalKey).apply(request)

    companion object {
        var isDebug = false
            private set

        fun setDebug(debug: Boolean) {
            isDebug = debug
        }
    }
}

class TinkoffAcquiring(
    private val context: Context,
    private val terminalKey: String,
    private val publicKey: String
) {
    val sdk = AcquiringSdk(terminalKey, publicKey)

    fun initPayment(card: CardData, options: PaymentOptions) = PaymentProcess(terminalKey, card, options)

    /** The SDK's own payment screen; this stand-in has none, so nothing opens. */
    fun openPaymentScreen(activity: Activity, options: PaymentOptions, requestCode: Int, state: AsdkState? = null) = Unit

    companion object {
        /** Who answers payments and card lists. */
        @Volatile
        var gateway: AcquiringGateway = AcquiringGateway.Unpaid
    }
}

class PaymentProcess internal constructor(
    private val terminalKey: String,
    private val card: CardData,
    private val options: PaymentOptions
) {
    private var listener: PaymentListener? = null

    fun subscribe(listener: PaymentListener) = apply { this.listener = listener }

    /** Charges on a background thread and reports on the main thread, as the SDK does. */
    fun start() = apply {
        val main = Handler(Looper.getMainLooper())
        main.post { listener?.onStatusChanged(PaymentState.STARTED) }
        Thread {
            val result = runCatching { TinkoffAcquiring.gateway.charge(terminalKey, card, options) }
            main.post {
                result.onSuccess {
                    listener?.onStatusChanged(PaymentState.SUCCESS)
                    listener?.onSuccess(it, null, null)
                }.onFailure {
                    listener?.onStatusChanged(PaymentState.ERROR)
                    listener?.onError(it, null)
                }
            }
        }.start()
    }
}
