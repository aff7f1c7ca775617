/*
 * Links a pump id to a list of fuel ids and copies both into StationPump.
 */
package ru.gartelor.data.network.models.stations

import X6.ToDomain
import f7.StationPump

data class StationPumpDTO(
    val pump_id: Int,
    val fuel: List<Int>
): ToDomain<StationPump> {
    override fun toDomain(): StationPump =
        StationPump(pump_id = pump_id, fuel = fuel)
}
