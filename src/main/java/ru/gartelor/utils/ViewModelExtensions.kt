/*
 * Reads a LiveData's current value, throwing IllegalStateException when it is null.
 */
package ru.gartelor.utils

import androidx.lifecycle.LiveData

fun <T> LiveData<T>.requireValue(): T = value ?: throw IllegalStateException("Value is empty")
