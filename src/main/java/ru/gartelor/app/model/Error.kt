package ru.gartelor.app.model

/**
 * Result of a request that terminated with [error].
 */
class Error<out T>(val error: Throwable) : Result<T>()
