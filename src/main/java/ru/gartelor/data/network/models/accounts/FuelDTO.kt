/*
 * Carries a fuel's title and price and copies them into a Fuel.
 */
package ru.gartelor.data.network.models.accounts

import X6.DomainMapper
import e7.Fuel

/**
 * Горючее.
 */
data class FuelDTO(
    val title: String,
    val price: Double,
) : DomainMapper<Fuel> {

    /**
     * Builds a new Fuel from both fields unchanged; the price is not rounded or converted.
     */
    override fun toDomain(): Fuel {
        return Fuel(
            title = title,
            price = price,
        )
    }
}
