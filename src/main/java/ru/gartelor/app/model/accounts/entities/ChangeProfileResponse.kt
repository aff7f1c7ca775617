/*
 * Carries the reply to a profile change, where both message and error are nullable.
 */
package ru.gartelor.app.model.accounts.entities

data class ChangeProfileResponse(
    val message: String?,
    val error: String?
)
