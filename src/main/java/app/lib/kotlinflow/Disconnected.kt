/*
 * Singleton state marker with type-based equality, printing as "Disconnected" through toString.
 */
package app.lib.kotlinflow

object Disconnected {

    override fun equals(other: Any?): Boolean = this === other || other is Disconnected

    override fun hashCode(): Int = 1811510201

    override fun toString(): String = "Disconnected"
}
