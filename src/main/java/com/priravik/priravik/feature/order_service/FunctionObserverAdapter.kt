/*
 * Adapts a lambda to a LiveData Observer and forwards each changed value to it unchanged.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer backed by a lambda; equality follows the wrapped function
class FunctionObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter counts as equal when its delegate equals
        // this one, so two wrappers of the same lambda count as one observer.
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        // The hash uses the same delegate that equals compares, so the two stay consistent.
        return functionDelegate.hashCode()
    }
}
