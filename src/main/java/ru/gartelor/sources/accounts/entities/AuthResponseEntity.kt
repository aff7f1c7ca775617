/*
 * Holds an authentication response's message and token and passes both unchanged into AuthResponse
 * through toAuth.
 */
package ru.gartelor.sources.accounts.entities

import ru.gartelor.app.model.accounts.entities.AuthResponse

data class AuthResponseEntity(
    val message: String,
    val token: String
) {
    fun toAuth(): AuthResponse {
        return AuthResponse(
            message = message,
            token = token
        )
    }
}
