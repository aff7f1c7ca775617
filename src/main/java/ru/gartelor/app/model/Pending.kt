/*
 * Result with no value yet: map keeps it Pending, and isFinished is false.
 */
package ru.gartelor.app.model

class Pending<out T> : Result<T>()
