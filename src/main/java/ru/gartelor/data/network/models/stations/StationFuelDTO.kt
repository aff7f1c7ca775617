/*
 * Carries one fuel's id, title and price and copies them unchanged into StationFuel.
 */
package ru.gartelor.data.network.models.stations

import X6.ToDomain
import f7.StationFuel

data class StationFuelDTO(
    val id: Int,
    val title: String,
    val price: Float
): ToDomain<StationFuel> {
    override fun toDomain(): StationFuel =
        StationFuel(id = id, title = title, price = price)
}
