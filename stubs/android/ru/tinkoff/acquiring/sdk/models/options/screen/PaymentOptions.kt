// Stand-in for the Tinkoff acquiring SDK's payment options: see Acquiring.kt.
package ru.tinkoff.acquiring.sdk.models.options.screen

import ru.tinkoff.acquiring.sdk.localization.AsdkSource
import ru.tinkoff.acquiring.sdk.utils.Money

class OrderOptions {
    var orderId: String = ""
    var amount: Money = Money.ofRubles(java.math.BigDecimal.ZERO)
    var title: String? = null
    var description: String? = null
    var recurrentPayment: Boolean = false
    var additionalData: Map<String, String>? = null
}

class CustomerOptions {
    var checkType: String? = null
    var customerKey: String? = null
    var email: String? = null
}

class FeaturesOptions {
    var useSecureKeyboard: Boolean = false
    var localizationSource: AsdkSource? = null
    var handleCardListErrorInSdk: Boolean = false
}

class PaymentOptions {
    val order = OrderOptions()
    val customer = CustomerOptions()
    val features = FeaturesOptions()

    fun setOptions(block: PaymentOptions.() -> Unit) = apply(block)
    fun orderOptions(block: OrderOptions.() -> Unit) = order.block()
    fun customerOptions(block: CustomerOptions.() -> Unit) = customer.block()
    fun featuresOptions(block: FeaturesOptions.() -> Unit) = features.block()
}
