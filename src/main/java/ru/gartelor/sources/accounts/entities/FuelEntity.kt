/*
 * Fuel title and price that each HistoryEntity carries, later mapped to Fuel.
 */
package ru.gartelor.sources.accounts.entities

data class FuelEntity(
    val title: String,
    val price: Double
)
