package ru.gartelor.app.model

/**
 * This exception appears when there is no internet connection or the specified host was not found.
 */
class ConnectionException(message: String, cause: Throwable) : AppException(message, cause)
