/*
 * Converts day.month.year dates to Unix seconds, checks email text, and splits app link URLs on
 * slashes to take tokens and station and pump ids.
 */
package ru.gartelor.utils.extentions

import android.util.Patterns
import java.text.SimpleDateFormat
import kotlin.text.Regex

fun String?.convertStringToUnix(
    defaultFormat: String = "dd.MM.yyyy"
): Long? {
    // Null or empty text returns null before any parsing.
    if (this == null || this == "") return null

    val sdf = SimpleDateFormat(defaultFormat)
    val date = sdf.parse(this)
    // Date milliseconds divided by 1000 give Unix seconds.
    val unix = date?.time?.div(1000)

    return unix
}

fun String.isEmailValid(): Boolean {
    return isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun String.emailDefinition(): Boolean {
    if (this.isEmpty())
        return false

    val emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+"
    return Regex(emailPattern).matches(this.trim())
}

fun String.emailDefinitionByDot(): String {
    // Returns the text after the last dot, or the whole string when it has none.
    return this.split(".").takeLast(1)[0]
}

fun String.getTokenFromIntentData() : String {
    return this.split("/").takeLast(1)[0]
}

/** for instance a fill link ending in /fill/1/2 */
fun String.getFlueIdFromIntentData() : String {
    return this.split("/").takeLast(1)[0]
}

/** for instance a fill link ending in /fill/1/2 */
fun String.getPumpIdFromIntentData(startIndex: Int) : String {
    val newList = this.substring(startIndex).split("/")
    return if(newList.size > 1) newList[1] else ""
}

fun String.getStationIdFromIntentData(
    startIndex: Int
) : String {
    val newList = this.substring(startIndex).split("/")
    return  newList[0]
}

/**
 * 26 and 27 are the lengths of the http and https fill prefixes.
 */
fun String.getStartIndexFromIntentData(): Int? {
    return when{
        this.startsWith("http://fuels.example/fill/") -> 26
        this.startsWith("https://fuels.example/fill/") -> 27
        else -> null
    }
}

fun String.isValidAppLinkMobileHostName(): Boolean {
    return this.startsWith("http://mobile.fuels.example") || this.startsWith("https://mobile.fuels.example")
}

fun String.isValidAppLinkAZSHostName(): Boolean {
    return this.startsWith("http://fuels.example/fill/") || this.startsWith("https://fuels.example/fill/")
}
