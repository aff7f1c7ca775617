/*
 * Model exception that carries a message and the Throwable that caused it.
 */
package ru.gartelor.app.model

class AccountAlreadyExistsException(message: String, cause: Throwable) : AppException(message, cause)
