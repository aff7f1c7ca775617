/*
 * Server failure kinds as a sealed IOException hierarchy, catchable as I/O errors and exhaustively
 * matchable with when.
 */
package ru.gartelor.data.remote.exceptions

import authorization.VerificationAuthorizationResponse
import java.io.IOException

sealed class ServerException : IOException() {

    data object InternalServerError : ServerException()

    data object ServiceUnavailable : ServerException()

    data object Unauthenticated : ServerException()

    /**
     * Only case carrying data, the server's verification response.
     */
    data class VerificationAuthorizationRequired(val response: VerificationAuthorizationResponse) : ServerException()
}
