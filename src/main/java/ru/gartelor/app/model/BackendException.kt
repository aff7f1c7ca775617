package ru.gartelor.app.model

/**
 * This class wraps backend returned error or transport level errors.
 *
 * @param code http code of server response.
 */
open class BackendException(val code: Int, message: String, cause: Throwable) : AppException(message, cause)
