package ru.gartelor.sources.base

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import java.io.IOException
import retrofit2.HttpException
import retrofit2.Retrofit
import ru.gartelor.app.model.BackendException
import ru.gartelor.app.model.ConnectionException
import ru.gartelor.app.model.ParseBackendResponseException

/**
 * Base of the Retrofit sources: maps Retrofit's, OkHttp's and Moshi's exceptions to the app
 * model's.
 */
open class BaseRetrofitSource(config: RetrofitConfig) {

    val retrofit: Retrofit = config.retrofit

    private val moshi = config.moshi

    /**
     * Runs [block]: an HTTP error becomes a [BackendException] with its code and the server's
     * message, a malformed body a [ParseBackendResponseException], a failed connection a
     * [ConnectionException].
     */
    suspend fun <T> wrapRetrofitExceptions(block: suspend () -> T): T {
        return try {
            block()
        } catch (e: JsonDataException) {
            throw ParseBackendResponseException(e.message.orEmpty(), e)
        } catch (e: JsonEncodingException) {
            throw ParseBackendResponseException(e.message.orEmpty(), e)
        } catch (e: HttpException) {
            throw createBackendException(e)
        } catch (e: IOException) {
            throw ConnectionException(e.message.orEmpty(), e)
        }
    }

    private fun createBackendException(e: HttpException): BackendException {
        val message = try {
            e.response()?.errorBody()?.string()?.let { moshi.adapter(ErrorResponseBody::class.java).fromJson(it)?.message }
        } catch (ignored: Exception) {
            null
        }
        return BackendException(e.code(), message ?: e.message(), e)
    }

    class ErrorResponseBody(val message: String?)
}
