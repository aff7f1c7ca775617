/*
 * Declares tagged logging of plain messages and of throwables, for implementations to write.
 */
package ru.gartelor.utils.logger

interface Logger {

    fun log(tag: String, message: String)

    fun error(tag: String, e: Throwable)
}
