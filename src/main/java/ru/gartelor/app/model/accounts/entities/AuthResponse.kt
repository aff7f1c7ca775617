/*
 * Holds the reply to email sign-in: a message and a non-null token string.
 */
package ru.gartelor.app.model.accounts.entities

data class AuthResponse(
    val message: String,
    val token: String
)
