/*
 * Turns selected backend HTTP failures into authentication errors.
 */
package ru.gartelor.app.model

/**
 * Wraps [block] and re-throws [BackendException] as some user-friendly exceptions.
 */
internal fun <T> wrapBackendExceptions(block: () -> T): T {
    return try {
        block()
    } catch (bex: BackendException) {
        // Codes 401, 404 and 424 become AuthException, with the original exception as cause. Any
        // other code rethrows the same exception, and exceptions that are not BackendException
        // pass through untouched.
        when (bex.code) {
            401 -> throw AuthException(bex.message.toString(), bex)
            404 -> throw AuthException(bex.message.toString(), bex)
            424 -> throw AuthException(bex.message.toString(), bex)
            else -> throw bex
        }
    }
}
