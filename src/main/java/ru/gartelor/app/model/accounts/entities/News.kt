/*
 * A news item whose link defaults to null when it is not supplied.
 */
package ru.gartelor.app.model.accounts.entities

data class News(
    val id: Long,
    val title: String,
    val message: String,
    val link: String? = null
)
