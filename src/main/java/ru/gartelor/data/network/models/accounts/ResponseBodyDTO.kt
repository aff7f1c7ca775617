package ru.gartelor.data.network.models.accounts

import X6.DomainMapper
import e7.ResponseBody

data class ResponseBodyDTO(
    val message: String?,
    val error: String?
): DomainMapper<ResponseBody> {
    /**
     * Both message and error may be null and are passed on without defaults.
     */
    override fun toDomain(): ResponseBody {
        return ResponseBody(
            message= message,
            error=error,
        )
    }
}
