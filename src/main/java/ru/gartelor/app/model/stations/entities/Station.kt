/*
 * Detailed station data returned by the single-station lookup, with nested fuel and pump lists and
 * service ids.
 */
package ru.gartelor.app.model.stations.entities

data class Station(
    val id: Int,
    val coordinates: String,
    val address: String,
    val photo_url: String,
    val fuels: List<StationFuel>,
    val pumps: List<StationPump>,
    val services: List<Int>,
    val disabled_until: Int,
    val tinkoffTerminalKey: String
)
