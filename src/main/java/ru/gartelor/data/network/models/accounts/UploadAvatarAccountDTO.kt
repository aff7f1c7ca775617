package ru.gartelor.data.network.models.accounts

import X6.DomainMapper
import e7.UploadAvatar

/**
 * Загрузить аватар в аккаунт
 */
data class UploadAvatarAccountDTO(
    val message: String,
    val avatar: String
) : DomainMapper<UploadAvatar> {

    /**
     * Both fields are non-null here and are copied unchanged into UploadAvatar.
     */
    override fun toDomain(): UploadAvatar {
        return UploadAvatar(
            message = message,
            avatar = avatar
        )
    }
}
