package ru.gartelor.data.network.models.accounts

import X6.DomainMapper
import e7.PushBody

/**
 * device_type keeps its snake_case name in both this model and PushBody.
 */
data class PushBodyDTO(
    val token: String,
    val device_type: String
): DomainMapper<PushBody> {
    override fun toDomain(): PushBody {
        return PushBody(
            token= token,
            device_type=device_type,
        )
    }
}
