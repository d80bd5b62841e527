/*
 * Turns a one-argument function into a LiveData Observer. Equality and hash follow the wrapped
 * function, so two wrappers of the same function count as one observer.
 */
package com.priravik.priravik.feature.trip

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {


    override fun onChanged(value: Any?) {
        function(value);
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && (getFunctionDelegate() == other.getFunctionDelegate())
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode();
    }
}
