package ru.gartelor.app.model

/**
 * This exception can be thrown by any model method if user is not authorized
 * or session token was expired.
 */
class AuthException(message: String, cause: Throwable) : AppException(message, cause)
