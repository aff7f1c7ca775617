/*
 * Holds a station summary that has a pump count instead of pump lists, and maps it onto
 * StationShort.
 */
package ru.gartelor.data.network.models.stations

import X6.ToDomain
import f7.StationShort

data class StationShortDTO(
    val id: Long,
    val coordinates: String,
    val address: String,
    val photo_url: String,
    val pumps_count: Int,
    val disabled_until: Int?
): ToDomain<StationShort> {
    /**
     * Arguments are passed by position, so their order must match the StationShort constructor.
     */
    override fun toDomain(): StationShort =
        StationShort(id, coordinates, address, photo_url, pumps_count, disabled_until)
}
