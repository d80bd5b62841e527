package app.random.base

import kotlin.random.Random
import kotlin.random.asKotlinRandom

/**
 * Gives the platform's default Random: a java.util.Random seen as a Kotlin Random. Subclasses may
 * hand out a faster source where the platform has one.
 */
open class BaseRandom {
    open fun createRandom(): Random = java.util.Random().asKotlinRandom()
}
