/*
 * Declares a single start call for components that begin their own work.
 */
package app.payment.suggest

interface Startable {
    fun start()
}
