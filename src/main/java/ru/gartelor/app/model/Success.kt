package ru.gartelor.app.model

/**
 * Container for call result if call was a success.
 */
class Success<T>(val value: T) : Result<T>()
