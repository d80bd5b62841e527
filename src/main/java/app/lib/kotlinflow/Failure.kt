/*
 * Singleton state marker; any Failure instance is equal, printed as "Failure".
 */
package app.lib.kotlinflow

object Failure {

    override fun equals(other: Any?): Boolean = this === other || other is Failure

    override fun hashCode(): Int = 1298822476

    override fun toString(): String = "Failure"
}
