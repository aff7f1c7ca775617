/*
 * The reply to an avatar upload: a nullable message and a nullable avatar string.
 */
package ru.gartelor.app.model.accounts.entities

data class UploadAvatarAccount(
    val message: String?,
    val avatar: String?
)
