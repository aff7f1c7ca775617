/*
 * Holds a user's account data, and toUser copies every field into a User.
 */
package ru.gartelor.sources.accounts.entities

import ru.gartelor.app.model.accounts.entities.User

/**
 * Пользователь
 */
data class UserEntity(
    val id: Long,
    val email: String,
    val phone: String? = null,
    val name: String? = null,
    val avatar: String? = null,
    val birthdate: Long? = null,
    val points: Long,
    val loyalty_type: Int,
    val bonus_id: String,
) {

    /**
     * phone, name, avatar and birthdate default to null and stay null in the User. id, email,
     * points, loyalty_type and bonus_id must always be supplied, and the snake_case names are
     * passed on unchanged.
     */
    fun toUser(): User {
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
