/*
 * Holds a full station record, including its fuels, pumps and service ids, and converts it into
 * the domain Station with scalar fields passed through unchanged.
 */
package ru.gartelor.data.network.models.stations

import X6.ToDomain
import f7.Station

data class StationDTO(
    val id: Int,
    val coordinates: String,
    val address: String,
    val photo_url: String,
    val disabled_until: Int?,
    val fuels: List<StationFuelDTO>,
    val pumps: List<StationPumpDTO>,
    val services: List<Int>,
    val tinkoff_terminal_key: String
) : ToDomain<Station> {
    /**
     * Fuel and pump lists are converted element by element, keeping their order; services stays a
     * plain list of ids.
     */
    override fun toDomain(): Station = Station(
        id = id,
        coordinates = coordinates,
        address = address,
        photo_url = photo_url,
        fuels = fuels.map { it.toDomain() },
        pumps = pumps.map { it.toDomain() },
        services = services,
        disabled_until = disabled_until,
        tinkoff_terminal_key = tinkoff_terminal_key
    )
}
