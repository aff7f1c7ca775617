// Stand-in for the app's backend (https://mobile.fuel-station.example/api/v1/), which cannot be
// had here: a small working server on the JDK's HTTP server. It serves every endpoint of
// AccountsApi and StationsApi under /api/v1/, keeps accounts, sessions, profile edits, avatars
// and push tokens in memory, reads stations, news and seed accounts from backend-data.json, and
// "sends" the sign-in mail by appending the link to a mail file. Pages with Open Graph tags, the
// station photos and the avatars are served under /pages and /media.
//
// Run: java -cp <test classpath> ru.gartelor.stub.BackendStubKt [port] [data file] [mail file]
package ru.gartelor.stub

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

class BackendStub(dataFile: File, private val mailFile: File) {

    private class Account(val id: Long, var email: String) {
        var name: String? = null
        var phone: String? = null
        var birthdate: Long? = null
        var avatar: String? = null
        var points = 0L
        var loyaltyType = 1
        val history = mutableListOf<Map<String, Any?>>()
        var bonusId = "2%011d".format(id)
    }

    private class Session(val account: Account, val code: String) {
        @Volatile var confirmed = false
    }

    private val moshi = Moshi.Builder().build()
    private val mapAdapter = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    private val anyAdapter = moshi.adapter(Any::class.java)
    private val random = SecureRandom()
    private val ids = AtomicLong(1000)

    private val data: Map<String, Any?> = mapAdapter.fromJson(dataFile.readText())!!
    @Suppress("UNCHECKED_CAST")
    private val stations = data["stations"] as List<Map<String, Any?>>
    @Suppress("UNCHECKED_CAST")
    private val news = data["news"] as List<Map<String, Any?>>
    private val picture = File(dataFile.parentFile, "picture.png").readBytes()

    private val accounts = ConcurrentHashMap<String, Account>()      // by e-mail, lower case
    private val sessions = ConcurrentHashMap<String, Session>()      // by bearer token
    private val codes = ConcurrentHashMap<String, Session>()         // by mailed code
    private val avatars = ConcurrentHashMap<String, ByteArray>()     // by path
    /** Push tokens sent to push/subscribe, with their device type. */
    val pushTokens = ConcurrentHashMap<String, String>()

    private var server: HttpServer? = null
    val port get() = server!!.address.port
    val baseUrl get() = "http://127.0.0.1:$port/api/v1/"
    /** Where the avatars' paths are served (the app's media host). */
    val mediaUrl get() = "http://127.0.0.1:$port"

    init {
        @Suppress("UNCHECKED_CAST")
        for (seed in data["accounts"] as List<Map<String, Any?>>? ?: emptyList()) {
            val account = account(seed["email"] as String)
            account.name = seed["name"] as String?
            account.phone = seed["phone"] as String?
            account.birthdate = (seed["birthdate"] as Double?)?.toLong()
            account.points = (seed["points"] as Double? ?: 0.0).toLong()
            account.loyaltyType = (seed["loyalty_type"] as Double? ?: 1.0).toInt()
            (seed["bonus_id"] as String?)?.let { account.bonusId = it }
            account.history += seed["history"] as List<Map<String, Any?>>? ?: emptyList()
        }
    }

