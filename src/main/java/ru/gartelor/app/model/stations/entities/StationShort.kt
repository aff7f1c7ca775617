/*
 * Compact station summary returned by getStations, with a pump count instead of a pump list.
 */
package ru.gartelor.app.model.stations.entities

data class StationShort (
    val id: Long,
    val coordinates: String,
    val address: String,
    val photo_url: String,
    val pumps_count: Int,
    val disabled_until: Int
)
