package ru.gartelor.sources.stations.entities

/**
 * Class representing station's pump entity
 * @property [pump_id] id of the pump
 * @property [fuel] ids of fuels provided by this pump
 */
data class StationPumpEntity(
    val pump_id: Int,
    val fuel: List<Int>
)
