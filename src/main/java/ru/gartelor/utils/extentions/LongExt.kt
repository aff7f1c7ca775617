/*
 * Formats Unix seconds, scaled to milliseconds, as a date, by default day.month.year.
 */
package ru.gartelor.utils.extentions

import java.text.SimpleDateFormat

fun Long.convertUnixToString(
    defaultFormat: String = "dd.MM.yyyy"
): String {
    val simpleDateFormat = SimpleDateFormat(defaultFormat)
    return simpleDateFormat.format(this * 1000)
}
