package ru.gartelor.data.network.models.accounts

import X6.DomainMapper
import e7.User

/**
 * Пользователь
 */
data class UserDTO(
    val id: Long,
    val email: String,
    val phone: String? = null,
    val name: String? = null,
    val avatar: String? = null,
    val birthdate: Long? = null,
    val points: Long,
    val loyalty_type: Int,
    val bonus_id: String,
) : DomainMapper<User> {

    /**
     * Optional fields pass on as null. birthdate stays a raw Long, and loyalty_type and bonus_id
     * keep their snake_case names.
     */
    override fun toDomain(): User {
        return User(
            id = id,
            email = email,
            phone = phone,
            name = name,
            avatar = avatar,
            birthdate = birthdate,
            points = points,
            loyalty_type = loyalty_type,
            bonus_id = bonus_id
        )
    }
}
