/*
 * Maps an auth reply to Auth, passing message and token by position, so their order must match
 * Auth's constructor.
 */
package ru.gartelor.data.network.models.accounts

import mapping.DomainMappable

import domain.Auth

data class
AuthResponseDTO(
    val message: String,
    val token: String
) : DomainMappable<Auth> {
    override fun toDomain(): Auth = Auth(message, token)
}
