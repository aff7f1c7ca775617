/*
 * Checks how RetrofitStationsSource turns transport failures into the app's exceptions: an HTTP
 * error status, a refused connection and a body that does not parse. Each test builds its own
 * Retrofit and Moshi pair through source, so only the base URL differs between cases.
 */
package ru.gartelor.sources

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import ru.gartelor.TestApp
import ru.gartelor.app.model.BackendException
import ru.gartelor.app.model.ConnectionException
import ru.gartelor.app.model.ParseBackendResponseException
import ru.gartelor.sources.base.RetrofitConfig
import ru.gartelor.sources.stations.RetrofitStationsSource

class BaseRetrofitSourceTest {

    private fun source(baseUrl: String): RetrofitStationsSource {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val retrofit = Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi).asLenient()).build()
        return RetrofitStationsSource(RetrofitConfig(retrofit, moshi))
    }

    @Test
    fun anHttpErrorBecomesABackendExceptionWithTheServersMessage() {
        val e = assertThrows(BackendException::class.java) {
            runBlocking { source(TestApp.backend.baseUrl).getStation(999) }
        }
        assertEquals(404, e.code)
        // The message is expected to come from the body the backend sends with the 404.
        assertEquals("Станция не найдена", e.message)
    }

    @Test
    fun aDroppedConnectionBecomesAConnectionException() {
        // Binds a free port and closes it at once, so connecting there is refused.
        val port = ServerSocket(0).use { it.localPort }
        assertThrows(ConnectionException::class.java) {
            runBlocking { source("http://127.0.0.1:$port/api/v1/").getStations() }
        }
    }

    @Test
    fun aMalformedBodyBecomesAParseBackendResponseException() {
        val server = ServerSocket(0)
        // A one-shot server on a daemon thread, so it cannot keep the JVM alive if no request ever
        // arrives.
        thread(isDaemon = true) {
            server.accept().use { socket ->
                val body = """[{"id":"not a number"}]"""
                // Reads the request headers up to the blank line before answering.
                socket.getInputStream().bufferedReader().let { r -> while (r.readLine().isNotEmpty()) Unit }
                // Content-Length uses the string length, which equals the byte count only because
                // the body is ASCII.
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n" +
                    "Content-Length: ${body.length}\r\nConnection: close\r\n\r\n$body").toByteArray())
            }
        }
        // use closes the server socket once the assertion has run.
        server.use {
            assertThrows(ParseBackendResponseException::class.java) {
                runBlocking { source("http://127.0.0.1:${server.localPort}/api/v1/").getStations() }
            }
        }
    }
}
