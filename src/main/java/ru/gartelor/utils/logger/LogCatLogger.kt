/*
 * Sends messages to logcat at debug level, and errors at error level with their stack trace.
 */
package ru.gartelor.utils.logger

import android.util.Log

/**
 * Writes to Android's log.
 */
object LogCatLogger : Logger {

    override fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun error(tag: String, e: Throwable) {
        Log.e(tag, e.message, e)
    }
}
