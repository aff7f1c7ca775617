package ru.gartelor.app.model

import java.io.Serializable

/**
 * Domain model for transport in the payment process
 *
 */
data class StationData(
    val stationId: Int,
    val amount: String,
    val terminalKey: String,
    val loyaltyType: Int,
    val pumpId: String,
    val fuelId: String,
    val fuelName:String,
    val points: Long,
): Serializable
