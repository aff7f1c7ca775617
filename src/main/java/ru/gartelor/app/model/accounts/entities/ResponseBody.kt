/*
 * A general reply with a nullable message and error, returned by deleteAvatar.
 */
package ru.gartelor.app.model.accounts.entities

data class ResponseBody(
    val message: String?,
    val error: String?
)
