/*
 * Builds a request token from the parameter map plus the password, hashed with SHA-256.
 */
package ru.gartelor.utils

import java.io.IOException
import ru.tinkoff.acquiring.sdk.AcquiringTokenGenerator
import ru.tinkoff.acquiring.sdk.requests.AcquiringRequest

class TokenGenerator(private val password: String) : AcquiringTokenGenerator {
    @Throws(IOException::class)
    override fun generateToken(
        request: AcquiringRequest<*>, params: MutableMap<String, Any>
    ): String {
        params["Password"] = password
        // Values are joined with no separator in key order, and keys compare as case-sensitive
        // strings; "Password" also stays in the caller's map.
        return Utils.sha256hashString(params.toSortedMap().values.fold("") { str, it -> str + it })
    }
}
