/*
 * Maps the server's reply to a device-acceptance request into the domain AcceptDevice, keeping the
 * message and the client data.
 */
package ru.gartelor.data.network.models.accounts

import mapping.DomainMappable

import domain.AcceptDevice
import domain.Client

data class AcceptDeviceResponseDTO(
    val message: String,
    val client: ClientResponseDTO
) : DomainMappable<AcceptDevice> {
    override fun toDomain(): AcceptDevice =
        AcceptDevice(
            message = message,
            client = Client(
                id = client.id,
                email = client.email,
                phone = client.phone,
                name = client.name,
                avatar = client.avatar,
                birthdate = client.birthdate,
                points = client.points,
                loyalty_type = client.loyalty_type
            ),
        )

}
