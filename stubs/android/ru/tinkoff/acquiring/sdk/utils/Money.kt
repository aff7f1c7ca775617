// Stand-in for the Tinkoff acquiring SDK: see Acquiring.kt.
package ru.tinkoff.acquiring.sdk.utils

import java.math.BigDecimal

/** An amount in kopecks. */
class Money private constructor(val coins: Long) {
    override fun toString() = BigDecimal(coins).movePointLeft(2).toPlainString()

    companion object {
        fun ofRubles(rubles: BigDecimal) = Money(rubles.movePointRight(2).toLong())
    }
}
