/*
 * Holds a news item and turns it into a News with the same values.
 */
package ru.gartelor.data.network.models.accounts

import X6.DomainMapper
import e7.News

/**
 * Новость.
 */
data class NewsDTO(
    val id: Long,
    val title: String,
    val message: String,
    val link:String? = null
) : DomainMapper<News> {

    /**
     * link defaults to null when omitted at construction and then reaches News as null.
     */
    override fun toDomain(): News {
        return News(
            id = id,
            title = title,
            message = message,
            link = link
        )
    }
}
