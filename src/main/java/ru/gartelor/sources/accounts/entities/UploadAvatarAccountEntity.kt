package ru.gartelor.sources.accounts.entities

import ru.gartelor.app.model.accounts.entities.UploadAvatarAccount

/**
 * Загрузить аватар в аккаунт
 */
data class UploadAvatarAccountEntity(
    val message: String,
    val avatar: String
) {

    /**
     * Both fields are non-null here and are copied unchanged into UploadAvatarAccount.
     */
    fun toUploadAvatar(): UploadAvatarAccount {
        return UploadAvatarAccount(
            message = message,
            avatar = avatar
        )
    }
}
