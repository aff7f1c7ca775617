// Stand-in for the Open Graph parser (com.kedia.ogparser), which is not served here: fetches a page
// with jsoup and reads its Open Graph tags. Only the members the app calls.
package com.kedia.ogparser

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.jsoup.Jsoup

data class OpenGraphResult(
    var title: String? = null,
    var description: String? = null,
    var url: String? = null,
    var image: String? = null,
    var siteName: String? = null,
    var type: String? = null
)

interface OpenGraphCallback {
    fun onPostResponse(openGraphResult: OpenGraphResult)
    fun onError(error: String)
}

/** Keeps parsed pages for the process, by link. */
class OpenGraphCacheProvider(context: Context) {
    fun get(url: String): OpenGraphResult? = cache[url]
    fun put(url: String, result: OpenGraphResult) { cache[url] = result }

    private companion object {
        val cache = java.util.concurrent.ConcurrentHashMap<String, OpenGraphResult>()
    }
}

class OpenGraphParser(
    private val listener: OpenGraphCallback,
    private val showNullOnEmpty: Boolean = false,
    private val cacheProvider: OpenGraphCacheProvider? = null
) {
    /** Reads the page on a background thread; the answer comes on the main thread. */
    fun parse(url: String) {
        val main = Handler(Looper.getMainLooper())
        cacheProvider?.get(url)?.let { cached -> main.post { listener.onPostResponse(cached) }; return }
        Thread {
            val result = try {
                read(url)
            } catch (e: Exception) {
                main.post { listener.onError(e.message ?: e.toString()) }
                return@Thread
            }
            if (showNullOnEmpty && result.title == null && result.image == null) {
                main.post { listener.onError("No Open Graph data found") }
            } else {
                cacheProvider?.put(url, result)
                main.post { listener.onPostResponse(result) }
            }
        }.start()
    }

    private fun read(url: String): OpenGraphResult {
        val doc = Jsoup.connect(url).timeout(10_000).get()
        fun og(name: String) = doc.select("meta[property=og:$name]").attr("content").ifEmpty { null }
        return OpenGraphResult(
            title = og("title"), description = og("description"), url = og("url") ?: url,
            image = doc.selectFirst("meta[property=og:image]")?.let { it.absUrl("content").ifEmpty { it.attr("content") } }?.ifEmpty { null },
            siteName = og("site_name"), type = og("type")
        )
    }
}
