/*
 * News item whose link defaults to null when omitted; other fields required.
 */
package ru.gartelor.sources.accounts.entities

data class NewsEntity(
    val id: Long,
    val title: String,
    val message: String,
    val link: String? = null
)
