/*
 * One history record with its fuel; amount, total and points are Doubles.
 */
package ru.gartelor.sources.accounts.entities

data class HistoryEntity(
    val id: Long,
    val date: Long,
    val amount: Double,
    val total: Double,
    val points: Double,
    val fuel: FuelEntity
)
