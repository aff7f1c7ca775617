/*
 * Holds a client record from the server and copies every field onto the domain Client; id, email,
 * points and loyalty_type are required, while phone, name, avatar and birthdate may be null.
 */
package ru.gartelor.data.network.models.accounts

import mapping.DomainMappable

import domain.Client

data class ClientResponseDTO(
    val id: Long,
    val email: String,
    val phone: String?,
    val name: String?,
    val avatar: String?,
    val birthdate: Long?,
    val points: Long,
    val loyalty_type: Int
) : DomainMappable<Client> {

    override fun toDomain(): Client = Client(
        id = id,
        email = email,
        phone = phone,
        name = name,
        avatar = avatar,
        birthdate = birthdate,
        points = points,
        loyalty_type = loyalty_type
    )
}
