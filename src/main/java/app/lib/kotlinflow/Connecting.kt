/*
 * Singleton state marker that compares equal to any Connecting and prints "Connecting".
 */
package app.lib.kotlinflow

object Connecting {

    override fun equals(other: Any?): Boolean = this === other || other is Connecting

    override fun hashCode(): Int = -1952216138

    override fun toString(): String = "Connecting"
}
