/*
 * Holds a nullable message and error and copies them into a ResponseBody.
 */
package ru.gartelor.sources.accounts.entities

import ru.gartelor.app.model.accounts.entities.ResponseBody

data class ResponseBodyEntity(
    val message: String?,
    val error: String?
){
    /**
     * Either field may be null, and both are passed on as they are, even when both are null.
     */
    fun toResponseBody(): ResponseBody {
        return ResponseBody(
            message= message,
            error=error,
        )
    }
}
