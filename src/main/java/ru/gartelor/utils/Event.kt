/*
 * Wraps a value that get() returns once; every later call returns null.
 */
package ru.gartelor.utils

class Event<T>(value: T?) {
    private var _value: T? = value

    fun get(): T? {
        val result = _value

        _value = null

        return result
    }
}
