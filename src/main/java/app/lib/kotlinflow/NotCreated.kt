/*
 * Singleton state marker with type-based equality whose string form is "NotCreated".
 */
package app.lib.kotlinflow

object NotCreated {

    override fun equals(other: Any?): Boolean = this === other || other is NotCreated

    override fun hashCode(): Int = -1381419629

    override fun toString(): String = "NotCreated"
}
