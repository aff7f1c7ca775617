/*
 * Describes a client account: id, email, points and loyalty_type are required, while phone, name,
 * avatar and birthdate are nullable.
 */
package ru.gartelor.app.model.accounts.entities

data class ClientResponse(
    val id: Long,
    val email: String,
    val phone: String?,
    val name: String?,
    val avatar: String?,
    val birthdate: Long?,
    val points: Long,
    val loyalty_type: Int
)
