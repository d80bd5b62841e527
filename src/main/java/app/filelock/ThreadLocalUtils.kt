/*
 * Wraps binding a ThreadLocal value into a coroutine context and reading the current thread's id.
 */
package app.filelock

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asContextElement

fun <T> asContextElement(thlocal: ThreadLocal<T>, value: T): CoroutineContext.Element = thlocal.asContextElement(value)

fun getThreadId(): Long = Thread.currentThread().id
