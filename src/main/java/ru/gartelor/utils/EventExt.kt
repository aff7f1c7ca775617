/*
 * Sends one-shot values through LiveData by wrapping each in an Event, and observers unwrap them
 * so each Event triggers at most one listener call; the Unit overloads only drop the argument.
 */
package ru.gartelor.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

//====================== Publish Event ======================

fun <T> MutableLiveData<T>.share(): LiveData<T> {
    return this
}

fun <T> MutableLiveData<Event<T>>.publishEvent(value: T){
    setValue(Event(value))
}

fun <T> LiveData<Event<T>>.observeEvent(
    lifecycleOwner: LifecycleOwner,
    listener: (T) -> Unit
){
    // A null event, or one that another observer or an earlier delivery already consumed, is
    // skipped.
    observe(lifecycleOwner) { event ->
        event?.get()?.let { value -> listener(value) }
    }
}

/**
 * Вариант для ивентов без параметров
 * */

fun MutableLiveData<Event<Unit>>.publishEvent(){
    this.publishEvent(Unit)
}

fun LiveData<Event<Unit>>.observeEvent(
    lifecycleOwner: LifecycleOwner,
    listener: () -> Unit
){
    this.observeEvent(lifecycleOwner) { _ -> listener() }
}
