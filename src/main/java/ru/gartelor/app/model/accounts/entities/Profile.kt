/*
 * Groups a User together with a list of History entries.
 */
package ru.gartelor.app.model.accounts.entities

data class Profile(
    val user: User,
    val history: List<History>
)
