/*
 * Client record inside AcceptDeviceResponseEntity; id, email, points and loyalty_type are
 * non-null, the rest nullable.
 */
package ru.gartelor.sources.accounts.entities

data class ClientResponseEntity(
    val id: Long,
    val email: String,
    val phone: String?,
    val name: String?,
    val avatar: String?,
    val birthdate: Long?,
    val points: Long,
    val loyalty_type: Int
)
