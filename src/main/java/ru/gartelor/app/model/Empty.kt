/*
 * Result with no value: map turns it into a new Empty, and isFinished is false.
 */
package ru.gartelor.app.model

class Empty<out T> : Result<T>()