    fun start(port: Int = 0): BackendStub {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, mapOf("message" to (e.message ?: e.toString())))
            } finally {
                exchange.close()
            }
        }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        // Threads inherit the daemon flag: started from a daemon thread, the server's dispatcher
        // does not keep a finished run (a test JVM) alive.
        Thread { s.start() }.apply { isDaemon = true; start(); join() }
        server = s
        return this
    }

    fun stop() = server?.stop(0)

    /** The last sign-in link mailed to [email], as the mail file holds it. */
    fun lastMailedLink(email: String): String? =
        mailFile.takeIf { it.exists() }?.readLines()
            ?.lastOrNull { it.startsWith("To: ${email.lowercase()} ") }?.substringAfterLast(' ')

    private fun account(email: String) =
        accounts.getOrPut(email.lowercase()) { Account(ids.incrementAndGet(), email) }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val method = ex.requestMethod
        val api = path.removePrefix("/api/v1/")
        when {
            path.startsWith("/pages/news/") -> page(ex, path.removePrefix("/pages/news/"))
            path.startsWith("/media/avatars/") -> avatars[path]?.let { bytes(ex, 200, it, "image/jpeg") }
                ?: reply(ex, 404, mapOf("message" to "Нет такого файла"))
            path.startsWith("/media/") -> bytes(ex, 200, picture, "image/png")
            !path.startsWith("/api/v1/") -> reply(ex, 404, mapOf("message" to "Not found"))
            method == "GET" && api == "stations" -> reply(ex, 200, stations.map { short(ex, it) })
            method == "GET" && api.startsWith("station/") -> {
                val station = stations.firstOrNull { (it["id"] as Double).toLong().toString() == api.removePrefix("station/") }
                if (station == null) reply(ex, 404, mapOf("message" to "Станция не найдена"))
                else reply(ex, 200, station + ("photo_url" to absolute(ex, station["photo_url"] as String)))
            }
            method == "POST" && api == "auth/email" -> authEmail(ex)
            method == "GET" && api.startsWith("auth/email/accept-device/") -> acceptDevice(ex, api.substringAfterLast('/'))
            method == "POST" && api == "push/subscribe" -> subscribe(ex)
            else -> withAccount(ex) { account ->
                when {
                    method == "GET" && api == "profile" -> reply(ex, 200, mapOf(
                        "user" to user(account), "history" to account.history))
                    method == "PUT" && api == "profile" -> changeProfile(ex, account)
                    method == "POST" && api == "profile/avatar" -> uploadAvatar(ex, account)
                    method == "DELETE" && api == "profile/avatar" -> {
                        account.avatar?.let { avatars.remove(it) }
                        account.avatar = null
                        reply(ex, 200, mapOf("message" to "Аватар удалён", "error" to null))
                    }
                    method == "GET" && api == "push/history" -> reply(ex, 200, news.map {
                        it + ("link" to (it["link"] as String?)?.let { link -> absolute(ex, link) })
                    })
                    else -> reply(ex, 404, mapOf("message" to "Not found"))
                }
            }
        }
    }

    private fun authEmail(ex: HttpExchange) {
        val email = form(ex)["email"]?.trim().orEmpty()
        // The e-mail is the credential here: one that can get no mail is refused.
        if (!EMAIL.matches(email)) return reply(ex, 401, mapOf("message" to "Неверный адрес почты"))
        val account = account(email)
        val session = Session(account, token(16))
        val token = token(32)
        sessions[token] = session
        codes[session.code] = session
        val link = "https://mobile.fuels.example/auth/email/${session.code}"
        mailFile.parentFile?.mkdirs()
        mailFile.appendText("To: ${email.lowercase()} Link: $link\n")
        println("backend-stub: mailed $link to $email")
        reply(ex, 200, mapOf("message" to "Письмо отправлено на $email", "token" to token))
    }

    private fun acceptDevice(ex: HttpExchange, code: String) {
        val session = codes.remove(code) ?: return reply(ex, 400, mapOf("message" to "Ссылка недействительна"))
        session.confirmed = true
        val user = user(session.account) - "bonus_id"
        reply(ex, 200, mapOf("message" to "Устройство подтверждено", "client" to user))
    }

    private fun withAccount(ex: HttpExchange, block: (Account) -> Unit) {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val session = token?.let { sessions[it] } ?: return reply(ex, 401, mapOf("message" to "Не авторизован"))
        if (!session.confirmed) return reply(ex, 424, mapOf("message" to "Подтвердите вход по ссылке из письма"))
        block(session.account)
    }

    private fun changeProfile(ex: HttpExchange, account: Account) {
        val body = mapAdapter.fromJson(ex.requestBody.readBytes().decodeToString())
            ?: return reply(ex, 422, mapOf("message" to "Пустой запрос"))
        val email = (body["email"] as String?)?.trim().orEmpty()
        if (!EMAIL.matches(email)) return reply(ex, 400, mapOf("message" to "Неверный адрес почты"))
        val holder = accounts[email.lowercase()]
        if (holder != null && holder !== account) {
            return reply(ex, 400, mapOf("message" to "Этот адрес почты уже занят"))
        }
        accounts.remove(account.email.lowercase())
        account.email = email
        accounts[email.lowercase()] = account
        account.name = body["name"] as String?
        account.phone = body["phone"] as String?
        account.birthdate = (body["birthdate"] as Double?)?.toLong()
        (body["loyalty_type"] as Double?)?.let { account.loyaltyType = it.toInt() }
        reply(ex, 200, mapOf("message" to "Профиль сохранён", "error" to null))
    }

    private fun uploadAvatar(ex: HttpExchange, account: Account) {
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = type.substringAfter("boundary=", "").trim('"')
        val image = if (boundary.isEmpty()) null else multipartPart(ex.requestBody.readBytes(), boundary, "image")
        if (image == null || image.isEmpty()) return reply(ex, 422, mapOf("message" to "Нет изображения"))
        account.avatar?.let { avatars.remove(it) }
        val path = "/media/avatars/${account.id}-${token(6)}.jpg"
        avatars[path] = image
        account.avatar = path
        reply(ex, 200, mapOf("message" to "Аватар загружен", "avatar" to path))
    }

    private fun subscribe(ex: HttpExchange) {
        val body = mapAdapter.fromJson(ex.requestBody.readBytes().decodeToString()).orEmpty()
        val token = body["token"] as String?
        if (token.isNullOrEmpty()) return reply(ex, 422, mapOf("message" to "Нет токена"))
        pushTokens[token] = body["device_type"] as String? ?: ""
        reply(ex, 200, mapOf("token" to token, "device_type" to pushTokens[token]))
    }

    private fun page(ex: HttpExchange, id: String) {
        val item = news.firstOrNull { (it["id"] as Double).toLong().toString() == id }
            ?: return reply(ex, 404, mapOf("message" to "Нет такой страницы"))
        val html = """<!DOCTYPE html><html><head><meta charset="utf-8"><title>${item["title"]}</title>
            |<meta property="og:title" content="${item["title"]}">
            |<meta property="og:description" content="${item["message"]}">
            |<meta property="og:image" content="${absolute(ex, "/media/news/$id.png")}">
            |<meta property="og:type" content="article"></head><body><h1>${item["title"]}</h1><p>${item["message"]}</p></body></html>
            |""".trimMargin()
        bytes(ex, 200, html.toByteArray(), "text/html; charset=utf-8")
    }

    private fun user(a: Account) = mapOf(
        "id" to a.id, "email" to a.email, "phone" to a.phone, "name" to a.name,
        "avatar" to a.avatar, "birthdate" to a.birthdate, "points" to a.points,
        "loyalty_type" to a.loyaltyType, "bonus_id" to a.bonusId)

    private fun short(ex: HttpExchange, s: Map<String, Any?>) = mapOf(
        "id" to s["id"], "coordinates" to s["coordinates"], "address" to s["address"],
        "photo_url" to absolute(ex, s["photo_url"] as String), "pumps_count" to (s["pumps"] as List<*>).size,
        "disabled_until" to s["disabled_until"])

    private fun absolute(ex: HttpExchange, path: String) =
        if (path.startsWith("/")) "http://${ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port"}$path" else path

    private fun form(ex: HttpExchange): Map<String, String> =
        ex.requestBody.readBytes().decodeToString().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun token(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun reply(ex: HttpExchange, code: Int, body: Any?) =
        bytes(ex, code, anyAdapter.toJson(whole(body)).toByteArray(), "application/json; charset=utf-8")

    /** The data file's numbers are read as doubles: whole ones go out as integers again. */
    private fun whole(value: Any?): Any? = when (value) {
        is Double -> if (value % 1.0 == 0.0) value.toLong() else value
        is Map<*, *> -> value.mapValues { whole(it.value) }
        is List<*> -> value.map { whole(it) }
        else -> value
    }

    private fun bytes(ex: HttpExchange, code: Int, body: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

        /** The bytes of the part named [name] in a multipart/form-data body. */
        fun multipartPart(body: ByteArray, boundary: String, name: String): ByteArray? {
            val text = String(body, Charsets.ISO_8859_1)   // one char per byte, so indices match
            for (part in text.split("--$boundary")) {
                val headerEnd = part.indexOf("\r\n\r\n")
                if (headerEnd < 0) continue
                if (!part.substring(0, headerEnd).contains("name=\"$name\"")) continue
                val content = part.substring(headerEnd + 4).removeSuffix("\r\n")
                return content.toByteArray(Charsets.ISO_8859_1)
            }
            return null
        }
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8089
    val dataFile = File(args.getOrNull(1) ?: "stubs/backend/backend-data.json")
    val mailFile = File(args.getOrNull(2) ?: "target/backend-mail.txt")
    val stub = BackendStub(dataFile, mailFile).start(port)
    println("backend-stub: serving ${stub.baseUrl}, media at ${stub.mediaUrl} (mail to ${mailFile.path})")
    Thread.currentThread().join()
}
