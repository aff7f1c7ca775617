/*
 * Account fields for a change request; only birthdate may be null.
 */
package ru.gartelor.sources.accounts.entities

data class ChangeAccountDataRequestEntity(
    val email: String,
    val phone: String,
    val name: String,
    val birthdate: Long?,
    val loyalty_type: Int
)
