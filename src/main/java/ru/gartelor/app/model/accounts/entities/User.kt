/*
 * Account record: id, email, points, loyalty_type and bonus_id must be supplied, while the other
 * fields default to null.
 */
package ru.gartelor.app.model.accounts.entities

data class User(
    val id: Long,
    val email: String,
    val phone: String? = null,
    val name: String? = null,
    val avatar: String? = null,
    val birthdate: Long? = null,
    val points: Long,
    val loyalty_type:Int,
    val bonus_id: String
)
