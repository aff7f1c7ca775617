// Stand-in for the Tinkoff acquiring SDK's payment listener: see Acquiring.kt.
package ru.tinkoff.acquiring.sdk.payment

import ru.tinkoff.acquiring.sdk.models.AsdkState

enum class PaymentState { STARTED, THREE_DS_NEEDED, SUCCESS, ERROR }

interface PaymentListener {
    fun onStatusChanged(state: PaymentState)
    fun onSuccess(paymentId: Long, cardId: String?, rebillId: String?)
    fun onError(throwable: Throwable, paymentId: Long?)
    fun onUiNeeded(state: AsdkState)
}

open class PaymentListenerAdapter : PaymentListener {
    override fun onStatusChanged(state: PaymentState) = Unit
    override fun onSuccess(paymentId: Long, cardId: String?, rebillId: String?) = Unit
    override fun onError(throwable: Throwable, paymentId: Long?) = Unit
    override fun onUiNeeded(state: AsdkState) = Unit
}
