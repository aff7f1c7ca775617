package ru.gartelor.sources.stations.entities

import ru.gartelor.app.model.stations.entities.Station
import ru.gartelor.app.model.stations.entities.StationFuel
import ru.gartelor.app.model.stations.entities.StationPump

/**
 * @property [id] station id
 * @property [coordinates] station coordinates
 * @property [address] station address
 * @property [fuels] list of available fuels
 * @property [pumps] station pumps
 * @property [services] station services
 * @property [disabled_until] timestamp of when the station will be usable
 */
data class StationEntity(
    val id: Int,
    val coordinates: String,
    val address: String,
    val photo_url: String,
    val disabled_until: Int,
    val fuels: List<StationFuelEntity>,
    val pumps: List<StationPumpEntity>,
    val services: List<Int>,
    val tinkoff_terminal_key: String
) {
    /**
     * Arguments are positional, so their order must follow the Station constructor; disabled_until
     * goes after services here, not in field order. Each fuel and pump entity is copied field by
     * field into its model type.
     */
    fun toStation() = Station(
        id, coordinates, address, photo_url, fuels.map { StationFuel(it.id, it.title, it.price) },
        pumps.map { StationPump(it.pump_id, it.fuel) }, services, disabled_until, tinkoff_terminal_key
    )
}
