package ru.gartelor.sources.stations.entities

/**
 * @property [id] fuel id
 * @property [title] fuel title
 * @property [price] fuel price
 */
data class StationFuelEntity(
    val id: Int,
    val title: String,
    val price: Float
)
