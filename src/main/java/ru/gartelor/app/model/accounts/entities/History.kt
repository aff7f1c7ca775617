/*
 * One history entry: a Long date, Double amounts and points, and its Fuel.
 */
package ru.gartelor.app.model.accounts.entities

data class History(
    val id: Long,
    val date: Long,
    val amount: Double,
    val total: Double,
    val points: Double,
    val fuel: Fuel
)
