/*
 * Adapts a Kotlin lambda to the lifecycle Observer interface and forwards each changed value to
 * it.
 */
package com.priravik.priravik.feature.main.menu

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class MenuFragmentObserver<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    /**
     * Equality compares the wrapped functions, so two separate wrappers around one lambda are
     * equal, and hashCode follows the same delegate to keep equals and hashCode consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function
    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) {
        function(value)
    }

}
