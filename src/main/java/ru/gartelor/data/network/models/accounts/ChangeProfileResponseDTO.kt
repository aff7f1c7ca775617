/*
 * Maps a profile-change reply to ChangeProfile; message and error may each be null and are passed
 * on unchanged.
 */
package ru.gartelor.data.network.models.accounts

import mapping.DomainMappable

import domain.ChangeProfile

data class ChangeProfileResponseDTO(
    val message: String?,
    val error: String?,
) :
    DomainMappable<ChangeProfile> {
    override fun toDomain(): ChangeProfile {
        return ChangeProfile(
            message = message,
            error = error
        )
    }
}
