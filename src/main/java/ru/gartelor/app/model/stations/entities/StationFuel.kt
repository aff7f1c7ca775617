/*
 * One fuel offered at a station, with its title and price.
 */
package ru.gartelor.app.model.stations.entities

data class StationFuel(
    val id: Int,
    val title: String,
    val price: Float
)
