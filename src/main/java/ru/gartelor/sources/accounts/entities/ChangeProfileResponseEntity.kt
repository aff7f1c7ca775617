/*
 * Maps a change-profile response onto ChangeProfileResponse; either message or error may be null,
 * and both pass through unchanged.
 */
package ru.gartelor.sources.accounts.entities

import ru.gartelor.app.model.accounts.entities.ChangeProfileResponse

data class ChangeProfileResponseEntity(
    val message: String?,
    val error: String?
) {
    fun toChangeProfile(): ChangeProfileResponse {
        return ChangeProfileResponse(
            message = message,
            error = error
        )
    }
}
