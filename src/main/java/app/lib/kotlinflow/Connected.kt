/*
 * Singleton state marker; equals accepts any Connected instance, toString gives "Connected".
 */
package app.lib.kotlinflow

object Connected {

    override fun equals(other: Any?): Boolean = this === other || other is Connected

    override fun hashCode(): Int = -1725542837

    override fun toString(): String = "Connected"
}
