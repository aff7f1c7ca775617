/*
 * Wraps a Kotlin function as a LiveData Observer and forwards each value to it. Equality and hash
 * code follow the wrapped function rather than the adapter instance. As a result, two adapters
 * around the same function compare equal, and the other object must be both an Observer and a
 * FunctionAdapter.
 */
package ru.gartelor.app.screens.station

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter : Observer<Any?>, FunctionAdapter {
    private val function: Function1<Any?, Unit>
    
    constructor(function: Function1<Any?, Unit>) {
        this.function = function
    }
    
    override fun onChanged(p0: Any?) {
        function.invoke(p0)
    }
    
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.functionDelegate
    }
    
    override fun getFunctionDelegate(): Function<*> {
        return function
    }
    
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
