/*
 * Holds one refuelling record and converts it into a History. The number fields pass through
 * unchanged, and the nested fuel is mapped through its own DTO.
 */
package ru.gartelor.data.network.models.accounts

import X6.DomainMapper
import e7.History

/**
 * История заправок.
 */
data class HistoryDTO(
    val id: Long,
    val date: Long,
    val amount: Double,
    val total: Double,
    val points: Double,
    val fuel: FuelDTO,
) : DomainMapper<History> {

    override fun toDomain(): History {
        return History(
            id = id,
            date = date,
            amount = amount,
            total = total,
            points = points,
            fuel = fuel.toDomain(),
        )
    }
}
