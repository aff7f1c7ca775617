/*
 * Turns an accept-device response into the app-model AcceptDeviceResponse: message is passed
 * through as is, and the nested ClientResponseEntity is rebuilt as a ClientResponse.
 */
package ru.gartelor.sources.accounts.entities

import ru.gartelor.app.model.accounts.entities.AcceptDeviceResponse
import ru.gartelor.app.model.accounts.entities.ClientResponse

data class AcceptDeviceResponseEntity(
    val message: String,
    val client: ClientResponseEntity
) {
    fun toAcceptDevice(): AcceptDeviceResponse {
        // Each client field is mapped by name into ClientResponse, and nullable fields stay
        // nullable; a field added to ClientResponseEntity is left out unless it is also mapped
        // here.
        return AcceptDeviceResponse(
            message = message,
            client = ClientResponse(
                id = client.id,
                email = client.email,
                phone = client.phone,
                name = client.name,
                avatar = client.avatar,
                birthdate = client.birthdate,
                points = client.points,
                loyalty_type = client.loyalty_type
            )
        )
    }
}
