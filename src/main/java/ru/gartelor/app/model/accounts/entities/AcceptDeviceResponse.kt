/*
 * Holds the reply to device acceptance: a message and the client's account record.
 */
package ru.gartelor.app.model.accounts.entities

data class AcceptDeviceResponse(
    val message: String,
    val client: ClientResponse
)
