/*
 * Pairs a fuel title with its price, stored as a Double.
 */
package ru.gartelor.app.model.accounts.entities

data class Fuel(
    val title: String,
    val price: Double
)
