/*
 * Converts a profile response, made of a user and a list of history records, into the app-model
 * Profile. toProfile first maps every user field into a User, then walks history in order, turning
 * each record's FuelEntity into a Fuel and the record into a History.
 */
package ru.gartelor.sources.accounts.entities

import ru.gartelor.app.model.accounts.entities.Fuel
import ru.gartelor.app.model.accounts.entities.History
import ru.gartelor.app.model.accounts.entities.Profile
import ru.gartelor.app.model.accounts.entities.User

data class ProfileResponseEntity(
    val user: UserEntity,
    val history: List<HistoryEntity>
) {
    fun toProfile(): Profile {
        val modelUser = User(
            id = user.id,
            email = user.email,
            phone = user.phone,
            name = user.name,
            avatar = user.avatar,
            birthdate = user.birthdate,
            points = user.points,
            loyalty_type = user.loyalty_type,
            bonus_id = user.bonus_id
        )
        // A new list keeps the source order, and an empty history gives an empty list, not null.
        val modelHistoryList = mutableListOf<History>()
        history.forEach {
                val sourceFuel = it.fuel
                val modelFuel = Fuel(
                    title = sourceFuel.title,
                    price = sourceFuel.price
                )
                val modelHistory = History(
                    id = it.id,
                    date = it.date,
                    amount = it.amount,
                    total = it.total,
                    points = it.points,
                    fuel = modelFuel
                )
            // Each source record adds exactly one History, so the result has as many entries as
            // history.
            modelHistoryList.add(modelHistory)
        }
        return Profile(
            user = modelUser,
            history = modelHistoryList
        )
    }
}
