package app.payment.suggest

/**
 * Implemented by components whose work begins only when start is called.
 */
internal interface Startable {
    fun start()
}
