package ru.gartelor.sources.stations.entities

import ru.gartelor.app.model.stations.entities.StationShort

/**
 * @property [id] station id
 * @property [coordinates] station coordinates
 * @property [address] station address
 * @property [pumps_count] amount of pumps
 * @property [disabled_until] timestamp of when the station will be usable
 */
data class StationShortEntity(
    val id: Long,
    val coordinates: String,
    val address: String,
    val photo_url: String,
    val pumps_count: Int,
    val disabled_until: Int
) {
    /**
     * Arguments are positional and keep the field order; id is Long here, as getStation takes,
     * while StationEntity declares it Int.
     */
    fun toStationShort() = StationShort(id, coordinates, address, photo_url, pumps_count, disabled_until)
}
