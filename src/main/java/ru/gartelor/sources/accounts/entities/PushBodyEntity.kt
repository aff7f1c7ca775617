/*
 * Holds a push token and device type and copies them into a PushBody.
 */
package ru.gartelor.sources.accounts.entities

import ru.gartelor.app.model.accounts.entities.PushBody

data class PushBodyEntity(
    val token: String,
    val device_type: String
){
    /**
     * Neither string is checked, so empty values reach PushBody as they are.
     */
    fun toPushBody(): PushBody {
        return PushBody(
            token= token,
            device_type=device_type,
        )
    }
}
