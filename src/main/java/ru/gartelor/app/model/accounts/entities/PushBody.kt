/*
 * Holds a push token and its device_type string, returned by sendToken.
 */
package ru.gartelor.app.model.accounts.entities

data class PushBody(
    val token: String,
    val device_type: String
)
