/*
 * Model exception whose cause must be an Exception, not any Throwable.
 */
package ru.gartelor.app.model

class InvalidCredentialsException(message: String, cause: Exception) : AppException(message, cause)
