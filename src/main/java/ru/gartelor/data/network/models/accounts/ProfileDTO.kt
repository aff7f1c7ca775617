/*
 * Pairs a user with a refuelling history list and maps both into a Profile.
 */
package ru.gartelor.data.network.models.accounts

import X6.DomainMapper
import e7.Profile

/**
 * Профиль.
 */
data class ProfileDTO(
    val user: UserDTO,
    val history: List<HistoryDTO>,
) : DomainMapper<Profile> {

    /**
     * Each HistoryDTO is mapped in list order, and an empty list gives an empty history.
     */
    override fun toDomain(): Profile {
        return Profile(
            user = user.toDomain(),
            history = history.map(HistoryDTO::toDomain),
        )
    }
}
