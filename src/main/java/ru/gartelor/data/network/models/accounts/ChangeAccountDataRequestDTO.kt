/*
 * Carries the account fields being changed, with a nullable birthdate, and copies each one
 * unchanged onto the domain ChangeAccountData.
 */
package ru.gartelor.data.network.models.accounts

import mapping.DomainMappable

import domain.ChangeAccountData

data class ChangeAccountDataRequestDTO(
    val email: String,
    val phone: String,
    val name: String,
    val birthdate: Long?,
    val loyalty_type: Int
) :
    DomainMappable<ChangeAccountData> {
    override fun toDomain(): ChangeAccountData = ChangeAccountData(
        email = email,
        phone = phone,
        name = name,
        birthdate = birthdate,
        loyalty_type = loyalty_type
    )

}
